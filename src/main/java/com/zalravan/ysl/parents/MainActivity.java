/*
 * Runs the parent app's main screen: a navigation drawer whose selection swaps content fragments
 * into the container, plus callbacks that let fragments report a child change or ask for a new
 * action bar. On creation it may open the help screen and registers a saved push token through the
 * native layer. It also replays chat pushes that were queued while no activity preference object
 * existed, and recomputes whether an unseen visit report exists. The nested PushReceiver stores
 * incoming visit reports and chats through native calls, raises notifications and saves the first
 * connection id as the token. The static messageCount and newVisit flags and the LAST_VISIT_*
 * preferences written here are what MessageActivity reads to draw its badges.
 */
package com.zalravan.ysl.parents;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.lh.common.ProjectPref;
import com.zalravan.ysl.parents.fragment.ActivityResultFragment;
import com.zalravan.ysl.parents.fragment.BaseFragment;
import com.zalravan.ysl.parents.fragment.ChildSettingFragment;
import com.zalravan.ysl.parents.fragment.LessonProgressFragment;
import com.zalravan.ysl.parents.fragment.MainFragment;
import com.zalravan.ysl.parents.fragment.PortfolioFragment1;
import com.zalravan.ysl.parents.fragment.SettingFragment;

import java.util.ArrayList;

import jni.struct.Customer;
import jni.struct.MessageChat;
import jni.struct.VisitReport;

/**
 * 프로그램명	: MainActivity
 * 설	명		: 메인 액티비티
 */
public class MainActivity extends BaseActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,
		ChildSettingFragment.OnChildProfileChangeCallbacks,
		BaseFragment.CustomActionBarSettingCallbacks {
	private NavigationDrawerFragment mNavigationDrawerFragment;
	public BaseActivity base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The drawer fragment is declared in activity_main, so setContentView must run first or
		// this lookup finds nothing.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		
		// The help screen opens on every creation while the HELP preference is missing or false.
		if(!myPref.getValue("HELP", false)){
			Intent intent = new Intent(context, HelpActivity.class);
			startActivity(intent);
		}
		
		String teldarenId = myPref.getValue("TELDAREN_ID", "");
		// TELDAREN_ID is written by PushReceiver on PUSH_CONNECTED, so the token is sent only
		// after a first connection has been recorded.
		if(!TextUtils.isEmpty(teldarenId)) JNIPutToken(teldarenId);
		Log.e("epopconid Main", "epopconid : " + teldarenId );
		
		// PushReceiver appends each chat JSON to this preference, prefixed with "§", when
		// BaseActivity.myPref is null; here the queue is drained into native storage and then
		// removed so it is not replayed twice.
		String strNewMessageChat = myPref.getValue("NEW_MESSAGE_CHAT_PUSH", "");
		if(!TextUtils.isEmpty(strNewMessageChat)){
			// The stored text begins with the separator, so "§{a}§{b}" splits into "", "{a}" and
			// "{b}", and the empty first piece is skipped by the check below.
			for(String strChat : strNewMessageChat.split("§")){
				if(!TextUtils.isEmpty(strChat)){
					MessageChat item = mson.fromJson(strChat, MessageChat.class);
					JNIPutMessageChat(item);
				}
			}
			myPref.remove("NEW_MESSAGE_CHAT_PUSH");
			// A single notification stands for the whole drained batch, built from an otherwise
			// empty MessageChat that carries only the current customer number.
			MessageChat item = new MessageChat();
			item.customer_no = myPref.getValue("CUSTOMER_NO", 0);
			PushReceiver.notification(context, item);
		}
		visitReportNotiSetting();
	}
	/**
	 * 설	명		: visitReportNoti Setting
	 */
	void visitReportNotiSetting(){
		int customerNo = myPref.getValue("CUSTOMER_NO", 0);
		// The first element's seq and upload_dt are taken as the newest report for the current
		// customer.
		ArrayList<VisitReport> visitReoprts = JNIVisitReport(customerNo, "");
		int lastVisitSeq = myPref.getValue("LAST_VISIT_SEQ", 0);
		Log.d("test", "last_visit_seq:" +lastVisitSeq);
		// The stack is a concatenation of "_seq&customer_" tokens used to tell whether this report
		// was already counted.
		String stack = myPref.getValue("LAST_VISIT_SEQ_STACK", "");
		if(visitReoprts.size()>0){
			int tempSeq = visitReoprts.get(0).seq;
			// For seq 42 and customer 7 this gives "_42&7_"; the underscores keep "_2&7_" from
			// matching inside "_12&7_".
			String visitStr = "_" + String.valueOf(tempSeq) +"&"+ String.valueOf(customerNo) + "_";
			myPref.put("LAST_VISIT_SEQ", tempSeq);
			myPref.put("LAST_VISIT_DATE", simpleDateTime(visitReoprts.get(0).upload_dt, 0));
			// Only an unseen token sets newVisit and records the customer and the grown stack; a
			// seen one clears the flag.
			if(!stack.contains(visitStr)){
				newVisit = true;
				stack += visitStr;
				myPref.put("LAST_VISIT_CUSTOMER", customerNo);
				myPref.put("LAST_VISIT_SEQ_WAIT", stack);
			} else newVisit = false;
		} else{
			// Seq 0 makes MessageActivity show its "no visit report" text instead of a clickable
			// row.
			myPref.put("LAST_VISIT_SEQ", 0);
			myPref.put("LAST_VISIT_DATE", "");
			newVisit = false;
		}
	}

	/**
	 * 설	명		: 도움말 다이얼로그를 보여주는 메소드
	 * @param 		: Context, int
	 */
	public void YooniemomDialogView(Context context, int layout) {
		// Guards against opening a second dialog while one is being built.
		if (dialog != null) return;
		dialog = new YooniemomDialog(context, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), HelpActivity.class);
						startActivity(intent);
					}
				}, layout);
		// Both the button click and dismissal lead to HelpActivity, so closing the dialog either
		// way opens the help screen.
		dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
			@Override
			public void onDismiss() {
				Intent intent = new Intent(getContext(), HelpActivity.class);
				startActivity(intent);
			}
			@Override
			public void onCreateComplete() {
			}
		});
		dialog.show();
		dialog = null;
	}
	YooniemomDialog dialog;
		
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		Log.d("MainActivity onNavigationDrawerItemSelected", "position:"+position);

		FragmentManager fragmentManager = getFragmentManager();
		Fragment fragment;
		// Positions 5 and 6 both open ChildSettingFragment and any unlisted position, 0 included,
		// falls back to MainFragment; they differ only in how the transaction is done below.
		switch (position) {
		case 1:
			fragment = new ActivityResultFragment();
			break;
		case 2:
			fragment = new PortfolioFragment1();
			break;
		case 3:
			fragment = new LessonProgressFragment();
			break;
		case 4:
			fragment = new SettingFragment();
			break;
		case 5:
		case 6:
			fragment = new ChildSettingFragment();
			break;
		default:
			fragment = new MainFragment();
			break;
		}
		// Position 1 with no PRODUCT_CODE shows a popup instead, and the fragment built above is
		// dropped.
		if((position == 1) && (myPref.getValue("PRODUCT_CODE", "").equals(""))) {
			YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,"완료 된 학습활동이 없습니다.", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}});
		}
		else if(position==6){
			// Position 6 stacks the fragment over the current one with a back-stack entry, so
			// going back returns to the previous screen.
			fragmentManager
				.beginTransaction()
				.add(R.id.container, fragment)
				.addToBackStack(null)
				.commit();
		} else {
			// One pop removes a screen pushed by position 6 before replacing, so it does not stay
			// layered under the new content.
			if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStackImmediate(); // 백스택제거
			fragmentManager
				.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the system does not finish the activity; only isRealEnd is
		// set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.isRealEnd = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onChildChange(Customer customer) {
		// The native layer is switched to the new child first so the visit-report lookup that
		// follows queries that child, then the drawer bar is reset and position 0 reloads
		// MainFragment.
		JNISetCurrentCustomer(customer.customer_no);
		visitReportNotiSetting();	childChanged = true;
		mNavigationDrawerFragment.actionbarSetting(0);
		onNavigationDrawerItemSelected(0);			// frgment replace
	}

	@Override
	public void ActionBarSetting(int type) {
		String title="";
		// Types other than 1, 2, 10 and -1 change no visibility and leave the title empty.
		switch (type) {
		case 1:
			// Types 1 and 10 show the same title but set isFragmentEnd and the imageButton
			// visibility in opposite ways.
			isFragmentEnd = true;
			title="프로그램 정보";
			((RelativeLayout)findViewById(R.id.relativeLayoutSetting)).setVisibility(View.INVISIBLE);
			((ToggleButton)findViewById(R.id.imageButton)).setVisibility(View.VISIBLE);
			isSideMenuShow_toggleButton_imageButton = false;
			break;
		case 2:		// App 차단 설정 화면
			title="App 차단 설정";
			((RelativeLayout)findViewById(R.id.relativeLayoutSetting)).setVisibility(View.INVISIBLE);
			break;
		case 10:
			isFragmentEnd = false;
			title="프로그램 정보";
			((ToggleButton)findViewById(R.id.imageButton)).setVisibility(View.INVISIBLE);
			break;
		case -1:		// 전체 설정 화면
			title="기능설정";
			((RelativeLayout)findViewById(R.id.relativeLayoutSetting)).setVisibility(View.VISIBLE);
			isSideMenuShow_toggleButton_imageButton = true;
			break;
		}
		((TextView) findViewById(R.id.txtTitle)).setText(title);
	}


	/**
	 * Being static, the receiver holds no activity reference and builds its own ProjectPref from
	 * the broadcast context.
	 */
	public static class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.d("hoin", "PushReceiver Start intent.getAction() : " + intent.getAction());
			
			ProjectPref myPref = new ProjectPref(context);
			if (intent.getAction() == "com.teldaren.core.PUSH_RECEIVED") {
				// The payload is a JSON string in the "data" extra; one containing "visit_report"
				// is treated as a visit report and anything else as a chat.
				String data = intent.getExtras().getString("data");
				if(data.contains("visit_report")){
					// Keeps the text between the first "[" and the last two characters, so
					// {"visit_report":[{"seq":5}]} becomes {"seq":5}.
					data = data.substring(data.indexOf("[")+1, data.length()-2);
					// Renames payload keys to the names VisitReport uses so the parser fills those
					// fields.
					data = data.replace("user_no_info", "user_info_arr");
					data = data.replace("visit_report_result_info", "arrResult");
					VisitReport item = mson.fromJson(data, VisitReport.class);
					// The report is reshaped to match stored reports: the message moves to
					// result_message, schedule_type becomes 2 and regist_dt serves as upload_dt.
					item.result_message = item.message;
					item.message = "";
					item.schedule_type = 2;
					item.upload_dt = item.regist_dt;
					
					// The flag and LAST_VISIT_* keys are set before the null check, so
					// MessageActivity shows the new-visit marker even when the report is not
					// stored.
					newVisit = true;
					myPref.put("LAST_VISIT_SEQ", item.seq);
					myPref.put("LAST_VISIT_DATE", simpleDateTime(item.upload_dt, 0));
					if(BaseActivity.myPref!=null){
						JNIPutVisitReport(item);
						// Notifications are on unless PUSH_ONOFF was saved as false.
						boolean isPushUser = myPref.getValue("PUSH_ONOFF", true);
						if(isPushUser) notification(context, item);
					}
				}else{
					MessageChat item = mson.fromJson(data, MessageChat.class);
					// The unread count rises for every chat, including those queued below.
					messageCount ++;
					if(BaseActivity.myPref!=null){
						JNIPutMessageChat(item);
						boolean isPushUser = myPref.getValue("PUSH_ONOFF", true);
						if(isPushUser) PushReceiver.notification(context, item);
					}else{
						// Queued chats wait here until MainActivity.onCreate parses and stores
						// them.
						String strNewMessageChat = myPref.getValue("NEW_MESSAGE_CHAT_PUSH", "");
						strNewMessageChat += "§" + data;
						myPref.put("NEW_MESSAGE_CHAT_PUSH", strNewMessageChat);
					}
				}
			} else if (intent.getAction() == "com.teldaren.core.PUSH_CONNECTED") {
				// Only the first connection id is saved and sent; later PUSH_CONNECTED broadcasts
				// are just logged.
				if(TextUtils.isEmpty(myPref.getValue("TELDAREN_ID", ""))){
					String teldarenId = intent.getExtras().getString("data");
					myPref.put("TELDAREN_ID", teldarenId);
					JNIPutToken(teldarenId);
					Log.d("epopconid Main Receiver", "epopconid : " + teldarenId );
				}else Log.d("epopconid Main Receiver", "teldaren" );
			}
        }

		/**
		 * Tapping the notification opens LoginActivity in a cleared task; the "NewMessage"
		 * broadcast lets an open MessageActivity refresh its badges.
		 */
		void notification(Context context, VisitReport item) {
			Intent i = new Intent(context, LoginActivity.class);
			i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
			PendingIntent pi = PendingIntent.getActivity( context, 0, i, 0 );
			
			Intent intent = new Intent("NewMessage");
			context. sendBroadcast(intent);
			
			Notification noti = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("방문리포트가 도착했습니다.")
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(pi)
				.build();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			// Both notification methods use id 0, so each new one replaces the one before.
			notificationManager.notify(0, noti);
		}
		public static void notification(Context context, MessageChat item) {
			
			int customer_no = item.customer_no;
			String employee_name = "";
			// Finds the name of the customer whose number matches the message; it stays empty if
			// none matches.
			ArrayList<Customer> customers = getActiveCustomerList();
			for (Customer customer : customers) {
				if(customer.customer_no == customer_no){
					employee_name = customer.name;	break;
				}
			}
			
			// The empty intent is kept only while MessageViewActivity is in front, which then
			// receives "ShowMessage" instead of "NewMessage"; otherwise a tap opens LoginActivity.
			PendingIntent pi = PendingIntent.getActivity( context, 0, new Intent(), 0 );
			String broadcastAction = "NewMessage";
			if(BaseActivity.isForegroundActivity(context, MessageViewActivity.class)) broadcastAction = "ShowMessage";
			else{
				Intent i = new Intent(context, LoginActivity.class);
				i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
				pi = PendingIntent.getActivity( context, 0, i, 0 );
			}
			Intent intent = new Intent(broadcastAction);
			context. sendBroadcast(intent);
			
			Notification noti = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("새로운 메시지가 도착했습니다.")
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(pi)
				.build();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			notificationManager.notify(0, noti);
			
		}
    }
}
