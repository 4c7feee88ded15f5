/*
 * Drives the main activity's drawer, menu buttons and back key. After each step it checks which
 * fragment fills the content area, which drawer item is checked, and the screen names tracked so
 * far. Drawer items are clicked on their own item views. The drawer is then stepped through a
 * second of frames, so each pick ends with the slide finished.
 */
package com.beldelin.rosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.view.menu.MenuView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity. The
     * controller is kept so that recreate can replace it.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity activity = controller.get();

    /** Clicks the drawer's item view, as a finger would. */
    private void pick(int itemId) {
        // Fails the test when the navigation view holds no item view with that id.
        assertTrue(clickItem(activity.findViewById(R.id.nav_view), itemId));
        settle();
    }

    /** Runs a second of frames; the drawer's slide moves on at each frame's computeScroll. */
    private void settle() {
        // 60 frames of 16 ms cover 960 ms; the looper clock advances before each scroll step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer().computeScroll();
        }
    }

    /**
     * Depth-first walk of the view tree. It stops at the first matching item view and reports
     * whether that view's click was handled.
     */
    private static boolean clickItem(View view, int itemId) {
        if (view instanceof MenuView.ItemView
                && ((MenuView.ItemView) view).getItemData().getItemId() == itemId) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickItem(((ViewGroup) view).getChildAt(i), itemId)) return true;
            }
        }
        return false;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private int checkedItem() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return nav.getCheckedItem().getItemId();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private void touch(Button button, int action) {
        long now = SystemClock.uptimeMillis();
        // A single pointer at (1, 1). The 200 ms wait afterwards lets due work run before the text
        // colour is read.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        button.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void drawerAndMenuButtonsMoveBetweenScreens() {
        // Opens without animation, so no settling is needed before the first pick.
        drawer().openDrawer(Gravity.START, false);
        pick(R.id.nav_rosario);
        Fragment rosario = shown();
        assertTrue(rosario instanceof RosarioFragment);
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        pick(R.id.nav_oraciones);
        assertTrue(shown() instanceof OracionesFragment);
        pick(R.id.nav_rosario);
        // Going back to Rosario reuses the same fragment instance.
        assertSame(rosario, shown());
        pick(R.id.nav_home);
        assertTrue(shown() instanceof MenuFragment);

        Button prayers = activity.findViewById(R.id.button_prayers);
        // The button text is expected grey while pressed and white after release. The release
        // itself moves to Oraciones and checks its drawer item.
        touch(prayers, MotionEvent.ACTION_DOWN);
        assertEquals(Color.parseColor("#cccccc"), prayers.getCurrentTextColor());
        touch(prayers, MotionEvent.ACTION_UP);
        assertEquals(Color.WHITE, prayers.getCurrentTextColor());
        assertTrue(shown() instanceof OracionesFragment);
        assertEquals(R.id.nav_oraciones, checkedItem());

        pick(R.id.nav_home);
        ((Button) activity.findViewById(R.id.button_start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rosario, shown());
        assertEquals(R.id.nav_rosario, checkedItem());

        // Eight names, in order: the start, five drawer picks and two button presses.
        assertEquals(Arrays.asList("Inicio", "Rosario", "Oraciones", "Rosario", "Inicio",
                "Oraciones", "Inicio", "Rosario"), TestScreens.tracked());
    }

    @Test
    public void pickingTheShownScreenDoesNothing() {
        Fragment menu = shown();
        // Picking the screen already shown keeps its fragment and tracks no new name.
        pick(R.id.nav_home);
        assertSame(menu, shown());
        assertEquals(1, TestScreens.tracked().size());
    }

    @Test
    public void settingsOpensItsActivityAndKeepsTheSelection() {
        pick(R.id.nav_rosario);
        pick(R.id.nav_settings);
        // Settings opens as its own activity. The checked item and the shown screen both stay at
        // Rosario.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.id.nav_rosario, checkedItem());
        assertTrue(shown() instanceof RosarioFragment);
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        drawer().openDrawer(Gravity.START, false);
        // The first back only closes the drawer. The second, with nothing open, finishes the
        // activity.
        activity.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheScreenAndTheSelection() {
        pick(R.id.nav_rosario);
        // The field must follow the new instance, because every helper finds views through it.
        // After recreation Rosario is still shown, and picking it again adds nothing, which leaves
        // Inicio and Rosario.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof RosarioFragment);
        pick(R.id.nav_rosario);
        assertEquals(2, TestScreens.tracked().size());
    }

    @Test
    public void oracionesAgainHasOneTabStripAndItsLists() {
        pick(R.id.nav_oraciones);
        pick(R.id.nav_home);
        pick(R.id.nav_oraciones);
        // Showing Oraciones a second time must leave exactly one tab strip in the app bar. The
        // first page's list must have items laid out.
        ViewGroup appBar = activity.findViewById(R.id.app_b_lay);
        int strips = 0;
        for (int i = 0; i < appBar.getChildCount(); i++) {
            if (appBar.getChildAt(i) instanceof TabLayout) strips++;
        }
        assertEquals(1, strips);
        ViewPager pager = activity.findViewById(R.id.vp);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.rv);
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
    }
}
