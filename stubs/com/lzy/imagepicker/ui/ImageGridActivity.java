// Stand-in for ImagePicker (com.lzy.imagepicker), which no registry serves: lists the pictures in
// the device's and the app's pictures folders, lets the user tick some, and returns them as an
// ArrayList<ImageItem> under EXTRA_RESULT_ITEMS with result code RESULT_CODE_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennevik.app.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private final List<File> images = new ArrayList<>();
    private GridView grid;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_grid);
        // Pictures come from walking these two folders on the main thread, not from the MediaStore
        // query ImagePicker runs, so pictures kept elsewhere never appear.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        grid = findViewById(R.id.picker_grid);
        TextView empty = findViewById(R.id.picker_empty);
        empty.setText("没有图片");
        grid.setEmptyView(empty);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.imagepicker_item, parent, false);
                Glide.with(ImageGridActivity.this).load(getItem(position)).centerCrop()
                        .into((ImageView) item.findViewById(R.id.picker_image));
                ((CheckBox) item.findViewById(R.id.picker_check)).setChecked(grid.isItemChecked(position));
                return item;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ((CheckBox) view.findViewById(R.id.picker_check)).setChecked(grid.isItemChecked(position));
            showCount();
        });

        done = findViewById(R.id.picker_done);
        // No pick limit is enforced here, unlike ImagePicker's selectLimit.
        done.setOnClickListener(v -> {
            ArrayList<ImageItem> picked = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                if (grid.isItemChecked(i)) {
                    ImageItem item = new ImageItem();
                    item.path = images.get(i).getAbsolutePath();
                    picked.add(item);
                }
            }
            setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, picked));
            finish();
        });
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + grid.getCheckedItemCount() + ")");
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f);
            } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(f);
            }
        }
    }
}
