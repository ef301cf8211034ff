/*
 * Checks BeautyBox's three checked models, each built from an attribute set. In a BeautyBoxGroup,
 * model 1 moves the group's checked id to the last box tapped and swaps the label's text and
 * colour. Model 2 flips on every tap, and taps leave model 3 as it is, so only setChecked changes
 * it.
 */
package com.faceunity.beautycontrolview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyBoxTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every box gets the same texts off/on and the same colours #ff111111/#ff222222, so the boxes
     * differ only in their model.
     */
    private BeautyBox box(String model) {
        return new BeautyBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked_model, model)
                .addAttribute(R.attr.text_normal, "off")
                .addAttribute(R.attr.text_checked, "on")
                .addAttribute(R.attr.textColor_normal, "#ff111111")
                .addAttribute(R.attr.textColor_checked, "#ff222222")
                .build());
    }

    @Test
    public void groupKeepsOneBoxSelected() {
        BeautyBoxGroup group = new BeautyBoxGroup(activity);
        BeautyBox first = box("1");
        // Two model-1 boxes in one group, so tapping one affects which id the group reports.
        BeautyBox second = box("1");
        group.addView(first);
        group.addView(second);

        first.performClick();
        assertTrue(first.isChecked());
        assertEquals(first.getId(), group.getCheckedId());
        TextView label = first.findViewById(R.id.beauty_box_text);
        assertEquals("on", label.getText().toString());
        // The checked colour attribute #ff222222 becomes the label's current colour once the box
        // is checked.
        assertEquals(0xff222222, label.getCurrentTextColor());

        second.performClick();
        // A tap on the second box moves the group's checked id to it.
        assertEquals(second.getId(), group.getCheckedId());
        // mode 1: a tap on the selected box unchecks it, a tap on another box always checks
        second.performClick();
        assertFalse(second.isChecked());
        // Once unchecked, the label goes back to the normal colour 0xff111111.
        assertEquals(0xff111111, ((TextView) second.findViewById(R.id.beauty_box_text)).getCurrentTextColor());
    }

    @Test
    public void modesTwoAndThreeToggleAndKeep() {
        BeautyBox flip = box("2");
        flip.performClick();
        assertTrue(flip.isChecked());
        flip.performClick();
        assertFalse(flip.isChecked());

        BeautyBox keep = box("3");
        keep.performClick();
        // A model-3 box starts unchecked, and a tap leaves it that way.
        assertFalse(keep.isChecked());
        keep.setChecked(true);
        keep.performClick();
        // Once set checked, a tap still leaves it checked.
        assertTrue(keep.isChecked());
    }
}
