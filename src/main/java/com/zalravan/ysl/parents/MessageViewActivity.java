/*
 * Shows the parent–teacher chat for the customer and user stored in preferences, lets the parent
 * send and delete messages, and shows the teacher name and the latest visit day. setData rebuilds
 * messageList from the native store and inserts date marker items, and MessageAdapter draws that
 * list by message type. The list reloads when a send finishes, on the "ShowMessage" broadcast, in
 * onResume when messageCount is positive, and after deletion. Sending pairs uploadMessage with
 * mProgressMessageHandler, which polls curProgress and errorMessage as they are set through
 * callback and callback_errmsg.
 */
package com.zalravan.ysl.parents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import jni.struct.Enums;
import jni.struct.MessageChat;
import jni.struct.VisitReport;

public class MessageViewActivity extends BaseActivity {

	Listener listener = new Listener();
	MessageAdapter madapter;
	ListView listMessage;
	/**
	 * setData replaces this with a new list on each call; the adapter reads the field on every
	 * call, so it always draws the latest list.
	 */
	ArrayList<MessageChat> messageList = new ArrayList<MessageChat>();
	YooniemomDialog dialog;
	
	/**
	 * A value of 100 or more makes the polling handler treat the send as finished and reload the
	 * list.
	 */
	public void callback(int percent){
		curProgress = percent;
	}
	
	/**
	 * A non-empty message makes the polling handler show it as a toast and stop without reloading.
	 */
	public void callback_errmsg(String errMsg){
		Log.e("Login Error Message", errMsg);
		errorMessage = errMsg;
	}
	
	public int curProgress = 0;
	public String errorMessage = "";
	
	/**
	 * The field is cleared right after show, so every call builds and shows a new dialog; the
	 * attached callbacks only log.
	 */
	public void YooniemomDialogView(Context context, String popupMessage){
		if(dialog == null){
			dialog = new YooniemomDialog(context, listener, popupMessage);
			
			// Add Event After Create Dialog
			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface(){
				@Override
				public void onDismiss() {
					Log.e("pop", "dismiss");
				}

				@Override
				public void onCreateComplete() {
					Log.e("pop", "complete");
				}
			});
			
			dialog.show();
			dialog = null;
		}
	}
	
	private final static int START_MESSAGE_SEND = 1;
	// 전송이 끝나거나 오류가 날 때까지 반복 확인
	public Handler mProgressMessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Stops on either an error or progress of 100 or more; the error branch wins when both
			// hold, and curProgress goes back to 0 for the next send.
			if(errorMessage.length() > 0 || curProgress >= 100)
			{
				if(errorMessage.length() > 0){
					Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
					Log.e("Login Error TASK2", errorMessage);
					errorMessage = "";
				}
				else{
					setData();
					madapter.notifyDataSetChanged();
					listMessage.smoothScrollToPosition(madapter.getCount()-1);
				}
				mProgressMessageHandler.removeMessages(START_MESSAGE_SEND);
				curProgress = 0;
			}
			else
			{
				// Re-posts itself with zero delay, so the check repeats on each pass of the main
				// looper until an end condition is met.
				mProgressMessageHandler.sendEmptyMessageDelayed(START_MESSAGE_SEND, 0);
			}
		}
	};
	
	/**
	 * onReceive runs on the main thread after onCreate has returned, so madapter is already set
	 * when it reloads.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setData();
			madapter.notifyDataSetChanged();
			messageCount = 0;
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The list reloads only if messageCount was raised while the screen was away, and the
		// count is then reset.
		if (messageCount > 0) {
			setData();
			madapter.notifyDataSetChanged();
			messageCount = 0;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_view);
		
		messageCount = 0;	// notify제거

		((TextView)findViewById(R.id.txtTitle)).setText("선생님과 메시지");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnDelete)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btnDelete)).setOnClickListener(listener);
		
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.txtTeacherName)).setText(myPref.getValue("TEACHER_NAME", "")+"" );
		// Only the first visit report is used. With none, the label is shown alone; if its
		// upload_dt does not parse as "yyyy-MM-dd HH:mm:ss", the raw string is shown without the
		// label.
		ArrayList<VisitReport> res = JNIVisitReport(myPref.getValue("CUSTOMER_NO", 0), "");
		String teacherDay = "최근 방문일 : ";
		if( res.size() > 0 ) {
			teacherDay = res.get(0).upload_dt;
			SimpleDateFormat rdtfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date rdt = rdtfmt.parse(teacherDay);
				String visitDate = (String) DateFormat.format("yyyy.MM.dd", rdt);
				teacherDay = "최근 방문일 : " + visitDate;
			} catch(Exception e) {}
		}
		
		((TextView)findViewById(R.id.txtTeacherDay)).setText(teacherDay);

		setData();
		
		registerReceiver(mHandleMessageReceiver, new IntentFilter("ShowMessage"));
		
		madapter = new MessageAdapter();
		listMessage = (ListView) findViewById(R.id.listMessage);
		listMessage.setAdapter(madapter);

		((Button)findViewById(R.id.btnMessageSend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strMessage = ((EditText)findViewById(R.id.etxtMessage)).getText().toString().trim();
				if(!strMessage.equals("")) {
					// The first poll runs only after this click handler returns, so it sees
					// whatever progress uploadMessage has reported by then.
					mProgressMessageHandler.sendEmptyMessageDelayed(START_MESSAGE_SEND, 0);
					uploadMessage(strMessage);
					((EditText)findViewById(R.id.etxtMessage)).setText("");
				}
			}
		});
	}
	
	private void setData() {
		messageList.clear();
		int customer_no = myPref.getValue("CUSTOMER_NO", 0);
		int user_no = myPref.getValue("USER_NO", 0);
		messageList = JNIGetMessageChat(customer_no, user_no);
		Log.e( "test setdata", "size:"+messageList.size() );
		if( messageList.size() > 0 ) {
			String regDt = "";
			// 뒤에서부터 훑으며 날짜가 바뀌는 위치에 날짜 항목 삽입
			ListIterator<MessageChat> iter = messageList.listIterator(messageList.size());
			MessageChat chat;
			while( iter.hasPrevious() ) {
				chat = iter.previous();
				if( chat.message_type != Enums.MESSAGE_CHAT_TYPE.MESSAGE_DATE.ordinal() ) {
					if( TextUtils.isEmpty(regDt) ) {
						regDt = chat.getRegDt();
					} else {
						if( !regDt.equals(chat.getRegDt()) ) {
							Log.e( "test setdata", "uploadDT:"+regDt+", a.getRegDt():"+chat.getRegDt()+", index:"+ (iter.previousIndex()) );
							// next() steps back over chat, so add() places the marker after chat and
							// before the later date group. The following previous() returns the
							// marker and then chat again. The type check must skip the marker, and chat
							// now matches regDt.
							iter.next();
							iter.add(new MessageChat(regDt));
							regDt = chat.getRegDt();
						}
					}
				}
			}
			// This adds a marker for the first group. If every item was already a date marker,
			// regDt is still empty and the marker is built from the empty string.
			messageList.add(0, new MessageChat(regDt));
		}
	}
	
	class Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnDelete:
				// 내용 삭제
				YooniemomConfirmDialogView(context, "대화내용을 삭제하시겠습니까?\n확인을 누르시면 대화내용이 삭제됩니다.", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the whole chat for this customer and user, then reloads so the
						// list shows what remains in the native store.
						int customer_no = myPref.getValue("CUSTOMER_NO", 0);
						int user_no = myPref.getValue("USER_NO", 0);
						JNIDeleteMessageChat(customer_no, user_no);
						setData();
						madapter.notifyDataSetChanged();
					}
				});
				break;				
			// Only logs; deletion runs from the confirm dialog's own listener above.
			case R.id.btnOK:
				Log.e("pop", "delete");
				break;
			}
		}
	}
	
	class MessageAdapter extends BaseAdapter 
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			return messageList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// convertView is not reused, so a new row is inflated on every call. Parent-to-teacher
			// items use the "me" layout, teacher-to-parent items the "you" layout, and anything
			// else, such as date markers, the date layout; each layout is read for txtMessage.
			if (messageList.get(position).message_type == Enums.MESSAGE_CHAT_TYPE.MESSAGE_PARENT_TO_TEACHER.ordinal()) {
				view = inflater.inflate( R.layout.item_message_me, null);
			} else if( messageList.get(position).message_type == Enums.MESSAGE_CHAT_TYPE.MESSAGE_TEACHER_TO_PARENT.ordinal() ) {
				view = inflater.inflate( R.layout.item_message_you, null);
			} else {
				view = inflater.inflate(R.layout.item_message_date, null);
			}
			String strMessage = messageList.get(position).message;
			((TextView)view.findViewById(R.id.txtMessage)).setText(strMessage);
			
			return view;
		}
	}
	
	private void uploadMessage(String message)
	{
		MessageChat item = new MessageChat();
		// The ids default to 0 when missing from preferences, and the message type is always
		// parent-to-teacher.
		item.customer_no = myPref.getValue("CUSTOMER_NO", 0);
		item.user_no = myPref.getValue("USER_NO", 0);
		item.teacher_no = myPref.getValue("TEACHER_NO", 0);
		item.message_type = Enums.MESSAGE_CHAT_TYPE.MESSAGE_PARENT_TO_TEACHER.ordinal();
		item.message = message;
		JNIUploadMessageChat(item);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering is wrapped in a try so a failure there does not keep the polling from
		// being cancelled below or super.onDestroy from running.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 전송 확인 반복 중지
		mProgressMessageHandler.removeMessages(START_MESSAGE_SEND);
		
		super.onDestroy();
	}
}
