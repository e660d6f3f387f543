/*
 * Robolectric tests of the main screen: its two pager tabs of all danetki and favorites, the
 * difficulty filter menu, the favorite checkbox in a row, and the menu entries that start other
 * screens. Each test builds the activity through start(), finds each tab's list by the fragment
 * tag for its position, and compares titles in list order. Where a test needs a favorite, it sets
 * one in the database before start().
 */
package com.jalbenex.danetki;

import static com.jalbenex.danetki.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        Waits.resetSingletons();
    }

    /**
     * Rows load after setup, so start waits until the first tab has any.
     */
    private void start() throws Exception {
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        waitFor(() -> tab(0).getCount() > 0);
    }

    /**
     * Position 0 holds all danetki and position 1 the favorites, as the assertions expect.
     */
    private ListView tab(int position) {
        TabFragment f = (TabFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView().findViewById(R.id.listView);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((Danetka) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    @Test
    public void showsAllDanetkiSortedAndFavoritesAndSwitchesTabs() throws Exception {
        // Id 4 becomes a favorite before the screen exists. The first tab must list all six titles
        // in alphabetical order, and the favorites tab only that one.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).setFavorite(4, true);
        start();
        assertEquals(Arrays.asList("Будильник без звонка", "Вырванная страница", "Два билета", "Разбитое окно",
                "Синие пальцы", "Снеговик в июле"), titles(tab(0)));
        assertEquals(Arrays.asList("Синие пальцы"), titles(tab(1)));

        SlidingTabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        // The strip's first child holds the tab views, and child 1 is the favorites tab. Clicking
        // it must move the pager to page 1 and mark the tab selected.
        TextView favoritesTab = (TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("Любимые данетки", favoritesTab.getText().toString());
        favoritesTab.performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(favoritesTab.isSelected());
    }

    @Test
    public void difficultyFiltersNarrowBothTabsAndAllRestores() throws Exception {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).setFavorite(4, true);
        start();
        // With hard, the first tab keeps two danetki and favorites none. Medium shows two others
        // and the single favorite again. All restores six and one.
        shadowOf(screen).clickMenuItem(R.id.action_filter_hard);
        waitFor(() -> tab(0).getCount() == 2);
        assertEquals(Arrays.asList("Вырванная страница", "Разбитое окно"), titles(tab(0)));
        assertEquals(0, tab(1).getCount());

        shadowOf(screen).clickMenuItem(R.id.action_filter_medium);
        waitFor(() -> tab(1).getCount() == 1);
        assertEquals(Arrays.asList("Два билета", "Синие пальцы"), titles(tab(0)));

        shadowOf(screen).clickMenuItem(R.id.action_filter_all);
        waitFor(() -> tab(0).getCount() == 6);
        assertEquals(1, tab(1).getCount());
    }

    @Test
    public void favoriteCheckboxIsStoredAndFavoritesTabFollows() throws Exception {
        start();
        assertEquals(0, tab(1).getCount());
        // The favorite id list is read right after the click without waiting, so the checkbox must
        // store it at once. The favorites tab catches up later.
        CheckBox favorite = tab(0).getChildAt(0).findViewById(R.id.fav_checkbox);
        favorite.performClick();
        assertEquals(Arrays.asList(2), DatabaseHelper.getInstance(screen).getFavoriteDanetkas());
        waitFor(() -> tab(1).getCount() == 1);
        assertEquals(Arrays.asList("Будильник без звонка"), titles(tab(1)));

        tab(0).getChildAt(0).findViewById(R.id.fav_checkbox).performClick();
        assertTrue(DatabaseHelper.getInstance(screen).getFavoriteDanetkas().isEmpty());
        waitFor(() -> tab(1).getCount() == 0);
    }

    @Test
    public void menuOpensRulesCreditsAndMarket() throws Exception {
        start();
        // getNextStartedActivity takes recorded intents off in order, so each check reads the
        // intent of the click just before it.
        shadowOf(screen).clickMenuItem(R.id.action_how_to_play);
        assertEquals(HowToPlayScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_authors);
        assertEquals(CreditsScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_rate_app);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.jalbenex.danetki", market.getDataString());
    }
}
