/*
 * Sets up the main activity fully, then expects the menu screen in the content container, both
 * menu buttons present, and Inicio as the only tracked screen.
 */
package com.beldelin.rosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMenuScreenAndTracksInicio() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof MenuFragment);
        Button start = activity.findViewById(R.id.button_start);
        Button prayers = activity.findViewById(R.id.button_prayers);
        assertNotNull(start);
        assertNotNull(prayers);
        // A fresh start must record exactly one screen name.
        assertEquals(1, TestScreens.tracked().size());
        assertEquals("Inicio", TestScreens.tracked().get(0));
    }
}
