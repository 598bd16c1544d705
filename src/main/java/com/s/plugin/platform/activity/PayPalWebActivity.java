package com.s.plugin.platform.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The pay page (the "url" extra) in a window of "width" by "height" dp, with a close button whose
 * drawable is named by "closeName".
 */
public class PayPalWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindow().setLayout((int) (getIntent().getIntExtra("width", 400) * metrics.density),
                (int) (getIntent().getIntExtra("height", 300) * metrics.density));
        ImageView close = new ImageView(this);
        close.setImageResource(getResources().getIdentifier(getIntent().getStringExtra("closeName"), "drawable", getPackageName()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int size = (int) (32 * metrics.density);
        addContentView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }
}
