/*
 * Robolectric tests of the feature screens against a local server. They cover the details feed
 * opened from the list, its answer and favorite controls, and the list filter that reflects them.
 * They also cover the suggestion form: its field checks, a sent suggestion, and a failed one. Each
 * test clears the singletons and starts its own server from DanetkiServer.DATA, stopped again in
 * tearDown.
 */
package com.jalbenex.danetki.features;

import static com.jalbenex.danetki.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalbenex.danetki.R;
import com.jalbenex.danetki.Waits;
import com.jalbenex.danetki.data.analytics.AnalyticsManager;
import com.jalbenex.danetki.features.details.DetailsFeedActivity;
import com.jalbenex.danetki.features.list.MainActivity;
import com.jalbenex.danetki.features.suggest.SuggestDanetkaActivity;
import com.jalbenex.danetki.model.DanetkaWithInfo;
import com.jalbenex.danetki.model.Difficulty;
import com.jalbenex.danetki.model.Filter;
import com.jalbenex.danetki.model.SortingMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.DanetkiServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsAndSuggestTest {
    private DanetkiServer server;

    @Before
    public void setUp() throws Exception {
        Waits.resetSingletons();
        server = Waits.startServer(DanetkiServer.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by openFeed, so titlesWith works only after it.
     */
    private MainActivity list;

    /** Starts the list and opens the feed from its second row ("Разбитое окно"). */
    private DetailsFeedActivity openFeed() throws Exception {
        list = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.danetkiList);
        // Child 1 is the second row, so at least two rows must be laid out before the click.
        waitFor(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DetailsFeedActivity.class, intent).setup().get();
    }

    private static View page(DetailsFeedActivity feed, int position) {
        // ViewPager2's first child is its inner RecyclerView. A page stays null until that
        // RecyclerView has bound the position.
        RecyclerView pages = (RecyclerView) ((ViewPager2) feed.findViewById(R.id.viewPager)).getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private List<String> titlesWith(Filter filter) throws Exception {
        // Setting the filter and running the looper once is enough for the state to recompute. The
        // titles come from that state, not from rows on screen.
        list.getViewModel().applyFilter(filter);
        waitFor(() -> true);
        List<String> titles = new ArrayList<>();
        for (DanetkaWithInfo d : list.getViewModel().getState().getValue().getData()) titles.add(d.getDanetka().getTitle());
        return titles;
    }

    @Test
    public void feedOpensAtTheRowSwipesToTheNextIdAndReportsItsPositionBack() throws Exception {
        DetailsFeedActivity feed = openFeed();
        ViewPager2 pager = feed.findViewById(R.id.viewPager);
        // The feed opens at position 1, the same as the clicked row.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> page(feed, 1) != null && text(page(feed, 1), R.id.title).equals("Разбитое окно"));
        assertTrue(text(page(feed, 1), R.id.description).startsWith("Мальчик разбил"));
        assertEquals(View.GONE, page(feed, 1).findViewById(R.id.answer).getVisibility());

        int swipesBefore = ShadowLog.getLogsForTag(AnalyticsManager.TAG).size();
        pager.beginFakeDrag();
        // Dragging up by 70% of the pager's height passes the middle, so the pager settles on
        // position 2. The analytics log count taken before must grow, with details_swipe last.
        pager.fakeDragBy(-pager.getHeight() * 0.7f);
        pager.endFakeDrag();
        waitFor(() -> pager.getCurrentItem() == 2 && page(feed, 2) != null && text(page(feed, 2), R.id.title).equals("Два билета"));
        assertTrue(ShadowLog.getLogsForTag(AnalyticsManager.TAG).size() > swipesBefore);
        assertEquals("details_swipe", ShadowLog.getLogsForTag(AnalyticsManager.TAG).get(ShadowLog.getLogsForTag(AnalyticsManager.TAG).size() - 1).msg);

        // Going back must leave RESULT_OK with extra.position 2, the page swiped to. Handed to the
        // list's onActivityReenter, it must bring row 2 into the list's layout.
        feed.onBackPressed();
        Intent result = shadowOf(feed).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(feed).getResultCode());
        assertEquals(2, result.getIntExtra("extra.position", -1));
        list.onActivityReenter(Activity.RESULT_OK, result);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.danetkiList)).getLayoutManager().findViewByPosition(2) != null);
    }

    @Test
    public void answerMakesTheDanetkaGuessedAndFavoriteShowsInTheListFilter() throws Exception {
        DetailsFeedActivity feed = openFeed();
        waitFor(() -> page(feed, 1) != null && text(page(feed, 1), R.id.title).equals("Разбитое окно"));
        page(feed, 1).findViewById(R.id.answerButton).performClick();
        waitFor(() -> page(feed, 1).findViewById(R.id.answer).getVisibility() == View.VISIBLE);
        assertTrue(text(page(feed, 1), R.id.answer).startsWith("В доме соседа"));
        assertEquals(View.GONE, page(feed, 1).findViewById(R.id.answerButton).getVisibility());

        page(feed, 1).findViewById(R.id.favoriteCheckbox).performClick();
        // Waits until the page's info line reflects the favorite state.
        waitFor(() -> text(page(feed, 1), R.id.info).contains("любимая"));

        List<Difficulty> all = Arrays.asList(Difficulty.values());
        // A filter with only its first flag set must return just this danetka. One with its third
        // flag set must leave it out and keep the other five.
        assertEquals(Arrays.asList("Разбитое окно"), titlesWith(new Filter(all, true, false, false, SortingMethod.RATING)));
        assertFalse(titlesWith(new Filter(all, false, false, true, SortingMethod.RATING)).contains("Разбитое окно"));
        assertEquals(5, titlesWith(new Filter(all, false, false, true, SortingMethod.RATING)).size());
    }

    private static void fill(SuggestDanetkaActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void suggestionFormChecksFieldsSendsToServerAndReportsFailure() throws Exception {
        SuggestDanetkaActivity form = Robolectric.buildActivity(SuggestDanetkaActivity.class).setup().get();
        // Only the description is filled, so submitting must set errors on the name and answer
        // fields and none on the description.
        fill(form, R.id.descriptionInput, "Условие");
        form.findViewById(R.id.submitButton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.nameInput)).getError());
        assertNull(((EditText) form.findViewById(R.id.descriptionInput)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.answerInput)).getError());
        // A name of spaces must not be sent either. After a real pause for the background thread
        // and one looper pass, the server must have received nothing.
        fill(form, R.id.nameInput, "  ");
        fill(form, R.id.answerInput, "Ответ");
        form.findViewById(R.id.submitButton).performClick();
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(server.suggestions().isEmpty());

        fill(form, R.id.nameInput, "Новая данетка");
        form.findViewById(R.id.submitButton).performClick();
        // A sent suggestion finishes the form and shows the success toast. The JSON body carries
        // the title and an empty author, since no author was entered.
        waitFor(form::isFinishing);
        assertEquals("Спасибо! Данетка отправлена", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.suggestions().size());
        assertTrue(server.suggestions().get(0).contains("\"title\":\"Новая данетка\""));
        assertTrue(server.suggestions().get(0).contains("\"author\":\"\""));

        // With the server stopped, the same send fails: the failure toast appears and the form
        // stays open.
        server.stop();
        SuggestDanetkaActivity offline = Robolectric.buildActivity(SuggestDanetkaActivity.class).setup().get();
        fill(offline, R.id.nameInput, "Название");
        fill(offline, R.id.descriptionInput, "Условие");
        fill(offline, R.id.answerInput, "Ответ");
        offline.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "Не удалось отправить данетку".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
    }
}
