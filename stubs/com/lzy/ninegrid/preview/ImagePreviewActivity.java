// Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves: shows one picture of a
// grid large, on black; a tap closes it.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_INFO = "IMAGE_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        // Only one picture arrives, with no swiping to the grid's others as in the library's pager
        // preview.
        ImageInfo info = (ImageInfo) getIntent().getSerializableExtra(IMAGE_INFO);
        Glide.with(this).load(info.getBigImageUrl()).into(image);
    }
}
