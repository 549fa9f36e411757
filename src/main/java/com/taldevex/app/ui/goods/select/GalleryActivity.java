/*
 * Pages through the shared Bimp.tempSelectBitmap list with a ViewPager whose adapter reads that
 * list directly. The list therefore sets the page count, the page images and the "n/total" title.
 * Deleting removes the current photo from the shared list, caps Bimp.max at the new size and
 * rebuilds all pages. When no photo is left, the screen closes.
 */
package com.taldevex.app.ui.goods.select;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.ui.BaseActivity;

/**
 * Shows the picked photos (Bimp.tempSelectBitmap) one at a time, starting at index "ID"; "删除"
 * takes the shown photo out of the picked ones. "position" and "type" tell which screen opened it
 * ("1" / "up": the new-goods screen).
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager gallery_pager;
    private TextView titleBar;
    private GalleryAdapter adapter;
    private String position;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        position = getIntent().getStringExtra("position");
        type = getIntent().getStringExtra("type");
        // Start page, defaulting to 0; it is clamped to the list before use.
        int id = getIntent().getIntExtra("ID", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleBar = (TextView) findViewById(R.id.titleBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

        gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
        adapter = new GalleryAdapter();
        gallery_pager.setAdapter(adapter);
        // Updates the title on every page change so it follows swipes as well as deletions.
        gallery_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showTitle();
            }
        });
        findViewById(R.id.gallery_del).setOnClickListener(this);
        findViewById(R.id.gallery_finish).setOnClickListener(this);

        // With no photos there is nothing to page through. Finishing here also avoids clamping
        // against size - 1 = -1.
        if (Bimp.tempSelectBitmap.isEmpty()) {
            finish();
            return;
        }
        // Clamps the start index. With 3 photos, an id of 5 becomes min(5, 2) = 2, and an id of -1
        // becomes 0.
        gallery_pager.setCurrentItem(Math.max(0, Math.min(id, Bimp.tempSelectBitmap.size() - 1)));
        showTitle();
    }

    private void showTitle() {
        // Pages are counted from 1: the second of 4 photos shows "2/4".
        titleBar.setText((gallery_pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_del) {
            int current = gallery_pager.getCurrentItem();
            if (current < Bimp.tempSelectBitmap.size()) {
                // Removing shifts later photos down. Taking index 1 out of 4 photos leaves 3, and
                // the photo that was at index 2 becomes the current page.
                Bimp.tempSelectBitmap.remove(current);
                // The new-goods grid counts max up to the number of photos, so it must not stay above it.
                Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
            }
            if (Bimp.tempSelectBitmap.isEmpty()) {
                finish();
                return;
            }
            // Because getItemPosition returns POSITION_NONE, every page is rebuilt from the
            // shortened list. Deleting the last of 3 photos at index 2 leaves the pager on index
            // 1, and the title becomes "2/2".
            adapter.notifyDataSetChanged();
            showTitle();
        } else if (v.getId() == R.id.gallery_finish) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press has already finished the screen, but the item is still passed to the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a removal.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // Each page is a fresh full-size ImageView showing the bitmap stored in the shared
            // list at that index.
            ImageView image = new ImageView(GalleryActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            // Removes the same view that instantiateItem returned, which isViewFromObject matches
            // by identity.
            container.removeView((View) object);
        }
    }
}
