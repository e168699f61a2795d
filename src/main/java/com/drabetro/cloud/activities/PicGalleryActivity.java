/*
 * Lets the member pick photos from the device's image store. initData loads every image path,
 * newest first, and the paths already chosen, before initView builds the grid. Tapping a cell
 * toggles the image in the selected set, within the "max" limit, then refreshes the grid's check
 * marks and the count on the title's right button. Pressing that button returns the set, in the
 * order the images were picked.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Picks images from the device's media store, at most "max", starting from "selectPhotos"; the
 * title's right button returns RESULT_OK with the choice as "selectPhotos".
 */
public class PicGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final List<String> images = new ArrayList<>();
    /**
     * A LinkedHashSet keeps the order of picking and ignores a path that is added twice.
     */
    private LinkedHashSet<String> selected = new LinkedHashSet<>();
    private int max;
    private TitleView titleView;
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.pic_gallery_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a "max" extra there is in effect no limit.
        max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("selectPhotos");
        if (photos != null) {
            // Paths passed in count toward max, even ones that are not in the gallery.
            selected.addAll(photos);
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.open_gallery);
        findView(R.id.title_right).setOnClickListener(this);
        GridView grid = findView(R.id.gallery_grid);
        adapter = new BaseAdapter() {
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
                View view = convertView != null ? convertView
                        : LayoutInflater.from(PicGalleryActivity.this).inflate(R.layout.image_grid_item, parent, false);
                ImageLoader.getInstance().displayImage("file://" + images.get(position), (ImageView) view.findViewById(R.id.grid_image));
                TextView check = (TextView) view.findViewById(R.id.grid_icon);
                if (selected.contains(images.get(position))) {
                    BgTool.setTextColorAndIcon(PicGalleryActivity.this, check, R.string.text_icon_check);
                } else {
                    // Grid cells are reused, so a cell for an unselected image must clear any
                    // check left by an earlier image.
                    check.setText("");
                }
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        showCount();
    }

    @Override
    protected void afterViewInit() {
    }

    private void showCount() {
        // Resetting the text before appending keeps a single count, for example the finish text
        // followed by "(3)", and not one count added after another.
        titleView.setRightTextView(R.string.finish);
        ((TextView) findView(R.id.title_right)).append("(" + selected.size() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String image = images.get(position);
        // remove returns true when the image was already picked, which makes this tap an unselect.
        // Otherwise the tap tries to add it.
        if (!selected.remove(image)) {
            // With max 9 and 9 already picked, a new tap only shows a toast and changes nothing.
            if (selected.size() >= max) {
                showToast(getString(R.string.select_at_most, max));
                return;
            }
            selected.add(image);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // The result holds the picks in the order they were made.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(selected)));
            finish();
        }
    }
}
