/*
 * Base activity built on the Cocos2d-x activity. onCreate builds a reusable progress dialog,
 * records display metrics and restores an IntentData from the JSON extra under
 * Constants.intentTitle. That data's aniType later picks the enter and exit animations used by
 * onStart and finish. The back key first pops the fragment back stack. When the activity is alone
 * in its task and isRealEnd is set, the back key instead asks for a second press before it ends
 * the process.
 */
package com.lh.framework;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lh.common.Constants;
import com.lh.common.IntentData;
import com.zalravan.ysl.parents.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BasicActivity extends Cocos2dxActivity {

	protected BasicActivity context;
	protected DisplayMetrics metrics;
	public int dpi, screenHeight, screenWidth;
	/**
	 * Stays true until the first onStart, so only that first start, or a finish before it, plays
	 * the entering animation. Every later onStart and finish plays the exit animation.
	 */
	boolean isStart = true;
	/**
	 * Starts with a default value, so the transition switches always have an object even when no
	 * extra was passed.
	 */
	public IntentData inData = new IntentData();
	/**
	 * Only when true does the back key on the task's sole activity go through the press-twice
	 * exit.
	 */
	public boolean isRealEnd = false;

	private ProgressWheel progressWheel;
	private TextView message;
	private Dialog materialDg;
	/**
	 * When false, the back key with fragments on the stack shows a wait toast instead of popping.
	 */
	public boolean isFragmentEnd = true;

	public boolean isSideMenuShow_toggleButton_imageButton = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		materialDg = new Dialog(context, R.style.Theme_CustomProgressDialog);
		materialDg.setContentView(R.layout.progress_dialog_material);
		progressWheel = (ProgressWheel) materialDg.findViewById(R.id.progress_wheel);
		message = (TextView) materialDg.findViewById(R.id.message);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dpi = metrics.densityDpi;
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		
		// Defaults are kept when the extra is absent.
		inData = new IntentData();
		Intent intent = getIntent();
		if(intent.getExtras() != null) {
			if(intent.getExtras().containsKey(Constants.intentTitle)) {
				inData = new Gson().fromJson(intent.getStringExtra(Constants.intentTitle),
						IntentData.class);
				Log.d(Constants.LogTag, intent.getStringExtra(Constants.intentTitle));
			}
		}
	}

	private long backKeyPressedTime;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager actM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for the single top task; numActivities is how many activities that task holds.
			List<ActivityManager.RunningTaskInfo> listm = actM.getRunningTasks(1);
			int iNumActivity = listm.get(0).numActivities;

			if (context.getFragmentManager().getBackStackEntryCount() > 0) {
				if (isFragmentEnd) {
					context.getFragmentManager().popBackStack();
				} else {
					Toast.makeText(context, "잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
				}
				// These branches return without calling super, so the default back handling does
				// not also run.
				return false;
			} else if (iNumActivity == 1 && isRealEnd) {
				// A first press, or one more than 2000 ms after the last, stores the time and
				// shows a prompt. A second press inside that window ends the process: a press at
				// 10000 ms then one at 11500 ms quits, but a second press at 13000 ms only
				// restarts the window.
				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
					backKeyPressedTime = System.currentTimeMillis();
					Toast.makeText(this, "한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
					return false;
				}
				if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				return false;
			}
		}
		// Reached for other keys, or for back when more activities remain or isRealEnd is false.
		return super.onKeyUp(keyCode, event);
	}

	public void startIndicator(final String msg) {
		// Posts to the UI thread, so it may be called from any thread. stopIndicator,
		// hideIndicator and showIndicator touch the dialog directly instead.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// msg must not be null; an empty string clears the previous text.
				if (msg.length() > 0) {
					message.setText(msg);
				} else {
					message.setText("");
				}
				// A cancelable dialog can be closed by the user with the back key.
				materialDg.setCancelable(true);
				progressWheel.spin();
				materialDg.show();
			}
		});
	}
	
	public boolean isShowingIndicator() {
		return materialDg.isShowing();
	}

	/**
	 * dismiss stops the wheel and closes the dialog. hideIndicator only hides it, so showIndicator
	 * can bring it back as it was.
	 */
	public void stopIndicator() {
		progressWheel.stopSpinning();
		materialDg.dismiss();
	}
	public void hideIndicator() {
		materialDg.hide();
	}
	public void showIndicator() {
		materialDg.show();
	}

	@Override
	public void finish() {
		// The animation is overridden after super.finish so that it applies to this closing.
		super.finish();
		if (isStart) {
			startTransition();
		} else {
			endTransition();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (isStart) {
			startTransition();
		} else {
			endTransition();
		}
		isStart = false;
	}

	/**
	 * ANI_FADE fades and ANI_FLIP slides; any other aniType keeps the system default transition.
	 */
	protected void startTransition() {
		switch (inData.aniType) {
		case Constants.ANI_FADE:
			overridePendingTransition(R.anim.fadein, R.anim.hold);
			break;
		case Constants.ANI_FLIP:
			overridePendingTransition(R.anim.start_enter, R.anim.slide_left_out);
			break;
		}
	}

	/**
	 * Mirrors startTransition with exit animations; any other aniType keeps the default.
	 */
	protected void endTransition() {
		switch (inData.aniType) {
		case Constants.ANI_FADE:
			overridePendingTransition(R.anim.fadeout, R.anim.hold);
			break;
		case Constants.ANI_FLIP:
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	}

}
