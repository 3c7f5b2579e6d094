/*
 * Runs the login screen: after an intro fade it restores saved credentials and starts a native
 * version check, whose result versionHandler polls, offering an update download when the server
 * version is newer. A login calls native code on a worker thread while a 500 ms Timer task polls
 * the static curProgress and errorMessage that the callback methods set; at 100 it saves the login
 * preferences and opens MainActivity. errorMessage is shared by the version check and the login,
 * so versionHandler leaves it for the timer while a login is running. The update download runs on
 * its own thread and reports through fields that downloadHandler polls once a second.
 */
package com.zalravan.ysl.parents;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.common.BaseActivity;
import com.lh.framework.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
	
	Listener mListener = new Listener();
	TextView txtName;
	Button btnLogin;
	EditText txtId;
	EditText txtPassword;
	boolean isDev;
	CheckBox checkSaveId;
	CheckBox checkAutoLogin;
	ProgressBar progressBarUpdate;
	String id;
	String password;
	Context context;
	Timer timer;
	Thread thread;
	boolean isSlideUp = false;
	boolean isLoging = false;
	
	/**
	 * Static login progress set by callback() and read by the timer task; reset to 0 after an
	 * error or a finished login.
	 */
	static int curProgress = 0;
	/**
	 * Shared failure text: any non-empty value means the version check or the login failed, and
	 * whichever poller handles it empties it again.
	 */
	static String errorMessage = "";
	/**
	 * Last progress pushed to the bar, so the task redraws only when curProgress moves forward.
	 */
	int shownProgress = 0;
	String curVersion;
	AnimatorSet set;
	RelativeLayout layout_login;
	
	public View progressView;
	public ProgressBar versionProgress;
	public TextView version_text;
	
	/**
	 * Runs every 500 ms on the timer's thread and hops to the UI thread because it touches views
	 * and starts activities.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					// The error branch is checked first, so an error wins even if progress was
					// reported; it shows the dialog, resets the shared state and re-enables the
					// inputs, while the timer keeps running for the next attempt.
					if(errorMessage.length() > 0){  // 실패시 메시지가 만들어진다.
						thread.interrupt();
						
						YooniemomDialogView(getContext(), R.layout.view_custom_popup_button_ok, errorMessage, mListener);
						
						errorMessage = "";
						curProgress = 0;
						isLoging = false;
						progressBarUpdate.setVisibility(View.INVISIBLE);
						setControllerState(true);
					}
					else if((curProgress > 0 && shownProgress < curProgress) || curProgress >= 100){
						
						// Reached when progress grew past what is shown (40 reported while 20
						// shown updates to 40) or has hit 100; a curProgress of 0 never redraws.
						shownProgress = curProgress;
						
						if(progressBarUpdate.getVisibility() != View.VISIBLE)
							progressBarUpdate.setVisibility(View.VISIBLE);
						if(progressBarUpdate.getProgress() <= 100)
							progressBarUpdate.setProgress(shownProgress);
						else
							Log.e("test", "snbr:"+shownProgress);
						
						// On completion the timer is cancelled so this task stops, the preferences
						// are written and MainActivity replaces this screen.
						if(progressBarUpdate.getProgress() >= 100){
							timer.cancel();

							// Auto-login forces the saved-ID flag on; otherwise the save-ID box
							// decides it.
							if(checkAutoLogin.isChecked()){
								myPref.put("AUTO_LOGIN", true);
								myPref.put("SAVED_ID", true);
							}
							else{
								myPref.put("AUTO_LOGIN", false);
								myPref.put("SAVED_ID", checkSaveId.isChecked());
							}
							
							myPref.put("ID", id);
				            myPref.put("PASSWORD", checkAutoLogin.isChecked() ? password : "");  // 비밀번호는 자동 로그인에만 저장
				            
				            // curProgress is static, so clearing it keeps a later LoginActivity
				            // from starting at 100.
				            curProgress = 0;
				            Intent mainIntent = new Intent(context, MainActivity.class);
							startActivity(mainIntent);
				            finish();
						}
					}
				}
			});
		}
	};
	
	
	/**
	 * Written by the download thread and read by downloadHandler, which checks downloadComplete
	 * before downloadFailed.
	 */
	int downloadPercent = 0;
	boolean downloadComplete = false;
	boolean downloadFailed = false;
	/**
	 * Polls with message 1 once a second: on completion it hides the panel and opens the package
	 * installer for the saved APK, on failure it shows a dialog, otherwise it shows the percent
	 * and reposts itself.
	 */
	public Handler downloadHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(downloadComplete){
				progressView.setVisibility(View.INVISIBLE);
				versionProgress.setProgress(0);
				
				//다운로드 완료 후, 설치를 위한 인텐트 생성
		    	Log.e("InstallApk", "Start");
		    	File apkFile = new File("/sdcard/YoonieMom.apk");
		    	Intent webLinkIntent = new Intent(Intent.ACTION_VIEW);
		    	webLinkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		    	startActivity(webLinkIntent);
				
				downloadHandler.removeMessages(1);
			}
			else if(downloadFailed){
				progressView.setVisibility(View.INVISIBLE);
				versionProgress.setProgress(0);
				// Clearing the flag lets a later download be polled again instead of failing at
				// once.
				downloadFailed = false;
				YooniemomDialogView(getContext(), R.layout.view_custom_popup_button_ok, "업데이트 파일을 받지 못했습니다.", mListener);
			}
			else{
				versionProgress.setProgress(downloadPercent);
				version_text.setText(downloadPercent+"%");
				downloadHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		
		context = getApplicationContext();
		// Decides in login() whether the password is sent as typed or Base64-encoded.
		isDev = isDevVersion();
		JNISendVersionInfo(isDev, getVersionName());
		
		layout_login = (RelativeLayout)findViewById(R.id.layout_login);
		
		progressView = findViewById(R.id.progress_view_v);
		progressView.bringToFront();
		versionProgress = (ProgressBar)findViewById(R.id.upload_progress_v);
		version_text = (TextView)findViewById(R.id.upload_text_v);
		
		btnLogin = (Button)findViewById(R.id.btnLogin);
		txtId = (EditText)findViewById(R.id.txtId);
		txtPassword = (EditText)findViewById(R.id.txtPassword);
		progressBarUpdate = (ProgressBar)findViewById(R.id.progressBarUpdate);
		
		btnLogin.setOnClickListener(mListener);
		
		checkSaveId = (CheckBox)findViewById(R.id.checkSaveId);
		checkAutoLogin = (CheckBox)findViewById(R.id.checkAutoLogin);
		checkAutoLogin.setOnClickListener(mListener);
		txtName = (TextView) findViewById(R.id.txtName);
		curVersion = getVersionName();
		txtName.setText("Ver "+curVersion);
		progressBarUpdate.setMax(100);
		
		// The intro waits 1000 ms and fades for 1000 ms, while the login layout waits 1500 ms and
		// fades in for 500 ms, so both finish at 2000 ms.
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(1000);
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setStartOffset(1500);
		fadeIn.setDuration(500);
		
		final ImageView imgIntro = (ImageView)findViewById(R.id.imgIntro);
		
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imgIntro.setVisibility(View.GONE);
				
				// Auto-login restores both ID and password and ticks both boxes; otherwise only
				// the ID is restored, and only when SAVED_ID is set.
				if(myPref.getValue("AUTO_LOGIN", false)){
					txtId.setText(myPref.getValue("ID", ""));
					txtPassword.setText(myPref.getValue("PASSWORD", ""));
					checkSaveId.setChecked(true);
					checkAutoLogin.setChecked(true);
				}
				else{
					if(myPref.getValue("SAVED_ID", false)){
						txtId.setText(myPref.getValue("ID", ""));
						checkSaveId.setChecked(true);
					}
				}
				// Polling starts before the check thread, and versionHandler keeps reposting every
				// 100 ms until a result or error arrives.
				versionHandler.sendEmptyMessage(0);
				
				// Runs off the UI thread; exceptions are swallowed, so if no result arrives
				// versionHandler keeps polling.
				Thread versionCheckThread = new Thread(){
					public void run() {
						try{
							JNIVersionCheck();
						}catch(Exception e){
							
						}
					}
				};
				versionCheckThread.start();
			}
		});
		
		imgIntro.startAnimation(fadeOut);
		layout_login.startAnimation(fadeIn);
	}
	
    /*
     * btnLogin 처리 및 자동로그인시 처리되는 함수
     * @param isAutoLogin
     * @param isInit
     * @param isTest
     */
    void TryLogin(boolean isAutoLogin, boolean isInit, boolean isTest){
    	// With isTest true nothing at all is done.
    	if(isTest == false){
    		id = txtId.getText().toString();  
        	password = txtPassword.getText().toString();
        	
			// Stored values override the typed ones, and the typed ones are the defaults when
			// nothing is stored.
			if(isAutoLogin){  // 저장된 아이디/패스워드 사용
				id = myPref.getValue("ID", id);
				password = myPref.getValue("PASSWORD", password);
			}
			
			// 아이디 패스워드가 비었는지 체크
			if(id.length()==0 || password.length()==0){
				YooniemomDialogView(getContext(), R.layout.view_custom_popup_button_ok, "아이디와 패스워드를 입력하세요.", mListener);
				
				return;
			}
			
			if(Utility.checkNetwork(context) == Utility.CONNECTED_NOT){
				YooniemomDialogView(getContext(), R.layout.view_custom_popup_button_ok, "오프라인 상태입니다.\n네트워크 연결 후에 다시 시도해 주세요.", mListener);
				
				return;
			}
			
        	// Controls stay disabled until the timer task sees an error or the screen moves on.
        	login();
        	setControllerState(false);
    	}
    }
    
    
    /*
     * Base64 인코딩 (안드로이드 제공 기본 함수)
     * @param content
     * @return
     */
    String base64(String content){
    	// Base64.DEFAULT ends the output with a newline ("abc" becomes "YWJj\n"), which the trim()
    	// in login() removes before sending.
    	return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }
    
    void login(){
    	// 로그인 진행 중이 아닐 때만 수행
    	if(isLoging == false){
    		// Blocks a second login while one runs; the timer task clears it on error.
    		isLoging = true;
    		
    		// 개발 버전이 아니면 base64 처리가 추가된다. 저장되는 password는 입력값 그대로 둔다.
            final String sentPassword = isDev ? password : base64(password);
            
            // Native 함수 호출
            // JNILogin 로그인 처리가 일어난다. (thread 수행)
            thread = new Thread(){
    			public void run() {
    				try{
    					// Both values are trimmed here, so leading or trailing spaces are never
    					// sent.
    					JNILogin(id.trim(), sentPassword.trim());
    				}catch(Exception e){
    					e.printStackTrace();
    				}
                }
    		};
            
            // 스레드 시작
    		thread.start();
    		
    		// 진행률 확인 및 로그인 성공 판단 처리
			if(timer == null) {
				// The timer and its task are created once; later attempts after an error reuse the
				// same running schedule.
				timer = new Timer();
				timer.schedule(task, 0, 500);
			}
    	}
    }
    
    
	/*
	 *  로그인 진행 상태 업데이트
	 */
	public static void callback(int percent){
		// Only stores the value; the timer task does all UI work.
		curProgress = percent;
	}
	
	/*
	 *  로그인 에러 처리
	 */
	public static void callback_errmsg(String errMsg){
		// A non-empty message is what both pollers treat as failure.
		errorMessage = errMsg;
	}
	
	/*
	 * 버튼 클릭 처리
	 */
	class Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The same listener is passed to the dialogs, so their confirm and cancel buttons
			// arrive here too.
			switch(v.getId()){
				case R.id.btnLogin:
					TryLogin(false, false, false);
					hideKeyboard();
					break;
				case R.id.checkAutoLogin:
					// Ticking auto-login also ticks save-ID; unticking it leaves save-ID as it
					// was.
					if(checkAutoLogin.isChecked())
						checkSaveId.setChecked(true);
					break;
				case R.id.btnConfirmCancel:
					goLogin();
					break;
				case R.id.btnConfirm:
					newVersionInstall();
					break;
			}
		}
	}
	
	private void hideKeyboard(){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view a null token is passed.
		inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void setControllerState(boolean status){
		checkAutoLogin.setEnabled(status);
		checkSaveId.setEnabled(status);
		txtId.setEnabled(status);
		txtPassword.setEnabled(status);
		btnLogin.setEnabled(status);
	}

	// 뒤로 가기 키 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		
		// The back key is consumed (returns true) and only sets isRealEnd; every other key goes to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isRealEnd = true;			
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	
	public native void JNILogin(String id, String password);
	public native void JNISendVersionInfo(boolean isDev,  String version);
	
	/**
	 * The first poll comes one second later, so the panel is already visible when percentages
	 * appear.
	 */
	void newVersionInstall(){		
		downloadHandler.sendEmptyMessageDelayed(1, 1000);
		progressView.setVisibility(View.VISIBLE);
		
		versionProgress.setMax(100);
		versionProgress.setProgress(0);

		Thread downloadThread = new Thread(){
			public void run() {
				try {
					// appUrl is the address set by version_check_callback().
					URL url = new URL(appUrl);
		            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		             
		            urlConnection.connect();
		             
		             
		            InputStream inputStream = urlConnection.getInputStream();
		            // Can be -1 when the server sends no length, in which case the percent stays 0
		            // for the whole download.
		            int totalSize = urlConnection.getContentLength();
		             
		            File SDCardRoot = Environment.getExternalStorageDirectory();
		            File file = new File(SDCardRoot, "YoonieMom.apk");
		            FileOutputStream fileOutput = new FileOutputStream(file);
		            int downloadedSize = 0;
		                     
		            byte[] buffer = new byte[1024];
		            int bufferLength = 0;

		            while ( (bufferLength = inputStream.read(buffer)) > 0 ) 
		            {
		                fileOutput.write(buffer, 0, bufferLength);
		                downloadedSize += bufferLength;
		                
		                // The long cast keeps the product from overflowing int: 30,000,000 bytes
		                // times 100 exceeds 2^31; for 512,000 of 2,048,000 bytes the result is 25.
		                downloadPercent = totalSize > 0 ? (int)((long)downloadedSize*100/totalSize) : 0;
		            }
		            fileOutput.close();             
		            inputStream.close();
		            urlConnection.disconnect();
		            // Set only after the streams are closed, so the handler never installs a
		            // partly written file.
		            downloadComplete = true;
		            Log.e("DOWNLOAD", "end");
		         } 
		         catch (MalformedURLException e) 
		         {
		                 e.printStackTrace();
		                 downloadFailed = true;
		         }
				 catch (IOException e) 
				 {
				         e.printStackTrace();
				         downloadFailed = true;
				 }
			};
		};
		downloadThread.start();
	}
	
	
	/*
	 * 버전 정보 결과 값
	 */
	String appVersion = "";
	String appUrl = "";
	/**
	 * Polls with message 0 every 100 ms until either an error or a server version has arrived.
	 */
	public Handler versionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(errorMessage.length() > 0 || appVersion.length() > 0){
				if(errorMessage.length() > 0){
					// An error containing this marker is dropped without a dialog, and polling
					// then stops without calling goLogin().
					if(errorMessage.contains("서비스 오류:0")){
						errorMessage = "";
						
					}
					else{
						YooniemomDialogView(getContext(), R.layout.view_custom_popup_button_ok, errorMessage, mListener);
						if(isLoging == false)  // 로그인 에러는 timer가 보여주고 화면을 되돌린다.
							errorMessage = "";
					}
				}
				else{
					Log.e("test appUrl", "url:"+appUrl);
					myPref.put("APP_VER", appVersion);
					myPref.put("APP_URL", appUrl);
					
					// A newer server version asks to update; otherwise goLogin() runs, which logs
					// in only when auto-login is saved.
					if(compareVersion(appVersion, curVersion) > 0){
						YooniemomConfirm2DialogView(getContext(), "새로운 버전이 있습니다.\n업데이트 하시겠습니까?", mListener);
						
					}
					else{
						goLogin();
					}
				}
				
				// Stops the poll once a result has been handled.
				versionHandler.removeMessages(0);
			}
			else{
				versionHandler.sendEmptyMessageDelayed(0, 100);
			}
		};
	};
	
	/**
	 * Setting appVersion to a non-empty value is what ends versionHandler's polling.
	 */
	public void version_check_callback(String app_version, String app_url){
		appVersion = app_version;
		appUrl = app_url;
	}
	
	/**
	 * Shares errorMessage with the login flow, which is why versionHandler checks isLoging before
	 * clearing it.
	 */
	public void version_check_error_callback(String errorMsg){
		errorMessage = errorMsg;
	}
	
	/*
	 * 버전을 점으로 나눈 숫자끼리 비교한다. (1.10 > 1.9) 앞의 버전이 새로우면 양수
	 */
	static int compareVersion(String version1, String version2){
		// Compares part by part as numbers: "1.10" vs "1.9" gives 10 - 9 = 1; a missing part
		// counts as 0, so "1.2" equals "1.2.0"; non-digits are stripped and the "0" prefix makes
		// "b" parse as 0 and "2b" as 2.
		String[] v1 = version1.split("\\.");
		String[] v2 = version2.split("\\.");
		for(int i = 0; i < v1.length || i < v2.length; i++){
			int n1 = i < v1.length ? Integer.parseInt("0" + v1[i].replaceAll("\\D", "")) : 0;
			int n2 = i < v2.length ? Integer.parseInt("0" + v2[i].replaceAll("\\D", "")) : 0;
			if(n1 != n2)
				return n1 - n2;
		}
		return 0;
	}
	
	public native void JNIVersionCheck();
	
	
	
	// 로그인 진행률 확인 timer 종료
	@Override
	protected void onDestroy() {
		// Stops the polling task so it does not run after the activity is gone.
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Passes isAutoLogin true so the stored ID and password are used instead of the fields.
	 */
	void goLogin(){
		// 자동 로그인 설정 시 로그인 시도
		if(myPref.getValue("AUTO_LOGIN", false)){
			TryLogin(true, true, false);
		}
	}
}
