/*
 * Shows a swipeable onboarding sequence: onCreate builds one ImageView per entry in guideImages
 * and hands them to a ViewPager through ContentPagerAdapter. Page changes move a highlighted dot
 * among four indicator images and show the exit button only on the last page. Tapping a dot jumps
 * the pager to the page stored in that dot's tag. The exit button opens HomeActivity or
 * LoginActivity, depending on whether AccountManager reports a logged-in session, and then
 * finishes this screen.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.common.account.AccountManager;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.miyouliao.club.sv.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private ViewPager pager;
    private ContentPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    /**
     * Fixed at four slots and filled from the four guide_point views in onCreate; each slot's
     * index equals the tag set on that dot.
     */
    private ImageView[] pointImages = new ImageView[4];
    private LinearLayout pointLayout;
    /**
     * Page count and order come from this array; its last index (2 here) is the page on which
     * goToHallButton becomes visible.
     */
    private static final int[] guideImages = {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3};
    private Button goToHallButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);

        goToHallButton = (Button) findViewById(R.id.go_to_hall);

        pageViews = new ArrayList<>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(mParams);
            iv.setImageResource(guideImages[i]);
            pageViews.add(iv);
        }

        pointLayout = (LinearLayout) findViewById(R.id.guide_point_layout);
        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        pagerAdapter = new ContentPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Finishing after startActivity takes the guide off the back stack, so pressing Back on
        // the next screen does not return here.
        goToHallButton.setOnClickListener((v) -> {
            if(AccountManager.getInstance().isLoggedIn()){
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pointImages[0] = (ImageView) findViewById(R.id.guide_point1);
        pointImages[1] = (ImageView) findViewById(R.id.guide_point2);
        pointImages[2] = (ImageView) findViewById(R.id.guide_point3);
        pointImages[3] = (ImageView) findViewById(R.id.guide_point4);
        for (int i = 0; i < pointImages.length; i++) {
            // The tag holds the dot's index so onClick can recover the target page without
            // comparing view ids.
            pointImages[i].setTag(i);
            pointImages[i].setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three images this is true only for position 2; every other page hides the button.
        if (position == guideImages.length-1) {
            goToHallButton.setVisibility(View.VISIBLE);
        } else {
            goToHallButton.setVisibility(View.GONE);
        }
        // Swiping from page 0 to 1 resets dot 0 to the dcdcdc shape and gives dot 1 the ffeb45
        // shape. currentPosition then becomes 1, so the next change knows which dot to reset.
        if (currentPosition >= 0) {
            pointImages[currentPosition].setImageResource(R.drawable.shape_oval_dcdcdc);
        }
        pointImages[position].setImageResource(R.drawable.shape_oval_ffeb45);
        currentPosition = position;
    }

    @Override
    public void onClick(View view) {
        // Only the dots carry this listener and each was given an Integer tag in onCreate, so the
        // cast holds.
        int i = (Integer) view.getTag();
        selectPage(i);
    }

    private void selectPage(int position) {
        // Out-of-range indices are ignored; for example, a tag of 3 is not below
        // guideImages.length (3), so the pager does not move.
        if (position >= 0 && position < guideImages.length) {
            pager.setCurrentItem(position);
        }
    }
    /**
     * Starts at 0, matching the pager's first page; only onPageSelected updates it.
     */
    private int currentPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
