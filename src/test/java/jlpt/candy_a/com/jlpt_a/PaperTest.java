/*
 * Runs whole papers through the UI: how paper 1's rows are laid out, scoring against Ui.KEY, the
 * score popup, the ○ and × marks and explanations, and the countdown. It also checks that an
 * interstitial ad opens after the explanations of paper 5 only. The timer lives in a static on
 * MainActivity, so every test cancels it afterwards.
 */
package jlpt.candy_a.com.jlpt_a;

import static jlpt.candy_a.com.jlpt_a.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaperTest {
    @After
    public void stopTimer() {
        if (MainActivity.testtimer != null) MainActivity.testtimer.cancel();
    }

    private static void openPaper(MainActivity a, int paper) {
        // A second tap on the header would close an open list, so the header is tapped only while
        // the paper list is empty.
        if (list(a, PAPERS).getAdapter().getCount() == 0) tap(a, "试卷训练");
        button(a, PAPERS, paper - 1);
    }

    /** Right on every question but the 2nd and the 64th, which are wrong, and the 65th, left blank. */
    private static void answerPaper1(MainActivity a) {
        for (int q = 0; q < 64; q++) {
            int right = KEY.charAt(q) - '0';
            // right % 4 + 1 moves to the next option in the cycle 1 to 4, so the choice is always
            // wrong: a key of 4 becomes 1, and a key of 2 becomes 3.
            choose(a, PAPER_TEST, q, q == 1 || q == 63 ? right % 4 + 1 : right);
        }
        tap(a, "我答完了");
    }

    private static boolean adOpened() {
        // The interstitial counts as opened once a message "onAdOpened" has been logged under the
        // tag "Ads".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.equals("onAdOpened")) return true;
        }
        return false;
    }

    @Test
    public void paperScoresTheChoicesAndIsMarkedAnswered() {
        MainActivity a = start();
        openPaper(a, 1);
        // Paper 1 has 10 rows flagged 1000 and 65 questions with 4 option rows each.
        assertEquals(10, rowsOf(a, PAPER_TEST, 1000).size());
        assertEquals(65 * 4, rowsOf(a, PAPER_TEST, 3000).size());
        List<View> rows = rows(list(a, PAPER_TEST));
        assertEquals(4000, ((MyMListItemView) rows.get(rows.size() - 6)).flag);
        choose(a, PAPER_TEST, 0, 3);
        assertEquals("√", rowsOf(a, PAPER_TEST, 3000).get(2).select.getText().toString());
        answerPaper1(a);
        // 62 right answers out of 65 give 95.38%, which is shown as 95%.
        assertNotNull(find(a, "95%"));
        assertEquals("试卷1|再次答题", text(rows(list(a, PAPERS)).get(0)));
    }

    @Test
    public void popupTapMarksAnswersAndExplanationsShow() {
        MainActivity a = start();
        openPaper(a, 1);
        answerPaper1(a);
        closeScore(a, "95%");
        // A right answer leaves its options unmarked. A wrong answer marks the right option ○ and
        // the chosen one ×. A blank answer marks only the right option ○.
        assertEquals("    ", marks(a, PAPER_TEST, 0));
        // The key for question 1 is 2 and option 3 was chosen, so option 2 shows ○ and option 3
        // shows ×.
        assertEquals(" ○× ", marks(a, PAPER_TEST, 1));
        assertEquals("  ○ ", marks(a, PAPER_TEST, 64));
        // The explanation stays empty until 查看解析 is tapped.
        assertEquals("", rowsOf(a, PAPER_TEST, 2000).get(33).anaV.getText().toString());
        tap(a, "查看解析");
        assertEquals("　　“を”表示动作的对象：喝咖啡。", rowsOf(a, PAPER_TEST, 2000).get(33).anaV.getText().toString());
    }

    @Test
    public void countdownTicksPausesAndSubmitsAtZero() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        openPaper(a, 1);
        assertEquals("剩余75分钟", a.ptime.getText().toString());
        // The loop waits up to 5 seconds, 100 waits of 50 ms, for the timer to set timercount.
        for (int i = 0; i < 100 && MainActivity.timercount != 75; i++) Thread.sleep(50);
        assertEquals(75, MainActivity.timercount);
        c.pause();
        assertFalse(Common.timerenable);
        c.resume();
        // After message 111 the label shows whatever timercount holds; at 9 minutes no score popup
        // is up yet.
        MainActivity.timercount = 9;
        a.mHandler.sendEmptyMessage(111);
        idle();
        assertEquals("剩余9分钟", a.ptime.getText().toString());
        assertNull(find(a, "\n您的正确率为"));
        // At 0 the paper submits itself, scoring 0% since nothing was chosen, and testtimer is
        // cleared.
        MainActivity.timercount = 0;
        a.mHandler.sendEmptyMessage(111);
        idle();
        assertNotNull(find(a, "0%"));
        assertNull(MainActivity.testtimer);
    }

    @Test
    public void interstitialFollowsExplanationsOfPaperFiveOnly() {
        MainActivity a = start();
        // Both papers are submitted blank. 返回 then leads back to the open paper list for the next
        // round.
        for (int paper : new int[] {1, 5}) {
            openPaper(a, paper);
            tap(a, "我答完了");
            closeScore(a, "0%");
            tap(a, "查看解析");
            assertEquals(paper == 5, adOpened());
            tap(a, "返回");
        }
    }
}
