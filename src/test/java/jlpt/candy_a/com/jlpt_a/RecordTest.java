/*
 * Checks that answered marks and a paper's last score, written on submit, are still shown after a
 * fresh MainActivity is built.
 */
package jlpt.candy_a.com.jlpt_a;

import static jlpt.candy_a.com.jlpt_a.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @After
    public void stopTimer() {
        if (MainActivity.testtimer != null) MainActivity.testtimer.cancel();
    }

    @Test
    public void answeredPaperAndExerciseStayAnsweredAfterRestart() {
        MainActivity a = start();
        tap(a, "试卷训练");
        button(a, PAPERS, 0);
        tap(a, "我答完了");
        tap(a, "返回");
        itemClick(a, TYPES, 1);
        // Opening category 1 puts its header at row 1, so row 2 is its first exercise.
        button(a, TYPES, 2);
        tap(a, "我答完了");
        tap(a, "返回");

        a = start();
        tap(a, "试卷训练");
        assertEquals("试卷1|再次答题", text(rows(list(a, PAPERS)).get(0)));
        assertEquals("试卷2|开始答题", text(rows(list(a, PAPERS)).get(1)));
        itemClick(a, TYPES, 1);
        assertEquals("训练1|再次答题", text(rows(list(a, TYPES)).get(2)));
        assertEquals("训练2|开始答题", text(rows(list(a, TYPES)).get(3)));
        // The first category's first exercise was never answered, so the records are kept per
        // type.
        itemClick(a, TYPES, 0);
        assertEquals("训练1|开始答题", text(rows(list(a, TYPES)).get(1)));
    }

    @Test
    public void reopenedPaperShowsItsLastScoreAfterRestart() {
        MainActivity a = start();
        tap(a, "试卷训练");
        button(a, PAPERS, 0);
        // One right answer out of 65 is 1.54%, which is shown as 1%.
        choose(a, PAPER_TEST, 0, KEY.charAt(0) - '0');
        tap(a, "我答完了");
        closeScore(a, "1%");

        a = start();
        tap(a, "试卷训练");
        button(a, PAPERS, 0);
        // The reopened paper shows the stored score under 上次成绩.
        assertNotNull(find(a, "   上次成绩\n          1%"));
    }
}
