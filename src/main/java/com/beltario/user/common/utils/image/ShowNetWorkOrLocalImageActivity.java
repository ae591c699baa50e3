/*
 * Shows local image files one at a time, starting at the entry equal to "nowImage", with a
 * position title such as "2/5". A tap on the image advances one step and wraps from the last image
 * back to the first.
 */
package com.beltario.user.common.utils.image;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.user.R;

/**
 * 查看图片：显示传入的本地图片（"urls" 路径数组，"nowImage" 为当前图片），点击图片看下一张
 */
public class ShowNetWorkOrLocalImageActivity extends Activity implements View.OnClickListener {

    private String[] urls;
    private int index;
    private ImageView ivImage;
    private TextView tvTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        urls = getIntent().getStringArrayExtra("urls");
        if (urls == null) {
            // With no array, the screen stays blank and taps on the image do nothing.
            urls = new String[0];
        }
        String nowImage = getIntent().getStringExtra("nowImage");
        // If "nowImage" appears more than once, the last match wins; with no match the viewer
        // starts at index 0.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(nowImage)) {
                index = i;
            }
        }
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        ivImage = (ImageView) findViewById(R.id.iv_show_image);
        findViewById(R.id.img_back).setOnClickListener(this);
        ivImage.setOnClickListener(this);
        showImage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (urls.length > 0) {
            // With 5 images at index 4, (4 + 1) % 5 wraps back to 0.
            index = (index + 1) % urls.length;
            showImage();
        }
    }

    private void showImage() {
        if (urls.length == 0) {
            return;
        }
        tvTitleName.setText((index + 1) + "/" + urls.length);
        // decodeFile returns null for a missing or unreadable file, which clears the image; the
        // file is decoded at full size.
        ivImage.setImageBitmap(BitmapFactory.decodeFile(urls[index]));
    }
}
