/*
 * Shows the message hub: an unread-count badge, a new-visit marker with the last report date, and
 * rows leading to the visit report, praise and teacher message screens. Its state comes from the
 * static messageCount and newVisit flags and the LAST_VISIT_DATE and LAST_VISIT_SEQ preferences
 * that MainActivity and its push receiver write. Badges are redrawn on creation, restart and
 * resume, and on each "NewMessage" broadcast through a receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zalravan.ysl.parents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.common.BaseActivity;

/**
 * 프로그램명	: MessageActivity
 * 설	명		: 방문리포트, 전체알람, 메시지 알림 보여주는 액티비티
 */
public class MessageActivity extends BaseActivity {
	ImageView imgNewVisit;
	@Override
	protected void onRestart() {
		super.onRestart();
		MessageCount();
	}
	@Override
	public void onResume() {
		super.onResume();
		MessageCount();
	}
	
	/**
	 * 프로그램명	: MessageActivity
	 * 설	명		: 메시지수 카운트
	 */
	void MessageCount(){

		Log.e("test Message Count", "test MessageActivity:" + messageCount);
		
		// A count of zero or less hides the badge; the receiver below can only show it.
		if(messageCount>0){
			((RelativeLayout)findViewById(R.id.layoutMessageCount)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtMessageCount)).setText( "" + messageCount);
		}
		else{
			((RelativeLayout)findViewById(R.id.layoutMessageCount)).setVisibility(View.INVISIBLE);
		}
		
		if(newVisit){
			imgNewVisit.setVisibility(View.VISIBLE);
		}else{
			imgNewVisit.setVisibility(View.INVISIBLE);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver is not registered, so the failure is
			// caught to let onDestroy finish.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Must be set before MessageCount or the receiver touch the marker view.
		imgNewVisit = ((ImageView)findViewById(R.id.imgNewVisit));
		
		registerReceiver(mHandleMessageReceiver, new IntentFilter("NewMessage"));
		
		//VisitReport
		int last_visit_seq = myPref.getValue("LAST_VISIT_SEQ", 0);
		// The report row gets a click handler only when a seq above zero was saved; otherwise it
		// shows the placeholder text and does nothing when tapped.
		if(last_visit_seq>0) {
			((TextView)findViewById(R.id.txtReportMessageDate)).setText(myPref.getValue("LAST_VISIT_DATE", ""));
			((RelativeLayout)findViewById(R.id.layoutReport)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VisitReportActivity.class);
					startActivity(intent);
				}
			});
		} else ((TextView)findViewById(R.id.txtReportMessageDate)).setText("방문 리포트가 없습니다.");
		MessageCount();
		
		((TextView)findViewById(R.id.txtTitle)).setText("메시지");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((RelativeLayout)findViewById(R.id.layoutChildMessage)).setOnClickListener(new View.OnClickListener() {					// 전체알람 message
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PraiseActivity.class);
				startActivity(intent);
			}
		});
		// The praise row shows the last praise date for the current customer.
		String date = getLastPraiseDate(myPref.getValue("CUSTOMER_NO", 0));
		((TextView)findViewById(R.id.txtChildDateMessage)).setText(simpleDateTime(date));
		
		((RelativeLayout)findViewById(R.id.layoutTeacherMessage)).setOnClickListener(new View.OnClickListener() {			// 선생님 message
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageViewActivity.class);
				startActivity(intent);
			}
		});
	}
	

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike MessageCount this never hides the badge, since a new message can only raise
			// the count.
			if(messageCount>0) {
				((RelativeLayout)findViewById(R.id.layoutMessageCount)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtMessageCount)).setText( "" + messageCount);
			}
			
			// The report date is refreshed too, because a pushed visit report updates
			// LAST_VISIT_DATE.
			if(newVisit){
				imgNewVisit.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtReportMessageDate)).setText(myPref.getValue("LAST_VISIT_DATE", ""));
			}
		}
	};
}
