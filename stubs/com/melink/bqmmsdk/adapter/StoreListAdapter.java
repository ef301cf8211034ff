/*
 * Stand-in for the emoji SDK's store list adapter (the SDK is not served): a row for each
 * category, then a row for each of its items; a package row shows its cover, name and download
 * button (id 570425348) and has its flat list position (after the one banner header) as its id.
 */
package com.melink.bqmmsdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melink.baseframe.util.DensityUtil;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.PackageCategoryBean;
import com.melink.bqmmsdk.resourceutil.ResourceTexts;
import com.melink.bqmmsdk.tools.DownloadTaskManager;
import com.melink.bqmmsdk.tools.ImageRequest;
import com.melink.bqmmsdk.view.DownloadButton;
import com.valnezo.store.ui.item.PackageItem;

import java.util.List;

public class StoreListAdapter extends BaseExpandableListAdapter {
    public static final int DOWNLOAD_BUTTON_ID = 570425348;

    private final Activity activity;
    private final List<PackageCategoryBean> categories;
    private final List<? extends List<PackageItem>> items;

    public StoreListAdapter(Activity activity, List<PackageCategoryBean> categories, List<? extends List<PackageItem>> items) {
        this.activity = activity;
        this.categories = categories;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = new TextView(activity);
        title.setText(categories.get(groupPosition).getName());
        title.setTextSize(16);
        int padding = DensityUtil.dipToPx(12);
        title.setPadding(padding, padding, padding, padding / 2);
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int flatPosition = 1;
        for (int i = 0; i < groupPosition; i++) {
            flatPosition += 1 + getChildrenCount(i);
        }
        PackageItem item = items.get(groupPosition).get(childPosition);
        LinearLayout row = new LinearLayout(activity);
        row.setId(flatPosition + 1 + childPosition);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dipToPx(12);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        if (item.packageIndex == null) {
            TextView ad = new TextView(activity);
            ad.setText("推广");
            row.addView(ad);
            return row;
        }
        EmojiPackage emojiPackage = categories.get(groupPosition).getEmojiPackages().get(item.packageIndex);
        ImageView cover = new ImageView(activity);
        ImageRequest.with(cover).placeholder("bqmm_ui_image_bg").load(emojiPackage.getCover());
        int size = DensityUtil.dipToPx(48);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setText(emojiPackage.getName());
        name.setPadding(padding, 0, padding, 0);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        DownloadButton button = new DownloadButton(activity);
        button.setId(DOWNLOAD_BUTTON_ID);
        String state = emojiPackage.getDownstate();
        if ("1".equals(state)) {
            button.setText(ResourceTexts.Strings.downloadedLabel);
            button.setEnabled(false);
        } else if ("2".equals(state)) {
            button.setState(1);
            button.setProgressText(ResourceTexts.Strings.downloadingFormat, Math.max(0, emojiPackage.getDownloadpro()) * 100);
            button.setEnabled(false);
        } else {
            button.setText(ResourceTexts.Strings.downloadLabel);
        }
        button.setOnClickListener(v -> DownloadTaskManager.getInstance().download(activity, emojiPackage));
        row.addView(button);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
