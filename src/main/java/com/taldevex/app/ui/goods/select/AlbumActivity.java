package com.taldevex.app.ui.goods.select;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.selectimg.util.ImageItem;
import com.taldevex.app.selectimg.util.PublicWay;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks photos from the device's media store, newest first, up to PublicWay.num photos in all
 * together with those already picked; "完成" adds the ticked ones to Bimp.tempSelectBitmap. The
 * "up" extra tells that the new-goods screen opened it.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    private GridView album_grid;
    private TextView album_empty;
    private TextView album_ok;
    private AlbumAdapter adapter;
    private final List<ImageItem> images = new ArrayList<ImageItem>();
    private final List<ImageItem> selected = new ArrayList<ImageItem>();
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    private String up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        up = getIntent().getStringExtra("up");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("选择图片");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

        album_grid = (GridView) findViewById(R.id.album_grid);
        album_empty = (TextView) findViewById(R.id.album_empty);
        album_ok = (TextView) findViewById(R.id.album_ok);
        album_ok.setOnClickListener(this);

        loadImages();
        adapter = new AlbumAdapter();
        album_grid.setAdapter(adapter);
        album_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        album_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        showCount();
    }

    /** Every image of the media store whose file path is known, newest first. */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.setImageId(cursor.getString(0));
                item.setImagePath(path);
                images.add(item);
            }
        } catch (RuntimeException e) {
            ULog.e("AlbumActivity: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(ImageItem item) {
        if (item.isSelected()) {
            item.setSelected(false);
            selected.remove(item);
        } else if (Bimp.tempSelectBitmap.size() + selected.size() >= PublicWay.num) {
            Toaster.showShort(this, "最多选择" + PublicWay.num + "张图片");
        } else {
            item.setSelected(true);
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        album_ok.setText("完成(" + (Bimp.tempSelectBitmap.size() + selected.size()) + "/" + PublicWay.num + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_ok) {
            for (ImageItem item : selected) {
                if (item.getBitmap() != null) {
                    Bimp.tempSelectBitmap.add(item);
                } else {
                    ULog.e("AlbumActivity: can't read " + item.getImagePath());
                }
            }
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** A small copy of the image for the grid, at most about 200 px a side. */
    private Bitmap thumbnail(String path) {
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap == null && !thumbnails.containsKey(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            thumbnails.put(path, bitmap);
        }
        return bitmap;
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_album_grid, parent, false);
            }
            ImageItem item = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.album_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.album_check);
            Bitmap bitmap = thumbnail(item.getImagePath());
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                image.setImageResource(R.drawable.zhanwei);
            }
            check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
