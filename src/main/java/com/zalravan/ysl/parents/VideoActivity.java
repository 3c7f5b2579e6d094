/*
 * Plays one video whose path comes from the launching intent, with a custom seek bar, elapsed and
 * total time labels and a play/pause toggle, and offers sharing or uploading of that clip.
 * onCreate wires the views, reads filePath, portfolio and share type from the intent, and hands
 * the URI to the VideoView. When the player is prepared it sets the seek bar range, starts
 * playback and schedules a runnable that refreshes progress every 100 ms until onDestroy removes
 * it. The isStarted flag is shared by the player callbacks and the click listener to tell active
 * playback from the state before preparing or after completion. The single Listener receives
 * clicks from this screen and from popups opened through the base class, and playback completion
 * finishes the activity.
 */
package com.zalravan.ysl.parents;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.lh.common.BaseActivity;

import java.util.concurrent.TimeUnit;

import jni.struct.Enums;
import jni.struct.Portfolio;

public class VideoActivity extends BaseActivity {


	RelativeLayout layoutBg;
	Button btnX;
	Button btnDelete;
	Button btnShare;
	RelativeLayout layoutVideoTop;
	LinearLayout layoutVideoBottom;
	VideoView video;
	SeekBar seekBar;
	TextView time_position;
	TextView time_position_end;
	MediaController mc;
	ToggleButton tglbtnVideoPlay;

	String filePath;
	Portfolio currentPortfolio;
	Enums.ShareTypeName shareTypeName;
	
	/**
	 * One instance serves every view here and is also handed to the popups, so ids from popup
	 * layouts (share targets, teacher, layoutOneButton) arrive in the same switch.
	 */
	Listener mlistener = new Listener();
	/**
	 * Becomes true in onPrepared or when the toggle restarts playback, and false on completion;
	 * the toggle and share handlers pause or resume only while it is true.
	 */
	boolean isStarted = false;

	Handler mHandler = new Handler();
	/**
	 * timeElapsed holds the last position read from the player, in milliseconds.
	 */
	private double timeElapsed = 0, finalTime = 0; // 재생시간
	/**
	 * Reads the position, moves the seek bar, writes the mm:ss label and reposts itself 100 ms
	 * later, so it keeps running until onDestroy removes it.
	 */
	private Runnable updateSeekBarTime = new Runnable() {
		public void run() {
			timeElapsed = video.getCurrentPosition();
			seekBar.setProgress((int) timeElapsed);
				// Seconds are the total seconds minus whole minutes; for 125300 ms, toMinutes
				// gives 2 and toSeconds 125, so 125 - 120 = 5 and the label reads 02:05.
				time_position.setText(String.format(
						"%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed),
						TimeUnit.MILLISECONDS.toSeconds((long) timeElapsed)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) timeElapsed))));
				mHandler.postDelayed(this, 100);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		btnX = (Button) findViewById(R.id.btnX);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnShare = (Button) findViewById(R.id.btnShare);

		btnX.setOnClickListener(mlistener);
		btnDelete.setOnClickListener(mlistener);
		// The delete button keeps its listener but is hidden, so the delete confirmation cannot be
		// reached from this screen.
		btnDelete.setVisibility(View.INVISIBLE);
		btnShare.setOnClickListener(mlistener);
		
		layoutBg = (RelativeLayout) findViewById(R.id.layoutBg);
		layoutVideoTop = (RelativeLayout) findViewById(R.id.layoutVideoTop);
		layoutVideoBottom = (LinearLayout) findViewById(R.id.layoutVideoBottom);

		video = (VideoView) findViewById(R.id.vdoVideo);
		seekBar = (SeekBar) findViewById(R.id.seekBarVideo);
		time_position = (TextView) findViewById(R.id.time_position);
		time_position_end = (TextView) findViewById(R.id.time_position_end);
		tglbtnVideoPlay = (ToggleButton) findViewById(R.id.tglbtnVideoPlay);
		tglbtnVideoPlay.setOnClickListener(mlistener);
		
		layoutBg.setOnClickListener(mlistener);

		Toast.makeText(getApplicationContext(), "재생 준비중입니다.", Toast.LENGTH_LONG).show();

		// filePath must be present in the extras: the equals call below would throw on null.
		filePath = getIntent().getExtras().getString("filePath");
		currentPortfolio = getIntent().getParcelableExtra("portfolio");
		shareTypeName = (Enums.ShareTypeName)getIntent().getExtras().get("shareTypeName");
		
		Log.d("VideoActivity", "filePath : " + filePath);
		
		// An empty path is replaced with a fixed remote clip so the screen still has something to
		// play.
		if(filePath.equals("")){// 경로가 없으면 샘플 영상 재생
			filePath = "http://sample-videos.com/video/mp4/720/big_buck_bunny_720p_1mb.mp4";
		}
		
		video.setVideoURI(Uri.parse(filePath));// 비디오를 설정
		// The controller is attached but kept invisible; the seek bar and toggle act as the
		// visible controls instead.
		mc = new MediaController(context);
		mc.setVisibility(View.INVISIBLE);
		video.setMediaController(mc);
		video.requestFocus();
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				isStarted = true;
				// Using the duration as max keeps seek bar progress in the same millisecond units
				// that seekTo and getCurrentPosition use.
				seekBar.setMax(video.getDuration());
				
				int duration = seekBar.getMax(); // 최대 재생시간
				// For a duration of 754000 ms, min = 12 and sec = 34000 / 1000 = 34, so the end
				// label reads 12:34.
				int min = duration / (60 * 1000);
				int sec = (duration % (60 * 1000)) / 1000;
				time_position_end.setText(String.format("%02d:%02d", min, sec));
				
				video.start();// 비디오 재생
				tglbtnVideoPlay.setChecked(true);
				tglbtnVideoPlay.setVisibility(View.INVISIBLE);
				// Starts the refresh loop only once the duration is known, since
				// getCurrentPosition is meaningless before preparing.
				mHandler.postDelayed(updateSeekBarTime, 100);
				
			}

		});
		// Resets the flag and shows the toggle, then closes the activity, so the reset state is
		// seen only briefly.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isStarted = false;
				tglbtnVideoPlay.setChecked(false);
				tglbtnVideoPlay.setVisibility(View.VISIBLE);
				finish();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only when the drag ends, so dragging does not trigger a seek for
				// each intermediate progress value.
				video.seekTo(seekBar.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		

	}
	
	class Listener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()){
			case R.id.btnX:
				finish();
				break;
			case R.id.btnDelete:
				YooniemomDialogView(context, 0, "삭제하시겠습니까?\n확인을 누르시면 삭제됩니다.", mlistener);
				break;
			case R.id.btnShare:
				// Playback is paused before the share popup so the clip does not keep running
				// behind it; before preparing there is nothing to pause.
				if (isStarted) {
					if (video.isPlaying()) {
						video.pause();
						tglbtnVideoPlay.setChecked(false);
						tglbtnVideoPlay.setVisibility(View.VISIBLE);
					}
				}
				
				YooniemomDialogView(context, R.layout.view_custom_popup_share_nostory , "", mlistener);
				break;
			case R.id.layoutBg:
				// Tapping the background toggles the play button between shown and hidden.
				if(tglbtnVideoPlay.getVisibility() == View.INVISIBLE){
					tglbtnVideoPlay.setVisibility(View.VISIBLE);
				}else{
					tglbtnVideoPlay.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.tglbtnVideoPlay:
				if(isStarted){
					if(video.isPlaying()){
						video.pause();
						tglbtnVideoPlay.setChecked(false);
						tglbtnVideoPlay.setVisibility(View.VISIBLE);
					}else{
						video.start();
						tglbtnVideoPlay.setChecked(true);
						tglbtnVideoPlay.setVisibility(View.INVISIBLE);
					}
				}else{
					// Before preparing or after completion, the toggle rewinds to the start and
					// plays instead of resuming.
					isStarted = true;
					
					video.seekTo(0);
					video.start();
					tglbtnVideoPlay.setChecked(true);
					tglbtnVideoPlay.setVisibility(View.INVISIBLE);
					
				}
				break;
			case R.id.layoutOneButton:
				myPref.put("REFRESH", true);
				break;
			case R.id.kakao:
			case R.id.kakaostory:
			case R.id.facebook:
			case R.id.twitter:
			case R.id.youtube:
				share(v.getId());
				break;
			case R.id.insta:
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, context.getString(R.string.warning_insta), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case R.id.teacher:
				// The default notice text is replaced when the portfolio is of the study type.
				String popText = "이미 전송한 마이 스토리 입니다.";

				if(currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal()) {
					popText = "이미 전송한 학습활동 입니다.";
				}

				// share_yn and user_share_yn must be non-null, since equals is called on them.
				boolean shared = currentPortfolio.share_yn.equals("Y");
				boolean user_shared = currentPortfolio.user_share_yn.equals("Y");
				boolean userNo_exists = currentPortfolio.user_no != 0;
				boolean teacherNo_exists = currentPortfolio.teacher_no != 0;

				Log.e("test","shared:"+shared+", user_shared:"+user_shared);
				Log.e("test","user_no, teacher_no : "+userNo_exists+", "+teacherNo_exists);

				// Guards run in order: a portfolio already shared with a teacher number set shows
				// one notice, and a user-shared one without a user number shows popText; either
				// stops the upload.
				if(user_shared && teacherNo_exists && v.getId() != R.id.zalravan) {
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "이미 공유된 마이 스토리 입니다.", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					break;
				} else if(v.getId() == R.id.teacher && user_shared && !userNo_exists) {
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					break;
				}
				if(v.getId() == R.id.zalravan && shared) {
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, popText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					break;
				}
				Log.e("sharePortfolio", "2");
				// The first matching branch decides which numbers come from preferences; if none
				// matches, all three stay 0. For example, a non-study portfolio with user_no 0 and
				// teacher_no 0 sends only USER_NO.
				int CUSTOMER_NO = 0;
				int USER_NO = 0;
				int TEACHER_NO = 0;

				if(v.getId() == R.id.zalravan) {
					CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);//MY STORY CUSTOMER NO
					USER_NO = 99999999;
				}
				else if(currentPortfolio.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal()) {
					CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);//학습활동
				}
				else if(userNo_exists == false && currentPortfolio.teacher_no == 0){//MY STORY USER NO
					USER_NO = myPref.getValue("USER_NO", 0);
				}
				else if(userNo_exists == true && currentPortfolio.teacher_no == 0){//MY STORY 수정
					USER_NO = myPref.getValue("USER_NO", 0);
					TEACHER_NO = myPref.getValue("TEACHER_NO", 0);
				}

				Log.e("sharePortfolio", "cus, usr, tch NO : " + CUSTOMER_NO + "," + USER_NO + "," + TEACHER_NO);

				// The confirmation popup is opened right after the call, and its button sets the
				// REFRESH preference.
				sharePortfolio(currentPortfolio, CUSTOMER_NO, true, USER_NO, "Y", TEACHER_NO);
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "업로드 되었습니다.", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myPref.put("REFRESH", true);
					}
				});
				break;
			default:
			}
		}
	}
	/**
	 * Maps the clicked view id to a target app, falling back to kakao for unmatched ids; the
	 * YouTube target receives the raw file path, others the bitlyUrl result plus a newline, and
	 * both go with shareTypeName to the base class sharePortfolio.
	 */
	void share(int viewID) {
		Enums.ShareApp shareTartgetApp = Enums.ShareApp.kakao;
		switch (viewID) {
		case R.id.kakao:
			shareTartgetApp = Enums.ShareApp.kakao; 
			break;
		case R.id.kakaostory:
			shareTartgetApp = Enums.ShareApp.kakaostroy;
			break;
		case R.id.facebook:
			shareTartgetApp = Enums.ShareApp.facebook;
			break;
		case R.id.twitter:
			shareTartgetApp = Enums.ShareApp.twitter;
			break;
		case R.id.insta:
			shareTartgetApp = Enums.ShareApp.insta;
			break;
		case R.id.youtube:
			shareTartgetApp = Enums.ShareApp.youtube;
			break;
		}

		// YouTube gets the raw path, other apps a shortened link
		String sharedContents;
		if(shareTartgetApp == Enums.ShareApp.youtube){
			sharedContents = filePath;
		}else{
			sharedContents = bitlyUrl(filePath) + "\n";
		}
		sharePortfolio(shareTartgetApp, shareTypeName, sharedContents);
	}
	@Override
	protected void onDestroy() {
		// Removing the self-reposting runnable first stops it from reading the position of a
		// player that is being stopped.
		mHandler.removeCallbacks(updateSeekBarTime);
		video.stopPlayback();
		super.onDestroy();
	}
}
