/*
 * Backs a ListView of quiz-style sections, each stored as one LIST_SEG. A negative type is a
 * question shown as a title row followed by four answer rows, types below 10 are header rows, and
 * 10 or more are an image row (when a drawable id is given) or a text paragraph row. getCount()
 * and getView() share the same section-to-row layout, so they must change together. getView()
 * walks the sections to turn a list position into a section index, a row index and a view type
 * code, then fills a MyMListItemView accordingly. selectRow() and update_rowflag() record the
 * chosen answer and the per-answer result marks that getView() later draws.
 */
package jlpt.candy_a.com.jlpt_a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyMultiListAdapter extends BaseAdapter {
    private Context pCon;
    /**
     * Sections in display order. List positions are derived from it on every call rather than
     * stored.
     */
    private ArrayList<LIST_SEG> mDataList = new ArrayList<>();

    public MyMultiListAdapter(Context c) {
        this.pCon = c;
    }

    /**
     * For question sections, rowslist and rowflag are read at indexes 0 to 3, so they need at
     * least four entries. pngid may be null, which makes a section of type 10 or above a text row.
     */
    public void add(int sectiontype, String title, String[] rowslist, Integer pngid, String ans_str, byte[] rowflag) {
        this.mDataList.add(new LIST_SEG(sectiontype, title, rowslist, pngid, ans_str, rowflag));
    }

    /**
     * Stores the given array as the section's result marks: 1 draws ○, 2 draws ×, and other values
     * draw nothing. The list must be refreshed for the marks to show.
     */
    public void update_rowflag(int sectionIndex, byte[] rowflag) {
        this.mDataList.get(sectionIndex).rowflag = rowflag;
    }

    /**
     * Expects a view produced by getView(). Marks its answer row as the section's selection and
     * returns the section index.
     */
    public int selectRow(View v) {
        MyMListItemView item = (MyMListItemView) v;
        this.mDataList.get(item.sectionIndex).selected_row = item.rowIndex;
        return item.sectionIndex;
    }

    public void clear() {
        this.mDataList.clear();
    }

    @Override
    public int getCount() {
        // Counts one row per section plus four more per question section; for example, types -1,
        // 3, -2 give 5 + 1 + 5 = 11 rows.
        int count = 0;
        for (LIST_SEG iter : this.mDataList) {
            count++;
            if (iter.sectiontype < 0) {
                count += 4;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Trace for types -1, 3, -2: position 3 stops in section 0 with row_id 3 - 1 = 2. Position
        // 5 passes section 0 (section_index reaches 5) and matches section 1 as a 1000 row.
        // Position 6 is section 2's title.
        int section_id = 0;
        int row_id = 0;
        MyMListItemView tt = null;
        int section_index = 0;
        int viewtype = 3000;
        // A question section (negative type) takes a title row plus four answer rows;
        // every other section takes a single row.
        for (LIST_SEG iter : this.mDataList) {
            if (iter.sectiontype < 0) {
                // At this point section_index is the first position of the current section, so
                // equality means the position is this section's title row.
                if (position <= section_index) {
                    viewtype = 2000;
                    break;
                }
                section_index++;
                if (position < section_index + 4) {
                    viewtype = 3000;
                    row_id = position - section_index;
                    break;
                }
                section_index += 4;
            } else if (iter.sectiontype < 10) {
                if (position <= section_index) {
                    viewtype = 1000;
                    break;
                }
                section_index++;
            } else {
                if (position <= section_index) {
                    viewtype = iter.pngid != null ? 4000 : 5000;
                    break;
                }
                section_index++;
            }
            section_id++;
        }
        // Recycled views get the new type code and are reset by update() before being filled.
        if (convertView == null) {
            tt = new MyMListItemView(this.pCon, viewtype);
        } else {
            tt = (MyMListItemView) convertView;
            tt.flag = viewtype;
            tt.update();
        }
        tt.sectionIndex = section_id;
        // Narrowed to byte; row_id is 0 to 3 for answer rows and 0 otherwise.
        tt.rowIndex = (byte) row_id;
        Resources resource = this.pCon.getResources();
        switch (viewtype) {
            case 1000:
                tt.t.setBackgroundDrawable(null);
                tt.t.setBackgroundDrawable(Common.getSecRightBmp(resource));
                // update() has already set two rows of height; type 7 raises it to three rows, and
                // types 8 and 9 to two and a half.
                Common.setExplainStr(tt.t, this.mDataList.get(section_id).sectiontype, 0);
                int section_type = this.mDataList.get(section_id).sectiontype;
                if (section_type == 7) {
                    tt.t.setHeight(Common.row_height * 3);
                }
                if (section_type >= 8) {
                    tt.t.setHeight((int) (Common.row_height * 2.5));
                }
                break;
            case 2000:
                String title = this.mDataList.get(section_id).sectiontitle;
                int line_c = Common.getTextLineCount(title, Common.fontsize_M);
                // Height is 0.4 of a row per text line, with a minimum of one row. With row_height
                // 100, two lines give 100 and five lines give 200.
                int hei = (int) (Common.row_height * 0.4 * line_c);
                if (hei < Common.row_height) {
                    hei = Common.row_height;
                }
                tt.t.setHeight(hei);
                Common.setQuestionFormat(tt.t, title);
                if (Common.anaTextState) {
                    if (this.mDataList.get(section_id).answer_str != null) {
                        Log.i("aaa", String.format("ans str length = %d", this.mDataList.get(section_id).answer_str.length()));
                    } else {
                        Log.i("aaa", "ans str null");
                    }
                }
                // The analysis text appears only when the global analysis mode is on and the
                // section has a non-empty answer string. It is placed just below the title, using
                // the height computed above as its top margin.
                if (Common.anaTextState && this.mDataList.get(section_id).answer_str != null && this.mDataList.get(section_id).answer_str.length() > 0) {
                    int anatext_lineHei = Common.getAnaTextLineHei(this.mDataList.get(section_id).answer_str);
                    RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(Common.device_width, anatext_lineHei);
                    lp0.setMargins(0, hei, 0, 0);
                    tt.anaV.setLayoutParams(lp0);
                    tt.anaV.setTextColor(Color.RED);
                    tt.anaV.setText(this.mDataList.get(section_id).answer_str);
                    tt.anaV.setBackgroundColor(0xffe0e0e0);
                    tt.ll0.addView(tt.anaV);
                }
                tt.t.setBackgroundColor(0xffe0e0e0);
                break;
            case 4000:
                tt.t.setText(" ");
                tt.t.setBackgroundDrawable(null);
                // The section's pngid is used as a resource id, read into a bitmap and set as the
                // row background.
                Bitmap img = Common.readBitMap(resource, this.mDataList.get(section_id).pngid.intValue());
                BitmapDrawable bd = new BitmapDrawable(resource, img);
                tt.t.setBackgroundDrawable(bd);
                break;
            case 5000:
                String text = this.mDataList.get(section_id).sectiontitle;
                int line_c2 = Common.getTextLineCount(text, Common.fontsize_M);
                // Paragraphs separated by four spaces are re-joined with a blank line between
                // them, each starting with the same indent, so "A    B" becomes two indented
                // paragraphs. maxLines allows one line more than the counted total.
                String[] pStr = text.split("    ");
                String tmp = "\u3000\u3000" + pStr[0];
                for (int i = 1; i < pStr.length; i++) {
                    tmp = tmp + "\n\n\u3000\u3000" + pStr[i];
                }
                tt.t.setText(tmp);
                tt.t.setMaxLines(line_c2 + 1);
                tt.t.setHeight((int) (Common.row_height * 0.4 * line_c2));
                tt.t.setBackgroundColor(0xffe5e5e5);
                break;
            default:
                // Answer rows (3000) take their text from the section's rowlist at row_id.
                tt.t.setText(this.mDataList.get(section_id).rowlist[row_id]);
                tt.t.setBackgroundColor(0xfff0f0f0);
                // selected_row starts at -1, so no row is checked until selectRow() records one.
                if (this.mDataList.get(section_id).selected_row == tt.rowIndex) {
                    tt.select.setText("√");
                    tt.select.setTextColor(0xff0a60ff);
                }
                switch (this.mDataList.get(section_id).rowflag[row_id]) {
                    case 1:
                        tt.resultV.setText("○");
                        tt.resultV.setTextColor(Color.RED);
                        break;
                    case 2:
                        tt.resultV.setText("×");
                        tt.resultV.setTextColor(Color.RED);
                        break;
                }
                break;
        }
        // The tag carries the view type code so that callers can tell a row's kind from the view.
        tt.setTag(tt.flag);
        return tt;
    }

    /**
     * One section's data. selected_row and rowflag are updated after creation through selectRow()
     * and update_rowflag().
     */
    class LIST_SEG {
        public String[] rowlist;
        public byte[] rowflag = null;
        public Integer pngid = null;
        public byte selected_row = -1;
        public int sectiontype = 0;
        public String sectiontitle = null;
        public String answer_str = null;

        public LIST_SEG() {
        }

        public LIST_SEG(int ptype, String t, String[] s, Integer p, String anaStr, byte[] rowf) {
            this.sectiontype = ptype;
            this.sectiontitle = t;
            this.rowlist = s;
            this.pngid = p;
            this.answer_str = anaStr;
            this.rowflag = rowf;
        }
    }
}
