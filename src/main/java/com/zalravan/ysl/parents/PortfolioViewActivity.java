/*
 * Shows one portfolio passed in the launching intent under "portfolio". It picks the writer name
 * from preferences based on which of the customer, user and teacher numbers are set, formats the
 * registration time, and lays out either every image resource or a video thumbnail with a play
 * button. One Listener handles the screen buttons and the buttons of popups built with it, routing
 * to modify, delete, heart toggle, upload to teacher or zalravan, and social sharing. Delete and
 * heart toggle start a native call and then poll on mProgressFPHandler until the callback methods
 * fill the shared fields. Several actions set the REFRESH preference, and onRestart closes the
 * screen when it finds that flag set.
 */
package com.zalravan.ysl.parents;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.common.IntentData;
import com.lh.framework.Utility;
import com.lh.framework.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import jni.struct.Enums;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;

public class PortfolioViewActivity extends BaseActivity {

	Button btnPortModify;
	Button btnPortDelete;
	Button btnPortShare;
	LinearLayout layoutPortPop;
	LinearLayout layoutPortView;
	YooniemomDialog dialog;
	Portfolio currentPortfolio;
	/**
	 * Set only by the delete confirmation. The delete poll closes the screen on success only when
	 * this equals TYPE_PORTFOLIO_DELETE.
	 */
	private int currentType;
	TextView txtLikeNumber;
	Button sendHeartBtn;
	/**
	 * Message codes for the two polls on mProgressFPHandler. Each poll re-posts its own code until
	 * its result arrives.
	 */
	private static final int START_PF_DELETE = 1;
	private static final int START_PF_TOGGLE = 2;
	Listener mListener = new Listener();
	
	/**
	 * Delete progress written by callback. The delete poll treats 100 or more as done.
	 */
	public int curProgress = 0;
	
	public void callback(int value) {
		curProgress = value;
	}
	
	public String heartCount;
	public String result;
	/**
	 * Both values are null until this runs, and again once the poll has shown them. The
	 * START_PF_TOGGLE poll waits until both are non-empty.
	 */
	public void callback_toggle(String _result, String _heartCount) {
		Log.e("test toggle callback_toggle", "test toggle result:" + _result + ", heartCount:" + _heartCount);
		result = _result;
		heartCount = _heartCount;
	}
	
	/**
	 * Empty means no error. The delete poll shows a non-empty value in a toast and then resets it
	 * to empty.
	 */
	public String errorMessage = "";
	/**
	 * Sets the error text that ends the delete poll.
	 */
	public void callback_errmsg(String value) {
		Log.e("Login Error Message", errorMessage);
		errorMessage = value;
	}

	ImageView imgSendHeart;
	AnimatorSet aniSet;
	
	/**
	 * Built on the thread that creates the activity, so these polls interleave with the click
	 * handlers. Each message checks whether the native call has reported yet, and otherwise queues
	 * itself again.
	 */
	public Handler mProgressFPHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==START_PF_TOGGLE){
				// Until both values are non-null and non-empty, the else branch keeps polling.
				if(result!=null && heartCount!=null && !TextUtils.isEmpty(result) && !TextUtils.isEmpty(heartCount)){
					// Any other result is only logged, but the button below is still re-enabled.
					if(result.equals("add") || result.equals("delete")){
						Log.e("test toggle", "test toggle heartCount:" + heartCount + ", result:" + result);
						if(result.equals("add")){
							aniSet.start();
						}
						// The displayed count comes from the callback, not from currentPortfolio.
						// Setting REFRESH makes onRestart close this screen later.
						txtLikeNumber.setText(heartCount);
						if(!myPref.getValue("REFRESH", false)){
							myPref.put("REFRESH", true);
						}
					}else{
						Log.e("test toggle error", "test toggle error:" + result);
					}
					Button sendHeartBtn = (Button)findViewById(R.id.send_heart_btn);
					sendHeartBtn.setEnabled(true);
					// Clearing both values arms the next toggle; otherwise a later poll would
					// accept this result at once.
					result = heartCount = null;
					// Drops any queued duplicate, so the send-heart guard sees no pending toggle
					// poll.
					mProgressFPHandler.removeMessages(START_PF_TOGGLE);
				}else{
					// A zero delay puts the check behind other pending main-thread messages, so it
					// repeats until callback_toggle runs.
					mProgressFPHandler.sendEmptyMessageDelayed(START_PF_TOGGLE, 0);
				}
			}else
			if(msg.what==START_PF_DELETE){
				// Ends on either an error or progress of 100 or more. If both are set, the error
				// branch wins and the screen stays open.
				if(errorMessage.length()>0 || curProgress>=100){
					if (errorMessage.length() > 0) {
						Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
						Log.e("Login Error TASK2", errorMessage);
						errorMessage = "";
					} else if (currentType == Constants.TYPE_PORTFOLIO_DELETE) {
						myPref.put("REFRESH", true);
						finish();
					}
					mProgressFPHandler.removeMessages(START_PF_DELETE);
				}else{
					mProgressFPHandler.sendEmptyMessageDelayed(START_PF_DELETE, 0);
				}
			}
		}
	};
	@Override
	protected void onRestart() {
		Log.e("PortfolioViewActivity", "onRestart");
		super.onRestart();
		
		//listview 새로고침
		if(myPref.getValue("REFRESH", false)){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_view);
		
		imgSendHeart = (ImageView)findViewById(R.id.imgSendHeart);
		aniSet = (AnimatorSet)AnimatorInflater.loadAnimator(context, R.animator.heart_view);
		aniSet.setTarget(imgSendHeart);
		
		// The intent must carry a Portfolio under "portfolio", because the log below dereferences
		// it at once.
		currentPortfolio = getIntent().getParcelableExtra("portfolio");
		Log.e("PortfolioViewActivity onCreate", "customerNo:" + currentPortfolio.customer_no
				+ ", uploadSeq:" + currentPortfolio.upload_seq
				+ ", heartCount:" + currentPortfolio.share_heart_count);
		((TextView) findViewById(R.id.txtTitle)).setText("마이 스토리 보기");

		// Study portfolios hide delete below and always show the NAME preference as writer.
		boolean isStudyPort = currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY
				.ordinal();
		// 자녀가 쓴 글일 때
		String portWriter = myPref.getValue("P_NAME", "");
		// Example: customer_no 5, user_no 0, teacher_no 0 selects NAME. Customer_no 5, user_no 0,
		// teacher_no 3 falls to the teacher branch. Any other mix keeps P_NAME.
		if (isStudyPort
				|| (currentPortfolio.customer_no > 0
						&& currentPortfolio.user_no == 0 && currentPortfolio.teacher_no == 0)
				|| (currentPortfolio.customer_no > 0
						&& currentPortfolio.user_no > 0
						&& currentPortfolio.teacher_no == 0 && currentPortfolio.user_share_yn
						.equals("Y"))) {
			portWriter = myPref.getValue("NAME", "");
		}
		// 선생님이 쓴 글일 때
		else if (currentPortfolio.teacher_no > 0 && currentPortfolio.user_no == 0
				&& currentPortfolio.customer_no > 0) {
			portWriter = myPref.getValue("TEACHER_NAME", "");
			
		}
		((TextView) findViewById(R.id.txtPortWriter)).setText(portWriter);
		
		String registDT = currentPortfolio.regist_dt;
		String registDate = "";
		// Example: a stored time of 13:05:00 is shown as 01:05, preceded by the locale's PM
		// marker.
		SimpleDateFormat rdtfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date rdt = rdtfmt.parse(registDT);
			registDate = (String)DateFormat.format("yyyy.MM.dd a hh:mm", rdt);
		} catch (Exception e) {
			// an unparsable date leaves the date text empty
		}
		((TextView) findViewById(R.id.txtDate)).setText(registDate);

		txtLikeNumber = (TextView)findViewById(R.id.txtLikeNumber);
		txtLikeNumber.setText(currentPortfolio.share_heart_count + "");
		layoutPortPop = (LinearLayout) findViewById(R.id.layoutPortPop);
		((Button) findViewById(R.id.btnMore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutPortPop.getVisibility() == View.VISIBLE) {
					layoutPortPop.setVisibility(View.INVISIBLE);
				} else {
					layoutPortPop.setVisibility(View.VISIBLE);
				}
			}
		});

		layoutPortView = (LinearLayout) findViewById(R.id.layoutPortView);

		((TextView) findViewById(R.id.txtPortView)).setText(currentPortfolio.message);

		ImageLoader il = new ImageLoader(context);
		// btnPortDelete gets its listener only for non-study portfolios, below.
		btnPortModify = ((Button) findViewById(R.id.btnPortModify));
		btnPortDelete = ((Button) findViewById(R.id.btnPortDelete));
		
		sendHeartBtn = (Button)findViewById(R.id.send_heart_btn);
		btnPortModify.setOnClickListener(mListener);
		sendHeartBtn.setOnClickListener(mListener);
		
		((Button) findViewById(R.id.btnBack)).setOnClickListener(mListener);
		((Button) findViewById(R.id.btnPortShare)).setOnClickListener(mListener);
		// 학습활동 영상일 경우 삭제버튼 비활성
		if (isStudyPort) {
			btnPortDelete.setVisibility(View.GONE);
			layoutPortPop.setBackgroundResource(R.drawable.title_more_menu_bg3);
			// With delete hidden, the popup is resized to 60 dp wide and 80 dp high.
			layoutPortPop.getLayoutParams().height = Utility.dpToPx(80);
			layoutPortPop.getLayoutParams().width = Utility.dpToPx(60);
		} else {
			btnPortDelete.setOnClickListener(mListener);
		}

		// resource
		if (currentPortfolio.arrResource.get(0).resource_type == Enums.RESOURCE_TYPE.RESOURCE_IMAGE
				.ordinal()) {
			int index = 0;
			// Every image gets its own view. A click on any of them opens PaintingActivity with
			// the whole portfolio, not only the tapped image.
			for (PortfolioResource pr : currentPortfolio.arrResource) {
				ImageView img = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				il.DisplayImage(pr.file_path, img, 0);
				layoutPortView.addView(img);
				
				img.setTag(pr.file_path);
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent drawingIntent = new Intent(context, PaintingActivity.class);
						drawingIntent.putExtra("portfolio", currentPortfolio);
						drawingIntent.putExtra("shareTypeName", Enums.ShareTypeName.mystory_image);
						startActivity(drawingIntent);
					}
				});
				// Spacers go only between images, so three images get two 6 dp spacers.
				if(index < currentPortfolio.arrResource.size()-1){
					View emptyView = new View(context);
					emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dpToPx(6)));	
					layoutPortView.addView(emptyView);
				}
				
				index++;
				
			}
		} else {
			// isMovie later selects the share popup layout and the share type.
			isMovie = true;
			ImageView img = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(params);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			il.DisplayImage(currentPortfolio.thumb_path, img, 0);
			
			// The thumbnail and a centered play icon are stacked in one RelativeLayout.
			RelativeLayout rl  = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl.setLayoutParams(layoutParams);
			
			ImageView videobtn = new ImageView(context);			
			RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgparam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			videobtn.setLayoutParams(imgparam);
			videobtn.setImageResource(R.drawable.video_thumb_play_btn);
			rl.addView(img);
			rl.addView(videobtn);
			
			layoutPortView.addView(rl);
			// The click handler reads the video path back from this tag.
			img.setTag(currentPortfolio.arrResource.get(0).file_path);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no network, a notice is shown. On 3G, a notice is shown unless
					// USE_3GLTE is on. Otherwise VideoActivity plays the first resource.
					if(Utility.checkNetwork(context) == Utility.CONNECTED_NOT){
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "네트워크 상태를 확인해주세요.", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
					}else if(!myPref.getValue("USE_3GLTE", false)
							&& Utility.checkNetwork(context) == Utility.CONNECTED_3G){
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "3G/LTE에서는 동영상을 재생할 수 없습니다. Wi-Fi에서 재생하거나, 기능 설정에서 [3G/LTE 사용]을 켜주세요.", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
					}else{
						Intent videoIntent = new Intent(context, VideoActivity.class);
						videoIntent.putExtra("filePath", (String)v.getTag());
						videoIntent.putExtra("portfolio", currentPortfolio);
						videoIntent.putExtra("shareTypeName", Enums.ShareTypeName.mystory_video);
						startActivity(videoIntent);
					}
				}
			});
		}
		
		// The heart count and send-heart views keep their layout visibility unless share_yn is
		// "Y".
		if(currentPortfolio.share_yn.equals("Y")){
			((TextView)findViewById(R.id.txtLikeNumber)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgLikeNumber)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.layoutSendHeart)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stays false unless onCreate took the video branch.
	 */
	boolean isMovie = false;

	/**
	 * This listener serves both the screen buttons and the buttons inside popups built with
	 * mListener: zalravan, teacher, btnOK, layoutOneButton and the share targets.
	 */
	class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnPortModify:
				layoutPortPop.setVisibility(View.INVISIBLE);
				// Same test as the teacher-writer branch in onCreate. Such portfolios get a notice
				// instead of the edit screen.
				if (currentPortfolio.teacher_no > 0 && currentPortfolio.user_no == 0
						&& currentPortfolio.customer_no > 0) {
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,
							"선생님이 공유한 마이스토리 입니다. 수정을 원하시면 선생님께 문의하세요", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
								}
							});
					return;
				}
				intent = new Intent(context, PortfolioCreateActivity.class);
				// inData, with its view type set to modify, is serialized with Gson under
				// Constants.intentTitle together with the portfolio.
				inData.viewType = Constants.TYPE_PORTFOLIO_MODIFY;
				intent.putExtra("portfolio", currentPortfolio);
				intent.putExtra(Constants.intentTitle,
						new Gson().toJson(inData, IntentData.class));
				startActivity(intent);
				break;
			case R.id.btnPortDelete:	
				layoutPortPop.setVisibility(View.INVISIBLE);
				if (currentPortfolio.teacher_no > 0 && currentPortfolio.user_no == 0
						&& currentPortfolio.customer_no > 0) {
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,
							"선생님이 공유한 마이스토리 입니다. 삭제를 원하시면 선생님께 문의하세요", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
								}
							});
					return;
				}
				YooniemomConfirmDialogView(context, "삭제 하시겠습니까?", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// currentType is set and the poll is queued before the native call. The
						// poll runs only after this click returns, so it sees whatever the call
						// has reported by then.
						currentType = Constants.TYPE_PORTFOLIO_DELETE;
						mProgressFPHandler.sendEmptyMessageDelayed(START_PF_DELETE, 0);

						JNIDeletePortfolio(currentPortfolio);

					}
				});
				break;
			case R.id.send_heart_btn:
				// A pending toggle poll or a running heart animation ignores the tap, so a new
				// toggle starts only after the previous poll has ended and the animation has
				// finished.
				if(!mProgressFPHandler.hasMessages(START_PF_TOGGLE) && !aniSet.isRunning()){
					mProgressFPHandler.sendEmptyMessageDelayed(START_PF_TOGGLE, 0);
					Button sendHeartBtn = (Button)v;
					// Stays disabled until the toggle poll sees a result and re-enables it.
					sendHeartBtn.setEnabled(false);
					JNIToggleHeart(currentPortfolio);
				}
				break;
			case R.id.btnPortShare:
				layoutPortPop.setVisibility(View.INVISIBLE);				
				// Videos get a different share popup layout. Both popups send their clicks back to
				// mListener.
				if(isMovie){
					YooniemomDialogView(PortfolioViewActivity.this, R.layout.view_custom_popup_share_nostory, "", mListener);
				}
				else{
					YooniemomDialogView(PortfolioViewActivity.this, R.layout.view_custom_popup_share, "", mListener);
				}
				break;
			case R.id.layoutOneButton:
				// A click on a one-button popup built with mListener sets REFRESH.
				myPref.put("REFRESH", true);
				break;
			case R.id.btnOK:
				// tempV and tempUserNo_exists were stored when the upload confirmation was opened
				// in the zalravan branch below.
				shareTeacherZalravan(tempV, tempUserNo_exists);
				break;
			case R.id.zalravan:
			case R.id.teacher:
				{
					String popText = "이미 전송한 마이 스토리 입니다.";
					if(currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal()){
						popText = "이미 전송한 학습활동 입니다.";
					}
					boolean shared = currentPortfolio.share_yn.equals("Y");
					boolean user_shared = currentPortfolio.user_share_yn.equals("Y");					
					boolean userNo_exists = currentPortfolio.user_no != 0;
					boolean teacherNo_exists = currentPortfolio.teacher_no != 0;
					Log.e("test", "shared:" + shared + ", user_shared:" + user_shared);	
					Log.e("test", "user_no, teacher_no : " + userNo_exists + ", " + teacherNo_exists);
					// Checks run in this order: a teacher tap on a user-shared portfolio that has
					// a teacher number; a teacher tap on a user-shared portfolio with no user
					// number; a zalravan tap on an already shared one. After that, a teacher tap
					// shares at once and a zalravan tap asks for confirmation first.
					if(user_shared && teacherNo_exists && v.getId() != R.id.zalravan)
					{
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,
								"이미 공유된 마이 스토리 입니다.", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});	
					}
					else if(v.getId() == R.id.teacher && user_shared && !userNo_exists){				
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
					}
					else if(v.getId() == R.id.zalravan && shared){
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
					}
					
					else if(v.getId() == R.id.teacher){								
						shareTeacherZalravan(v,userNo_exists);						
					}
					else{
						// Sharing to zalravan needs confirmation. The view and flag are kept for the
						// btnOK click that follows.
						tempV = v;
						tempUserNo_exists = userNo_exists;
						// Because the message is non-empty, the three-argument helper ignores
						// layout 0 and builds a message dialog wired to mListener.
						YooniemomDialogView(context,0,"portal.example 마이스토리 게시판에 업로드하시겠습니까?");
					}
				}
				break;
			case R.id.youtube:
				// Image portfolios cannot go to YouTube. The break stops the fall-through into
				// share.
				if(currentPortfolio.arrResource.get(0).resource_type == Enums.RESOURCE_TYPE.RESOURCE_IMAGE.ordinal()){
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, context.getString(R.string.warning_youtube), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					break;
				}
				// videos fall through to sharing
			case R.id.kakao:
			case R.id.kakaostory:
			case R.id.facebook:
			case R.id.twitter:
			case R.id.insta:
				share(v.getId());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An empty message builds the dialog from the layout, otherwise from the message. Either way
	 * its clicks go to mListener. The field is cleared right after show, so each call builds a new
	 * dialog.
	 */
	public void YooniemomDialogView(Context context, int layout, String popupMessage){
		if(dialog == null){
			if(popupMessage.equals("")){
				dialog = new YooniemomDialog(context, mListener, layout);
			}else{
				dialog = new YooniemomDialog(context, mListener, popupMessage);
			}
			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
				
				@Override
				public void onDismiss() {
					Log.e("pop","dismiss");
				}
				
				@Override
				public void onCreateComplete() {
					Log.e("pop","complete");
				}
			});
			dialog.show();
			dialog = null;
		}
	}
	
	/**
	 * Saved by the zalravan branch of Listener and read by the btnOK case.
	 */
	View tempV;
	boolean tempUserNo_exists;
	void shareTeacherZalravan(View v,boolean userNo_exists){
		Log.e("sharePortfolio", "2");
		int CUSTOMER_NO = 0;
		int USER_NO = 0;
		int TEACHER_NO = 0;
		// Sharing to zalravan sends the customer number with the fixed user number 99999999.
		if(v.getId() == R.id.zalravan){
			CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0); 
			USER_NO = 99999999;
		}
		else{
			// For teacher sharing, study portfolios send only the customer number. Others send the
			// user number, plus the teacher number when a user number exists. All numbers stay 0
			// when the portfolio already has a teacher number.
			if (currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal()){			
				CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);
			}
			else{			
					if(!userNo_exists && currentPortfolio.teacher_no == 0){						
						USER_NO = myPref.getValue("USER_NO", 0);
					}
					else if(userNo_exists && currentPortfolio.teacher_no == 0){						
						USER_NO = myPref.getValue("USER_NO", 0);
						TEACHER_NO = myPref.getValue("TEACHER_NO", 0);
					}				
						
					
			}
		}		
		Log.e("sharePortfolio","cus, usr, tch NO : " + CUSTOMER_NO + "," + USER_NO + "," + TEACHER_NO);		
		// The upload notice is shown as soon as sharePortfolio returns. Tapping its button sets
		// REFRESH.
		sharePortfolio(currentPortfolio, CUSTOMER_NO, true, USER_NO, "Y", TEACHER_NO);
		
		YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "업로드 되었습니다.", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myPref.put("REFRESH", true);
			}
		});
	}
	
	void share(int viewID){
		// Ids not matched below keep the kakao default.
		Enums.ShareApp shareApp = Enums.ShareApp.kakao;
		switch(viewID){
		case R.id.kakao:
			shareApp = Enums.ShareApp.kakao;
			break;
		case R.id.kakaostory:
			shareApp = Enums.ShareApp.kakaostroy;
			break;
		case R.id.facebook:
			shareApp = Enums.ShareApp.facebook;
			break;
		case R.id.twitter:
			shareApp = Enums.ShareApp.twitter;
			break;
		case R.id.insta:
			shareApp = Enums.ShareApp.insta;
			break;
		case R.id.youtube:
			shareApp = Enums.ShareApp.youtube;
			break;
		}
		
		if(currentPortfolio.message.trim().equals("")){
		}
		String contents = "";
		
		// Instagram gets only the first resource path and refuses videos with a warning.
		if(shareApp == Enums.ShareApp.insta){			
			if(currentPortfolio.arrResource.get(0).resource_type != Enums.RESOURCE_TYPE.RESOURCE_IMAGE.ordinal()){ 
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, context.getString(R.string.warning_insta), new View.OnClickListener() { 
					@Override 
					public void onClick(View v) { 
						 
					} 
				}); 
				return;
			}
			contents = currentPortfolio.arrResource.get(0).file_path;
		}else if(shareApp == Enums.ShareApp.youtube){
			// YouTube also gets only the first resource path.
			contents = currentPortfolio.arrResource.get(0).file_path; 
		}else{
			// Other apps get every resource path through bitlyUrl, each followed by a newline, so
			// two resources give two lines and a trailing newline.
			for (PortfolioResource pr : currentPortfolio.arrResource) {
				contents += bitlyUrl(pr.file_path) + "\n";
			}
		}
		
		// The type follows isMovie, which onCreate set from the first resource.
		Enums.ShareTypeName shareTypeName = Enums.ShareTypeName.mystory_image;
		if (isMovie) 
			shareTypeName = Enums.ShareTypeName.mystory_video;
		sharePortfolio(shareApp, shareTypeName, contents);
	}
	/**
	 * Declared native. The delete poll completes only after callback reports 100 or more, or
	 * callback_errmsg sets a message.
	 */
	public native void JNIDeletePortfolio(Portfolio portfolio);
}
