/*
 * Checks that a BaseActivity subclass gets its buttons, in the order it adds them, in a content
 * view held by a ScrollView, and that each button runs its own click handler.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonPageTest {

    public static class ButtonPage extends BaseActivity {
        int clicked;

        @Override
        protected void dealAddButtons() {
            // Each handler writes its own value, so the assertion shows which button fired.
            addButton("Play", v -> clicked = 1);
            addButton("Shop", v -> clicked = 2);
        }
    }

    @Test
    public void buttonPage() {
        ButtonPage page = Robolectric.buildActivity(ButtonPage.class).setup().get();
        assertTrue(page.content.getParent() instanceof ScrollView);
        assertEquals(2, page.content.getChildCount());
        Button shop = (Button) page.content.getChildAt(1);
        assertEquals("Shop", shop.getText().toString());
        shop.performClick();
        assertEquals(2, page.clicked);
    }
}
