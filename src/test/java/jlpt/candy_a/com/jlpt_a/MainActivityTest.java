/*
 * Drives MainActivity through Ui as a person would and checks the main screen: its title, the two
 * section headers, the ten question types and the banner at the bottom. It also checks how the
 * paper section and a type category open and close, and that the 返回 button and the back key both
 * lead from a paper or an exercise back to the main screen.
 */
package jlpt.candy_a.com.jlpt_a;

import static jlpt.candy_a.com.jlpt_a.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void mainScreenShowsTitleSectionsCategoriesAndBanner() {
        MainActivity a = start();
        assertNotNull(find(a, "日语能力N5训练"));
        assertNotNull(find(a, "试卷训练"));
        assertNotNull(find(a, "题型训练"));
        // The paper section starts closed, so its list has no rows until its header is tapped.
        assertEquals(0, list(a, PAPERS).getAdapter().getCount());
        List<View> types = rows(list(a, TYPES));
        assertEquals(10, types.size());
        assertEquals("言語知識（文字・語彙）「漢字読み」", text(types.get(0)));
        assertEquals("読解「情報検索」", text(types.get(9)));
        View ad = find(a, v -> v instanceof AdView);
        int[] at = new int[2];
        ad.getLocationInWindow(at);
        // The banner must be ad_height tall and end exactly at device_height, the bottom of the
        // window.
        assertEquals(Common.ad_height, ad.getHeight());
        assertEquals(Common.device_height, at[1] + ad.getHeight());
    }

    @Test
    public void paperSectionOpensWithItsPapersAndCloses() {
        MainActivity a = start();
        tap(a, "试卷训练");
        List<View> papers = rows(list(a, PAPERS));
        assertEquals(22, papers.size());
        assertEquals("试卷1|开始答题", text(papers.get(0)));
        assertEquals("试卷22|开始答题", text(papers.get(21)));
        tap(a, "试卷训练");
        assertEquals(0, list(a, PAPERS).getAdapter().getCount());
    }

    @Test
    public void categoryOpensItsExercisesSwitchesAndCloses() {
        MainActivity a = start();
        // Opening a category expands it in place: its header, its 22 exercises, then the other 9
        // categories, 32 rows in all. Row 23 is therefore the second category.
        itemClick(a, TYPES, 0);
        List<View> types = rows(list(a, TYPES));
        assertEquals(32, types.size());
        assertEquals("训练1|开始答题", text(types.get(1)));
        assertEquals("训练22|开始答题", text(types.get(22)));
        assertEquals("言語知識（文字・語彙）「表記」", text(types.get(23)));
        // Opening another category closes the first one, so the second category's header moves to
        // row 1 and its exercises follow from row 2, still 32 rows.
        itemClick(a, TYPES, 23);
        types = rows(list(a, TYPES));
        assertEquals(32, types.size());
        assertEquals("言語知識（文字・語彙）「表記」", text(types.get(1)));
        assertEquals("训练1|开始答题", text(types.get(2)));
        // An item click on an exercise row leaves the list as it is; clicking the open header at
        // row 1 folds it back to the 10 categories.
        itemClick(a, TYPES, 5);
        assertEquals(32, list(a, TYPES).getAdapter().getCount());
        itemClick(a, TYPES, 1);
        assertEquals(10, list(a, TYPES).getAdapter().getCount());
        tap(a, "题型训练");
        assertEquals(0, list(a, TYPES).getAdapter().getCount());
        tap(a, "题型训练");
        assertEquals(10, list(a, TYPES).getAdapter().getCount());
    }

    @Test
    public void backButtonAndBackKeyLeavePaperAndExercise() {
        MainActivity a = start();
        tap(a, "试卷训练");
        button(a, PAPERS, 0);
        // find skips views that are not shown, so the main screen's headers are not found while a
        // paper is open.
        assertNull(find(a, "题型训练"));
        tap(a, "返回");
        assertNotNull(find(a, "题型训练"));
        assertNull(find(a, "返回"));

        button(a, PAPERS, 0);
        // The back key goes through dispatchKeyEvent; idle lets queued main-looper work finish
        // before the check.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNotNull(find(a, "题型训练"));

        itemClick(a, TYPES, 0);
        // With the first category open, row 1 is its first exercise.
        button(a, TYPES, 1);
        assertNull(find(a, "题型训练"));
        tap(a, "返回");
        assertNotNull(find(a, "题型训练"));

        button(a, TYPES, 1);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNotNull(find(a, "题型训练"));
        assertNull(find(a, "返回"));
    }
}
