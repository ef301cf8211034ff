/*
 * DTStoreSendButton passes each click to every listener added with addOnClickListener. In this
 * test two listeners each run once on a single click. Replacing them through setOnClickListener
 * throws a RuntimeException.
 */
package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DTStoreSendButtonTest {

    @Test
    public void aClickReachesEveryAddedListener() {
        DTStoreSendButton button = new DTStoreSendButton(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> calls = new ArrayList<>();
        button.addOnClickListener(v -> calls.add("first"));
        button.addOnClickListener(v -> calls.add("second"));
        button.performClick();
        assertEquals(2, calls.size());
        assertThrows(RuntimeException.class, () -> button.setOnClickListener(v -> { }));
    }
}
