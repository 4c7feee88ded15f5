/*
 * Tests the prayers screen end to end and the favorites storage directly. Tests move through the
 * drawer, pick pager pages and scroll lists to read bound cards. One test opens a prayer in its
 * own activity, built from the intent the list starts. The favorites file, a JSON array of keys in
 * the app's files directory, is seeded by hand or compared after each step, covering order,
 * duplicates, unknown keys and unreadable content.
 */
package com.beldelin.rosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OracionesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new activity, already on the menu screen after setup.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static void idle() {
        // Advances the main looper clock by a full second, which runs any work due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void openPrayers() {
        // Passing through home first makes Oraciones a fresh pick even when it is already shown,
        // so a later call shows the favorites as they stand at that point.
        main.selectDrawerItem(R.id.nav_home);
        idle();
        main.selectDrawerItem(R.id.nav_oraciones);
        idle();
    }

    /** The list of the pager's page, after showing it. */
    private RecyclerView page(int position) {
        ViewPager pager = main.findViewById(R.id.vp);
        // Jumps to the page without smooth scrolling, then asks the adapter for that page's
        // fragment to reach its list.
        pager.setCurrentItem(position, false);
        idle();
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return shown.getView().findViewById(R.id.rv);
    }

    /** The card at a position of a list, bound as the list binds it. */
    private View card(RecyclerView list, int position) {
        // A holder exists only once its position is laid out, hence the scroll and idle before the
        // lookup.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Titles come back in adapter order, with each card scrolled into view first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) card(list, i).findViewById(R.id.orac_title)).getText()
                    .toString());
        }
        return titles;
    }

    private String text(int id) {
        return context.getString(id);
    }

    private File favoritesFile() {
        // The file the app reads and writes favorites from, as the assertions below show. Tests
        // handle it as UTF-8 text.
        return new File(context.getFilesDir(), "favoritos");
    }

    private void writeFavorites(String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(favoritesFile())) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String readFavorites() throws Exception {
        return new String(Files.readAllBytes(favoritesFile().toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void openAPrayerMarkItAndSeeItAmongTheFavorites() throws Exception {
        openPrayers();
        TabLayout tabs = null;
        ViewGroup appBar = main.findViewById(R.id.app_b_lay);
        for (int i = 0; i < appBar.getChildCount(); i++) {
            if (appBar.getChildAt(i) instanceof TabLayout) tabs = (TabLayout) appBar.getChildAt(i);
        }
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) tabTitles.add(tabs.getTabAt(i).getText().toString());
        // The strip is found by type in the app bar, and its four titles must match the tab names
        // array.
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.orac_tabs)),
                tabTitles);
        assertEquals(4, tabTitles.size());
        // Just opening the screen leaves an empty JSON array in the file.
        assertEquals("[]", readFavorites());

        RecyclerView all = page(0);
        // The all-prayers page has seven entries. The fifth is the Angelus, with its full text as
        // the description.
        assertEquals(7, all.getAdapter().getItemCount());
        View angelusCard = card(all, 4);
        assertEquals(text(R.string.angelus_tx),
                ((TextView) angelusCard.findViewById(R.id.orac_desc)).getText().toString());
        angelusCard.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        // The prayer activity is built from the intent that the card click started.
        OracionActivity prayer = Robolectric.buildActivity(OracionActivity.class, intent).setup().get();
        Toolbar toolbar = prayer.findViewById(R.id.toolbar);
        assertEquals(text(R.string.angelus), toolbar.getTitle().toString());
        TextView body = prayer.findViewById(R.id.orac_act_desc);
        assertEquals(text(R.string.angelus_tx), body.getText().toString());
        assertEquals(16f, body.getTextSize(), 0.01f);
        FloatingActionButton fab = prayer.findViewById(R.id.fab);
        // The button starts with the outline icon. A click swaps in the filled icon, writes the
        // key to the file and tracks the prayer's screen name.
        assertEquals(R.drawable.ic_favorite_border_black_24dp,
                shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp,
                shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertEquals("[\"angelus\"]", readFavorites());
        assertTrue(TestScreens.tracked().contains("Oraciones-angelus"));
        prayer.onSupportNavigateUp();
        assertTrue(prayer.isFinishing());

        openPrayers();
        RecyclerView favorites = page(1);
        // Reopening the screen lists the new favorite and hides the empty text beside the list.
        assertEquals(Arrays.asList(text(R.string.angelus)), titles(favorites));
        assertEquals(View.GONE,
                ((View) favorites.getParent()).findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void eachTabListsItsPrayersAndFavoritesFollowTheListOrder() throws Exception {
        // Seeded with a duplicate and a key no prayer has; opening the screen must leave the file
        // as written.
        writeFavorites("[\"letanias\",\"gloria\",\"sin_oracion\",\"gloria\"]");
        openPrayers();
        assertEquals("the list is kept", "[\"letanias\",\"gloria\",\"sin_oracion\",\"gloria\"]",
                readFavorites());
        // Favorites appear in the prayers' own order, gloria before letanias, each once, with the
        // unknown key dropped.
        assertEquals(Arrays.asList(text(R.string.gloria), text(R.string.letanias)),
                titles(page(1)));
        assertEquals(Arrays.asList(text(R.string.padre_nuestro), text(R.string.gloria),
                text(R.string.acto_contriccion)), titles(page(2)));
        assertEquals(Arrays.asList(text(R.string.ave_maria), text(R.string.angelus),
                text(R.string.regina_coeli), text(R.string.letanias)), titles(page(3)));
    }

    @Test
    public void noFavoritesShowsTheEmptyText() {
        openPrayers();
        RecyclerView favorites = page(1);
        // With no file, the favorites list is empty and the empty text shows.
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE,
                ((View) favorites.getParent()).findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void updateFavoriteMovesTheKeyToTheEndAndDropsEveryCopy() throws Exception {
        writeFavorites("[\"a\",\"b\",\"a\",\"c\"]");
        // Marking a key drops every copy of it and appends one at the end, so [a, b, a, c] becomes
        // [b, c, a]. Unmarking b then leaves [c, a].
        AppUtilities.updateFavorite(context, "a", true);
        assertEquals("[\"b\",\"c\",\"a\"]", readFavorites());
        AppUtilities.updateFavorite(context, "b", false);
        assertEquals("[\"c\",\"a\"]", readFavorites());
        // Loading returns the keys in file order.
        assertEquals(Arrays.asList("c", "a"), AppUtilities.loadFavorites(context));
        assertTrue(AppUtilities.isFavorite(context, "a"));
        assertFalse(AppUtilities.isFavorite(context, "b"));
    }

    @Test
    public void aMissingOrUnreadableFileReadsAsNoFavoritesAndIsLeftAsItIs() throws Exception {
        // With no file, nothing is a favorite, and marking one does not create the file.
        assertTrue(AppUtilities.loadFavorites(context).isEmpty());
        assertFalse(AppUtilities.isFavorite(context, "angelus"));
        AppUtilities.updateFavorite(context, "angelus", true);
        assertFalse(favoritesFile().exists());

        // Text that does not parse is left untouched by an update and reads as no favorites.
        writeFavorites("no es json");
        AppUtilities.updateFavorite(context, "angelus", true);
        assertEquals("no es json", readFavorites());
        assertTrue(AppUtilities.loadFavorites(context).isEmpty());
        assertFalse(AppUtilities.isFavorite(context, "angelus"));
    }
}
