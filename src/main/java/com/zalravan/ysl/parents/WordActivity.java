/*
 * Shows a grid of study items from one or two portfolios and plays two kinds of audio for each
 * item: the portfolios' own recordings, loaded from their path or URI, and reference sounds, which
 * are DRM-protected .dcf files found through a per-book sound.json index. One MediaPlayer is
 * shared by single-item play and by play-all runs over either kind of audio. The isStarted flag
 * lets only one item play at a time, while playEnglishHandler and the completion listener move the
 * play-all runs forward through filePathsIndex. When the reference sound pack is not on the
 * device, it is downloaded on a worker thread while a timer polls progress, and the blocked action
 * runs once the download ends. Recordings can also be shared per child portfolio.
 */
package com.zalravan.ysl.parents;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.common.DRMHelper;
import com.lh.framework.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jni.struct.Enums.ShareApp;
import jni.struct.Enums.ShareTypeName;
import jni.struct.Enums.study_list;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;
import jni.struct.StudyResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordActivity extends BaseActivity {
	Listener mListener = new Listener();
	/**
	 * Set when mpPlay begins preparing a source. Cleared on completion, in mpPlayStop and when
	 * source setup throws. mpPlay ignores calls while it is set, and playEnglishHandler keeps
	 * retrying until it clears.
	 */
	boolean isStarted = false;
	ToggleButton tglPlay, tglFF, tglRR, tglWordAll, tglEnglishAll;
	RelativeLayout progress_view;
	GridView gridviewWord;
	Button btnShare;
	SeekBar seekBarWord;
	ProgressBar upload_progress;
	TextView upload_text, txtWordMin, txtWordMax;

	MediaPlayer mp;
	Handler mHandler = new Handler();
	private double timeElapsed = 0;
	static String fileTag;
	/**
	 * Takes the files dir, the season code and the book number twice. Code that uses it tries this
	 * layout first and then one with the last segment changed to "Book_%s"; for season "3" and
	 * book "12" that gives .../Season3/Book_12/Book12 and then .../Season3/Book_12/Book_12.
	 */
	String dir = "%s/Season%s/Book_%s/Book%s";

	Portfolio pt, pt2, currentPortfolio;
	boolean isStudyTypeWord = false;
	/**
	 * Filled only by gridAdapter.getView, without duplicates. englPaths holds resource codes with
	 * "_asset" appended, filePaths holds the distinct recording paths of both portfolios, and
	 * filePath1 and filePath2 hold the pt and pt2 recordings used when sharing.
	 */
	ArrayList<String> englPaths = new ArrayList<String>();
	ArrayList<String> filePaths = new ArrayList<String>();
	ArrayList<String> filePath1 = new ArrayList<String>();
	ArrayList<String> filePath2 = new ArrayList<String>();
	ArrayList<PortfolioResource> gridResources, gridResources2;
	ArrayList<StudyResource> studyResources;
	String product_code, book_number, season_code;
	/**
	 * Next position in filePaths or englPaths during a play-all run. mpPlay increments it after
	 * taking an entry, so the completion listener ends the run once it equals the list size.
	 */
	int filePathsIndex = 0;
	View changedView, initView;

	Thread thread;
	boolean isDownloading;
	/**
	 * Reposts itself every 100 ms until it is removed on completion, stop or destroy. For 75,500
	 * ms the label reads 1 minute and 75 - 60 = 15 seconds, so "01:15".
	 */
	private Runnable updateSeekBarTime = new Runnable() {
		public void run() {
			timeElapsed = mp.getCurrentPosition();
			seekBarWord.setProgress((int) timeElapsed);
			txtWordMin.setText(String.format(
					"%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed),
					TimeUnit.MILLISECONDS.toSeconds((long) timeElapsed)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) timeElapsed))));

			mHandler.postDelayed(this, 100);
		}
	};
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);
		DRMHelper.getInstance().init(context);

		progress_view = (RelativeLayout) findViewById(R.id.progress_view_w);
		progress_view.bringToFront();
		upload_progress = (ProgressBar) findViewById(R.id.upload_progress_w);
		upload_text = (TextView) findViewById(R.id.upload_text_w);

		tglPlay = (ToggleButton) findViewById(R.id.tglPlay);
		tglPlay.setOnClickListener(mListener);
		tglWordAll = (ToggleButton) findViewById(R.id.tglWordAll);
		tglWordAll.setOnClickListener(mListener);
		tglEnglishAll = (ToggleButton) findViewById(R.id.tglEnglishAll);
		tglEnglishAll.setOnClickListener(mListener);
		tglFF = (ToggleButton) findViewById(R.id.tglFF);
		tglFF.setOnClickListener(mListener);
		tglRR = (ToggleButton) findViewById(R.id.tglRR);
		tglRR.setOnClickListener(mListener);
		seekBarWord = (SeekBar) findViewById(R.id.seekBarWord);
		txtWordMin = (TextView) findViewById(R.id.txtWordMin);
		txtWordMax = (TextView) findViewById(R.id.txtWordMax);

		mp = new MediaPlayer();
		mp.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mplayer) {
				// A prepare that finishes after mpPlayStop has cleared isStarted does not start
				// playback. A duration of 83,400 ms gives m = 1 and s = 23,400 / 1000 = 23, shown
				// as "01:23".
				if (isStarted) {
					Log.e("mpPlay", "START OnPreparedListener");

					seekBarWord.setMax(mp.getDuration());
					int duration = seekBarWord.getMax(), m = duration / 60000, s = duration % 60000 / 1000;
					txtWordMax.setText(String.format("%02d:%02d", m, s));
					mplayer.start();

					mHandler.postDelayed(updateSeekBarTime, 100);
					tglPlay.setChecked(true);
				}
			}
		});
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// isStarted is cleared before the next message is sent, so playEnglishHandler's
				// next message calls mpPlay("") at once and does not keep waiting.
				isStarted = false;
				if (changedView != null) {
					backgroundChange(changedView, false);
				}

				// A play-all run ends and its toggle unchecks when the index has reached the list
				// size. Otherwise message 0 makes mpPlay take the next entry.
				if (isAllWordPlay) {
					if (filePathsIndex == filePaths.size()) {
						isAllWordPlay = false;
						filePathsIndex = 0;

						tglPlay.setChecked(false);
						tglWordAll.setChecked(false);
						playEnglishHandler.removeMessages(0);
					} else {
						playEnglishHandler.sendEmptyMessage(0);
					}
				} else if (isAllEnglishPlay) {
					if (filePathsIndex == englPaths.size()) {
						isAllEnglishPlay = false;
						filePathsIndex = 0;

						tglPlay.setChecked(false);
						tglEnglishAll.setChecked(false);
						playEnglishHandler.removeMessages(0);
					} else {
						playEnglishHandler.sendEmptyMessage(0);
					}
				}
				try {

					txtWordMax.setText("00:00");
					txtWordMin.setText("00:00");

					mp.seekTo(0);
					seekBarWord.setProgress(0);
					mHandler.removeCallbacks(updateSeekBarTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("Play", "END");
			}
		});
		mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Every completed seek, including one started by dragging the bar, sets the bar to
				// 0 until updateSeekBarTime, if it is posted, writes the real position on its next
				// tick.
				seekBarWord.setProgress(0);
				Log.e("seekBarWord", "setOnSeekCompleteListener");
			}
		});
		mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (percent < 100) {
					Log.e("Buffering Update", "percent : " + percent);
				}
			}
		});
		seekBarWord.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Nothing to do
			}

			// The player seeks only when the drag is released, not on each progress change.
			public void onStopTrackingTouch(SeekBar seekBar) {
				mp.seekTo(seekBar.getProgress());
			}
		});

		// "portfolio" and "study_type" must both be present, since pt.arrResource and equals are
		// called on them. "portfolio2" is optional and leaves gridResources2 null when it is
		// absent.
		pt = getIntent().getParcelableExtra("portfolio");
		pt2 = getIntent().getParcelableExtra("portfolio2");
		// Any study type other than "word" is handled as the sentence activity: the title changes
		// here, and share() sends the sentence share type.
		isStudyTypeWord = getIntent().getStringExtra("study_type").equals("word");
		if (!isStudyTypeWord) {
			((TextView) findViewById(R.id.txtTitle)).setText("문장 활동");
		}
		((Button) findViewById(R.id.btnMore)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(mListener);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(mListener);

		gridResources = pt.arrResource;
		if (pt2 != null) {
			gridResources2 = pt2.arrResource;
		}

		// The product code comes from the first study resource, so the list must not be empty. The
		// book number and season code taken from it fill the dir template.
		studyResources = JNI_StudyResourceList(study_list.study, "", 0, pt.study_code);
		product_code = studyResources.get(0).product_code;
		book_number = String.valueOf(JNIgetBookNumber(product_code));
		season_code = JNIgetBookSeasonCode(product_code);

		gridviewWord = (GridView) findViewById(R.id.gridviewWord);
		gridviewWord.setAdapter(new gridAdapter());
	}

	/**
	 * Returns the player to idle and clears the play-all flags, the index, the pending play-all
	 * message and any download thread. backgroundChange calls this on every new selection, so
	 * mpPlay then starts from a clean state.
	 */
	void mpPlayStop() {
		isStarted = false;
		filePathsIndex = 0;
		if (mp != null) {
			mp.reset();
			mp.seekTo(0);
		}
		seekBarWord.setProgress(0);
		tglPlay.setChecked(false);

		if (thread != null) {
			thread.interrupt();
		}
		if (playEnglishHandler.hasMessages(0)) {
			playEnglishHandler.removeMessages(0);
		}
		if (mHandler.hasMessages(0)) {
			mHandler.removeCallbacks(updateSeekBarTime);
		}
		isAllWordPlay = false;
		isAllEnglishPlay = false;
	}

	/**
	 * Reads the book's sound.json, looking in either folder layout, and returns the first string
	 * of the array stored under resource_code. For {"R01":["abc"]} and "R01" it returns "abc". It
	 * returns "" when the key or file is missing or the JSON fails to parse, and null on a read
	 * error.
	 */
	String SoundFileName(String resource_code) {
		String strDir = String.format(dir + "/json/", getFilesDir().getAbsolutePath(), season_code, book_number, book_number);
		File file = new File(strDir, "sound.json");
		if (!file.isFile()) {
			strDir = String.format(dir.replace("Book%s", "Book_%s") + "/json/", getFilesDir().getAbsolutePath(), season_code, book_number, book_number);
			file = new File(strDir, "sound.json");
		}

		String json = "";
		if (file.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				// available() is taken as the file size, and the whole file is read in a single
				// read call.
				int size = fis.available();
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				json = new String(buffer, "UTF-8");
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			// With no file, json stays "", so new JSONObject("") throws JSONException below and
			// the method returns "".
			Log.e("test", "json : " + file.getAbsolutePath());
			Toast.makeText(context, "json file is not exists.", Toast.LENGTH_LONG).show();
		}

		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jsonArray = obj.getJSONArray(resource_code);
			json = jsonArray.getString(0);
		} catch (JSONException e) {
			e.printStackTrace();
			json = "";
		}
		return json;
	}

	/**
	 * An empty path means "take the next entry of the active play-all list". A non-empty path is
	 * played directly.
	 */
	void mpPlay(String filePath) {
		if (filePath.equals("") && isAllWordPlay) {
			if (filePathsIndex == filePaths.size()) {
				Log.e("mpPlay", "isAllWordPlay error1");
				return;
			} else {
				filePath = filePaths.get(filePathsIndex);
				filePathsIndex++;
				if (filePath.equals("")) {
					Log.e("mpPlay", "isAllWordPlay error2");
					return;
				}
			}
		} else if (filePath.equals("") && isAllEnglishPlay) {
			if (filePathsIndex == englPaths.size()) {
				Log.e("mpPlay", "isAllEnglishPlay error1");
				return;
			} else {
				filePath = englPaths.get(filePathsIndex);
				filePathsIndex++;
				if (filePath.equals("")) {
					Log.e("mpPlay", "isAllEnglishPlay error2");
					return;
				}
			}
		}
		Log.e("mpPlay", "filePath:" + filePath + ", isStarted:" + isStarted);
		// Calls made while an item is preparing or playing are dropped. Click handlers go through
		// backgroundChange first, which stops the current item.
		if (!isStarted) {
			isStarted = true;
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {

				// A path ending in "_asset" marks a reference sound. The suffix is removed, the
				// code is mapped to a file name through SoundFileName, and that name plus ".dcf"
				// is looked up in the snd folder of either layout. Any other path is parsed as a
				// URI.
				if (filePath.contains("_asset")) {
					String strDir = String.format(dir + "/snd/", getFilesDir().getAbsolutePath(), season_code, book_number, book_number);
					File f = new File(strDir, SoundFileName(filePath.replace("_asset", "")) + ".dcf");
					if (!f.isFile()) {
						strDir = String.format(dir.replace("Book%s", "Book_%s") + "/snd/", getFilesDir().getAbsolutePath(), season_code, book_number, book_number);
						f = new File(strDir, SoundFileName(filePath.replace("_asset", "")) + ".dcf");
					}
					if (f.isFile()) {
						mp.setDataSource(DRMHelper.getPlaybackUrl(f.getAbsolutePath()));
					} else {
						// No data source is set in this branch, so the prepareAsync below fails
						// from the idle state. The catch then clears isStarted.
						Toast.makeText(context, "file is not exists.", Toast.LENGTH_LONG).show();
					}
				} else {
					mp.setDataSource(context, Uri.parse(filePath));
				}

				// Playback begins later, in onPrepared.
				mp.prepareAsync();

			} catch (IllegalArgumentException e1) {
				Log.e("Play", "IllegalArgumentException:" + e1.getMessage());
				isStarted = false;
				e1.printStackTrace();
			} catch (SecurityException e1) {
				Log.e("Play", "SecurityException");
				isStarted = false;
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				Log.e("Play", "IllegalStateException");
				isStarted = false;
				e1.printStackTrace();
			} catch (IOException e1) {
				Log.e("Play", "IOException");
				isStarted = false;
				e1.printStackTrace();
			}
		}
	}

	/**
	 * One handler serves the toolbar, the grid cells and the share dialogs. Before acting, it
	 * removes the highlight from the view clicked before, if that view has a "txt" child.
	 */
	class Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (initView != null && initView.findViewWithTag("txt") != null) {
				initView.setBackgroundColor(Color.parseColor("#00000000"));
				((TextView) initView.findViewWithTag("txt")).setTextColor(Color.parseColor("#0a698c"));
			}
			initView = v;

			switch (v.getId()) {
			case R.id.btnBack:
				// Leaving is blocked while a download is running.
				if (!isDownloading) {
					finish();
				}
				break;
			case R.id.tglPlay:
				// Pauses or resumes the current item. When nothing has been started, it only
				// unchecks itself.
				if (isStarted) {
					String logTag = "wordActivity";
					if (mp.isPlaying()) {
						Log.e(logTag, " tglPlay : pause ");
						mp.pause();
						tglPlay.setChecked(false);
					} else {
						Log.e(logTag, " tglPlay : start ");
						try {
							mp.start();
							tglPlay.setChecked(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					backgroundChange(v, isStarted);
				} else {
					tglPlay.setChecked(false);
				}
				break;
			// The flag is set after backgroundChange, because the mpPlayStop inside it clears both
			// play-all flags and resets the index. The delayed message then starts the first
			// entry.
			case R.id.tglWordAll:
				backgroundChange(v, true);
				isAllWordPlay = true;
				playEnglishHandler.sendEmptyMessageDelayed(0, 100);
				break;
			case R.id.tglEnglishAll:
				// An empty fileTag tells timerCancel to start the reference play-all run after a
				// download, rather than a single item.
				fileTag = "";
				backgroundChange(v, true);
				// Without the USE_3GLTE preference and on a mobile-data connection, a confirm
				// dialog comes first. The return skips the download unless OK is pressed.
				if (JNISoundExists(product_code)) {
					isAllEnglishPlay = true;
					playEnglishHandler.sendEmptyMessageDelayed(0, 100);
				} else {
					if (!myPref.getValue("USE_3GLTE", false)) {
						if (Utility.checkNetwork(context) == Utility.CONNECTED_3G) {
							YooniemomConfirmDialogView(context, "WIFI연결이 아닙니다. 다운로드 하시겠습니까?", new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btnOk:
									case R.id.btnOK:
										goDownload();
										break;
									}
								}
							});
							return;
						}
					}
					goDownload();
				}
				break;
			case R.id.tglFF:
			case R.id.tglRR:
				((ToggleButton) v).setChecked(false);
				break;
			case R.id.btnShare:
				YooniemomDialogView(context, R.layout.view_custom_popup_word_share, "", mListener);
				break;
			// The tag holds the recording path. An empty path plays nothing and changes no
			// highlight.
			case R.id.layoutWord1:
			case R.id.layoutWord2: {
				String filePath = (String) v.getTag();
				if (!filePath.equals("")) {
					backgroundChange(v, true);
					mpPlay(filePath);
				}
				break;
			}
			case R.id.layoutEnglish:
				backgroundChange(v, true);
				// Kept so that timerCancel can play this item once a download finishes.
				fileTag = (String) v.getTag() + "_asset";
				if (JNISoundExists(product_code)) {
					mpPlay(fileTag);
				} else {
					Log.e("test product_code", "product_code:" + product_code);
					if (!myPref.getValue("USE_3GLTE", false)) {
						if (Utility.checkNetwork(context) == Utility.CONNECTED_3G) {
							YooniemomConfirmDialogView(context, "WIFI연결이 아닙니다. 다운로드 하시겠습니까?", new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btnOk:
									case R.id.btnOK:
										goDownload();
										break;
									}
								}
							});
							return;
						}
					}
					goDownload();
				}
				break;

			case R.id.kakao:
			case R.id.twitter:
			case R.id.kakaostory:
				share(v.getId());
				break;
			case R.id.insta:
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, context.getString(R.string.warning_insta), new OnClickListener() {
					public void onClick(View v) {
					}
				});
				break;
			case R.id.facebook:
				// Passes the recordings of the child chosen in childWord12.
				if (childWord12 == 1) {
					YooniemomDialogViewFacebook(context, mListener, words, isStudyTypeWord, filePath1);
				} else {
					YooniemomDialogViewFacebook(context, mListener, words, isStudyTypeWord, filePath2);
				}
				break;
			case R.id.youtube:
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, context.getString(R.string.warning_youtube), new OnClickListener() {
					public void onClick(View v) {
					}
				});
				break;
			// A portfolio already marked "Y" is not sent again. Otherwise it is shared, and the
			// dialog's button sets REFRESH.
			case R.id.teacher:
				if (childWord12 == 1) {
					currentPortfolio = pt;
				} else {
					currentPortfolio = pt2;
				}
				if (currentPortfolio != null) {
					if (currentPortfolio.user_share_yn.equals("Y")) {
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "이미 전송한 학습활동 입니다.", new OnClickListener() {
							public void onClick(View v) {
							}
						});
					} else {
						int CUSTOMER_NO = myPref.getValue("CUSTOMER_NO", 0);
						sharePortfolio(currentPortfolio, CUSTOMER_NO, true, 0, "Y", 0);
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "업로드 되었습니다.", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myPref.put("REFRESH", true);
							}
						});
					}
				}
				break;
			case R.id.layoutOneButton:
				myPref.put("REFRESH", true);
				break;

			// The choice in childWord12 is read later by share, facebook and teacher. Choosing the
			// second child does nothing when pt2 is absent.
			case R.id.txtChildWord1:
			case R.id.txtChildWord2:
				if (v.getId() == R.id.txtChildWord2) {
					childWord12 = 2;
				} else {
					childWord12 = 1;
				}
				if (childWord12 == 2) {
					if (pt2 == null) {
						return;
					}
				}
				YooniemomDialogView(context, R.layout.view_custom_popup_share_nostory, "", mListener);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Has three cases. With isStart and tglPlay, it only highlights changedView again and keeps
	 * playback. With isStart and any other view, it unchecks both play-all toggles, then checks
	 * the clicked toggle or highlights the clicked cell as changedView, and stops playback;
	 * mpPlayStop leaves tglPlay unchecked until onPrepared checks it. Without isStart, it removes
	 * v's highlight and forgets changedView.
	 */
	void backgroundChange(View v, boolean isStart) {
		if (changedView != null) {
			Log.d("test backgroundChange", "test View:" + changedView.getId() + "isStart:" + isStart);
		}

		if (isStart && v.getId() == R.id.tglPlay) {
			if (changedView != null) {
				changedView.setBackgroundResource(R.drawable.voice_text_select_bg);
				((TextView) changedView.findViewWithTag("txt")).setTextColor(Color.parseColor("#ffffff"));
			}
		} else if (isStart) {
			tglEnglishAll.setChecked(false);
			tglWordAll.setChecked(false);
			if (v.getId() == R.id.tglWordAll || v.getId() == R.id.tglEnglishAll) {
				((ToggleButton) v).setChecked(true);
			} else {
				changedView = v;
				v.setBackgroundResource(R.drawable.voice_text_select_bg);
				((TextView) v.findViewWithTag("txt")).setTextColor(Color.parseColor("#ffffff"));
			}

			tglPlay.setChecked(true);
			mpPlayStop();
		} else {
			changedView = null;
			v.setBackgroundColor(Color.parseColor("#00000000"));
			((TextView) v.findViewWithTag("txt")).setTextColor(Color.parseColor("#0a698c"));

			tglPlay.setChecked(false);
		}
	}

	/**
	 * The native download runs on its own thread while a timer polls its progress every 500 ms on
	 * the UI thread. When a timer already exists, no second poller is created.
	 */
	void goDownload() {
		thread = new Thread() {
			public void run() {
				try {
					Log.e("test goDownload", "go");
					Log.e(Constants.LogTag, "download product_code = " + product_code);
					JNISoundDownload(product_code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		// 파일 내려가는 동안 모든 이벤트 막아야 함
		progress_view.setVisibility(View.VISIBLE);
		// The maximum is 101 because a polled value of 101 marks the end of the download.
		upload_progress.setMax(101);
		upload_text.setText("");
		upload_progress.setProgress(0);
		if (timer == null) {
			timer = new Timer();

			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A reply under 4 characters is shown as a percent, and any reply
							// under 8 characters is parsed as a number. "45" shows "45%" with the
							// bar at 45, and "1234" is logged and drawn as 0 because it is above
							// 101. A reply of 8 or more characters stops both the thread and the
							// timer.
							String progress = JNISoundDownloadCheck(product_code);
							// Back and key presses are blocked from the first poll onward.
							isDownloading = true;
							if (progress.length() < 8) {
								if (progress.length() < 4) {
									upload_text.setText(progress + "%");
								} else {
									Log.e("test Progress", "progres:" + progress);
								}

								int prg = Integer.parseInt(progress);
								if (prg > 101) {
									prg = 0;
								}
								upload_progress.setProgress(prg);
								if (prg == 101) {
									timerCancel();
								}
							} else {// progress 값이 비정상적으로 올때
								thread.interrupt();
								timerCancel();
							}
						}
					});
				}
			};
			timer.schedule(task, 0, 500);
		}
	}

	/**
	 * Hides the overlay and, on both the completed and the error path, goes on with the action
	 * that started the download. An empty fileTag starts the reference play-all run; otherwise the
	 * single item is played.
	 */
	void timerCancel() {
		isDownloading = false;
		progress_view.setVisibility(View.INVISIBLE);
		timer.cancel();
		timer = null;

		upload_text.setText("");
		upload_progress.setProgress(0);
		Log.e("test download", "timer Cancel");

		if (TextUtils.isEmpty(fileTag)) {
			isAllEnglishPlay = true;
			playEnglishHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			mpPlay(fileTag);
		}
	}

	/**
	 * The distinct study texts gathered by getView, which the share dialog receives.
	 */
	ArrayList<String> words = new ArrayList<String>();
	/**
	 * 1 selects pt and filePath1, and 2 selects pt2 and filePath2.
	 */
	int childWord12 = 1;

	/**
	 * Maps the clicked view to a share target and builds the text from the chosen child's
	 * non-empty recording paths, each shortened by bitlyUrl and put on its own line.
	 */
	void share(int viewID) {
		ShareApp shareApp = ShareApp.kakao;
		switch (viewID) {
		case R.id.kakao:
			shareApp = ShareApp.kakao;
			break;
		case R.id.kakaostory:
			shareApp = ShareApp.kakaostroy;
			break;
		case R.id.facebook:
			shareApp = ShareApp.facebook;
			break;
		case R.id.twitter:
			shareApp = ShareApp.twitter;
			break;
		case R.id.insta:
			shareApp = ShareApp.insta;
			break;
		default:
			break;
		}

		String contents = "";

		ArrayList<String> files = filePath1;
		if (childWord12 == 2) {
			files = filePath2;
		}
		for (String filepath : files) {
			if (!filepath.equals("")) {
				contents += bitlyUrl(filepath) + "\n";
			}
		}
		ShareTypeName typename = ShareTypeName.word;
		if (!isStudyTypeWord) {
			typename = ShareTypeName.sentence;
		}

		sharePortfolio(shareApp, typename, contents);
	}

	/**
	 * Builds one row per pt resource and inflates a fresh view each time. The study text and
	 * reference code come from the study resource with the same resource_code, and the second
	 * recording from the pt2 resource with that code. Each call also adds to the play and share
	 * lists; contains checks stop rows that are drawn again from being added twice.
	 */
	class gridAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return gridResources.size();
		}

		@Override
		public Object getItem(int position) {
			return gridResources.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = inflater.inflate(R.layout.item_word, null);
			PortfolioResource pr = gridResources.get(position);

			String txtWord = "", english = "", word1 = pr.file_path, word2 = "";
			for (StudyResource sr : studyResources) {
				if (pr.resource_code.equals(sr.resource_code)) {
					if (!words.contains(sr.content)) {
						words.add(sr.content);
					}
					txtWord = sr.content;
					Base_StudySoundInfo(sr.product_code, sr.resource_code);
					english = sr.resource_code;
					break;
				}
			}
			((LinearLayout) view.findViewById(R.id.layoutEnglish)).setTag(english);
			((LinearLayout) view.findViewById(R.id.layoutEnglish)).setOnClickListener(mListener);

			((TextView) view.findViewById(R.id.txtWord)).setText(txtWord);
			((TextView) view.findViewById(R.id.txtUploadDt)).setText(pr.upload_dt.replace("-", "."));

			((LinearLayout) view.findViewById(R.id.layoutWord1)).setTag(word1);
			((LinearLayout) view.findViewById(R.id.layoutWord1)).setOnClickListener(mListener);
			// layoutWord2 gets a tag and a click listener only when pt2 has a resource with the
			// same code.
			if (gridResources2 != null) {
				for (PortfolioResource pr2 : gridResources2) {
					if (pr2.resource_code.equals(pr.resource_code)) {
						word2 = pr2.file_path;
						((LinearLayout) view.findViewById(R.id.layoutWord2)).setTag(word2);
						((TextView) view.findViewById(R.id.txtUploadDt2)).setText(pr2.upload_dt.replace("-", "."));
						((LinearLayout) view.findViewById(R.id.layoutWord2)).setOnClickListener(mListener);
						break;
					}
				}
			}
			// A path already in filePaths, for example one shared by both portfolios, is not added
			// to filePath1 or filePath2 again.
			if (!filePaths.contains(word1) && !TextUtils.isEmpty(word1)) {
				filePaths.add(word1);
				filePath1.add(word1);
			}
			if (!filePaths.contains(word2) && !TextUtils.isEmpty(word2)) {
				filePaths.add(word2);
				filePath2.add(word2);
			}
			if (!englPaths.contains(english + "_asset") && !TextUtils.isEmpty(english)) {
				englPaths.add(english + "_asset");
			}
			return view;
		}
	}

	/**
	 * The seek-bar runnable is removed before release, so it stops calling getCurrentPosition on
	 * the player. The download thread and the poll timer are stopped as well.
	 */
	@Override
	protected void onDestroy() {
		DRMHelper.getInstance().terminate();

		if (mp != null) {
			mHandler.removeCallbacks(updateSeekBarTime);
			mp.release();
		}
		super.onDestroy();
		if (thread != null) {
			thread.interrupt();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Every key is consumed with a toast while a download is running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isDownloading) {
			Toast.makeText(context, "잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Message 0 drives both play-all runs. When no item is playing, it calls mpPlay("") for the
	 * next entry; otherwise it checks again 200 ms later.
	 */
	Handler playEnglishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("mpPlay Handler", "isStarted:" + isStarted);
			if (!isStarted) {
				mpPlay("");
			} else {
				playEnglishHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	};
	boolean isAllWordPlay = false;
	boolean isAllEnglishPlay = false;

	/**
	 * Run on the worker thread in goDownload. JNISoundDownloadCheck is polled for the progress
	 * string, and JNISoundExists decides whether a download is needed.
	 */
	public native void JNISoundDownload(String product_code);

	public native String JNISoundDownloadCheck(String product_code);

	public native boolean JNISoundExists(String product_code);
}
