/*
 * Shows one visit report, picked by the "seq" intent extra from the customer's report list,
 * together with the word and sentence study resources named by the "word" and "sentence" extras.
 * onCreate fills the header, date range, week, season badge, memo and sentence list. It then
 * builds a flat 4 by 6 grid of 0/1 marks for vrAdapter to draw. Both inner adapters read the
 * activity's arrSentence and arrResult lists, so onCreate fills each list before setting its
 * adapter.
 */
package com.zalravan.ysl.parents;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jni.struct.StudyResource;
import jni.struct.VisitReport;
import jni.struct.VisitResult;

public class VisitReportViewActivity extends BaseActivity{
	
	
	VisitReport report;
	GridView gridview;
	ArrayList<Integer> arrResult;
	ArrayList<String> arrSentence;
	
	
	String word_study_code;
	String sentence_study_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_report_view2);
		
		//upper back ui
		((TextView)findViewById(R.id.txtTitle)).setText("내용");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgReportNext)).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The whole report list for the stored customer number is fetched here and searched by seq
		// below; seq defaults to 0 when the extra is missing.
		ArrayList<VisitReport> res = JNIVisitReport(myPref.getValue("CUSTOMER_NO", 0),"");
		
		int seq = getIntent().getIntExtra("seq",0);
		word_study_code = getIntent().getStringExtra("word");
		sentence_study_code = getIntent().getStringExtra("sentence");
		
		ArrayList<StudyResource> wordArray = JNIStudyResourceList(word_study_code);
		TextView txtvrword = (TextView)findViewById(R.id.txtvrword);
		String words = "";
		// Each word is prefixed with ", " and the first two characters are cut off afterwards, so
		// "a" and "b" give ", a, b" and then "a, b". No words leave the text empty.
		for (StudyResource sr: wordArray) {
			words += ", "+sr.content;
		}
		txtvrword.setText(words.length() > 0 ? words.substring(2) : words);
		
		ArrayList<StudyResource> sentenceArray = JNIStudyResourceList(sentence_study_code);
		ListView listview_rvsentence = (ListView)findViewById(R.id.listview_rvsentence);
		arrSentence = new ArrayList<String>();
		for (StudyResource sr: sentenceArray) {
			arrSentence.add(sr.content);
		}
		listview_rvsentence.setAdapter(new sentenceAdapter());
		
		
		
		// The first report whose seq matches is kept, and the loop stops there.
		for (VisitReport vr : res) {
			if(vr.seq==seq)
			{
				report = vr;
				break;
			}
		}
		
		((TextView)findViewById(R.id.txtReportTitle)).setText(""+JNIgetBookNumber(report.product_code)+"권 " + JNIgetBookTitle(report.product_code));
		
		//날짜 설정
		String registDT = report.regist_dt;
		SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		// If regist_dt does not match the pattern, the catch leaves registDT as the raw text, and
		// that text is shown as is.
		try {
			Date rdt = format.parse(registDT);
			// Five days in milliseconds is 1000*60*60*24*5 = 432,000,000, which still fits in an
			// int, so the shown range runs from the registration day to five days later.
			Date ndt = new Date(rdt.getTime()+1000 * 60 * 60 * 24 * 5);
			
			registDT = DateFormat.format("yyyy.MM.dd", rdt)
					+" ~ "+DateFormat.format("yyyy.MM.dd", ndt);
		}
		catch(Exception e) {
			
		}
		((TextView)findViewById(R.id.txtReportTerm)).setText(registDT);		
		((TextView)findViewById(R.id.txtReportWeek)).setText(""+report.week_order+"주차");
		//시즌2일 경우.
		if (JNIgetBookSeasonCode(report.product_code).equals("2")) {
			((ImageView)findViewById(R.id.imgReportSeason)).setImageResource(R.drawable.report_icon_seson2_bg);
			((TextView)findViewById(R.id.txtReportSeason)).setText("S2");
		}
		
		//print date
		((TextView)findViewById(R.id.txtRVDay)).setText("리포트 제공일  : "+ report.upload_dt.substring(0, 10));
		
		//print memo
		((TextView)findViewById(R.id.txtRVMemo)).setText(report.result_message);
				
		//visit report table
		final int COL_CNT = 4;
		final int ROW_CNT = 6;
		
		//init visit report result array.
		arrResult = new ArrayList<Integer>();
		// The grid holds COL_CNT*ROW_CNT = 24 cells, and every cell starts at 0 (no mark).
		for ( int i = 0; i < COL_CNT*ROW_CNT ; i++) {
			arrResult.add(0);
		}
		//make visit report result array; result codes start at 1
		int j = 0;
		// Each VisitResult fills row j and marks column code-1, so a code of "3" in the second
		// result sets index 1*4+2 = 6. The loop stops after row ROW_CNT-1, so results past the
		// sixth are ignored. The mark stays inside row j only for codes 1 to 4, and
		// Integer.parseInt throws NumberFormatException on a non-numeric code.
		for (VisitResult vr : report.arrResult) {
			int val = Integer.parseInt(vr.report_result_code)-1;
			arrResult.set( j*COL_CNT+val, 1);
			if(j==ROW_CNT-1)
				break;
			j++;
		}
		
		
		//init visit report adapter
		gridview = (GridView)findViewById(R.id.gridview_rvtable);
		gridview.setAdapter(new vrAdapter());
	}
	
	/**
	 * Adapter over arrSentence with one row per sentence; each row is inflated fresh from
	 * item_visit_report_sentence and given its text.
	 */
	class sentenceAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			return arrSentence.size();
		}

		@Override
		public Object getItem(int position) {
			return arrSentence.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_visit_report_sentence, null);
			
			TextView txtvrsentence = (TextView)view.findViewById(R.id.txtvrsentence);
			txtvrsentence.setText(arrSentence.get(position));
			return view;
		}
		
	}
	
	
	/**
	 * Adapter over the 24-cell arrResult. Each cell inflates item_visit_report_table, and only
	 * cells holding 1 get the visit_report_o image, while cells holding 0 keep what the layout
	 * shows.
	 */
	class vrAdapter extends BaseAdapter {
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			return arrResult.size();
		}

		@Override
		public Object getItem(int position) {
			return arrResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_visit_report_table, null);
			
			ImageView img_vr_o = (ImageView)view.findViewById(R.id.img_vr_o);
			if(arrResult.get(position)==1) {
				img_vr_o.setImageResource(R.drawable.visit_report_o);
			}
			return view;
		}
	}

}
