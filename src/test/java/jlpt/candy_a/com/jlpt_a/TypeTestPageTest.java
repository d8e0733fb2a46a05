/*
 * Tests the exercise page shown by TypeTestPage. A reading exercise must draw its passage in full,
 * score and mark its answers, and show its explanations. A vocabulary exercise has no
 * explanations, and showTypePage must clear the page's earlier selections and results.
 */
package jlpt.candy_a.com.jlpt_a;

import static jlpt.candy_a.com.jlpt_a.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.Layout;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TypeTestPageTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void passageExerciseScoresMarksAndExplains() {
        MainActivity a = start();
        // Opening category 7 puts its header at row 7, so row 8 is its first exercise.
        itemClick(a, TYPES, 7);
        button(a, TYPES, 8);
        assertNotNull(find(a, "もんだい４　みじかい　文章を　読んで、しつもんに　こたえて　ください。"));
        // This exercise has 3 rows flagged 5000, and the first of them holds the passage.
        assertEquals(3, rowsOf(a, TYPE_TEST, 5000).size());
        TextView passage = rowsOf(a, TYPE_TEST, 5000).get(0).t;
        passage.measure(MeasureSpec.makeMeasureSpec(Common.device_width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        passage.layout(0, 0, passage.getMeasuredWidth(), passage.getMeasuredHeight());
        Layout text = passage.getLayout();
        int last = text.getLineCount() - 1;
        Rect ink = new Rect();
        CharSequence lastLine = text.getText().subSequence(text.getLineStart(last), text.getLineEnd(last));
        passage.getPaint().getTextBounds(lastLine, 0, lastLine.length(), ink);
        // The last line's ink reaches ink.bottom below its baseline. That point must fit within
        // the view's height, or the line would be clipped.
        assertTrue(lastLine + " is cut off", text.getLineBaseline(last) + ink.bottom <= passage.getHeight());
        choose(a, TYPE_TEST, 0, 3);
        choose(a, TYPE_TEST, 1, 2);
        tap(a, "我答完了");
        // Only question 0 is right, 1 of 3 answers, which gives 33%.
        closeScore(a, "33%");
        assertEquals("    ", marks(a, TYPE_TEST, 0));
        assertEquals("○×  ", marks(a, TYPE_TEST, 1));
        assertEquals(" ○  ", marks(a, TYPE_TEST, 2));
        tap(a, "查看解析");
        assertEquals("　　中村请山田在会议前复印五份资料。", rowsOf(a, TYPE_TEST, 2000).get(1).anaV.getText().toString());
    }

    @Test
    public void vocabularyExerciseScoresMarksAndOffersNoExplanation() {
        MainActivity a = start();
        itemClick(a, TYPES, 0);
        button(a, TYPES, 1);
        assertEquals(10 * 4, rowsOf(a, TYPE_TEST, 3000).size());
        for (int q = 0; q < 10; q++) {
            int right = KEY.charAt(q) - '0';
            // Only question 4 is chosen wrong, so 9 of 10 gives 90%.
            choose(a, TYPE_TEST, q, q == 4 ? right % 4 + 1 : right);
        }
        tap(a, "我答完了");
        closeScore(a, "90%");
        assertEquals(" ○× ", marks(a, TYPE_TEST, 4));
        assertEquals("    ", marks(a, TYPE_TEST, 5));
        assertNull(find(a, "查看解析"));
        tap(a, "返回");
        // A new page gets its selection and result arrays filled first. showTypePage(1, 1) must
        // then reset them to zero: 20 questions, with 4 result slots each.
        TypeTestPage page = new TypeTestPage(a);
        Arrays.fill(page.selectedRow, (byte) 2);
        for (byte[] slot : page.rowresult) Arrays.fill(slot, (byte) 1);
        page.showTypePage(1, 1);
        assertEquals(Arrays.toString(new byte[20]), Arrays.toString(page.selectedRow));
        assertEquals(Arrays.deepToString(new byte[20][4]), Arrays.deepToString(page.rowresult));
    }
}
