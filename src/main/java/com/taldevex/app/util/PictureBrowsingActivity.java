/*
 * Full-screen browser for a list of image URLs passed by launch. onCreate reads the extras,
 * falling back to an empty list, sets up a ViewPager whose pages load their images through the
 * image loader, and keeps the "n/total" counter in step with the selected page. Each page's
 * ImageView is tagged with its position; saveCurrent uses that tag to find the page on screen and
 * writes its bitmap through BitmapUtils.savePicToSdcard.
 */
package com.taldevex.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image browser: swipe through the given image URLs, starting at a position; a tap
 * closes it and "保存" saves the shown image as <external>/taldevex/<name>_<index>.png.
 */
public class PictureBrowsingActivity extends BaseActivity {
    /**
     * Extra keys shared by launch and onCreate; both must use the same names.
     */
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<String> urls;
    private String name;
    private ViewPager pager;
    private TextView index;

    public static void launch(Activity activity, ArrayList<String> urls, String name, int position) {
        activity.startActivity(new Intent(activity, PictureBrowsingActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browsing);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        name = getIntent().getStringExtra(EXTRA_NAME);
        index = (TextView) findViewById(R.id.picture_index);
        pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // The counter is set directly for the starting page, and the page-change listener updates
        // it after that.
        pager.setCurrentItem(position);
        showIndex(position);
        findViewById(R.id.picture_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrent();
            }
        });
    }

    private void showIndex(int position) {
        // Position 0 of three images shows "1/3".
        index.setText((position + 1) + "/" + urls.size());
    }

    private void saveCurrent() {
        // instantiateItem tags each page with its Integer position, so this finds the page on
        // screen among the pages the pager keeps around it.
        View page = pager.findViewWithTag(pager.getCurrentItem());
        Drawable drawable = page instanceof ImageView ? ((ImageView) page).getDrawable() : null;
        // Until the loader has put a bitmap into the view there is nothing to save, and the user
        // is told the image is still loading.
        if (!(drawable instanceof BitmapDrawable)) {
            Toaster.showShort(this, "图片尚未加载完成");
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // For name "goods" and page 2 the file is <external>/taldevex/goods_2.png; saving the same
        // page again overwrites that file.
        String path = Environment.getExternalStorageDirectory() + "/taldevex/" + name + "_" + pager.getCurrentItem() + ".png";
        File file = BitmapUtils.savePicToSdcard(bitmap, path);
        Toaster.showShort(this, file != null ? "图片已保存到 " + path : "图片保存失败");
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is the very object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureBrowsingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag is what saveCurrent looks up to find this page.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(urls.get(position), imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that the pager drops are removed from the container.
            container.removeView((View) object);
        }
    }
}
