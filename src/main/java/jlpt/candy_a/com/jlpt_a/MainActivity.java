/*
 * Builds the whole app UI in code inside one activity. The home page holds two collapsible lists:
 * 22 practice papers, and 10 question-type categories that each open 22 training rows. Choosing a
 * paper fills tableinfo from asset text and answer files, shows the rows through
 * MyMultiListAdapter, and runs a minute countdown through a Timer that posts to mHandler. The
 * commit button first scores the paper, records completion and shows a popup, then on a second
 * press reveals the analysis. Choosing a training row hands off to TypeTestPage. curPage,
 * selectedTestNo and the expansion arrays are shared by the listeners, and onCreate must fill the
 * size fields in Common before any page is built.
 */
package jlpt.candy_a.com.jlpt_a;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Number of papers in the paper list, and also the number of training rows inserted under an
     * expanded category; the type-list click handler uses it as a position offset.
     */
    private final byte TOTAL_TEST_COUNT = 22;
    /**
     * Loops run from 1 to PER_TEXT_COUNT - 1, so this gives 10 categories and 10 text files per
     * paper.
     */
    private final byte PER_TEXT_COUNT = 11;
    /**
     * View ids used as RelativeLayout BELOW anchors; title_v takes id 1, so these start at 2.
     */
    private final int tb0titleId = 2;
    private final int tb0Id = 3;
    private final int tb1titleId = 4;
    private final int tb1Id = 5;

    //listview的状态常量
    private final byte LISTSTATUS_SHRINK = 0;//收起
    /**
     * Values stored in sectionstatus and rowShrinkStatus2.
     */
    private final byte LISTSTATUS_SPREAD = 1;//展开

    public final int    color_white = 0xfff0f0f0;

    private int device_height,device_width;
    /**
     * One entry per question type, indexed 0 to 9 by the type list. This file reads only the
     * category text; the last constructor argument goes into count, and those counts sum to 65,
     * the total stated on the paper page.
     */
    private ST_CATEGORY[] CATEGORY_DESIGN =
            {
                    //不要改名字
                    new ST_CATEGORY("言語知識（文字・語彙）「漢字読み」","  言語知識\n（文字・語彙）\n「漢字読み」","もんだい１","1",10),
                    new ST_CATEGORY("言語知識（文字・語彙）「表記」","  言語知識\n（文字・語彙）\n「表記」","もんだい２","2",8),
                    new ST_CATEGORY("言語知識（文字・語彙）「文脈規定」","  言語知識\n（文字・語彙）\n「文脈規定」","もんだい３","3",10),
                    new ST_CATEGORY("言語知識（文字・語彙）「言い換え」","  言語知識\n（文字・語彙）\n「言い換え」","もんだい４","4",5),
                    new ST_CATEGORY("言語知識（文法）「文の文法」","言語知識（文法）\n「文の文法」","もんだい１","5",16),
                    new ST_CATEGORY("言語知識（文法）「文の組み立て」","言語知識（文法）\n「文の組み立て」","もんだい２","6",5),
                    new ST_CATEGORY("言語知識（文法）「文章の文法」","言語知識（文法）\n「文章の文法」","もんだい３","7",5),
                    new ST_CATEGORY("読解「内容理解（短文）」","読解「短文」","もんだい４","8",3),
                    new ST_CATEGORY("読解「内容理解（中文）」","読解「中文」","もんだい５","9",2),
                    new ST_CATEGORY("読解「情報検索」","読解「情報検索」","もんだい６","10",1),
            };
    /**
     * Countdown label on the test page; only mHandler rewrites it once a test is running.
     */
    public     TextView ptime;
    /**
     * Top-right badge showing the previous score of the current paper; created hidden by
     * initLastScore.
     */
    private    TextView lastscore;
    /**
     * Number of tableinfo entries filled by the last showPapertable; every loop over tableinfo
     * stops here.
     */
    private    int sectiontotalcount;
    private    TextView table0title,table1title;
    private    TextView title_v;
    private    ListView testlist;
    private    MyMultiListAdapter testlistadp;
    /**
     * Pixel heights computed once in onCreate from the row height.
     */
    private int        title_height, ad_height, commit_height;
    private int        catatable_height;
    /**
     * Container for both home lists; hidden while a test or type page is showing and made visible
     * again by the back handler.
     */
    public     RelativeLayout seclay = null;
    /**
     * Created once and then cleared and refilled in place, so the instance attached to each
     * ListView stays the same.
     */
    private MyListAdapter paperlistdata = null,typelistdata = null;
    /**
     * Index 0 is the paper list and index 1 the type list; the paper list starts collapsed and the
     * type list starts open.
     */
    private byte[] sectionstatus = {0,1};
    /**
     * 0 when the current test came from the paper list, 1 when it came from the type list;
     * setAnswerStatus branches on it.
     */
    private byte   sectionselected = 1;

    //当前各状态下当前项目的索引
    private byte  rowShrinkStatus2[] = new byte[10];

    //结果弹出button
    public    TextView        popView,popView2;
    /**
     * Transparent overlay holding popView and popView2; added to testlay only after scoring and
     * removed when tapped.
     */
    public    RelativeLayout  popViewlay;

    /**
     * Zero-based paper index, or zero-based training index inside a type; used with +1 in asset
     * file names.
     */
    private byte selectedTestNo = 0;
    /**
     * Index of the open category; written as a side effect of updateData_typelist and read by
     * typeClickListener.
     */
    private byte selectedTestType = 0;

    private paperClickListener paperButtonClick = new paperClickListener();
    private typeClickListener  typeButtonClick  = new typeClickListener();

    /**
     * Static, so the running timer and its minute count outlive a single page build; stopTimer
     * clears the reference.
     */
    public static Timer testtimer = null;
    public static int    timercount = 0;

    /**
     * Written in onPause and onResume and zeroed in startTimer.
     */
    private long        pause_time = 0,
            resume_time = 0;

    /**
     * Built once by initTestPage and then attached to and detached from baselay for each paper.
     */
    private RelativeLayout testlay = null;

    /**
     * One row group of the test list. A part header has sectiontitlenumber >= 0 and rowcount 0, a
     * question has -1 and rowcount 4, and a note line has -1 and rowcount 0. answer and selected
     * are 1-based option numbers, with 0 meaning none. rowresult holds one mark per option: 0
     * none, 1 tick on the correct option, 2 cross on a wrong pick.
     */
    public class ST_TABLE_SECTION_INFO{
        int         sectiontitlenumber;//根据序号区分是否具备收起展开功能
        //-1:无序号，不收起展开，无选择功能
        String      sectiontitle;
        String[]    rowtitle = new String[4];
        byte        rowcount;
        byte        answer;
        byte        selected;
        String      anastr;
        byte        rowresult[] = new byte[4];
    }

    /**
     * Fixed 100 slots, all allocated in initTestPage and refilled from index 0 for each paper; a
     * paper must fit in 100 entries.
     */
    private ST_TABLE_SECTION_INFO[] tableinfo = new ST_TABLE_SECTION_INFO[100];

    /**
     * 0 is home, 1 is a paper test and 2 is the type page; onKeyDown uses it to route the back
     * key.
     */
    public    byte curPage;
    /**
     * Cleared at commit so option taps no longer change selected; showPapertable sets it again.
     */
    private boolean selectEnable = true;

    /**
     * Analysis paragraphs for part indices 4 to 9, stored at anaText index 0 to 5, each split on
     * blank lines.
     */
    private ArrayList<String[]> anaText = new ArrayList<String[]>();

    /**
     * Full-screen ad, loaded in initAd and shown by show_ad_screen.
     */
    private InterstitialAd  mInterstitialAd;  //广告2

    /**
     * Lines of test file part 1 to 10, at index 0 to 9.
     */
    private  ArrayList<String[]>  contentArray = new ArrayList<String[]>();
    private ListView        typelistView,paperlistView;
    private  RelativeLayout baselay;
    private  TypeTestPage   page_typetest;

    /**
     * true while the commit button scores the test; false after the popup closes, when the same
     * button reveals the analysis.
     */
    private boolean commitBtn_effect = true;
    private Button commitBtn;  //我答完了

    /**
     * Reads the display size and derives every layout dimension from 15% of the width. It
     * publishes the sizes into Common, starts the ads, lets Common load its data and then builds
     * the home page. For a 1080×1920 screen: row 162, fonts 81/54/40, title 178, ad strip 243,
     * commit strip 162.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setBackgroundDrawable(null);
        baselay = (RelativeLayout) findViewById(R.id.baseview);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        device_width = dm.widthPixels;
        device_height = dm.heightPixels;

        Common.device_width  = device_width;
        Common.device_height = device_height;

        Common.row_height = (int)(device_width * 0.15);
        Common.fontsize_L = Common.row_height / 2;
        Common.fontsize_M = Common.row_height / 3;
        Common.fontsize_S = Common.row_height / 4;

        title_height = (int)(Common.row_height * 1.1);
        // Height left under the title bar; the home container later subtracts the ad strip from it
        // as well.
        catatable_height = device_height - title_height;
        ad_height = (int) (Common.row_height * 1.5);
        commit_height = Common.row_height;

        Common.title_height = title_height;
        Common.ad_height    = ad_height;
        Common.commit_height = commit_height;

        // No category starts open, so the type list first shows only its 10 headers.
        for(int i = 0; i < 10; i ++) rowShrinkStatus2[i] = 0;
        sectionselected = 1;

        initAd();//初始化广告

        Common.initFileData(this);

        // Must come after initFileData, because the list builders read Common.sectionAnswerStatus1
        // and sectionAnswerStatus2.
        showCatetable();
    }

    /////////////////////////////////////////////////////////////////////////
    private void initAd(){
        //加广告
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        //设置全屏广告
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is created and its first request is sent once here; show_ad_screen
        // later shows it only if that load has finished.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adr=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adr);

        // Every callback only logs, except onAdClosed, which requests the next ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Ads", "onAdLeftApplication");
            }

            // An interstitial can be shown once per load, so a new request is sent after each
            // close to keep one ready for the next fifth paper.
            @Override
            public void onAdClosed() {
                // Proceed to the next level.
                Log.i("Ads", "onAdClosed");
                //重新加载广告内容
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Adds a bottom strip to baselay, ad_height tall and horizontally centred, and puts a banner
     * AdView in it; showCatetable calls this once.
     */
    private void showAd(){
        RelativeLayout adLay = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(device_width, ad_height);
        // A top margin of device_height - ad_height pins the strip to the bottom, e.g. 1920 - 243
        // = 1677 px.
        lp1.setMargins(0, device_height - ad_height, 0, 0);
        adLay.setGravity(Gravity.CENTER_HORIZONTAL);//居中
        baselay.addView(adLay, lp1);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i("Ads", "onAdClosed");
            }
        });

        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(device_width, ad_height);
        adLay.addView(mAdView, lp);
    }

    /**
     * Skips silently (log only) when no interstitial has loaded yet; commitButtonClick calls this.
     */
    public void show_ad_screen(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("jlpt", "The interstitial wasn't loaded yet.");
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        // The TimerTask decrements only while Common.timerenable is true; false is passed here so
        // the countdown stalls while the activity is in the background.
        Common.setTimerEnable(false);
        pause_time = System.currentTimeMillis();
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        // Re-enables the countdown gate when the activity returns.
        Common.setTimerEnable(true);
        resume_time = System.currentTimeMillis();
        super.onResume();
    }
    /**
     * Consumes the back key on the paper page (1) and the type page (2) by running their back
     * handlers, which return to the home lists; on the home page it falls through to the default
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curPage == 1) {//从试卷返回
                flag = true;
                bklistener.onClick(null);
            } else if (curPage == 2) {//从题型返回
                flag = true;
                page_typetest.bklistener.onClick(null);
            } else flag = super.onKeyDown(keyCode, event);
        } else flag = super.onKeyDown(keyCode, event);

        return flag;
    }
    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the static timer so no further ticks are posted after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Builds the home page. Title bar (id 1); seclay below it, sized to leave room for the ad
     * strip; paper header and list; a vertical block with the type header; the type list below
     * that block; then the banner. Header taps flip sectionstatus and rebuild the matching
     * adapter.
     */
    private void showCatetable(){
        curPage = 0;

        title_v = new TextView(this);
        RelativeLayout.LayoutParams ptitle = new RelativeLayout.LayoutParams(device_width,title_height);
        title_v.setText("日语能力N5训练");
        title_v.setGravity(Gravity.CENTER);
        title_v.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_L);
        // Id 1 is the BELOW anchor for both seclay and testlay.
        title_v.setId(1);
        baselay.addView(title_v,ptitle);

        seclay = new RelativeLayout(this);
        // E.g. 1920 - 178 - 243 = 1499 px, so the lists stop above the banner.
        RelativeLayout.LayoutParams seclayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,catatable_height - ad_height);
        seclayParams.addRule(RelativeLayout.BELOW, title_v.getId());
        baselay.addView(seclay,seclayParams);

        /////////////////////Table0的title///////////////////
        table0title = new TextView(this);
        RelativeLayout.LayoutParams tb0TitleParam = new RelativeLayout.LayoutParams(device_width,
                (int)(Common.row_height * 1.2));
        table0title.setText("试卷训练");
        table0title.setGravity(Gravity.CENTER);
        table0title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_L);

        Resources res =getResources();
        BitmapDrawable bmp = Common.getSecRightBmp(res);

        // The same drawable instance is also used for the type header.
        table0title.setBackgroundDrawable(bmp);
        table0title.setId(tb0titleId);
        seclay.addView(table0title,tb0TitleParam);

        paperlistView = new ListView(this);
        // Filled before being attached; with sectionstatus[0] collapsed, it starts empty.
        updateData_paperlist();
        paperlistView.setAdapter(paperlistdata);

        RelativeLayout.LayoutParams paperlistParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        paperlistParams.addRule(RelativeLayout.BELOW, tb0titleId);
        paperlistView.setBackgroundColor(color_white);
        paperlistView.setId(tb0Id);
        paperlistView.setCacheColorHint(0);
        paperlistView.setHorizontalFadingEdgeEnabled(false);
        paperlistView.setVerticalFadingEdgeEnabled(false);
        paperlistView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        seclay.addView(paperlistView,paperlistParams);

        table0title.setClickable(true);
        // Toggles the paper list between no rows and 22 rows, then refreshes the ListView.
        table0title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(sectionstatus[0] == LISTSTATUS_SHRINK){//收起,点击后想展开
                    sectionstatus[0] = LISTSTATUS_SPREAD;
                }
                else{//展开，点击后想收起
                    sectionstatus[0] = LISTSTATUS_SHRINK;
                }
                updateData_paperlist();
                ((MyListAdapter)paperlistView.getAdapter()).notifyDataSetChanged();
            }//end of onClick
        });

        /////////////////////Table1的title///////////////////
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored below the paper list, so the type header moves down when the papers expand.
        llParams.addRule(RelativeLayout.BELOW, tb0Id);
        seclay.addView(ll,llParams);

        LinearLayout.LayoutParams tb1TitleParam = new LinearLayout.LayoutParams(device_width,
                (int)(Common.row_height * 1.2));
        // 10 px gap between the paper list and the type header.
        tb1TitleParam.setMargins(0,10,0,0);
        table1title = new TextView(this);
        table1title.setText("题型训练");
        table1title.setGravity(Gravity.CENTER);
        table1title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_L);

        table1title.setBackgroundDrawable(bmp);//这样真的好吗？
        table1title.setHeight(Common.row_height);
        table1title.setId(tb1titleId);
        ll.addView(table1title,tb1TitleParam);

        // typelistView's BELOW rule is resolved among seclay's children, so it anchors to ll, the
        // one direct child carrying this id.
        ll.setId(tb1titleId);

        // Built once here; typeClickListener later calls its showTypePage and onKeyDown calls its
        // bklistener.
        page_typetest = new TypeTestPage(this);

        typelistView = new ListView(this);
        updateData_typelist();
        typelistView.setAdapter(typelistdata);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, tb1titleId);
        typelistView.setBackgroundColor(color_white);
        typelistView.setId(tb1Id);
        typelistView.setCacheColorHint(0);
        typelistView.setHorizontalFadingEdgeEnabled(false);
        typelistView.setVerticalFadingEdgeEnabled(false);
        typelistView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        seclay.addView(typelistView,listParams);

        table1title.setClickable(true);
        table1title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(sectionstatus[1] == LISTSTATUS_SHRINK){//收起,点击后想展开
                    sectionstatus[1] = LISTSTATUS_SPREAD;
                }
                else{//展开，点击后想收起
                    sectionstatus[1] = LISTSTATUS_SHRINK;
                }
                updateData_typelist();
                ((MyListAdapter)typelistView.getAdapter()).notifyDataSetChanged();
            }//end of onClick
        });

        // The list holds 10 category headers, and after the open category i it holds 22 training
        // rows. Headers 0..i sit at positions 0..i, training rows at i+1..i+22, and later headers
        // at i+23 and beyond. rowShrinkStatus2 is updated so that at most one category is open.
        typelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                boolean change = true;

                //获取当前的展开项
                int i = 0;
                // Finds the open category; i == 10 means none is open.
                for(i = 0; i < 10; i ++){
                    if (rowShrinkStatus2[i] == LISTSTATUS_SPREAD) break;
                }

                //更新展开索引,position当前的索引
                if( i < 10){//第一个展开的标题索引
                    // Tapping the open header collapses it.
                    if(position == i){//点击的是相同的分标题，收起
                        rowShrinkStatus2[position] = LISTSTATUS_SHRINK;
                    }
                    else if(position < i){//上面的标题索引展开，更新为展开TypeIndex
                        // Headers above the open block keep their positions, so position is the
                        // category index.
                        rowShrinkStatus2[position] = LISTSTATUS_SPREAD;
                        rowShrinkStatus2[i] = LISTSTATUS_SHRINK;
                    }
                    else if(position > (i + TOTAL_TEST_COUNT)){//底下的标题展开，更新为展开TypeIndex
                        // Headers below the block are shifted by 22 rows; e.g. with category 2
                        // open, position 25 > 24 opens category 25 - 22 = 3.
                        rowShrinkStatus2[position - TOTAL_TEST_COUNT] = LISTSTATUS_SPREAD;
                        rowShrinkStatus2[i] = LISTSTATUS_SHRINK;
                    }
                    else change = false;//点到小节不更新
                }
                else{
                    // With nothing open, positions 0 to 9 are exactly the category indices.
                    rowShrinkStatus2[position] = LISTSTATUS_SPREAD;
                }
                ////////////////////////////
                if(change){
                    //通知更新数据
                    updateData_typelist();
                    ((MyListAdapter)typelistView.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        // Added last, into baselay rather than seclay, so the banner stays on screen while test
        // pages replace seclay.
        showAd();
    }

    //根据恢复的数据更新所有的数据源数据
    private void updateData_paperlist(){

        // Rebuilds the rows from sectionstatus[0] and the completion flags: empty when collapsed,
        // 22 rows when open.
        if(paperlistdata == null) paperlistdata = new MyListAdapter(this);
        paperlistdata.clear();

        if(sectionstatus[0] == LISTSTATUS_SHRINK){//收起

        }
        else{//显示22个项目
            for(int i = 1; i <= TOTAL_TEST_COUNT; i ++){
                // A nonzero flag means the paper was finished before, so the row offers a redo
                // with the first icon; otherwise it offers a start.
                if(Common.sectionAnswerStatus1[i - 1] != 0){
                    paperlistdata.add(String.format("试卷" + i), String.format("再次答题"),
                            Common.getRight1Bmp(getResources()), paperButtonClick);
                }
                else paperlistdata.add(String.format("试卷" + i),String.format("开始答题"),
                                Common.getRight2Bmp(getResources()), paperButtonClick);
            }

        }
    }

    /**
     * Rebuilds the type list: all 10 headers, with 22 training rows inserted after the open
     * header. The button label comes from Common.sectionAnswerStatus2[type][training].
     */
    private void updateData_typelist(){

        if(typelistdata == null) typelistdata = new MyListAdapter(this);
        typelistdata.clear();

        if(sectionstatus[1] == LISTSTATUS_SHRINK){//收起

        }
        else{//显示10个项目
            int j = 1;
            for(int i = 1; i < PER_TEXT_COUNT; i ++){
                typelistdata.add(CATEGORY_DESIGN[i - 1].category,null,null,null);
                if(rowShrinkStatus2[i - 1] == LISTSTATUS_SPREAD){
                    // Side effect that typeClickListener depends on: the open category becomes the
                    // current test type.
                    selectedTestType = (byte)(i- 1);
                    for(j = 1;j <= TOTAL_TEST_COUNT;j ++){
                        if(Common.sectionAnswerStatus2[i - 1][j - 1] != 0) {
                            typelistdata.add(String.format("训练" + j), String.format("再次答题"),
                                    Common.getRight1Bmp(getResources()), typeButtonClick);
                        }
                        else typelistdata.add(String.format("训练" + j), String.format("开始答题"),
                                Common.getRight2Bmp(getResources()), typeButtonClick);
                    }
                }
            }

        }
    }
    //答题后更新列表
    public void setAnswerStatus(){
        // Paper flow: marks the paper done, refreshes its row to show the redo label, then saves
        // through Common.saveRecord.
        if(sectionselected == 0) {
            Common.sectionAnswerStatus1[selectedTestNo] = 1;
            updateData_paperlist();//通知更新数据
            ((MyListAdapter) paperlistView.getAdapter()).notifyDataSetChanged();
            Common.saveRecord(this);
        }
        else{
            //获取当前的展开项
            int i = 0;
            // Type flow: looks for the open category, because the done flag is stored per category
            // and training.
            for(i = 0; i < 10; i ++){
                if (rowShrinkStatus2[i] != LISTSTATUS_SHRINK) break;
            }
            // If no category is open, nothing is recorded or saved.
            if( i < 10) {
                Common.sectionAnswerStatus2[i][selectedTestNo] = 1;

                updateData_typelist();
                ((MyListAdapter)typelistView.getAdapter()).notifyDataSetChanged();
                Common.saveRecord(this);
            }
        }

    }
    //////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
///////////////////////////////////////////////////////
    private void initTestPage(){
        // Builds the reusable test page once. It holds a back button, a description, the countdown
        // label, the question list, a commit strip under the list, and the score popup, which
        // stays detached until commit. It also allocates the tableinfo entries and the last-score
        // badge.
        Resources res =getResources();
        //添加布局
        final int llid = 99,butid = 100,textid = 101,listid = 103;

        // Placed below the title bar and sized to stop above the ad strip, e.g. 1920 - 178 - 243 =
        // 1499 px.
        testlay = new RelativeLayout(this);
        testlay.setId(llid);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(device_width, device_height - title_height - ad_height);
        lp.addRule(RelativeLayout.BELOW, title_v.getId());
        testlay.setLayoutParams(lp);
        testlay.setBackgroundColor(0xff73c7bc);

        //添加返回按钮
        Button backBtn = new Button(this);

        BitmapDrawable bmp = Common.getBackBmp(res);
        backBtn.setBackgroundDrawable(bmp);
        backBtn.setText("返回");
        backBtn.setMaxLines(1);
        backBtn.setId(butid);
        // 17% of the width, 30 px shorter than a row.
        lp=new RelativeLayout.LayoutParams((int)(Common.device_width * 0.17),Common.row_height - 30);
        lp.setMargins(5, 15, 5, 0);
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_M);
        testlay.addView(backBtn, lp);

        // Shares bklistener with onKeyDown, so the back button and the back key leave the page the
        // same way.
        backBtn.setOnClickListener(bklistener);

        TextView papertitle = new TextView(this);
        papertitle.setText("试卷分10种题型，共65道。\n要求在75分钟内答完。");
        papertitle.setGravity(Gravity.LEFT);
        papertitle.setGravity(Gravity.CENTER_VERTICAL);
        papertitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);

        papertitle.setMaxLines(2);
        papertitle.setEllipsize(TextUtils.TruncateAt.END);
        papertitle.setSingleLine(false);
        backBtn.setId(textid);

        // Starts at 19% of the width, just right of the back button, and spans 65%.
        lp=new RelativeLayout.LayoutParams((int)(Common.device_width * 0.65),Common.row_height - 20);
        lp.setMargins((int)(Common.device_width * 0.19), 10, 5, 10);
        testlay.addView(papertitle, lp);

        //计时显示
        ptime = new TextView(this);
        // Initial text before the first tick; index 2 to 4 of this string is the two-digit minute
        // count.
        String str1 ="剩余75分钟";
        SpannableString spannableStr1 = new SpannableString(str1);
        // Colours characters 2 and 3, the "75", red.
        spannableStr1.setSpan(new ForegroundColorSpan(Color.RED), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ptime.setText(spannableStr1);
        ptime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ptime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_S);

        ptime.setLines(1);
        lp=new RelativeLayout.LayoutParams((int)(Common.device_width * 0.2),Common.row_height - 10);
        // The label occupies the right-most 20% of the header row.
        lp.setMargins((int)(Common.device_width * 0.8), 10, 0, 10);

        testlay.addView(ptime, lp);

        //////////////////////////////////////////
        for(int i = 0; i < 100; i ++) {tableinfo[i] = new ST_TABLE_SECTION_INFO();}

        testlist = new ListView(this);
        testlistadp = new MyMultiListAdapter(this);
        testlist.setAdapter(testlistadp);

        // The list fills what is left under the header row, e.g. 1920 - 178 - 162 - 243 - 162 =
        // 1175 px; the top margin of one row keeps the back button visible.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                device_height - title_height - Common.row_height - ad_height - commit_height);
        listParams.setMargins(0,Common.row_height,0,0);
        testlist.setBackgroundColor(color_white);
        testlist.setCacheColorHint(0);
        testlist.setHorizontalFadingEdgeEnabled(false);
        testlist.setVerticalFadingEdgeEnabled(false);
        testlist.setOverScrollMode(View.OVER_SCROLL_NEVER);
        testlist.setId(listid);
        testlay.addView(testlist,listParams);
        //////結果ポップ
        RelativeLayout cmlay = new RelativeLayout(this);
        // Strip directly under the list (BELOW listid) that holds the commit button.
        RelativeLayout.LayoutParams cmlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,commit_height);
        cmlayParams.addRule(RelativeLayout.BELOW, listid);
        cmlay.setBackgroundColor(color_white);
        testlay.addView(cmlay,cmlayParams);

        ///////提交按钮（我答完了）
        int btnwidht = Common.fontsize_M * 6;
        // Button width is six medium-font characters and it is centred by its left margin, e.g.
        // 54×6 = 324 px with margin (1080 - 324)/2 = 378.
        commitBtn = new Button(this);
        RelativeLayout.LayoutParams cmListParams = new RelativeLayout.LayoutParams(btnwidht,(int)(commit_height * 0.98));
        cmListParams.setMargins((device_width - btnwidht) / 2, (int)(commit_height * 0.01),0,0);
        bmp = Common.getCommitBmp(res);
        commitBtn.setBackgroundDrawable(bmp);
        commitBtn.setText("我答完了");
        commitBtn.setMaxLines(1);
        commitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_M);
        cmlay.addView(commitBtn,cmListParams);

        // Covers the list area; its click listener is the second step of the commit flow.
        popViewlay = new RelativeLayout(this);
        RelativeLayout.LayoutParams popviewlayParams = new RelativeLayout.LayoutParams(device_width,
                device_height - title_height - Common.row_height - ad_height);
        popviewlayParams.setMargins(0,0, 0, 0);
        popViewlay.setLayoutParams(popviewlayParams);
        popViewlay.setBackgroundColor(Color.TRANSPARENT);
        //组装弹出的提示
        popView = new TextView(this);
        popView.setText("\n您的正确率为");
        popView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_M);
        popView.setGravity(Gravity.TOP);
        popView.setGravity(Gravity.CENTER_HORIZONTAL);
        popView.setBackgroundDrawable(Common.getBigCommitBmp(res));
        RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(device_width / 2, device_width / 2);
        // Half-width square centred horizontally. Its top is offset by title_height because
        // testlay already starts below the title, e.g. (1920 - 540)/2 - 178 = 512.
        lp2.setMargins(device_width / 4, (device_height - device_width / 2) / 2 - title_height, 0, 0);
        popViewlay.addView(popView,lp2);

        popView2 = new TextView(this);
        popView2.setTextColor(Color.RED);
        popView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_L * 2);
        popView2.setGravity(Gravity.CENTER);
        lp2=new RelativeLayout.LayoutParams(device_width / 2, device_width / 3);
        // The percentage sits two medium font heights below the popup top so it clears the heading
        // text.
        lp2.setMargins(device_width / 4, (device_height - device_width / 2) / 2 + Common.fontsize_M * 2 - title_height, 0, 0);
        popViewlay.addView(popView2,lp2);

        // Closing the popup marks answers. A wrong question gets 2 on the picked option and 1 on
        // the correct one; a right question keeps all marks at 0. E.g. answer 3 with pick 1 gives
        // {2,0,1,0}, and an unanswered question (selected 0) only gets the tick.
        popViewlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                testlay.removeView(popViewlay);
                //刷新提交后的页面
                for(int i = 0;i < sectiontotalcount; i ++){
                    //更新题选结果
                    if(tableinfo[i].rowcount <= 0) continue;
                    // Headers and notes have rowcount 0 and were skipped above, so only questions
                    // reach this point.
                    if(tableinfo[i].answer != tableinfo[i].selected) {
                        if(tableinfo[i].selected > 0)
                            tableinfo[i].rowresult[tableinfo[i].selected - 1] = 2; //改错
                        if(tableinfo[i].answer > 0)
                            tableinfo[i].rowresult[tableinfo[i].answer - 1] = 1; //画勾
                    }
                    else{
                        tableinfo[i].rowresult[0] = 0;
                        tableinfo[i].rowresult[1] = 0;
                        tableinfo[i].rowresult[2] = 0;
                        tableinfo[i].rowresult[3] = 0;
                    }
                }
                // Pushes the marks into the adapter's existing rows rather than rebuilding them.
                update_testlist_forresult();

                testlistadp.notifyDataSetChanged();

                // Turns the same button into the analysis button; commitButtonClick reads
                // commitBtn_effect to choose the branch.
                commitBtn.setText("查看解析");
                commitBtn_effect = false;
                commitBtn.setVisibility(View.VISIBLE);  //显示 查看解析按键
            }//end of onClick
        });
        commitBtn.setOnClickListener(cbclistener);

        // Runs only here, so lastscore exists only after the first paper was opened;
        // removeLastScore checks for null.
        initLastScore();
    }

    /**
     * Needs selectedTestNo set by paperClickListener. It reads part files 1 to 10 and the answer
     * files, fills tableinfo as header, question and note entries, rebuilds the list, attaches
     * testlay to baselay, shows the previous score and starts the 75-minute countdown.
     */
    private void showPapertable(){
        if(testlay == null) initTestPage();
        // Resets the button to scoring mode in case the previous paper ended in analysis mode.
        commitBtn_effect = true;
        commitBtn.setText("我答完了");
        // Hidden while the list is rebuilt and made visible once everything is in place.
        testlay.setVisibility(View.INVISIBLE);
        RelativeLayout baselay = (RelativeLayout) findViewById(R.id.baseview);

        //初始化变量
        selectEnable = true;
        // Next free tableinfo slot; it ends as sectiontotalcount.
        int j = 0;
        contentArray.clear();
        anaText.clear();
        /////////载入题目文件//////////////////////////
        for(int i = 1; i < PER_TEXT_COUNT; i ++){
            // E.g. paper index 0, part 3 opens assets "txt/test1-3.txt".
            String filename=String.format("test%d-%d.txt",selectedTestNo + 1,i);
            // If the open fails, the part becomes a single empty line, which the builders below
            // turn into no questions.
            String cont = "";
            try {
                InputStream input=getResources().getAssets().open("txt/"+filename);
                cont= Common.readAll(input);
                input.close();
            }catch (Exception e){
                Log.e("jlpt","get answer file failed!!");
            }
            contentArray.add(cont.split("\n"));

        }
        //解释
        for(int i = 5; i < PER_TEXT_COUNT; i ++) {
            // Analysis for part indices 4 to 9 comes from Common.exStr rather than from asset
            // files.
            anaText.add(Common.exStr[selectedTestNo][i - 5].split("\n\n"));
        }
        /////////载入部分/////////////////////////////
        //第一部分
        for(int i = 0; i < 6; i ++){
            //读取答案文件
            byte[] answer = new byte[100];
            // Answer files hold one ASCII digit per question, read as raw bytes into a 100-byte
            // buffer.
            String filename=String.format("answer%d-%d.txt", selectedTestNo + 1,i + 1);
            try {
                InputStream input = getResources().getAssets().open("txt/" + filename);
                // A single read call fills the buffer; positions it does not reach stay 0.
                input.read(answer);
                input.close();
            }catch (Exception e){
                Log.e("jlpt","get answer file failed!!");
            }

            // Parts 1 to 6 use fixed five-line blocks (stem plus four options), e.g. 50 lines give
            // 10 questions; leftover lines are dropped by the integer division.
            int sectioncount = contentArray.get(i).length / 5; //每个part中小节数
            // Part header entry, carrying the part index and no options.
            tableinfo[j].sectiontitlenumber = i;
            tableinfo[j].rowcount = 0;
            tableinfo[j].rowresult[0] = 0;
            tableinfo[j].rowresult[1] = 0;
            tableinfo[j].rowresult[2] = 0;
            tableinfo[j].rowresult[3] = 0;

            //解析
            if (i < 4) {//如果是前4种题型
                tableinfo[j].anastr = "";
            }
            j ++;

            for (int k = 0; k < sectioncount; k++) {
                //添加部分
                tableinfo[j].sectiontitle = String.format("「%d」%s",k + 1,contentArray.get(i)[k * 5]);
                // Question entry, titled "「k+1」" plus its stem line.
                tableinfo[j].sectiontitlenumber = -1;
                tableinfo[j].rowcount = 4;
                tableinfo[j].rowtitle[0] = contentArray.get(i)[k * 5 + 1];
                tableinfo[j].rowtitle[1] = contentArray.get(i)[k * 5 + 2];
                tableinfo[j].rowtitle[2] = contentArray.get(i)[k * 5 + 3];
                tableinfo[j].rowtitle[3] = contentArray.get(i)[k * 5 + 4];
                // Subtracting '0' turns ASCII '1' to '4' into option numbers 1 to 4, e.g. 0x33
                // gives 3; a zero byte gives -48, which matches no possible selection.
                tableinfo[j].answer = (byte)(answer[k] - 0x30);
                tableinfo[j].selected = 0;
                tableinfo[j].rowresult[0] = 0;
                tableinfo[j].rowresult[1] = 0;
                tableinfo[j].rowresult[2] = 0;
                tableinfo[j].rowresult[3] = 0;

                //解析
                if (i < 4) {//如果是前4种题型
                    tableinfo[j].anastr = "";
                } else {

                    // The index checks allow the analysis list to be shorter than the question
                    // list. The text up to the first 」 is cut off and the rest is indented with
                    // two full-width spaces.
                    if (anaText.size() > (i - 4) && k < anaText.get(i - 4).length) {
                        String analysis = anaText.get(i - 4)[k];
                        int position = analysis.indexOf("」");
                        // Keeps the whole text when 」 is missing or is the last character, so
                        // substring never starts past the end.
                        if (position >= 0 && position < (analysis.length() - 1)) {//防止数组错误
                            analysis = "　　" + analysis.substring(position + 1);
                        }
                        tableinfo[j].anastr = analysis;
                    }
                    else tableinfo[j].anastr = "";
                }
                j ++;
            }//end of 小节
        }//end of 种类
        //第二部分
        for(int i = 6; i < 10; i ++){
            //读取答案文件
            byte[] answer = new byte[100];
            // Parts 7 to 10 use variable layouts, so their answer files are read the same way but
            // questions are found line by line below.
            String filename=String.format("answer%d-%d.txt", selectedTestNo + 1,i + 1);
            try {
                InputStream input=getResources().getAssets().open("txt/"+filename);
                input.read(answer);
                input.close();
            }catch (Exception e){
                Log.e("jlpt","get answer file failed!!");
            }

            // Header entry for this part; the loop below advances idex itself.
            tableinfo[j].sectiontitlenumber = i;
            tableinfo[j].rowcount = 0;
            tableinfo[j].rowresult[0] = 0;
            tableinfo[j].rowresult[1] = 0;
            tableinfo[j].rowresult[2] = 0;
            tableinfo[j].rowresult[3] = 0;
            tableinfo[j].anastr = "";
            j ++;

            // Counts only questions, so answers and analysis stay aligned when note lines sit
            // between them.
            int sectionIndex = 0; //解析题的索引，从0开始
            //组装标题和选项，行号在循环体内前进
            for(int idex = 0; idex < contentArray.get(i).length; ){
                // A line starting with a space becomes a note entry and advances one line; any
                // other line is a question and advances five. E.g. [" note", "Q1", a, b, c, d,
                // "Q2", …] gives a note, then Q1 with answer[0], then Q2 with answer[1].
                String array = contentArray.get(i)[idex];

                // A line shorter than 2 characters ends the part; this also covers the empty line
                // left by a failed read.
                if(array.length() < 2) {
                    break;
                }

                tableinfo[j].sectiontitle = array;
                tableinfo[j].sectiontitlenumber = -1;
                tableinfo[j].anastr = "";

                // Note entries get answer 0 and no options, so scoring skips them.
                if(array.substring(0,1).equals(" ")) {//以空格开头的行只作说明，没有选项
                    tableinfo[j].rowcount = 0;
                    tableinfo[j].answer = 0;
                    idex ++;
                }
                else {
                    tableinfo[j].rowcount = 4;
                    // Stops when fewer than four option lines remain; the break comes before j++,
                    // so this partial entry is not counted.
                    if(idex + 4 >= contentArray.get(i).length) break;
                    //组装标题和选项
                    tableinfo[j].rowtitle[0] = contentArray.get(i)[idex + 1];
                    tableinfo[j].rowtitle[1] = contentArray.get(i)[idex + 2];
                    tableinfo[j].rowtitle[2] = contentArray.get(i)[idex + 3];
                    tableinfo[j].rowtitle[3] = contentArray.get(i)[idex + 4];
                    //添加解析
                    if (anaText.size() > (i - 4) && sectionIndex < anaText.get(i - 4).length) {
                        String analysis = anaText.get(i - 4)[sectionIndex];
                        int position = analysis.indexOf("」");
                        if (position >= 0 && position < (analysis.length() - 1)) {//防止数组错误
                            analysis = "　　" + analysis.substring(position + 1);
                        }

                        tableinfo[j].anastr = analysis;
                    }
                    // Indexed by sectionIndex, not idex, because the answer file lists questions
                    // only.
                    tableinfo[j].answer = (byte)(answer[sectionIndex] - 0x30);
                    sectionIndex ++; //goto next section
                    idex += 5;
                }

                tableinfo[j].selected = 0;
                tableinfo[j].rowresult[0] = 0;
                tableinfo[j].rowresult[1] = 0;
                tableinfo[j].rowresult[2] = 0;
                tableinfo[j].rowresult[3] = 0;
                j ++;
            }//end of 小节
        }//end of 种类

        // Every loop over tableinfo from here on stops at this count.
        sectiontotalcount = j;
        update_testlist();

        //滚动到最上部
        testlist.setSelectionFromTop(0,0);
        // Scrolls back to the top and redraws, because the adapter and ListView are reused from
        // the previous paper.
        testlistadp.notifyDataSetChanged();

        //对于每个选择向量添加响应
        testlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only rows tagged 3000 react, and only before commit. selectRow returns the tableinfo
            // index of the tapped row, and the 0-based rowIndex is stored +1 so it can be compared
            // with answer.
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                //试卷中只有选择项有响应
                if(((Integer)v.getTag()).intValue() == 3000 && selectEnable){
                    //记录对应行选择
                    int section = testlistadp.selectRow(v);
                    tableinfo[section].selected = (byte)(((MyMListItemView)v).rowIndex + 1);
                    //刷新列表
                    testlistadp.notifyDataSetChanged();
                }


            }
        });

        testlay.setBackgroundColor(0xff73c7bc);
        // Re-added for every paper, because the back handler detaches testlay from baselay.
        baselay.addView(testlay);
        commitBtn.setVisibility(View.VISIBLE);
        //添加上次显示
        addLastScore();

        // Shown only after the list, popup state and score badge are ready, and then the countdown
        // starts.
        testlay.setVisibility(View.VISIBLE);
        startTimer();
    }

    //////////////////////////////////////////////////////////
    public void update_testlist(){
        // Rebuilds adapter rows from tableinfo in order, choosing a row type per entry. The entry
        // at sectiontotalcount - 2 always becomes type 100, with the paper's image from
        // Common.getPngId. Notes become type 101, headers pass their part index, and questions
        // pass -1 plus their analysis text.
        testlistadp.clear();
        for(int i = 0; i < sectiontotalcount; i ++){
            // E.g. with 70 entries, index 68 is the image row, whatever kind of entry it holds.
            if(i + 2 == sectiontotalcount){
                testlistadp.add(100, tableinfo[i].sectiontitle, tableinfo[i].rowtitle,
                        Common.getPngId(selectedTestNo + 1), null,tableinfo[i].rowresult);
            }
            //驱免不需勾选，仅供示例之用
            else if( tableinfo[i].sectiontitlenumber < 0 && tableinfo[i].rowcount <= 0){//包括单小节和选项
                // Notes (no number, no options) are shown as plain text rows.
                testlistadp.add(101, tableinfo[i].sectiontitle, tableinfo[i].rowtitle, null, null,tableinfo[i].rowresult);
            }
            //仅含有选项部分
            else if(tableinfo[i].sectiontitlenumber >= 0){//编号部分
                // Headers use their part index as the row type.
                testlistadp.add(tableinfo[i].sectiontitlenumber, tableinfo[i].sectiontitle,
                        tableinfo[i].rowtitle, null, null,tableinfo[i].rowresult);
            }
            else{
                // Question rows also carry anastr, the analysis text.
                testlistadp.add(tableinfo[i].sectiontitlenumber, tableinfo[i].sectiontitle,
                        tableinfo[i].rowtitle, null, tableinfo[i].anastr,tableinfo[i].rowresult);
            }

        }
    }
    //提交结果后的文字解析
    public void update_testlist_forresult(){
        // Updates marks by index, which works only because the adapter rows were built one per
        // tableinfo entry by update_testlist.
        for(int i = 0; i < sectiontotalcount; i ++){
            testlistadp.update_rowflag(i, tableinfo[i].rowresult);
        }
    }

    /**
     * Adds the badge to baselay over the right fifth of the title bar, 20 px inset top and bottom,
     * hidden until addLastScore runs.
     */
    public void initLastScore(){

        RelativeLayout baselay = (RelativeLayout) findViewById(R.id.baseview);

        lastscore = new TextView(this);
        lastscore.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams tparam = new RelativeLayout.LayoutParams(Common.device_width / 5,title_height - 40);
        tparam.setMargins(Common.device_width * 4 / 5, 20, 0, 0);
        baselay.addView(lastscore,tparam);

        lastscore.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_S);
        lastscore.setGravity(Gravity.RIGHT);
        lastscore.setGravity(Gravity.CENTER_VERTICAL);

        Resources res =getResources();
        BitmapDrawable bmp = Common.getLastBmp(res);
        lastscore.setBackgroundDrawable(bmp);
        lastscore.setTextColor(0xff59ada3);
    }

    public void addLastScore(){
        // Shown only for a valid paper index that has been finished before; type training has no
        // badge.
        if( (selectedTestNo < 0 || selectedTestNo >= TOTAL_TEST_COUNT) ||
                Common.sectionAnswerStatus1[selectedTestNo] == 0) return;

        // E.g. a stored score of 76 is shown as "76%" under the heading.
        String str = String.format("   上次成绩\n          %d%%",Common.TestScore[selectedTestNo]);
        lastscore.setText(str);
        lastscore.setVisibility(View.VISIBLE);

    }
    public void removeLastScore(){
        // lastscore is null until initTestPage has run once.
        if(lastscore != null) lastscore.setVisibility(View.INVISIBLE);
    }

    /////////////////////////////////////////////////////////////////////////
    public Handler mHandler = new Handler()
    {
        // The TimerTask posts what == 111 from its own thread, and the label is updated here
        // instead. E.g. timercount 9 gives "剩余9分钟" with only index 2 red, while 12 colours index 2
        // to 3.
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 111) {
                String tmp = String.format("剩余%d分钟",timercount);
                SpannableString spannableStr1 = new SpannableString(tmp);
                if(timercount < 10)
                    spannableStr1.setSpan(new ForegroundColorSpan(Color.RED), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    spannableStr1.setSpan(new ForegroundColorSpan(Color.RED), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ptime.setText(spannableStr1);
                // When time runs out, the countdown stops and the commit handler runs as if the
                // button was pressed, scoring the paper.
                if(timercount <= 0){
                    stopTimer();
                    cbclistener.onClick(commitBtn);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts at 76 because the first run happens at delay 0 and immediately decrements to 75. It
     * then ticks every 60 s, so 0 is reached after 75 minutes.
     */
    public void startTimer(){
        pause_time = 0;
        resume_time = 0;
        timercount = 75 + 1;
        testtimer = new Timer();
        testtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick that fires while the gate is off is dropped, not deferred, so time spent
                // paused is not counted.
                if(Common.timerenable && timercount > 0) {
                    timercount--;
                    mHandler.sendEmptyMessage(111);
                }
            }
        }, 0,60000);
    }

    /**
     * Safe to call repeatedly: the null check makes later calls no-ops after the first cancel.
     */
    public void stopTimer()
    {
        if(testtimer != null) {
            testtimer.cancel();
            testtimer = null;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //---------------------------------- put var init in-------------------------------------
    private    backClickListener bklistener = new backClickListener();
    /**
     * Created with the activity, so onKeyDown and the timer handler can call them before or after
     * the test page exists.
     */
    private    commitButtonClick cbclistener = new commitButtonClick();
    ///////////////////////////////////////////////////////////////////////

    //---------------------------------- put implementation class-------------------------------------
    private class backClickListener implements View.OnClickListener{
        /**
         * Leaves the test page: stops the countdown, removes the popup if it is on screen,
         * detaches testlay and shows the home lists again. onKeyDown calls it with a null view,
         * which it never reads.
         */
        @Override
        public void onClick(View arg0) {

            curPage = 0;
            stopTimer();

            // isShown is true only when the popup is attached and visible, so the popup is removed
            // only when present.
            if(popViewlay.isShown()) testlay.removeView(popViewlay);
            RelativeLayout baselay = (RelativeLayout) findViewById(R.id.baseview);
            baselay.removeView(testlay);

            seclay.setVisibility(View.VISIBLE);
            // Reset so the next test opens with analysis hidden.
            Common.anaTextState = false;

            removeLastScore();
        }
    }

    /**
     * Two-step button, hidden on every press. First press: score the paper, show the popup and
     * record completion. After the popup closes, the button comes back as the analysis button, and
     * that press turns on analysis text.
     */
    private class commitButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            commitBtn.setVisibility(View.INVISIBLE);

            if(commitBtn_effect) {
                stopTimer();
                selectEnable = false;

                //计算总分，试卷 一共65道
                int rightcount = 0,totalcount = 0;

                // Counts only entries with options; headers and notes have rowcount 0.
                for(int i = 0; i < sectiontotalcount; i ++){
                    if(tableinfo[i].rowcount > 0) {
                        totalcount ++;
                        if(tableinfo[i].answer == tableinfo[i].selected) rightcount ++;
                    }
                }
                if(selectedTestNo >= 0 && selectedTestNo < TOTAL_TEST_COUNT) {
                    // Truncated percentage, e.g. 50 right out of 65 gives 5000/65 = 76.9, stored
                    // as 76.
                    Common.TestScore[selectedTestNo] = (int) ((rightcount * 100.0f) / totalcount);
                }
                popView2.setText(String.format("%d%%", (int) ((rightcount * 100.0f) / totalcount)));

                // The popup's own click listener then marks the answers and re-shows the button.
                testlay.addView(popViewlay);
                //更新答题状态
                setAnswerStatus();
            }
            else{
                //查看解析，隐藏按钮
                Common.anaTextState = true;
                // Redraws with Common.anaTextState on so the rows show their analysis.
                testlistadp.notifyDataSetChanged();  //更新文字解析
                //经过5份试卷显示一次广告
                if(selectedTestNo >= 0 && selectedTestNo < TOTAL_TEST_COUNT &&
                        selectedTestNo % 5 == 4) show_ad_screen();
            }
        }
    }

    //进入考试
    private class paperClickListener implements View.OnClickListener{
        /**
         * Takes the clicked view's Integer tag as the zero-based paper index, hides the home lists
         * and builds the test page.
         */
        @Override
        public void onClick(View arg0) {
            curPage = 1;
            sectionselected = 0;
            selectedTestNo = (byte)((Integer)arg0.getTag()).intValue();
            seclay.setVisibility(View.INVISIBLE);
            showPapertable();
        }
    }
    //进入题型
    private class typeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
            curPage = 2;
            sectionselected = 1;
            // Subtracting selectedTestType + 1 maps tags t+1..t+22 to training 0..21, where t is
            // the open category; e.g. with category 2 open, tag 5 gives training index 2.
            int tagno = ((Integer)arg0.getTag()).intValue();
            selectedTestNo = (byte)(tagno - selectedTestType - 1);
            seclay.setVisibility(View.INVISIBLE);
            // TypeTestPage receives 1-based training and type numbers.
            page_typetest.showTypePage(selectedTestNo + 1, selectedTestType + 1);
        }
    }
//---------------------------------- structure -------------------------------------
    //类型描述、描述、图标标识、文件对应标识
    public class ST_CATEGORY{
        /**
         * Full title; the type list shows this text.
         */
        public final String category;
        public final String category_ex;
        public final String subcate;
        public final String filemark;
        /**
         * Number of questions of this type in one paper.
         */
        byte count;
        public ST_CATEGORY(String c,String ce, String sc, String fm,int ct){
            category = c; category_ex = ce; subcate = sc; filemark = fm;count = (byte)ct;
        }
    }
}
