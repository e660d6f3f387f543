/*
 * Robolectric tests of the detail screen. One test opens it from the last row of the main screen's
 * first tab, then checks its texts, the difficulty colour, and the show/hide answer button
 * together with the database's new flag. The other writes a Danetka to a Parcel and reads it back
 * through CREATOR.
 */
package com.jalbenex.danetki;

import static com.jalbenex.danetki.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DanetkaScreenTest {
    @Before
    public void setUp() throws Exception {
        Waits.resetSingletons();
    }

    /**
     * Asks the helper again on each call, so the flags it returns are the latest stored ones. It
     * fails the test when no danetka has that id.
     */
    private static Danetka find(DatabaseHelper db, int id) {
        for (Danetka d : db.getDanetkas()) if (d.getId() == id) return d;
        throw new AssertionError("no danetka " + id);
    }

    @Test
    public void rowOpensDanetkaWhoseButtonTogglesAnswerAndClearsNew() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The tag is the one the pager's fragment adapter gives the fragment at position 0, built
        // from the pager id.
        ListView all = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .getView().findViewById(R.id.listView);
        // Rows load in the background, so the click on position 5 waits until all six are there.
        waitFor(() -> all.getCount() == 6);
        all.performItemClick(all.getChildAt(5), 5, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DanetkaScreen.class.getName(), intent.getComponent().getClassName());

        DanetkaScreen screen = Robolectric.buildActivity(DanetkaScreen.class, intent).setup().get();
        assertEquals("Снеговик в июле", ((TextView) screen.findViewById(R.id.danetka_screen_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.danetka_screen_description)).getText().toString().startsWith("В июле"));
        TextView difficulty = screen.findViewById(R.id.danetka_screen_difficulty);
        assertEquals("Просто", difficulty.getText().toString());
        assertEquals(Color.parseColor("#4CAF50"), difficulty.getCurrentTextColor());

        TextView answer = screen.findViewById(R.id.danetka_screen_answer);
        Button button = screen.findViewById(R.id.danetka_screen_show_answer_btn);
        assertEquals(View.GONE, answer.getVisibility());
        // The row opens the danetka with id 1, which starts out new; showing its answer must clear
        // that flag in the stored data.
        assertTrue(find(DatabaseHelper.getInstance(screen), 1).isNew());

        button.performClick();
        waitFor(() -> answer.getVisibility() == View.VISIBLE);
        assertTrue(answer.getText().toString().contains("Южном полушарии"));
        assertEquals("Скрыть ответ", button.getText().toString());
        assertFalse(find(DatabaseHelper.getInstance(screen), 1).isNew());

        button.performClick();
        waitFor(() -> answer.getVisibility() == View.GONE);
        assertEquals("Показать ответ", button.getText().toString());
    }

    @Test
    public void danetkaSurvivesTheParcelThatCarriesItToTheScreen() {
        // Favorite is true and new is false, so the flags differ and a swap of the two in the
        // parcel fails the checks below.
        Danetka danetka = new Danetka(7, "Заголовок", Danetka.Difficulty.MEDIUM, true, false);
        danetka.setDescription("Условие");
        danetka.setAnswer("Ответ");
        Parcel parcel = Parcel.obtain();
        danetka.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first written value.
        parcel.setDataPosition(0);
        Danetka copy = Danetka.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getId());
        assertEquals("Заголовок", copy.getTitle());
        assertEquals("Условие", copy.getDescription());
        assertEquals("Ответ", copy.getAnswer());
        assertEquals(Danetka.Difficulty.MEDIUM, copy.getDifficulty());
        assertTrue(copy.isFavorite());
        assertFalse(copy.isNew());
    }
}
