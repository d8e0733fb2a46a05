package jlpt.candy_a.com.jlpt_a;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Drives MainActivity the way a person does: finds what is shown by its text and taps it. */
class Ui {
    /** Paper 1's answers, parts 1 to 10 in order, as in assets/txt/answer1-T.txt. */
    static final String KEY = "1231241234" + "12213243" + "1231432441" + "12334" + "1234221323231334"
            + "21214" + "12312" + "312" + "23" + "3";
    /** The ids that MainActivity and TypeTestPage give their lists. */
    static final int PAPERS = 3, TYPES = 5, PAPER_TEST = 103, TYPE_TEST = 203;

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first view that is shown and matches, under the activity's window. */
    static View find(MainActivity a, Predicate<View> match) {
        return find(a.getWindow().getDecorView(), match);
    }

    static View find(MainActivity a, String text) {
        return find(a, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View find(View root, Predicate<View> match) {
        if (root.isShown() && match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void tap(MainActivity a, String text) {
        View v = find(a, text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    /** Checks that the score popup shows the percentage, then taps the popup away. */
    static void closeScore(MainActivity a, String percent) {
        View score = find(a, percent);
        assertNotNull(percent, score);
        ((View) score.getParent()).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(MainActivity a, int id) {
        return (ListView) a.findViewById(R.id.baseview).findViewById(id);
    }

    /** Every row of the list as its adapter builds it, shown or scrolled away. */
    static List<View> rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) rows.add(ad.getView(i, null, lv));
        return rows;
    }

    /** The row's own text, then its button's, as "试卷1|开始答题". */
    static String text(View row) {
        MyListAdapter.MyListItemView r = (MyListAdapter.MyListItemView) row;
        return r.t.getText().toString().trim() + (r.b == null ? "" : "|" + r.b.getText());
    }

    static void itemClick(MainActivity a, int listId, int position) {
        ListView lv = list(a, listId);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    static void button(MainActivity a, int listId, int position) {
        ListView lv = list(a, listId);
        ((MyListAdapter.MyListItemView) lv.getAdapter().getView(position, null, lv)).b.performClick();
        idle();
    }

    /** A question page's rows of one kind, in order: 2000 a question's title, 3000 an option. */
    static List<MyMListItemView> rowsOf(MainActivity a, int listId, int flag) {
        List<MyMListItemView> found = new ArrayList<>();
        for (View v : rows(list(a, listId))) {
            if (((MyMListItemView) v).flag == flag) found.add((MyMListItemView) v);
        }
        return found;
    }

    /** Taps option (1 to 4) of question (from 0) of the page's list. */
    static void choose(MainActivity a, int listId, int question, int option) {
        ListView lv = list(a, listId);
        List<View> rows = rows(lv);
        int seen = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (((MyMListItemView) rows.get(i)).flag == 3000 && seen++ == question * 4 + option - 1) {
                lv.performItemClick(rows.get(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no question " + question);
    }

    /** The ○ and × marks of a question's four options, as "○×  ". */
    static String marks(MainActivity a, int listId, int question) {
        StringBuilder s = new StringBuilder();
        for (MyMListItemView v : rowsOf(a, listId, 3000).subList(question * 4, question * 4 + 4)) {
            s.append(v.resultV.getText().length() == 0 ? " " : v.resultV.getText());
        }
        return s.toString();
    }
}
