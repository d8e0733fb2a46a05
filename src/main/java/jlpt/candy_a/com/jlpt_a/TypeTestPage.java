/*
 * Runs one quiz screen for a given paper and question type. showTypePage builds the views once
 * through initTypePage, then loads the question lines and the answer digits from assets and fills
 * the list adapter. Row taps record choices in selectedRow. The first commit press scores them
 * against answer and shows a percentage popup. Tapping that popup writes right/wrong flags into
 * rowresult and pushes them to the list; for types 5 and up a second commit press turns on the
 * analysis text. The back listener detaches the screen, so showTypePage must run before any commit
 * or popup handling.
 */
package jlpt.candy_a.com.jlpt_a;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

public class TypeTestPage {
	public RelativeLayout testlay = null;
	public TextView typetitle;
	private Button commitBtn;
	private ListView testlist;
	private MyMultiListAdapter testlistadp;
	public TextView popView;
	public TextView popView2;
	public RelativeLayout popViewlay;
	private int sectiontotalcount;
	public int curTestPaperNo = 1;
	public int curTestTypeNo = 1;
	/**
	 * For each question, the 1-based option the user picked, with 0 meaning none; for types 7 and
	 * up it is indexed by question number (dataindex_str[..][2]), not by list position.
	 */
	public byte[] selectedRow = new byte[20];
	/**
	 * Raw bytes of the answer file, one per question, compared after subtracting 0x30; this caps a
	 * paper at 20 questions.
	 */
	public byte[] answer = new byte[20];
	/**
	 * Four flags per question, one per option, handed to the adapter: 2 marks a wrongly chosen
	 * option, 1 marks the correct option of a missed question, and all zero means answered
	 * correctly.
	 */
	public byte[][] rowresult = new byte[20][4];
	private RelativeLayout baselay;
	/**
	 * Cleared on the first commit so the list ignores taps while results are shown.
	 */
	private boolean selectEnable = true;
	private MainActivity pAct_Main;
	private ArrayList<String[]> anaText = new ArrayList<String[]> ();
	private ArrayList<String[]> contentArray = new ArrayList<String[]> ();
	/**
	 * True means the next commit press scores the paper; false means the press reveals the
	 * analysis instead.
	 */
	private boolean commitBtn_effect = true;
	/**
	 * Used for types 7 and up; one row per list entry holding [0] its first line in contentArray,
	 * [1] 4 for a question or 0 for a plain line, and [2] its question number or 0xff; it holds at
	 * most 10 entries.
	 */
	private int[][] dataindex_str = new int[10][3];
	private commitButtonClick cbclistener = new commitButtonClick();
	public backClickListener bklistener = new backClickListener();	
	/**
	 * Removes the popup if it is showing, detaches testlay from baselay, sets the activity back to
	 * page 0 with seclay visible, and clears Common.anaTextState, so the next showTypePage starts
	 * without analysis shown.
	 */
	public class backClickListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			if(popViewlay.isShown())
			{
				testlay.removeView(popViewlay);
			}
			pAct_Main.curPage = 0;
			baselay.removeView(testlay);
			pAct_Main.seclay.setVisibility(View.VISIBLE);
			Common.anaTextState = false;
		}
	}
	/**
	 * Only stores the activity; the views are built lazily on the first showTypePage call.
	 */
	public TypeTestPage(MainActivity pCon)
	{
		pAct_Main = pCon;
	}
	/**
	 * Builds testlay, which holds typelay (title row above the list) and a commit strip beneath
	 * it. The popup layer is created here but is only attached to testlay when a paper is scored.
	 */
	public void initTypePage()
	{
		baselay = (RelativeLayout)pAct_Main.findViewById(R.id.baseview);
		Resources r = pAct_Main.getResources(); 
		int llid = 199;
		int butid = 200;
		int textid = 201;
		
		int listid = 203;
		int tlid = 204;
		int slid = 205;

		//layTestBase
		testlay = new RelativeLayout(pAct_Main);
		testlay.setId(llid);
		RelativeLayout.LayoutParams pa0 = new RelativeLayout.LayoutParams
				(
						Common.device_width, 
						Common.device_height - Common.title_height - Common.ad_height
				);
		// Places the page under the view with id 1 in baselay.
		pa0.addRule(RelativeLayout.BELOW, 1);
		testlay.setLayoutParams(pa0);
		testlay.setBackgroundColor(0xff73c7bc);

		//set section layout
		RelativeLayout typelay = new RelativeLayout(pAct_Main);
		typelay.setId(slid);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams
				(
						Common.device_width, 
						Common.device_height - Common.title_height - Common.ad_height - Common.commit_height
				);

		// typelay's height leaves out commit_height so the commit strip added below it still fits
		// inside testlay.
		typelay.setLayoutParams(p);
		testlay.addView(typelay);

		//title
		RelativeLayout titlelay = new RelativeLayout(pAct_Main);
		titlelay.setId(tlid);
		RelativeLayout.LayoutParams pa1 = new RelativeLayout.LayoutParams
				(
						Common.device_width, 
						RelativeLayout.LayoutParams.WRAP_CONTENT 
				);
		titlelay.setLayoutParams(pa1);
		titlelay.setBackgroundColor(0xff73c7bc);
		typelay.addView(titlelay);

		//back button
		Button b = new Button(pAct_Main);
		b.setBackgroundDrawable(Common.getBackBmp(r));
		b.setText("返回");
		b.setMaxLines(1);
		b.setId(butid);
		RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams
				(
						(int)(Common.device_width*0.17), 
						Common.row_height-30
				);
		p0.setMargins(5, 15, 5, 15);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
		titlelay.addView(b, p0);
		b.setOnClickListener(bklistener);
		
		//type title
		typetitle = new TextView(pAct_Main);
		typetitle.setGravity(Gravity.LEFT);
		typetitle.setGravity(Gravity.CENTER_VERTICAL);
		typetitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
		b.setId(textid);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams
				(
						(int)(Common.device_width*0.8), 
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		p1.setMargins((int)(Common.device_width*0.19), 10, 5, 10);
		titlelay.addView(typetitle, p1);

		testlist = new ListView(pAct_Main);	

		testlistadp = new MyMultiListAdapter(pAct_Main);
		testlist.setAdapter(testlistadp);

		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,  
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		// Anchors the list under the title row through the id set on titlelay.
		param3.addRule(RelativeLayout.BELOW, tlid);

		testlist.setBackgroundColor(0xfff0f0f0);
		testlist.setCacheColorHint(0);
		testlist.setHorizontalFadingEdgeEnabled(false);
		testlist.setVerticalFadingEdgeEnabled(false);
		testlist.setOverScrollMode(View.OVER_SCROLL_NEVER);
		testlist.setId(listid);
		typelay.addView(testlist, param3);
		
		//commit button		
		RelativeLayout cmlay = new RelativeLayout(pAct_Main);
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams
				(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						Common.commit_height
				);
		// The strip sits below typelay through the id slid, which keeps it at the bottom of
		// testlay.
		p3.addRule(RelativeLayout.BELOW, slid);
		cmlay.setBackgroundColor(0xfff0f0f0);
		testlay.addView(cmlay, p3);

		// The button is six font heights wide and centred by its left margin; for example, width
		// 720 and font 30 give wid 180 and a margin of 270.
		int wid = Common.fontsize_M * 6;
		commitBtn = new Button(pAct_Main);
		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams (wid, (int)(Common.commit_height*0.98));
		p4.setMargins((Common.device_width - wid)/2, (int)(Common.commit_height*0.01), 0, 0);
		commitBtn.setBackgroundDrawable(Common.getCommitBmp(r));
		commitBtn.setText("我答完了");
		commitBtn.setMaxLines(1);
		commitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontsize_M);
		cmlay.addView(commitBtn, p4);

		
		
		//popview
        popViewlay = new RelativeLayout(pAct_Main);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams
				(
						Common.device_width,
				    	Common.device_height - Common.title_height - Common.row_height - Common.ad_height);

        lp1.setMargins(0, 0, 0, 0);
        popViewlay.setLayoutParams(lp1);
        popViewlay.setBackgroundColor(Color.TRANSPARENT);

        popView = new TextView(pAct_Main);
        popView.setText("\n您的正确率为");          
        popView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_M);
        popView.setGravity(Gravity.TOP);
        popView.setGravity(Gravity.CENTER_HORIZONTAL);
        popView.setBackgroundDrawable(Common.getBigCommitBmp(r));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams
				(
						Common.device_width/2,
						Common.device_width/2);
        // A square half the screen wide, centred horizontally by a quarter-width margin, and
        // roughly centred vertically once the title height is taken off.
        lp2.setMargins(Common.device_width/4, (Common.device_height-Common.device_width/2)/2-Common.title_height, 0, 0);
        popViewlay.addView(popView,lp2);

        popView2 = new TextView(pAct_Main);
        popView2.setTextColor(Color.RED);
        popView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontsize_L*2);
        popView2.setGravity(Gravity.CENTER);        
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams
				(
						Common.device_width/2,
						Common.device_width/3);
        // The percentage text sits two font heights lower, over the popup's background image.
        lp3.setMargins(Common.device_width/4, (Common.device_height-Common.device_width/2)/2+Common.fontsize_M*2-Common.title_height, 0, 0);
        popViewlay.addView(popView2,lp3);
     
        // Tapping the popup dismisses it and grades each question. For example, answer '3' with
        // option 1 chosen sets rowresult[i][0] to 2 and rowresult[i][2] to 1; with nothing chosen,
        // only the correct option is flagged. For types 7 and up, count is lines/5 because
        // rowresult is indexed by question number, not by list entry.
        popViewlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
            	testlay.removeView(popViewlay);
            	int count = sectiontotalcount;
            	if(curTestTypeNo >= 7)
            		count = contentArray.get(0).length/5;
            	//answers are stored as ASCII digits
            	for(int i=0; i<count; i++)
            	{
            		if((byte)(answer[i] - 0x30) != selectedRow[i])
            		{
            			if(selectedRow[i] > 0) 	rowresult[i][selectedRow[i]-1] = 2;
            			if((byte)(answer[i] - 0x30) > 0) 	rowresult[i][answer[i]-0x30-1] = 1;
            		}
            		else
            		{
            			rowresult[i][0] = 0;
		            	rowresult[i][1] = 0;
		            	rowresult[i][2] = 0;
		            	rowresult[i][3] = 0;
            		}
            	}
            	update_testlist_forresult();
            	testlistadp.notifyDataSetChanged();
            	// Only types 5 and up have analysis text, so only they get the button back with
            	// its second role; for types 1 to 4 it stays hidden after the commit.
            	if(curTestTypeNo >= 5)
                {
            		commitBtn.setText("查看解析");
            		commitBtn_effect = false;
            		commitBtn.setVisibility(View.VISIBLE);
                }


            }
        });
		
		commitBtn.setOnClickListener(cbclistener);
	}
	
	/**
	 * Resets all per-paper state, reads the files, builds the list and adds testlay to baselay.
	 * The back listener must remove testlay before this is called again.
	 */
	public void showTypePage(int paperNo, int typeNo) 
	{
		if(testlay == null) initTypePage();
		
		testlay.setVisibility(View.INVISIBLE);
		curTestPaperNo = paperNo;
		curTestTypeNo = typeNo;
		commitBtn_effect = true;
		commitBtn.setText("我答完了");
		
		selectEnable = true;
		contentArray.clear();
		anaText.clear();
		// Clears all 20 question slots.
		for(int i=0; i<20; i++)
		{
			selectedRow[i] = 0;
			rowresult[i][0] = 0;
        	rowresult[i][1] = 0;
        	rowresult[i][2] = 0;
        	rowresult[i][3] = 0;
		}

		// For example, paper 3, type 7 reads "txt/test3-7.txt". If the read fails, cont stays
		// empty, the split gives one empty line, and the section count comes out as 0.
		String filename = String.format("test%d-%d.txt", paperNo, typeNo);	
		String cont = "";
		try {
			InputStream is = pAct_Main.getResources().getAssets().open("txt/"+filename);
			cont = Common.readAll(is);
			is.close();
			
		} catch (Exception e) {
			Log.e("jlpt", "get test file failed!!");
		}
		
		contentArray.add(cont.split("\n"));	
		
		// Analysis paragraphs are split on blank lines and exist only for types 5 and up, taken
		// from Common.exStr[paperNo-1][typeNo-5].
		if(typeNo >= 5)
			anaText.add(Common.exStr[paperNo-1][typeNo-5].split("\n\n"));
		
		String asname = String.format("answer%d-%d.txt", paperNo, typeNo);
		try 
		{			
			InputStream is = pAct_Main.getResources().getAssets().open("txt/"+asname);
			// A single read into the 20-byte buffer, one ASCII digit per question.
			is.read(answer);	
			is.close();
		}
		catch (Exception e) 
		{
			Log.e("jlpt", "get answer file failed!!");
		}
		
		// Types 1 to 6 use five lines per question: the stem, then four options. For example, 51
		// lines give 10 questions, and integer division drops the extra line.
		sectiontotalcount = contentArray.get(0).length/5;

		// A line starting with a space is a one-line passage entry (type 0, number 0xff); any
		// other line starts a five-line question numbered by n. For example, " text", Q1 plus 4
		// options, then Q2 plus 4 options give the entries {0,0,0xff}, {1,4,0} and {6,4,1}, so 3
		// sections. A line shorter than 2 characters ends the scan.
		if(curTestTypeNo >= 7)
		{
			int m=0, n=0, tno=0;
	  		for(int i=0; i<contentArray.get(0).length; )
	    	{
	    		String t = contentArray.get(0)[i];
	    		if(t.length() < 2)	    			
	    			break;
	    		dataindex_str[m][0] = i;
	    		if(t.substring(0, 1).equals(" "))
	    		{
		    		dataindex_str[m][1] = 0;		//type: 0 = none, 4 = sel		
		    		tno = 0xff;    			
		    		dataindex_str[m][2] = tno;
		    		i++;
	    		}
	    		else
	    		{
		    		dataindex_str[m][1] = 4;		//type: 0 = none, 4 = sel		
		    		tno = n;    			
		    		dataindex_str[m][2] = tno;
		    		n++;
		    		
		    		i+=5;
		    		// Stops when the question block just consumed runs past the last line.
		    		if(i-1 >= contentArray.get(0).length)
		    			break;
	    		}
	    		m++;
	    	}
	  		sectiontotalcount = m;
		}
		
		Common.setExplainStr(typetitle, curTestTypeNo-1, 1);
		
		update_testlist();
		testlist.setSelection(0);
		testlist.setSelectionFromTop(0, 0);
		
		testlist.setAdapter(testlistadp);

		testlistadp.notifyDataSetChanged();	
		
		
		// Only item views tagged 3000 take a selection, and only before commit. rowIndex+1 is
		// stored so that 0 can still mean unanswered.
		testlist.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if((Integer)v.getTag() == 3000 && selectEnable)
				{
					int section = testlistadp.selectRow(v);
					if(curTestTypeNo < 7)
						selectedRow[section] = (byte)(((MyMListItemView)v).rowIndex+1);
					else
						selectedRow[dataindex_str[section][2]] = (byte)(((MyMListItemView)v).rowIndex+1);
					testlistadp.notifyDataSetChanged();
				}
			}
		});
		

		testlay.setBackgroundColor(0xff73c7bc);
		baselay.addView(testlay);
		commitBtn.setVisibility(View.VISIBLE);
		testlay.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Rebuilds the adapter entries from contentArray for the current type. Types 1 to 4 add a
	 * numbered stem with four options. Types 5 and 6 also add the analysis text. Types 7 to 10
	 * walk the dataindex_str entries instead of fixed five-line blocks.
	 */
	public void update_testlist()
	{
		testlistadp.clear();
		for(int section = 0; section < sectiontotalcount; section++)
		{
			switch(curTestTypeNo)
			{
				case 1:
				case 2:
				case 3:
				case 4:
                    	
                    String titletext1 = String.format("「%d」%s", section+1, contentArray.get(0)[section*5]);
                    String rowlist1[] = {
                    				contentArray.get(0)[section*5+1], 
                    				contentArray.get(0)[section*5+2], 
                    				contentArray.get(0)[section*5+3], 
                    				contentArray.get(0)[section*5+4] 
                    			};
                    testlistadp.add(-1, titletext1, rowlist1, null, null, rowresult [section]);
						break;
				case 5:
				case 6:
					String analysis = anaText.get(0)[section];
		        	// Drops the label up to the first 」 and indents the rest with two full-width
		        	// spaces, so "「1」text" becomes the two spaces plus "text". When 」 is missing
		        	// or is the last character, the text is left unchanged.
		        	int pos = analysis.indexOf("」");
		        	if(pos >= 0 && pos < analysis.length()-1)
		        		analysis = "\u3000\u3000"+analysis.substring(pos+1);
			        
				    String titletext5 = String.format("「%d」%s", section+1, contentArray.get(0)[section*5]);
				    String rowlist5[] = {
				    					contentArray.get(0)[section*5+1], 
				    					contentArray.get(0)[section*5+2], 
				    					contentArray.get(0)[section*5+3], 
				    					contentArray.get(0)[section*5+4] 
				    				};
				    testlistadp.add(-1, titletext5, rowlist5, null, analysis, rowresult [section]);

					break;
				case 7:
				case 8:
				case 9:
                	// Passage entries carry 0xff, which is normally beyond the analysis count, so
                	// they fall to the title-only branch with code 101.
                	if(dataindex_str[section][2] < anaText.get(0).length)
                	{
	                	String te = anaText.get(0)[dataindex_str[section][2]];
			        	int posi = te.indexOf("」");
			        	if(posi >= 0 && posi < te.length()-1)
			        		te = "\u3000\u3000"+te.substring(posi+1);
				        
					    String titletext7 = contentArray.get(0)[dataindex_str[section][0]];
	                    String rowlist7[] = {
	                    				contentArray.get(0)[dataindex_str[section][0]+1], 
	                    				contentArray.get(0)[dataindex_str[section][0]+2], 
	                    				contentArray.get(0)[dataindex_str[section][0]+3], 
	                    				contentArray.get(0)[dataindex_str[section][0]+4] 
	                    			};
	                    testlistadp.add(-1, titletext7, rowlist7, null, te, rowresult [dataindex_str[section][2]]);
                	}
                	else
                	{
                		String titletext = contentArray.get(0)[dataindex_str[section][0]];
                    	testlistadp.add(101, titletext, null, null, null, null);
                	}

					break;
				case 10:
                	if(dataindex_str[section][2] < anaText.get(0).length)
                	{
	                	String te = anaText.get(0)[dataindex_str[section][2]];
			        	int posi = te.indexOf("」");
			        	if(posi >= 0 && posi < te.length()-1)
			        		te = "\u3000\u3000"+te.substring(posi+1);
				        
					    String titletext7 = contentArray.get(0)[dataindex_str[section][0]];
	                    String rowlist7[] = {
	                    				contentArray.get(0)[dataindex_str[section][0]+1], 
	                    				contentArray.get(0)[dataindex_str[section][0]+2], 
	                    				contentArray.get(0)[dataindex_str[section][0]+3], 
	                    				contentArray.get(0)[dataindex_str[section][0]+4] 
	                    			};
	                    testlistadp.add(-1, titletext7, rowlist7, null, te, rowresult [dataindex_str[section][2]]);
                	}
                	else
                	{
                		// For type 10, entries without analysis are added with code 100 and the
                		// image id from Common.getPngId for this paper instead of text.
                		testlistadp.add(100, null, null, Common.getPngId(curTestPaperNo), null, null);
                	}

					break;
				default:
					break;
			}
		}
		
	}

	/**
	 * Copies rowresult rows into the adapter entries by list position. For types 7 and up it skips
	 * the same entries that update_testlist added without options.
	 */
	public void update_testlist_forresult()
	{
		if(curTestTypeNo < 7)
		{
			for(int section = 0; section < sectiontotalcount; section++)
			{
		        testlistadp.update_rowflag(section, rowresult [section]);
			}
		}
		else
		{
			for(int section = 0; section < sectiontotalcount; section++)
			{
            	if(dataindex_str[section][2] < anaText.get(0).length)
			        testlistadp.update_rowflag(section, rowresult [dataindex_str[section][2]]);
			}
		}
	}
	/**
	 * The button hides on every press. The first press scores the paper and shows the popup; the
	 * second press, armed only by the popup handler for types 5 and up, turns on the analysis
	 * text.
	 */
	private class commitButtonClick implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) 
		{
			commitBtn.setVisibility(View.INVISIBLE);
			if(commitBtn_effect)
			{
				int rightcount = 0;
				selectEnable = false;
				if(curTestTypeNo < 7)
				{
					for(int i=0; i<sectiontotalcount; i++)
					{
						if((byte)(answer[i] - 0x30) == selectedRow[i])
						{
							rightcount++;
						}
					}
					// The score is truncated: 7 right out of 9 gives 77. It is stored only for
					// papers 1 to 22. With zero questions, 0/0 in float is NaN and the cast gives
					// 0.
					if(curTestPaperNo > 0 && curTestPaperNo <= 22) Common.TestScore[curTestPaperNo-1] = (int)((float)(rightcount*100)/sectiontotalcount);
					popView2.setText(String.format("%d%%", (int)((float)(rightcount*100)/sectiontotalcount)));
				}
				else
				{
					int totalcount = 0;
					for(int i=0; i<sectiontotalcount; i++)
					{
						// Only question entries count toward the total; passage lines are skipped.
						if(dataindex_str[i][1] != 0)
						{
							if((byte)(answer[dataindex_str[i][2]] - 0x30) == selectedRow[dataindex_str[i][2]])
							{
								rightcount++;
							}
							totalcount++;
						}
					}
					if(curTestPaperNo > 0 && curTestPaperNo <= 22) Common.TestScore[curTestPaperNo-1] = (int)((float)(rightcount*100)/totalcount);
					popView2.setText(String.format("%d%%", (int)((float)(rightcount*100)/totalcount)));
				}

		        // Rows are flagged right or wrong only when this popup is tapped.
		        testlay.addView(popViewlay);		//prompt information
		        
		        pAct_Main.setAnswerStatus();
			}
			else
			{
				// Sets the shared flag that the back listener clears, then redraws the list; the
				// extra ad screen appears only for papers 5, 10, 15 and 20.
				Common.anaTextState = true;
				testlistadp.notifyDataSetChanged();
				if(curTestPaperNo > 0 && curTestPaperNo <= 22 && (curTestPaperNo%5 == 0))
				{
					pAct_Main.show_ad_screen();
				}
			}
			
		}
		
	}
	
}
