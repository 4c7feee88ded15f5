/*
 * Drives the rosary screen of MainActivity under Robolectric, one swipe at a time, and checks the
 * prayer card, the mystery title and image, the bead offset and the spinner of mystery sets after
 * each step. Every test starts from the screen opened by the @Before method, and every swipe goes
 * through the screen's own ItemTouchHelper callback, read by reflection. The helpers read the
 * visible state back from views and private fields. luminousRosary builds the expected card
 * sequence that the step-by-step test walks to its end.
 */
package com.beldelin.rosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RosarioTest {

    /**
     * setup() takes the activity through create, start and resume; JUnit makes a new instance per
     * test, so each test gets a fresh activity.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Not final because the recreation test swaps in the activity that recreate() builds.
     */
    private MainActivity activity = controller.get();

    @Before
    public void openRosario() {
        activity.selectDrawerItem(R.id.nav_rosario);
        // Idling lets the drawer's fragment change commit before any test looks up the screen's
        // views.
        idle();
    }

    private static void idle() {
        // Runs the main looper's queued tasks and advances the clock one second, so delayed posts
        // such as crossfades also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            // getDeclaredField sees only fields declared on that exact class, so callers pass the
            // declaring class, not the runtime class of owner.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }

    private RecyclerView recycler() {
        return activity.findViewById(R.id.rosario_recycler);
    }

    /** The swipe callback that the screen attached to its recycler. */
    private ItemTouchHelper.Callback callback() {
        // ItemTouchHelper adds itself as an item decoration when attached, so the first decoration
        // is taken to be it.
        Object helper = recycler().getItemDecorationAt(0);
        return (ItemTouchHelper.Callback) field(helper, ItemTouchHelper.class, "mCallback");
    }

    private boolean offered(int direction) {
        RecyclerView.ViewHolder holder = recycler().findViewHolderForAdapterPosition(0);
        int flags = callback().getMovementFlags(recycler(), holder);
        // Movement flags keep the idle state in bits 0 to 7 and swipe directions in bits 8 to 15;
        // e.g. a LEFT (4) swipe sets 4 << 8 = 1024, and 1024 >> 8 & 4 is non-zero.
        return ((flags >> 8) & direction) != 0;
    }

    private void swipe(int direction) {
        // Fails first if the screen would refuse this direction, rather than forcing a swipe the
        // user could not make.
        assertTrue(offered(direction));
        // Calls onSwiped directly on the holder at position 0, skipping the drag gesture.
        callback().onSwiped(recycler().findViewHolderForAdapterPosition(0), direction);
        idle();
    }

    private String card() {
        View intro = activity.findViewById(R.id.intro_title);
        // Returns the same "intro" marker that ends luminousRosary, so the intro card compares
        // like any other.
        if (intro.getVisibility() == View.VISIBLE) return "intro";
        return ((TextView) activity.findViewById(R.id.orac_content)).getText().toString();
    }

    private String mystery() {
        return ((TextView) activity.findViewById(R.id.txt_mist)).getText().toString();
    }

    private int image() {
        ImageView image = activity.findViewById(R.id.mist_imag);
        TransitionDrawable shown = (TransitionDrawable) image.getDrawable();
        // Layer 1 of the TransitionDrawable is the image crossfaded to; the shadow gives the
        // resource id it was loaded from.
        return shadowOf(shown.getDrawable(1)).getCreatedFromResId();
    }

    private int beadOffset() {
        // The private int comes back boxed and is unboxed by the cast.
        return (int) field(activity.findViewById(R.id.r_view), RosarioView.class, "offset");
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.sp_misterios);
    }

    private String text(int id) {
        return activity.getString(id);
    }

    private void selectSet(int position) {
        spinner().setSelection(position);
        // Idles so the work the selection triggers on the main looper has run.
        idle();
    }

    /** The 75 texts of a rosary of the luminous mysteries, the litanies' step last. */
    private List<String> luminousRosary() {
        int[] titles = {R.string.luz_1, R.string.luz_2, R.string.luz_3, R.string.luz_4,
                R.string.luz_5};
        List<String> texts = new ArrayList<>();
        // Four opening texts take indexes 0 to 3; each decade then adds 14 texts, so decade d
        // starts at index 4 + 14d, and 4 + 5 × 14 + 1 gives the total.
        texts.add(text(R.string.señal_cruz));
        texts.add(text(R.string.acto_contriccion_tx));
        texts.add(text(R.string.abre_labios));
        texts.add(text(R.string.gloria_tx));
        for (int title : titles) {
            texts.add(text(title));
            texts.add(text(R.string.padre_nuestro_tx));
            for (int i = 0; i < 10; i++) texts.add(text(R.string.ave_maria_tx));
            texts.add(text(R.string.gloria_tx));
            texts.add(text(R.string.jaculatoria));
        }
        texts.add("intro");
        return texts;
    }

    @Test
    public void prayingTheRosaryStepByStep() {
        // Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
        // index 0 is never read.
        int[] daySets = {0, 2, 0, 1, 2, 3, 1, 0};
        assertEquals(daySets[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)],
                spinner().getSelectedItemPosition());

        View image = activity.findViewById(R.id.mist_imag);
        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        assertTrue(image.getHeight() > 0);
        // The app bar starts pushed up by half the image height; e.g. a 400 px image gives an
        // offset of -200.
        assertEquals(-(image.getHeight() / 2), behavior.getTopAndBottomOffset());

        selectSet(3);
        // Choosing a set puts the screen on the intro card, where a right swipe is not offered.
        assertEquals("intro", card());
        assertFalse(offered(ItemTouchHelper.RIGHT));

        RosarioView beads = activity.findViewById(R.id.r_view);
        int rw = beads.getRw(), avw = beads.getAvw();
        int[] luz = {R.drawable.luz_1, R.drawable.luz_2, R.drawable.luz_3, R.drawable.luz_4,
                R.drawable.luz_5};
        List<String> expected = luminousRosary();
        for (int step = 0; step < expected.size(); step++) {
            swipe(ItemTouchHelper.LEFT);
            // The k-th left swipe from the intro shows expected[k].
            assertEquals("step " + step, expected.get(step), card());
            // E.g. step 18 gives decade (18 - 4) / 14 = 1 and inDecade 0, the second title; steps
            // below 4 are excluded by the guard.
            int decade = (step - 4) / 14, inDecade = (step - 4) % 14;
            // Step 74 is the closing intro card, so it is excluded although it also has inDecade
            // 0.
            if (step >= 4 && step < 74 && inDecade == 0) {
                assertEquals(expected.get(step), mystery());
                assertEquals(luz[decade], image());
                assertEquals(View.GONE, spinner().getVisibility());
            }
            // Bead offsets are checked as multiples of getRw and getAvw at three sample steps
            // only.
            if (step == 2) assertEquals(4 * rw, beadOffset());
            if (step == 6) assertEquals(11 * rw, beadOffset());
            if (step == 16) assertEquals(14 * rw + 9 * avw, beadOffset());
        }

        // Finishing the last decade starts the litanies prayer screen and resets the image,
        // mystery title and spinner.
        Intent litanies = shadowOf(activity).getNextStartedActivity();
        assertEquals(OracionActivity.class.getName(), litanies.getComponent().getClassName());
        assertEquals("letanias", litanies.getStringExtra("or_id"));
        assertEquals(R.string.letanias_tx, litanies.getIntExtra("body", 0));
        assertEquals(R.drawable.virgen_1, image());
        assertEquals("", mystery());
        assertEquals(View.VISIBLE, spinner().getVisibility());
        assertFalse(offered(ItemTouchHelper.RIGHT));
    }

    @Test
    public void backStepsAcrossMysteryTitles() {
        selectSet(1);
        // 4 + 14 + 2 swipes show index 19, the Our Father right after the second title.
        for (int i = 0; i < 4 + 14 + 2; i++) swipe(ItemTouchHelper.LEFT);
        assertEquals(text(R.string.padre_nuestro_tx), card());
        swipe(ItemTouchHelper.RIGHT);
        // Going back onto a title card brings that decade's image back.
        assertEquals(text(R.string.dolor_2), card());
        assertEquals(R.drawable.dolor_2, image());
        swipe(ItemTouchHelper.RIGHT);
        // One more step back crosses into the first decade, so the mystery and image revert to its
        // title.
        assertEquals(text(R.string.jaculatoria), card());
        assertEquals(text(R.string.dolor_1), mystery());
        assertEquals(R.drawable.dolor_1, image());

        // 14 more steps back reach index 3, the opening Glory, before any title, where the mystery
        // is empty and the spinner shows again.
        for (int i = 0; i < 14; i++) swipe(ItemTouchHelper.RIGHT);
        assertEquals(text(R.string.gloria_tx), card());
        assertEquals("", mystery());
        assertEquals(R.drawable.virgen_1, image());
        assertEquals(View.VISIBLE, spinner().getVisibility());
        // Indexes 2, 1 and 0, then the intro.
        for (int i = 0; i < 4; i++) swipe(ItemTouchHelper.RIGHT);
        assertEquals("intro", card());
    }

    @Test
    public void recreationKeepsTheStepTheMysteryAndTheSet() {
        selectSet(2);
        // 21 swipes reach index 20, the first Hail Mary of the second decade.
        for (int i = 0; i < 4 + 14 + 3; i++) swipe(ItemTouchHelper.LEFT);
        assertEquals(text(R.string.ave_maria_tx), card());
        int offset = beadOffset();

        controller.recreate();
        // recreate() builds a new activity instance, so the reference is replaced before any view
        // lookup.
        activity = controller.get();
        idle();
        assertEquals(text(R.string.ave_maria_tx), card());
        assertEquals(text(R.string.gloria_2), mystery());
        assertEquals(R.drawable.gloria_2, image());
        assertEquals(2, spinner().getSelectedItemPosition());
        assertEquals(offset, beadOffset());

        // 11 more reach index 31, the second decade's last text; the next swipe opens the third
        // title.
        for (int i = 0; i < 11; i++) swipe(ItemTouchHelper.LEFT);
        assertEquals(text(R.string.jaculatoria), card());
        swipe(ItemTouchHelper.LEFT);
        assertEquals(text(R.string.gloria_3), mystery());
    }
}
