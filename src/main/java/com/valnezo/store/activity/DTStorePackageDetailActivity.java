/*
 * Builds a package detail screen in code. A vertical layout holds the package cover, its name and
 * its introduction, all read from the EmojiPackage the launching intent carries.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melink.baseframe.util.DensityUtil;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.tools.ImageRequest;

/**
 * A package's page: its cover, name and introduction (extra "EmojiPackages").
 */
public class DTStorePackageDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a serializable EmojiPackage under this key, because the lines
        // below use it without a null check.
        EmojiPackage emojiPackage = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the current screen density and applied on all four sides.
        int padding = DensityUtil.dipToPx(16);
        root.setPadding(padding, padding, padding, padding);
        ImageView cover = new ImageView(this);
        ImageRequest.with(cover).placeholder("bqmm_ui_image_bg").load(emojiPackage.getCover());
        // The cover is fixed at 96 dp square; the name and intro keep the default layout params.
        root.addView(cover, new LinearLayout.LayoutParams(DensityUtil.dipToPx(96), DensityUtil.dipToPx(96)));
        TextView name = new TextView(this);
        name.setText(emojiPackage.getName());
        name.setTextSize(20);
        root.addView(name);
        TextView intro = new TextView(this);
        intro.setText(emojiPackage.getIntro());
        root.addView(intro);
        setContentView(root);
    }
}
