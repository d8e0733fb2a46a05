/*
 * Backs a ListView with rows of text, each optionally followed by a button that carries a label, a
 * bitmap background and a click listener. Callers fill four parallel lists through add() and empty
 * them with clear(). getView() reads the same index from each list and builds a MyListItemView
 * whose button exists only when that row has a label or an image. The lists must stay equal in
 * length, and both add() overloads keep this by appending to all four.
 */
package jlpt.candy_a.com.jlpt_a;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListAdapter extends BaseAdapter {
    /**
     * Context used to build every row view.
     */
    private Context pCon;
    /**
     * Row texts. Its size is the row count, and the other three lists are indexed in step with it.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Button label per row, or null for none.
     */
    private ArrayList<String> mIconList = new ArrayList<>();
    /**
     * Button background per row, or null for none.
     */
    private ArrayList<BitmapDrawable> mIconPngList = new ArrayList<>();
    private ArrayList<View.OnClickListener> mButtonListener = new ArrayList<>();

    public MyListAdapter(Context c) {
        this.pCon = c;
    }

    /**
     * Adds a text-only row; the null entries make getView() build it without a button.
     */
    public void add(String text) {
        this.mDataList.add(text);
        // keep the icon lists aligned with the data list
        this.mIconList.add(null);
        this.mIconPngList.add(null);
        this.mButtonListener.add(null);
    }

    /**
     * Adds a row whose button shows the given label and/or image. Passing null for both makes it a
     * text-only row, and a null listener leaves the button without a click handler.
     */
    public void add(String text, String button, BitmapDrawable png, View.OnClickListener listener) {
        this.mDataList.add(text);
        this.mIconList.add(button);
        this.mIconPngList.add(png);
        this.mButtonListener.add(listener);
    }

    public void clear() {
        this.mDataList.clear();
        this.mIconList.clear();
        this.mIconPngList.clear();
        this.mButtonListener.clear();
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh row view on each call without using convertView, and prefixes the text
        // with four spaces.
        boolean icon_enable = false;
        if (this.mIconList.get(position) != null || this.mIconPngList.get(position) != null) {
            icon_enable = true;
        }
        MyListItemView tt = new MyListItemView(this.pCon, icon_enable);
        tt.t.setText("    " + this.mDataList.get(position));
        // tt.b is only touched under conditions that also set icon_enable, so the button exists
        // whenever these branches run.
        if (this.mIconList.get(position) != null) {
            tt.b.setText(this.mIconList.get(position));
        }
        if (this.mIconPngList.get(position) != null) {
            tt.b.setBackgroundDrawable(this.mIconPngList.get(position));
        }
        if (icon_enable) {
            // The row index is stored as the button's tag so that a shared listener can tell which
            // row was clicked.
            tt.b.setTag(position);
            if (position < this.mButtonListener.size() && this.mButtonListener.get(position) != null) {
                tt.b.setOnClickListener(this.mButtonListener.get(position));
            }
        }
        return tt;
    }

    /**
     * One list row: a vertical container holding a single horizontal strip with the text and, when
     * enabled, a button.
     */
    class MyListItemView extends LinearLayout {
        public Button b;
        public LinearLayout ll0;
        public TextView t;

        public MyListItemView(Context c, boolean icon_enable) {
            super(c);
            setOrientation(VERTICAL);
            this.ll0 = new LinearLayout(c);
            this.ll0.setOrientation(HORIZONTAL);
            this.t = new TextView(c);
            this.t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
            this.t.setHeight(Common.row_height);
            this.t.setGravity(Gravity.LEFT);
            this.t.setGravity(Gravity.CENTER_VERTICAL);
            if (icon_enable) {
                // With a button, the text gets 70% of the device width and the button the rest
                // minus 4 px. For example, a 1000 px width gives 700 px of text and a 296 px
                // button that is 12 px shorter than the row.
                this.t.setWidth((int) (Common.device_width * 0.7));
                this.b = new Button(c);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Common.device_width * 0.3 - 4), Common.row_height - 12);
                this.b.setMaxLines(1);
                this.b.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
                this.ll0.addView(this.t);
                this.ll0.addView(this.b, lp);
            } else {
                this.t.setWidth(Common.device_width);
                this.ll0.addView(this.t);
            }
            addView(this.ll0);
        }
    }
}
