/*
 * Stand-in for the emoji SDK's layouts (the SDK is not served), built in code. Each layout's tag
 * is a map from a part's name to its view id; the ids lie above the row ids of the store list,
 * which are its flat positions.
 */
package com.melink.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melink.baseframe.util.DensityUtil;
import com.melink.bqmmsdk.widget.state.EmptyLayout;
import com.melink.bqmmsdk.widget.state.FailedLayout;

import java.util.HashMap;
import java.util.Map;

public class LayoutFactory {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private static <T extends View> T part(T view, int id, Map<String, Integer> ids, String name) {
        view.setId(id);
        ids.put(name, id);
        return view;
    }

    public static View createStoreLayout(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setTag(ids);

        Map<String, Integer> titleIds = new HashMap<>();
        RelativeLayout title = part(new RelativeLayout(context), 0x00220010, ids, "storeListViewTitleView");
        title.setTag(titleIds);
        LinearLayout back = part(new LinearLayout(context), 0x00220011, titleIds, "titleViewButtonBack");
        back.setGravity(Gravity.CENTER_VERTICAL);
        TextView backText = new TextView(context);
        backText.setText("‹ 返回");
        back.addView(backText);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(WRAP, MATCH);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        title.addView(back, backParams);
        TextView text = part(new TextView(context), 0x00220013, titleIds, "titleViewTextViewText");
        text.setTextSize(18);
        text.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(WRAP, WRAP);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.addView(text, textParams);
        ImageView add = part(new ImageView(context), 0x00220012, titleIds, "titleViewImageViewAdd");
        add.setImageResource(android.R.drawable.ic_input_add);
        add.setVisibility(View.GONE);
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(WRAP, MATCH);
        addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        title.addView(add, addParams);
        int padding = DensityUtil.dipToPx(12);
        title.setPadding(padding, 0, padding, 0);
        root.addView(title, new LinearLayout.LayoutParams(MATCH, DensityUtil.dipToPx(48)));

        FrameLayout body = new FrameLayout(context);
        body.addView(part(new ExpandableListView(context), 0x00220014, ids, "storeListExpandableListView"));
        FailedLayout failed = part(new FailedLayout(context), 0x00220015, ids, "storeListFailedlLoadLayout");
        failed.setVisibility(View.GONE);
        body.addView(failed);
        body.addView(part(new EmptyLayout(context), 0x00220016, ids, "storeListEmptyLayout"));
        root.addView(body, new LinearLayout.LayoutParams(MATCH, 0, 1));
        return root;
    }

    public static View createBannerLayout(Context context) {
        Map<String, Integer> ids = new HashMap<>();
        FrameLayout banner = new FrameLayout(context);
        banner.setLayoutParams(new AbsListView.LayoutParams(MATCH, DensityUtil.dipToPx(150)));
        banner.setTag(ids);
        banner.addView(part(new ViewPager(context), 0x00220021, ids, "bannerViewPager"));
        ImageView error = part(new ImageView(context), 0x00220020, ids, "bannerImageViewError");
        error.setImageResource(android.R.drawable.ic_menu_report_image);
        error.setVisibility(View.GONE);
        banner.addView(error);
        RadioGroup points = part(new RadioGroup(context), 0x00220022, ids, "bannerRadioGroupPoints");
        points.setOrientation(RadioGroup.HORIZONTAL);
        banner.addView(points, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return banner;
    }
}
