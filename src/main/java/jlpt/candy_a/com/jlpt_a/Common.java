package jlpt.candy_a.com.jlpt_a;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes, state, records, art and text shared by every screen. MainActivity.onCreate sets the sizes
 * and calls initFileData before any view is built.
 */
public class Common {
    public static int device_width, device_height;
    public static int row_height, title_height, ad_height, commit_height;
    public static int fontsize_L, fontsize_M, fontsize_S;

    //显示解析
    public static boolean anaTextState = false;
    //计时器只在程序在前台时计数
    public static volatile boolean timerenable = false;

    //答题记录: 22份试卷, 10种题型各22个训练, 每份试卷的上次成绩
    public static byte[] sectionAnswerStatus1 = new byte[22];
    public static byte[][] sectionAnswerStatus2 = new byte[10][22];
    public static int[] TestScore = new int[22];

    /**
     * Explanations of parts 5 to 10 of each paper, from assets/txt/explainP-T.txt; empty where a
     * paper has none.
     */
    public static String[][] exStr = new String[22][6];

    private static final int[] PAPER_PNG = {
            R.drawable.paper1, R.drawable.paper2, R.drawable.paper3, R.drawable.paper4,
            R.drawable.paper5, R.drawable.paper6, R.drawable.paper7, R.drawable.paper8,
            R.drawable.paper9, R.drawable.paper10, R.drawable.paper11, R.drawable.paper12,
            R.drawable.paper13, R.drawable.paper14, R.drawable.paper15, R.drawable.paper16,
            R.drawable.paper17, R.drawable.paper18, R.drawable.paper19, R.drawable.paper20,
            R.drawable.paper21, R.drawable.paper22,
    };

    //各题型的说明, 顺序同 CATEGORY_DESIGN
    private static final String[] EXPLAIN = {
            "もんだい１　［　］の　ことばは　ひらがなで　どう　かきますか。",
            "もんだい２　［　］の　ことばは　どう　かきますか。",
            "もんだい３　（　　）に　なにを　いれますか。",
            "もんだい４　［　］の　ぶんと　だいたい　おなじ　いみの　ぶんは　どれですか。",
            "もんだい１　（　　）に　何を　入れますか。",
            "もんだい２　★に　入る　ものは　どれですか。",
            "もんだい３　文章を　読んで、（　）に　入る　ものを　考えて　ください。",
            "もんだい４　みじかい　文章を　読んで、しつもんに　こたえて　ください。",
            "もんだい５　文章を　読んで、しつもんに　こたえて　ください。",
            "もんだい６　お知らせを　見て、しつもんに　こたえて　ください。",
    };
    private static final String CHOOSE = "１・２・３・４から　いちばん　いい　ものを　一つ　えらんで　ください。";

    public static void setTimerEnable(boolean enable) {
        timerenable = enable;
    }

    public static void initFileData(Context c) {
        SharedPreferences sp = c.getSharedPreferences("record", Context.MODE_PRIVATE);
        for (int i = 0; i < 22; i++) {
            sectionAnswerStatus1[i] = (byte) sp.getInt("paper" + i, 0);
            TestScore[i] = sp.getInt("score" + i, 0);
            for (int t = 0; t < 10; t++) {
                sectionAnswerStatus2[t][i] = (byte) sp.getInt("type" + t + "_" + i, 0);
            }
            for (int t = 0; t < 6; t++) {
                exStr[i][t] = readAsset(c, String.format("txt/explain%d-%d.txt", i + 1, t + 5));
            }
        }
    }

    public static void saveRecord(Context c) {
        SharedPreferences.Editor e = c.getSharedPreferences("record", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 22; i++) {
            e.putInt("paper" + i, sectionAnswerStatus1[i]);
            e.putInt("score" + i, TestScore[i]);
            for (int t = 0; t < 10; t++) {
                e.putInt("type" + t + "_" + i, sectionAnswerStatus2[t][i]);
            }
        }
        e.apply();
    }

    private static String readAsset(Context c, String name) {
        try {
            InputStream input = c.getAssets().open(name);
            String text = readAll(input);
            input.close();
            return text;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end, 4096 bytes at a time, and decodes only the bytes read as UTF-8.
     */
    public static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /////////////////////////////////////////////////////////////////////////
    public static Bitmap readBitMap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    private static BitmapDrawable getBmp(Resources res, int id) {
        return new BitmapDrawable(res, readBitMap(res, id));
    }

    public static BitmapDrawable getSecRightBmp(Resources res) {
        return getBmp(res, R.drawable.sec_right);
    }

    public static BitmapDrawable getBackBmp(Resources res) {
        return getBmp(res, R.drawable.back);
    }

    public static BitmapDrawable getCommitBmp(Resources res) {
        return getBmp(res, R.drawable.commit);
    }

    public static BitmapDrawable getBigCommitBmp(Resources res) {
        return getBmp(res, R.drawable.big_commit);
    }

    //已答过(再次答题)
    public static BitmapDrawable getRight1Bmp(Resources res) {
        return getBmp(res, R.drawable.right1);
    }

    //未答(开始答题)
    public static BitmapDrawable getRight2Bmp(Resources res) {
        return getBmp(res, R.drawable.right2);
    }

    public static BitmapDrawable getLastBmp(Resources res) {
        return getBmp(res, R.drawable.last);
    }

    public static int getPngId(int paperNo) {
        return PAPER_PNG[paperNo - 1];
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * Puts part `part`'s (0 to 9) instruction on the view: mode 0 for the part's header row in a
     * paper, with how to answer; mode 1 for the title bar of a type exercise.
     */
    public static void setExplainStr(TextView v, int part, int mode) {
        v.setText(mode == 0 ? EXPLAIN[part] + "\n" + CHOOSE : EXPLAIN[part]);
    }

    public static void setQuestionFormat(TextView v, String str) {
        v.setText(str);
    }

    /**
     * Lines that the text takes at px pixels across device_width, its own line breaks included.
     * A character below 0x100 is taken as half as wide as the size, any other as wide as it.
     */
    public static int getTextLineCount(String str, int px) {
        int count = 0;
        for (String line : str.split("\n", -1)) {
            float width = 0;
            for (int i = 0; i < line.length(); i++) {
                width += line.charAt(i) < 0x100 ? px / 2.0f : px;
            }
            count += Math.max(1, (int) Math.ceil(width / device_width));
        }
        return count;
    }

    public static int getAnaTextLineHei(String str) {
        return (int) (getTextLineCount(str, fontsize_S) * fontsize_S * 1.4);
    }
}
