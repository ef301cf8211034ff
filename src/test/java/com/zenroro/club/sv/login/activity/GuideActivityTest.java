/*
 * Drives the first-run guide screen under Robolectric. One test pages through the three-page pager
 * and taps the indicator dots. It checks that the enter button shows only on the last page and
 * that the current dot uses the highlight drawable. The other test taps that button. It expects
 * the login screen when no session is saved, and the home screen, with the guide finishing, once a
 * session exists.
 */
package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.miyouliao.club.sv.R;
import com.zenroro.club.sv.common.account.AccountManager;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Tells which drawable resource a dot shows by asking the Robolectric shadow of its drawable
     * for the id it was created from; the view must be an ImageView that holds a drawable.
     */
    private static int dotImage(GuideActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesSwipeAndTheDotsFollowAndCanBeTapped() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        View button = activity.findViewById(R.id.go_to_hall);
        // Three pages make index 2 the last one, and the pager starts on page 0, so the button
        // starts hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        // On page 2 the third dot takes the highlight drawable and the first dot falls back to the
        // plain one.
        assertEquals(R.drawable.shape_oval_ffeb45, dotImage(activity, R.id.guide_point3));
        assertEquals(R.drawable.shape_oval_dcdcdc, dotImage(activity, R.id.guide_point1));

        activity.findViewById(R.id.guide_point2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, button.getVisibility());
        // The pager staying on page 1 shows that tapping the fourth dot moves nothing when only
        // three pages exist.
        activity.findViewById(R.id.guide_point4).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lastPageButtonOpensLoginOrHome() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // performClick runs the listener even though the button is still GONE on page 0, so the
        // test need not page to the end first.
        activity.findViewById(R.id.go_to_hall).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The session is saved only after the first click, so that click sees no login; a fresh
        // activity is then built and clicked to see the saved one.
        AccountManager.getInstance().saveSession("10001", "token");
        activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        activity.findViewById(R.id.go_to_hall).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
