/*
 * Robolectric tests of the list screen, MainActivity, run against a local DanetkiServer that setUp
 * starts before each test and tearDown stops after it. Each test opens the screen through
 * startList, which blocks until loading has ended and the expected number of danetki is present,
 * and then checks titles, visibilities, checkbox states and started intents. Titles are read from
 * the view model's state rather than from views, so their order is the view model's order. Some
 * tests stop or replace the server to reach the offline and empty cases.
 */
package com.jalbenex.danetki.features;

import static com.jalbenex.danetki.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalbenex.danetki.R;
import com.jalbenex.danetki.Waits;
import com.jalbenex.danetki.features.details.DetailsFeedActivity;
import com.jalbenex.danetki.features.list.MainActivity;
import com.jalbenex.danetki.features.onboarding.IntroActivity;
import com.jalbenex.danetki.features.suggest.SuggestDanetkaActivity;
import com.jalbenex.danetki.model.DanetkaWithInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.DanetkiServer;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Not final: emptyResultShowsEmptyPlaceholder replaces it with a second server, so tearDown
     * stops whichever instance is current.
     */
    private DanetkiServer server;
    /**
     * Set only by startList; rows, titles, visibility, check and checked all read it, so they must
     * run after startList.
     */
    private MainActivity list;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts in every test, so no test begins with whatever an earlier
        // test left behind in those singletons.
        Waits.resetSingletons();
        server = Waits.startServer(DanetkiServer.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the list and waits until its load has ended with this many danetki shown. */
    private MainActivity startList(int shown) throws Exception {
        // setup() drives the activity through create, start and resume, so its loading has begun
        // before waitFor polls.
        list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three conditions must hold at once. The hidden shimmer marks the end of loading, the
        // title count checks the view model's data, and the adapter count checks that the
        // RecyclerView received the same list. With startList(0) the wait ends only when both
        // counts are zero.
        waitFor(() -> list.findViewById(R.id.shimmerContainer).getVisibility() == View.GONE
                && titles().size() == shown && rows().getAdapter().getItemCount() == shown);
        return list;
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.danetkiList);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // getData() is copied in order, so comparing this list with Arrays.asList checks the sort
        // order as well as the contents.
        for (DanetkaWithInfo d : list.getViewModel().getState().getValue().getData()) titles.add(d.getDanetka().getTitle());
        return titles;
    }

    private int visibility(int id) {
        return list.findViewById(id).getVisibility();
    }

    @Test
    public void showsServerDanetkiByRatingAndStoredOnesWhenServerIsDown() throws Exception {
        startList(6);
        assertEquals(Arrays.asList("Снеговик в июле", "Разбитое окно", "Два билета", "Будильник без звонка",
                "Вырванная страница", "Синие пальцы"), titles());
        // The adapter count can already be six while the RecyclerView has laid out no children
        // yet, so getChildAt(0) waits for layout.
        waitFor(() -> rows().getChildCount() > 0);
        View first = rows().getChildAt(0);
        assertEquals("Снеговик в июле", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The info line of a row joins two parts with a middle dot. Here it reads the first
        // danetka's difficulty and its new flag.
        assertEquals("Просто · новая", ((TextView) first.findViewById(R.id.info)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.errorPlaceholder));
        assertEquals(View.GONE, visibility(R.id.emptyPlaceholder));
        assertEquals(View.VISIBLE, visibility(R.id.filterFab));

        // With the server stopped, a fresh activity still has to reach six titles while also
        // showing the error placeholder above the list.
        server.stop();
        startList(6);
        // startList only waits for the load to end, but the error placeholder can appear
        // separately from that, so it gets its own wait.
        waitFor(() -> visibility(R.id.errorPlaceholder) == View.VISIBLE);
        assertEquals(6, titles().size());
        assertEquals(View.VISIBLE, visibility(R.id.danetkiList));
        assertEquals(View.GONE, visibility(R.id.emptyPlaceholder));
    }

    @Test
    public void emptyResultShowsEmptyPlaceholder() throws Exception {
        server.stop();
        // A temp file holding an empty JSON array makes the replacement server answer with zero
        // danetki, which is the case that startList(0) waits for.
        Path empty = Files.createTempFile("danetki", ".json");
        Files.write(empty, "[]".getBytes());
        server = Waits.startServer(empty);
        startList(0);
        assertEquals(View.VISIBLE, visibility(R.id.emptyPlaceholder));
        assertEquals(View.GONE, visibility(R.id.errorPlaceholder));
        assertEquals(View.GONE, visibility(R.id.danetkiList));
    }

    /**
     * setChecked fires the button's change listeners, so the filter sheet sees the edit as if the
     * user had made it. The same helper serves both checkboxes and radio buttons.
     */
    private void check(int id, boolean checked) {
        ((CompoundButton) list.findViewById(id)).setChecked(checked);
    }

    private boolean checked(int id) {
        return ((CompoundButton) list.findViewById(id)).isChecked();
    }

    @Test
    public void filterSheetAppliesWithFabAndCancelsWithNavigationOrDrag() throws Exception {
        startList(6);
        View sheet = list.findViewById(R.id.filterSheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // The sheet starts hidden, and the FAB both opens it and, while it is expanded, applies
        // it.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());

        list.findViewById(R.id.filterFab).performClick();
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertTrue(checked(R.id.ratingRadioButton));
        check(R.id.easyCheckbox, false);
        check(R.id.mediumCheckbox, false);
        // With easy and medium unchecked and alphabetical order chosen, six danetki drop to two,
        // sorted so that "Вырванная страница" comes before "Разбитое окно".
        check(R.id.alphabetRadioButton, true);
        list.findViewById(R.id.filterFab).performClick();
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        // Hiding the sheet and filtering the list happen separately, so the title count is awaited
        // after the sheet is hidden.
        waitFor(() -> titles().size() == 2);
        assertEquals(Arrays.asList("Вырванная страница", "Разбитое окно"), titles());

        // navigation: the edits are dropped and the controls show the filter in force again
        list.findViewById(R.id.filterFab).performClick();
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        check(R.id.easyCheckbox, true);
        check(R.id.newCheckbox, true);
        Toolbar filterToolbar = list.findViewById(R.id.filterToolbar);
        // The toolbar's navigation button is an ImageButton child. Every ImageButton child is
        // clicked, relying on the navigation one being among them.
        for (int i = 0; i < filterToolbar.getChildCount(); i++) {
            if (filterToolbar.getChildAt(i) instanceof ImageButton) filterToolbar.getChildAt(i).performClick();
        }
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        // The unapplied edits are undone: easy and new return to unchecked, alphabetical order
        // stays, and the list still shows the two applied results.
        assertFalse(checked(R.id.easyCheckbox));
        assertFalse(checked(R.id.newCheckbox));
        assertTrue(checked(R.id.alphabetRadioButton));
        assertEquals(2, titles().size());

        // a drag that hides the sheet cancels too
        list.findViewById(R.id.filterFab).performClick();
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        check(R.id.mediumCheckbox, true);
        // setStateInternal is private, so it is reached through reflection. If the library renames
        // it, getDeclaredMethod throws NoSuchMethodException.
        Method setStateInternal = BottomSheetBehavior.class.getDeclaredMethod("setStateInternal", int.class);
        setStateInternal.setAccessible(true);
        // Putting the behavior into STATE_DRAGGING first makes the following hide look like the
        // end of a user drag rather than a programmatic close.
        setStateInternal.invoke(behavior, BottomSheetBehavior.STATE_DRAGGING);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertFalse(checked(R.id.mediumCheckbox));
        assertEquals(2, titles().size());
    }

    @Test
    public void filterFlagsNarrowToFavoritesNewAndNotGuessed() throws Exception {
        startList(6);
        list.findViewById(R.id.filterFab).performClick();
        waitFor(() -> BottomSheetBehavior.from(list.findViewById(R.id.filterSheet)).getState() == BottomSheetBehavior.STATE_EXPANDED);
        check(R.id.newCheckbox, true);
        check(R.id.notGuessedCheckbox, true);
        list.findViewById(R.id.filterFab).performClick();
        // The applied filter is awaited through the view model, since the title count alone cannot
        // tell whether the filter is already in force. All six still pass it.
        waitFor(() -> list.getViewModel().getFilter().getValue().getOnlyNew());
        assertEquals(6, titles().size());

        // Opening the first danetka makes it no longer new, so under the new-only filter the list
        // drops from six to five and loses that title.
        list.getViewModel().openDanetka(list.getViewModel().getState().getValue().getData().get(0));
        waitFor(() -> titles().size() == 5);
        assertFalse(titles().contains("Снеговик в июле"));
    }

    @Test
    public void menuOpensHowToPlayAndSuggestion() throws Exception {
        startList(6);
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // intent started by the second menu click.
        shadowOf(list).clickMenuItem(R.id.actionHowTo);
        assertEquals(IntroActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.actionSuggest);
        assertEquals(SuggestDanetkaActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedRowIsSeenAndOpensFeedAtItWithTheShownIds() throws Exception {
        startList(6);
        // The test taps the second row, so at least two children must be laid out.
        waitFor(() -> rows().getChildCount() > 1);
        rows().getChildAt(1).performClick();
        Intent feed = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(1, feed.getIntExtra("extra.position", -1));
        // The ids follow the list's display order. Position 1 holds id "5", which is why
        // extra.danetka is "5" below.
        assertEquals(Arrays.asList("1", "5", "3", "2", "6", "4"), feed.getStringArrayListExtra("extra.ids_list"));
        assertEquals("5", feed.getStringExtra("extra.danetka"));
        // The seen mark arrives after the feed intent, so the new flag of the tapped row is
        // awaited.
        waitFor(() -> !list.getViewModel().getState().getValue().getData().get(1).getInfo().isNew());
    }
}
