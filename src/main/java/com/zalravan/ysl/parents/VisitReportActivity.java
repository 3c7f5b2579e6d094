/*
 * Lists the visit reports of the current customer in a grid and opens a detail screen for the
 * tapped one. onCreate first promotes a waiting visit sequence value in preferences when the
 * newVisit flag is set for the same customer, then loads the list through JNIVisitReport into res.
 * The inner adapter and the item click listener both read res by position, so it must be filled
 * before the adapter is attached. Each cell shows book number and title, a five-day date range
 * from regist_dt, the week and a season badge; a test button parses a fixed JSON payload and
 * stores it through JNIPutVisitReport.
 */
package com.zalravan.ysl.parents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jni.struct.VisitReport;

public class VisitReportActivity extends BaseActivity {
	/**
	 * Filled once in onCreate; grid positions index directly into it.
	 */
	ArrayList<VisitReport> res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when the last visit belongs to the current customer is LAST_VISIT_SEQ_WAIT moved
		// into LAST_VISIT_SEQ_STACK and then cleared, and newVisit is reset so this happens once.
		if (newVisit && myPref.getValue("LAST_VISIT_CUSTOMER", 0) == myPref
				.getValue("CUSTOMER_NO", 0)) {
			newVisit = false;
			myPref.put("LAST_VISIT_SEQ_STACK",
					myPref.getValue("LAST_VISIT_SEQ_WAIT", ""));
			myPref.put("LAST_VISIT_SEQ_WAIT", "");
		}

		setContentView(R.layout.activity_visit_report);
		
		// Test button: stores a sample visit report push payload
		((Button)findViewById(R.id.btnTestVisitReport)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pushData = "{\"visit_report_info\":[{\"week_order\":\"2\",\"user_info_arr\":[{\"user_no\":\"98\"}],\"teacher_no\":\"52\",\"message\":\"Qwertyuiop\",\"regist_dt\":\"2016-02-10 15:42:55\",\"arrResult\":[{\"week_order\":\"2\",\"report_item_code\":\"1\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"209\"},{\"week_order\":\"2\",\"report_item_code\":\"2\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"210\"},{\"week_order\":\"2\",\"report_item_code\":\"3\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"211\"},{\"week_order\":\"2\",\"report_item_code\":\"4\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"212\"},{\"week_order\":\"2\",\"report_item_code\":\"5\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"213\"},{\"week_order\":\"2\",\"report_item_code\":\"6\",\"report_result_code\":\"2\",\"regist_dt\":\"2016-02-23 15:44:17\",\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"upload_seq\":\"214\"}],\"customer_no\":\"128\",\"product_code\":\"45562_11\",\"season_code\":\"1\",\"upload_seq\":\"859\"}]}";
				// Keep only the single object inside the outer array
				pushData = pushData.substring(pushData.indexOf("[")+1, pushData.length()-2);
				
				VisitReport item = mson.fromJson(pushData, VisitReport.class);
				
				JNIPutVisitReport(item);
				
				Log.e("visit", "item.week_order:"+item.week_order);
				Log.e("visit", "item.product_code:"+item.product_code);
				Log.e("visit", "item.arrResult.size():"+item.arrResult.size());
			}
		});

		((TextView) findViewById(R.id.txtTitle)).setText("방문리포트");
		((Button) findViewById(R.id.btnMore)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		Log.e("visit report","customer_no:"+myPref.getValue("CUSTOMER_NO", 0));
		// The customer number from preferences defaults to 0 when unset.
		res = JNIVisitReport(myPref.getValue("CUSTOMER_NO", 0), "");
		Log.d("jni_share visit report", "size:"+res.size());
		
		GridView gridViewReport = (GridView)findViewById(R.id.gridViewReport);
		gridViewReport.setAdapter(new VisitReportAdapter());
		gridViewReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//res항목의 .seq
				int seq = res.get(position).seq;
				
				// The study codes are looked up from the tapped report's product_code and passed
				// with its seq to VisitReportViewActivity.
				Log.d("jni_share", "product_code:"+res.get(position).product_code);
				String word_study_code = JNIWordStudyCode(res.get(position).product_code);
				String sentence_study_code = JNISentenceStudyCode(res.get(position).product_code);
				
				Intent intent = new Intent(context, VisitReportViewActivity.class);
				intent.putExtra("seq", seq);
				intent.putExtra("word", word_study_code);
				intent.putExtra("sentence", sentence_study_code);
				//방문리포트번호를 다음으로 넘김
				startActivity(intent);
			}
		});

		
	}
	
	/**
	 * Adapter over res; ids are simply positions.
	 */
	class VisitReportAdapter extends BaseAdapter {
		LayoutInflater inflater; 
		public VisitReportAdapter() {
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return res.size();
		}

		@Override
		public Object getItem(int position) {
			return res.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_visit_report, null);
			
			((TextView)view.findViewById(R.id.txtReportTitle)).setText(JNIgetBookNumber(res.get(position).product_code)+"권 "+JNIgetBookTitle(res.get(position).product_code));
			String registDT = res.get(position).regist_dt;
			SimpleDateFormat rdtfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If regist_dt does not match yyyy-MM-dd HH:mm:ss, the exception is swallowed and the
			// raw string is shown as the term.
			try{
				// The end date adds 5 × 24 × 60 × 60 × 1000 = 432000000 ms, which still fits in an
				// int, and both ends are shown as yyyy.MM.dd joined by " ~ ".
				Date rdt = rdtfmt.parse(registDT);
				// Report term ends five days after registration
				Date ndt = new Date(rdt.getTime() + (1000 * 60 * 60 * 24 * 5));
				
				
				registDT = DateFormat.format("yyyy.MM.dd", rdt).toString() + " ~ " + DateFormat.format("yyyy.MM.dd", ndt).toString();
			}catch(Exception e){
			}
			((ImageView)view.findViewById(R.id.imgReportNew)).setVisibility(View.INVISIBLE);
			((TextView)view.findViewById(R.id.txtReportTerm)).setText(registDT);
			((TextView)view.findViewById(R.id.txtReportWeek)).setText(res.get(position).week_order+"주차");
			
			// Only season code "2" swaps in the second-season icon and the S2 label; other codes
			// keep the layout defaults.
			if(JNIgetBookSeasonCode(res.get(position).product_code).equals("2")){
				((ImageView)view.findViewById(R.id.imgReportSeason)).setImageResource(R.drawable.report_icon_seson2_bg);
				((TextView)view.findViewById(R.id.txtReportSeason)).setText("S2");
			}
			
			return view;
		}
		
	}
}
