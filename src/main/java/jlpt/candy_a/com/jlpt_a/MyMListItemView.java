/*
 * Row view for the multi-section list: a full-width text view with a check-mark field and a
 * result-mark field overlaid at its right edge, plus an analysis text view that the adapter
 * attaches only when needed. The flag picks the height and padding that update() applies. update()
 * also clears all per-row state, so a recycled view can be retargeted by setting flag and calling
 * update() before filling it. sectionIndex and rowIndex record which section and answer row the
 * view currently shows, for the adapter's selectRow().
 */
package jlpt.candy_a.com.jlpt_a;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public  class MyMListItemView extends RelativeLayout {
        public TextView anaV;
        /**
         * Answer row within the section, stored as a byte; it is 0 for non-answer rows.
         */
        public byte rowIndex;
        public int sectionIndex;
        public RelativeLayout ll0;
        public TextView t;
        public TextView select;
        public TextView resultV;
        /**
         * View type code set by the adapter (1000, 2000, 3000, 4000 or 5000), which decides the
         * text view's height and padding in update().
         */
        public  int flag;

        public MyMListItemView(Context c, int f) {
            super(c);
            this.flag = f;
            this.ll0 = new RelativeLayout(c);
            RelativeLayout.LayoutParams lpa = new RelativeLayout.LayoutParams(Common.device_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.ll0.setLayoutParams(lpa);
            // These three views are created before update() runs, because update() clears their
            // text.
            this.select = new TextView(c);
            this.anaV = new TextView(c);
            this.resultV = new TextView(c);
            this.t = new TextView(c);
            this.t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
            this.t.setGravity(Gravity.LEFT);
            this.t.setGravity(Gravity.CENTER_VERTICAL);
            this.t.setWidth(Common.device_width);
            update();
            this.ll0.addView(this.t);
            addView(this.ll0);
            // The check-mark field sits at the right edge, 2 × fontsize_L wide and starting a
            // tenth of a row down. With device_width 1000 and fontsize_L 40, it spans x 920 to
            // 1000.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Common.fontsize_L*2, Common.row_height*9/10);
            int left_padding = Common.device_width - Common.fontsize_L*2;
            int top_padding = Common.row_height/10;
            lp.setMargins(left_padding, top_padding, 0, 0);
            this.ll0.addView(this.select,lp);
            this.select.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
            this.select.setGravity(Gravity.RIGHT);
            this.select.setGravity(Gravity.CENTER_VERTICAL);
            this.select.setMaxLines(1);
            this.anaV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_S);
            this.anaV.setGravity(Gravity.LEFT);
            this.anaV.setGravity(Gravity.CENTER_VERTICAL);
            this.anaV.setWidth(Common.device_width);
            // The result mark is 1.5 × fontsize_L wide (60 px for fontsize_L 40) and placed
            // against the right edge, with its text size equal to that width.
            int wid = (int)(Common.fontsize_L*1.5);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(wid, Common.row_height);
            lp1.setMargins(Common.device_width - wid, 0, 0, 0);
            this.ll0.addView(this.resultV, lp1);
            this.resultV.setTextSize(TypedValue.COMPLEX_UNIT_PX, wid);
            this.resultV.setGravity(Gravity.RIGHT);
            this.resultV.setGravity(Gravity.CENTER_VERTICAL);
            this.resultV.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Resets the view for reuse. sectionIndex and rowIndex go back to 0, and the caller
         * assigns them afterwards.
         */
        public void update() {
            this.sectionIndex = 0;
            this.rowIndex = 0;
            this.select.setText("");
            this.anaV.setText("");
            this.anaV.setHeight(0);
            this.resultV.setText("");
            // The analysis view is detached here so that a recycled view never keeps one from its
            // previous row, and so the adapter can add it again without it already having a
            // parent.
            this.ll0.removeView(this.anaV);
            switch (this.flag) {
                // Section header rows are two rows high with a small left inset; the adapter may
                // raise the height further.
                case 1000:
                    this.t.setHeight(Common.row_height * 2);
                    this.t.setPadding(10, 0, 5, 0);
                    return;
                // Question titles, like prose rows (5000), leave the height to the adapter, which
                // computes it from the text's line count.
                case 2000:
                    this.t.setPadding(0, 0, 0, 0);
                    return;
                // Image rows are ten rows tall to fit the bitmap background.
                case 4000:
                    this.t.setHeight(Common.row_height * 10);
                    this.t.setPadding(0, 0, 0, 0);
                    return;
                case 5000:
                    this.t.setPadding(0, 0, 0, 0);
                    return;
                // Answer rows (3000) and any other code get one row of height and a 25 px indent.
                default:
                    this.t.setHeight(Common.row_height);
                    this.t.setPadding(25, 0, 2, 0);
                    return;
            }
        }
    }
