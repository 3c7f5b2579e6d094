/*
 * Lets the user write or edit a portfolio post: a message plus either up to five photos or one
 * video, picked from the gallery or captured with the camera, then sends the files and the post
 * through native methods. onCreate builds the form and, in modify mode, loads the post's existing
 * resources into attachedFileUrl; onActivityResult adds each accepted pick to pathList and to the
 * grid's thumbList. On confirmation, start_upload sends pathList one file at a time, and
 * mProgressFileHandler polls curProgress and errorMessage every 100 ms. The callback methods
 * file_upload_callback, callback and callback_errmsg update those fields. Once every file is done,
 * the post is put or modified, and mProgressFPHandler polls the same fields until it shows the
 * result and clears the form.
 */
package com.zalravan.ysl.parents;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.framework.imageloader.FileCache;
import com.lh.framework.imageloader.ImageLoader;
import com.teldaren.core.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jni.struct.Enums;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;

public class PortfolioCreateActivity extends BaseActivity
{
	/**
	 * Message codes each handler posts to itself while polling: START_FILEUPLOAD drives
	 * mProgressFileHandler and START_PF_UPLOAD drives mProgressFPHandler.
	 */
	private static final int START_FILEUPLOAD = 0;
	private static final int START_PF_UPLOAD = 1;
	
	/**
	 * Projections for getThumbnailPathForLocalFile and getFileId: the thumbnail's file path column
	 * and the video's row id column.
	 */
	public static String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
	public static String[] mediaColumns = { MediaStore.Video.Media._ID };
	
	/**
	 * Set only in modify mode, from the "portfolio" intent extra; start_modify, the modify branch
	 * of checkValid and the modify paths of MediaAdapter read it.
	 */
	public Portfolio currentPortfolio;
	
	Button btnPortWriteComplete;
	Button btnMore, btnBack;
	TextView txtTitle;
	
	Button btnPhoto, btnVideo, btnCamera;
	GridView mediaGrid;
	ToggleButton tglbtnDelete;
	RelativeLayout layoutThumbnail;
	EditText etxtPort;
	
	MediaAdapter madapter;
	
	View view;
	
	Listener listener = new Listener();
	/**
	 * Each YooniemomDialogView method shows the dialog and then sets this back to null, so every
	 * call builds a new dialog.
	 */
	YooniemomDialog dialog;
	CancelListener cancelListener= new CancelListener();
	
	/**
	 * pathList holds local files still to send, in pick order; a video adds its thumbnail path and
	 * then its video path. thumbList backs the grid cells for new picks, so for images it runs
	 * parallel to pathList. res_nameList and res_pathList collect the name and path reported for
	 * each finished upload. attachedFileUrl holds the resources kept from the edited post, which
	 * come first in the grid.
	 */
	ArrayList<String> pathList = new ArrayList<String>();
	ArrayList<String> res_pathList = new ArrayList<String>();
	ArrayList<String> res_nameList = new ArrayList<String>();
	ArrayList<String> thumbList = new ArrayList<String>();
	ArrayList<PortfolioResource> attachedFileUrl = new ArrayList<PortfolioResource>();
	
	/**
	 * Shared by the upload thread, the callback methods and both polling handlers: curProgress is
	 * the current transfer's percent, a non-empty errorMessage marks a failure, and currentStep
	 * and totalStep index into pathList.
	 */
	public View progressView;
	public ProgressBar uploadProgress;
	public TextView upload_text;
	public Thread thread;
	public int currentStep = 0;
	public int totalStep = 0;
	public int curProgress = 0;
	public String errorMessage = "";
	
	/**
	 * 0 while nothing is attached, otherwise TYPE_IMAGE or TYPE_VIDEO; checkValid refuses a pick
	 * of the other kind, and the adapter resets this to 0 once nothing is left.
	 */
	public int currentType = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_VIDEO = 2;
	
	/**
	 * deletePosition is the grid position whose delete toggle opened the delete dialog, read when
	 * that dialog's btnOK reaches listener. cameraURI is the media store entry made for the last
	 * capture, checked in onActivityResult.
	 */
	int deletePosition;
	Uri cameraURI;
	
	/**
	 * Resizes images before upload and shows the kept server thumbnails in modify mode.
	 */
	ImageLoader imageLoader = new ImageLoader(context);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_create);

		btnPortWriteComplete = (Button) findViewById(R.id.btnPortWriteComplete);
		btnMore = (Button) findViewById(R.id.btnMore); 
		btnBack = (Button) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		btnVideo = (Button) findViewById(R.id.btnVideo);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		mediaGrid = (GridView) findViewById(R.id.mediaGrid);
		etxtPort = (EditText) findViewById(R.id.etxtPort);
		layoutThumbnail = (RelativeLayout) findViewById(R.id.layoutThumbnail);
		progressView = findViewById(R.id.progress_view);
		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		upload_text = (TextView) findViewById(R.id.upload_text);
		
		// Tapping anywhere in the text area moves focus to the message field.
		RelativeLayout layoutPortText = (RelativeLayout) findViewById(R.id.layoutPortText);
		layoutPortText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etxtPort.requestFocus();
			}
		});
		
		// In modify mode every existing resource goes to attachedFileUrl, and currentType ends up
		// as the kind of the last one. For example, photo then photo gives TYPE_IMAGE.
		if (inData.viewType == Constants.TYPE_PORTFOLIO_MODIFY) {
			
			currentPortfolio = getIntent().getParcelableExtra("portfolio");
			txtTitle.setText(R.string.title_portfolio_modify);
			
			etxtPort.setText(currentPortfolio.message);
			
			for (PortfolioResource item : currentPortfolio.arrResource) {
				
				if(item.resource_type == Enums.RESOURCE_TYPE.RESOURCE_MOVIE.ordinal()) {
					currentType = TYPE_VIDEO;
					attachedFileUrl.add(item);
				}
				else {
					currentType = TYPE_IMAGE;
					attachedFileUrl.add(item);
				}
			}
		}
		else {
			txtTitle.setText(R.string.title_portfolio_make);
		}
		
		btnMore.setVisibility(View.GONE);
		btnPortWriteComplete.setVisibility(View.VISIBLE);
		btnPortWriteComplete.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		btnPhoto.setOnClickListener(listener);
		btnVideo.setOnClickListener(listener);
		btnCamera.setOnClickListener(listener);
		
		// The constructor assigns the same list back to thumbList, so the adapter and the activity
		// share one list.
		madapter = new MediaAdapter(thumbList);
		mediaGrid.setAdapter(madapter);

	}
	
	@Override
	protected void onDestroy()
	{
		// Returns viewType to the create mode, when this screen is destroyed.
		inData.viewType = Constants.TYPE_PORTFOLIO_MAKE;
		
		super.onDestroy();
	}
	
	/**
	 * One click handler for the toolbar, the pick and camera buttons, and the buttons inside
	 * dialogs built with this listener, such as txtVideo, txtPicture and btnOK.
	 */
	class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.layoutOneButton:
				// The REFRESH flag stays in preferences after this screen closes.
				myPref.put("REFRESH", true);
				finish();
				break;
				
			case R.id.btnBack:
				// Editing asks for confirmation first; this prompt contains the substring that
				// YooniemomDialogView(Context, String) looks for, so its OK finishes the screen
				// instead of uploading.
				if(inData.viewType == Constants.TYPE_PORTFOLIO_MODIFY)
					YooniemomDialogView(context, "\uae00 \uc218\uc815\uc744 \ucde8\uc18c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
				else
					finish();
				break;
				
			case R.id.btnPortWriteComplete:
				// Needs both a message and at least one attachment, counting new picks and, in
				// modify mode, the kept resources.
				if(etxtPort.getText().toString().equals("") ||
						(pathList.size()+attachedFileUrl.size())==0) {
					YooniemomDialogView(
							context, 
							R.layout.view_custom_popup_button_ok, 
							"\uba54\uc2dc\uc9c0\uc640 \ucca8\ubd80\ud30c\uc77c\uc744 \ud655\uc778\ud574 \uc8fc\uc138\uc694.",
							cancelListener);
				}
				else {
					String message;
					
					// Neither confirm prompt contains the cancel substring, so OK on it starts the
					// upload or the modify.
					if(inData.viewType == Constants.TYPE_PORTFOLIO_MAKE)
						message = "\uc804\uc1a1 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
					else
						message = "\uc218\uc815 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
					
					YooniemomDialogView(context, message);
					
				}
				break;
	
			case R.id.btnVideo:
			case R.id.btnPhoto:
				// Request code 100 marks a photo pick and 200 a video pick; onActivityResult
				// treats codes up to 100 as images and codes from 200 as video.
				Intent intent = new Intent(Intent.ACTION_PICK);
				int typecode;
				boolean passed = true;
				
				if(v.getId() == R.id.btnPhoto) { // 사진
					typecode = 100;
					intent.setType("image/*");
					// 체크
					passed = checkValid(TYPE_IMAGE);
				}
				else { // 비디오
					typecode = 200;
					intent.setType("video/*");
					// 체크
					passed = checkValid(TYPE_VIDEO);
				}
				
				// checkValid has already shown the reason when it returns false.
				if(!passed)
					break;
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(Intent.createChooser(intent, "Complete action using"), typecode);
				
				break;
				
			case R.id.btnCamera:
				// 붙일 수 있는 첨부 파일 최대 개수는 사진 5개이며, 동영상은 1개입니다.
				
				YooniemomDialogView(
						PortfolioCreateActivity.this, 
						R.layout.view_custom_popup_portfolio_camera);
				break;
				
			case R.id.txtVideo:
			case R.id.txtPicture:
				// Photo capture keeps request code 0, which takes the image branch in
				// onActivityResult because 0 <= 100. Video capture uses 300, which takes the video
				// branch.
				String mediaAction = MediaStore.ACTION_IMAGE_CAPTURE;
				String mediaURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
				int requestCode = 0;
				boolean capturePassed = true;
				
				if(v.getId() == R.id.txtVideo) { // 동영상
					mediaAction = MediaStore.ACTION_VIDEO_CAPTURE;
					mediaURI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
					requestCode = 300;
					// 체크
					capturePassed = checkValid(TYPE_VIDEO);
				}
				else {
					// 체크
					capturePassed = checkValid(TYPE_IMAGE);
				}
				
				if(!capturePassed)
					break;
				
				Intent intentCamera = new Intent(mediaAction);
				// The camera writes the full picture or the video to a new entry of that collection.
				cameraURI = getContentResolver().insert(Uri.parse(mediaURI), new ContentValues());
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraURI);
				// Lets a camera that ignores the entry return the bitmap in the "data" extra, handled
				// in onActivityResult when getData() is null.
				intentCamera.putExtra("return-data", true);
				startActivityForResult(Intent.createChooser(intentCamera, "Complete action using"), requestCode);
				
				break;
				
			case R.id.btnOK:
				
				Log.e("Delete - OK - ImageUriId",deletePosition+"");
				
				// deletePosition was stored by the grid cell's toggle before this dialog opened.
				madapter.delete(deletePosition);

				break;
			}
		}
	}

	
	class CancelListener implements View.OnClickListener {
		/**
		 * No-op handler for dialogs that only inform.
		 */
		@Override
		public void onClick(View v) {}
	}
	/**
	 * Shows a dialog built from a layout, whose buttons report to listener.
	 */
	public void YooniemomDialogView(Context context, int viewID) {
		if(dialog == null) {
			dialog = new YooniemomDialog(context, listener, viewID);
			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
				public void onDismiss() { }
				public void onCreateComplete() { }
			});
			dialog.show();
			dialog = null;
		}
	}

	/**
	 * Builds a dialog whose button finishes the activity; the dialog is not shown here.
	 */
	void dialogCancel(String message) {
		Log.e("test message", message);
		if(dialog == null) {
			dialog = new YooniemomDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, message);
			
			Log.e("test message", "bye");
		}
	}
	
	/**
	 * Shows a confirm dialog with the given text. If the text contains the cancel substring, OK
	 * finishes the screen. Otherwise OK first uploads new files when pathList has any, or goes
	 * straight to start_modify when only kept resources remain.
	 */
	public void YooniemomDialogView(Context context, String message) {
		if(dialog == null) {
			
			final boolean isCancel = message.contains("\ucde8\uc18c");
			
			dialog = new YooniemomDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isCancel) {
						finish();
					}
					else {
					// 업로드할 파일이 있을 때
						if(pathList.size() > 0) {
							start_upload();
						}
					// 업로드할 파일이 없을 때
						else {
							start_modify();
						}
					}
				}
			}, message);
			
			dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
				public void onDismiss() { }
				public void onCreateComplete() { }
			});
			dialog.show();
			dialog = null;
		}
	}
	
	/**
	 * Records progress for the file being sent. At 100, a non-empty name and path are appended, so
	 * the two res_ lists grow in upload order; at 100 with an empty name or path, nothing is
	 * recorded.
	 */
	public void file_upload_callback(String fileName, String filePath, int percent)
	{
		curProgress = percent;
		
		if(percent >= 100)
		{
			if(fileName.isEmpty() || filePath.isEmpty())
			{
				
			}
			else
			{
				Log.d("hoin upload_callback", "test fileName = "+fileName);
				Log.d("hoin upload_callback", "test filePath = "+filePath);
				res_nameList.add(fileName);
				res_pathList.add(filePath);
			}
		}
	}
	
	public void callback(int percent)
	{
		curProgress = percent;
	}
	
	/**
	 * A non-empty message makes whichever handler is polling stop and show it in a toast.
	 */
	public void callback_errmsg(String errMsg)
	{
		Log.e("Login Error Message",errorMessage);
		errorMessage = errMsg;
	}
	
	/**
	 * Called by mProgressFPHandler after success or failure. It drops the upload results and,
	 * through deleteAll, every attachment, and resets currentType.
	 */
	public void clear()
	{
		res_pathList.clear();
		res_nameList.clear();
		madapter.deleteAll();
	}
	
	public void start_modify()
	{
		// The poll is queued 100 ms out before the native call. The call gets the text, the post,
		// the uploaded results and the kept resources.
		mProgressFPHandler.sendEmptyMessageDelayed(START_PF_UPLOAD, 100);
		JNIModifyPortfolio(
				etxtPort.getText().toString(),
				currentPortfolio,
				res_nameList,
				res_pathList, 
				attachedFileUrl,
				currentType);
	}
	
	/**
	 * Sends the first file on a new thread and queues the first poll; mProgressFileHandler sends
	 * each later file. The bar starts at 10 and the label reads, for example, 0/3.
	 */
	public void start_upload()
	{
		currentStep = 0;
		totalStep = pathList.size();
		uploadProgress.setMax(100);
		upload_text.setText(currentStep+"/"+totalStep);
		uploadProgress.setProgress(10);
		progressView.setVisibility(View.VISIBLE);
		thread = new Thread(){
			public void run() {
				// An exception here only sets errorMessage, which ends the poll loop with a toast.
				try {
					String newFileName = imageLoader.resizedImageUrl(pathList.get(currentStep));
					JNIFileUpload(
							myPref.getValue("CUSTOMER_NO", 0),
							newFileName);
				} catch (Exception e) {e.printStackTrace(); errorMessage = "\ud30c\uc77c\uc744 \uc62c\ub9ac\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.";}
			}
		};
		thread.start();
		mProgressFileHandler.sendEmptyMessageDelayed(START_FILEUPLOAD, 100);
	}
	
	/**
	 * Runs on the main thread every 100 ms while files are sent. With totalStep 2: when file 0
	 * reports 100, step becomes 1 and file 1 is sent. When file 1 reports 100, step becomes 2 and
	 * no file is sent but one more poll is queued. That poll finds step equal to total, resets the
	 * counters, and reports the error or submits the post.
	 */
	public Handler mProgressFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			uploadProgress.setProgress(curProgress);
			
			if(errorMessage.length()>0 || curProgress >= 100) {
					if(currentStep != totalStep && errorMessage.length()<=0) {
						currentStep++;
						upload_text.setText(currentStep+"/"+totalStep);
						if(currentStep < totalStep) {
							
							String newFileName = "";
							
							// Later images are resized before sending; a video's thumbnail and
							// file are sent as they are.
							if(currentType == TYPE_IMAGE)
								newFileName = imageLoader.resizedImageUrl(pathList.get(currentStep));
							else
								newFileName = pathList.get(currentStep);
							
							Log.e("test handler", "test step:"+currentStep+", newFileName:"+newFileName);
							JNIFileUpload(
									myPref.getValue("CUSTOMER_NO", 0), 
									newFileName);
						}
						mProgressFileHandler.sendEmptyMessageDelayed(START_FILEUPLOAD, 100);
					}
					else {
						currentStep = 0;
						totalStep = 0;
						curProgress = 0;
						if(errorMessage.length()>0) {
							Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show();
							Log.e("Login Error TASK2",errorMessage);
							errorMessage = "";
							// The overlay goes and the files already sent are forgotten, so the next try
							// sends each picked file once.
							progressView.setVisibility(View.INVISIBLE);
							res_nameList.clear();
							res_pathList.clear();
						}
						else {


							// In modify mode the uploaded results join the kept resources in
							// start_modify; otherwise a new post is put with the uploaded names
							// and paths.
							if(inData.viewType == Constants.TYPE_PORTFOLIO_MODIFY) {
								start_modify();
							}
							else {

								// curProgress was reset to 0 above, so mProgressFPHandler waits
								// for fresh progress from the put.
								mProgressFPHandler.sendEmptyMessageDelayed(START_PF_UPLOAD, 100);
								JNIPutPortfolio(
										myPref.getValue("CUSTOMER_NO", 0),
										etxtPort.getText().toString(), 
										res_nameList, 
										res_pathList,
										currentType);
							}
						}
						mProgressFileHandler.removeMessages(START_FILEUPLOAD);
					}
			}
			else 
				mProgressFileHandler.sendEmptyMessageDelayed(START_FILEUPLOAD, 100);
			
		}
	};
	
	/**
	 * Polls every 100 ms after a put or modify. On an error it shows a toast; on 100 it shows a
	 * done popup wired to listener. Either way it hides the overlay and clears every list.
	 */
	public Handler mProgressFPHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(errorMessage.length()>0 || curProgress >= 100) {
				
				if(errorMessage.length()>0) {
					Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show();
					Log.e("Login Error TASK2",errorMessage);
					errorMessage = "";
				}
				else {
					if(inData.viewType == Constants.TYPE_PORTFOLIO_MODIFY) {
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "\uc218\uc815 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", listener);
					}
					else {
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "\uc804\uc1a1 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", listener);
					}
				}
				mProgressFPHandler.removeMessages(START_PF_UPLOAD);
				progressView.setVisibility(View.INVISIBLE);
				clear();
			}
			else 
				mProgressFPHandler.sendEmptyMessageDelayed(START_PF_UPLOAD, 100);
		}
	};

	
	/* 첨부 개수 및 종류 제한 확인 */
	public boolean checkValid(int type) {
		
		// Checks a new pick of the given type against what is attached. On failure it shows the
		// last matching message and returns false. Counts include kept resources, so 3 new plus 2
		// kept images refuse a sixth pick. With nothing attached (currentType 0), both kinds pass
		// the count and mix checks.
		boolean isPassed = true;
		String message = "";
		int modifyAttachCnt = attachedFileUrl.size();
		
		// 이미지가 첨부되어 있을 때
		if(currentType == TYPE_IMAGE) {
			// 사진은 5개 이상 금지.
			if(pathList.size()+modifyAttachCnt >= 5) {
				isPassed = false;
				message = "\uc0ac\uc9c4\uc740 5\uac1c \uc774\uc0c1 \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			}
			
			// 사진과 동영상은 함께 업로드 할 수 없음.
			if(currentType != type) {
				isPassed = false;
				message = "\uc0ac\uc9c4\uacfc \ub3d9\uc601\uc0c1\uc744 \ud568\uaed8 \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			}
		}
		// 비디오가 첨부되어 있을 때
		if(currentType == TYPE_VIDEO) {
			// 동영상 1개 이상 금지 (비디오를 처음 추가할 때는 currentType = 0이므로 제외.)
			if(pathList.size()+modifyAttachCnt >= 1) {
				isPassed = false;
				message = "\ub3d9\uc601\uc0c1\uc740 1\uac1c \uc774\uc0c1 \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			}
			
			// 사진과 동영상은 함께 업로드 할 수 없음.
			if(currentType != type) {
				isPassed = false;
				message = "\uc0ac\uc9c4\uacfc \ub3d9\uc601\uc0c1\uc744 \ud568\uaed8 \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			}
		}
		
		// In modify mode, each kept resource's resource_type must equal currentType for the pick
		// to pass.
		if(inData.viewType == Constants.TYPE_PORTFOLIO_MODIFY) {
			for (PortfolioResource item : currentPortfolio.arrResource) {
				
				if(item.resource_type != currentType) {
					isPassed = false;
					message = "\uc0ac\uc9c4\uacfc \ub3d9\uc601\uc0c1\uc744 \ud568\uaed8 \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
				}				
				
			}
		}
		
		if(!isPassed) {
			YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, message, cancelListener);
		}
		
		return isPassed;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A camera that wrote to the entry it was given may answer with no data of its own. An
		// entry it did not take is removed from the gallery again.
		if ((requestCode == 0 || requestCode == 300) && cameraURI != null) {
			if (resultCode == Activity.RESULT_OK && (intent == null || intent.getData() == null && !intent.hasExtra("data")))
				intent = new Intent().setData(cameraURI);
			else if (intent == null || !cameraURI.equals(intent.getData()))
				getContentResolver().delete(cameraURI, null, null);
		}
		if (resultCode == Activity.RESULT_OK) {
			File lFile = null;
			Uri uri = null;
			String path = "";

			// No data URI means the camera returned a bitmap in the "data" extra; it is written to
			// a new cache file at quality 100.
			if (intent.getData() == null) {
				Log.e("test", "" + intent.getExtras().get("data").toString());
				uri = FileCache.createCacheFile(this);
				lFile = FileCache.BitmapSaveToFileCache(this, uri, (Bitmap) intent.getExtras().get("data"), 100);
			}
			else {
				uri = intent.getData();
				// Request codes 0 and 100 resolve as images, 200 and 300 as video.
				String strFilePath = getFilePath(uri, requestCode<=100);
				Log.e("test getFilePath", "getFilePath: " + strFilePath);
				if (strFilePath == null) {
					// A provider that names no file still gives the content, copied to a cache file.
					strFilePath = new File(getExternalCacheDir(), "tmp_" + System.currentTimeMillis() + (requestCode<=100 ? ".jpg" : ".mp4")).getPath();
					try {
						InputStream in = getContentResolver().openInputStream(uri);
						FileOutputStream out = new FileOutputStream(strFilePath);
						Utils.copyLarge(in, out);
						out.close();
						in.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				lFile = new File(strFilePath);
			}
			
			path = lFile.getPath();
			// Size is in whole megabytes, rounded down: 5,767,168 bytes is 5632 KB and then 5 MB,
			// which still passes the image limit. More than 5 MB for an image or 15 MB for a video
			// shows a message, and nothing is added.
			long fileSize = (long)(lFile.length()/1024L)/1024L;
			Log.e(Constants.LogTag, "file size(byte) = "+lFile.length());
			Log.e(Constants.LogTag, "file size(MB) = "+fileSize);
			
			if(requestCode <= 100 && fileSize > 5) {
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "\uc774\ubbf8\uc9c0 \uc6a9\ub7c9\uc740 5MB\ub97c \ub118\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", cancelListener);
			}
			else if(requestCode >= 200 && fileSize > 15) {
				YooniemomDialogView(context, R.layout.view_custom_popup_button_ok, "\uc120\ud0dd\ud55c \ub3d9\uc601\uc0c1\uc758 \ud06c\uae30\ub294 15MB\ub97c \ucd08\uacfc \ud569\ub2c8\ub2e4. \ub2e4\ub978 \ub3d9\uc601\uc0c1\uc744 \uc120\ud0dd\ud558\uac70\ub098 \ud3b8\uc9d1 \ub3c4\uad6c\ub97c \uc774\uc6a9\ud574\uc11c \ud06c\uae30\ub97c \uc904\uc774\uc138\uc694.", cancelListener);
			}
			else {
				
				if(requestCode <= 100) {	
					madapter.add(path);
					pathList.add(path);
					currentType = TYPE_IMAGE;
				}
				else if(requestCode >= 200) {
					// One video adds one grid cell but two pathList entries, thumbnail first, so
					// totalStep counts both.
					String videoThumPath = getThumbnailPathForLocalFile(uri);
					if (videoThumPath == null) {
						// With no thumbnail row in the media store, the thumbnail is made from the video.
						videoThumPath = FileCache.BitmapSaveToFileCache(this, FileCache.createCacheFile(this),
								ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND), 100).getPath();
					}
					madapter.add(videoThumPath);
					pathList.add(videoThumPath);
					pathList.add(path);
					currentType = TYPE_VIDEO;
					
					Log.e("test", "test thumb:"+videoThumPath+", video:"+path);
				}
			}
		}
		else {
			Log.e("test" , "result code : " + resultCode);
		}
	}

	/**
	 * Decodes a grid thumbnail at reduced size. A bounds-only pass reads the dimensions, then the
	 * sample size doubles while both halved sides stay at least 70. For 1000x600 the sides go to
	 * 500x300, 250x150 and 125x75, then 62 is below 70, so the scale is 8. Returns null if the
	 * file cannot be opened.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			final int IMAGE_MAX_SIZE = 70;
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;

			while (true) {
				if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			return b;
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Grid adapter. In modify mode, positions below attachedFileUrl.size() show kept resources,
	 * and later positions map into thumbList shifted by that count. In make mode, positions map
	 * straight into thumbList.
	 */
	class MediaAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MediaAdapter(ArrayList<String> item) {
			thumbList = item;
		}

		/**
		 * Removes one grid cell. A kept resource is dropped from both attachedFileUrl and the
		 * post's arrResource. A new image also drops the pathList entry at the same index. A new
		 * video clears pathList, since that list holds its thumbnail and file. For example, in
		 * modify mode with 2 kept, position 3 removes thumbList[1].
		 */
		public void delete(int position) {
			if(inData .viewType == Constants.TYPE_PORTFOLIO_MODIFY) {
				if(position < attachedFileUrl.size()) {
					attachedFileUrl.remove(position);
					currentPortfolio.arrResource.remove(position);
				}
				else { 
					thumbList.remove(position-attachedFileUrl.size());
					if(currentType == TYPE_IMAGE) {
						pathList.remove(position-attachedFileUrl.size());
					} else {
						pathList.clear();
					}
				}
			}
			else {
				thumbList.remove(position);
				if(currentType == TYPE_IMAGE) {
					pathList.remove(position);
				} else {
					pathList.clear();
				}
			}
			// With nothing attached any more, either a photo or a video may be picked.
			if(pathList.size()+attachedFileUrl.size() == 0) {
				currentType = 0;
			}
			notifyDataSetChanged();
		}
		
		public void add(String filePath) {
			thumbList.add(filePath);
			notifyDataSetChanged();
		}
		
		/**
		 * Empties the new picks and the kept resources together, so the grid shows no cells and
		 * any kind may be picked next.
		 */
		public void deleteAll() {
			thumbList.clear();
			pathList.clear();
			attachedFileUrl.clear();
			currentType = 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// attachedFileUrl stays empty in make mode, so there the count equals thumbList's
			// size.
			return thumbList.size()+attachedFileUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return thumbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every position, and convertView is ignored.
			View view = inflater.inflate(R.layout.item_portfolio_added_image, null);

			ImageView imgPort = (ImageView) view.findViewById(R.id.imgPort);

			// 첨부한 썸네일 화면에 반영
			if(inData .viewType == Constants.TYPE_PORTFOLIO_MAKE) {
				String filePath = thumbList.get(position);
				File file = new File(filePath);
				Bitmap bitmap = decodeFile(file);
				imgPort.setImageBitmap(bitmap);
			}
			else {
				if(position < attachedFileUrl.size()) {
					String filePath;
					// A kept video shows the post's thumb_path rather than the resource's own
					// file.
					if(currentType == TYPE_VIDEO) {
						filePath = currentPortfolio.thumb_path;
					}
					else {
						filePath = attachedFileUrl.get(position).file_path;
					}
					imageLoader.DisplayImage(filePath, imgPort, 0);
				}
				else {
					String filePath = thumbList.get(position-attachedFileUrl.size());
					File file = new File(filePath);
					Bitmap bitmap = decodeFile(file);
					imgPort.setImageBitmap(bitmap);
				}
			}
			
			// The toggle carries its position, so the click can record which cell to delete.
			final ToggleButton tg = (ToggleButton) view.findViewById(R.id.tglbtnImageDelete);
			
			tg.setTag(position);
			
			imgPort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tg.toggle();
					Log.e("toggle", "");
				}
			});
			
			tg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens when the click leaves the toggle unchecked. Its btnOK
					// returns to listener, which deletes deletePosition.
					if(!tg.isChecked()) {
						YooniemomDialogView(
								PortfolioCreateActivity.this, 
								R.layout.view_custom_popup_portfolio_picture_delete);
						
						deletePosition = (Integer) v.getTag();
					}
				}
			});

			return view;
		}
	}
	
	/**
	 * Looks up the video's row id and asks the media store for its micro thumbnail, which can
	 * create one. Then it reads that thumbnail's file path by video id. Returns null when no row
	 * exists, and onActivityResult then builds a thumbnail from the video.
	 */
	public String getThumbnailPathForLocalFile( Uri fileUri ) {
	    long fileId = getFileId( fileUri );
	 
	    MediaStore.Video.Thumbnails.getThumbnail(
	            getContentResolver(), 
	            fileId, 
	            MediaStore.Images.Thumbnails.MICRO_KIND, 
	            null );
	 
	    Cursor thumbCursor = managedQuery( 
	            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, 
	            thumbColumns, 
	            MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, 
	            null, 
	            null );
	 
	    if ( thumbCursor.moveToFirst() ) {
	        return thumbCursor.getString( thumbCursor.getColumnIndex( MediaStore.Video.Thumbnails.DATA ) );
	    }
	 
	    return null;
	}
	 
	/**
	 * Returns the _ID of the first row the URI resolves to, or 0 when the query finds nothing.
	 */
	public long getFileId( Uri fileUri )
	{
	    Cursor cursor = managedQuery( fileUri, mediaColumns, null, null, null );
	 
	    if ( cursor.moveToFirst() ) {
	        int columnIndex = cursor.getColumnIndexOrThrow( MediaStore.Video.Media._ID );
	        return cursor.getInt( columnIndex );
	    }
	 
	    return 0;
	}
	
	/**
	 * Maps a URI to a file path, trying in order: the photos content authority's last segment, and
	 * a content URI embedded in the photos provider path. Then a media-documents id, looked up in
	 * the image or video table, and a file-scheme path. Last, the URI's final segment is used as a
	 * media-store id. Returns null when no row matches; onActivityResult then copies the content
	 * to a cache file.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final String getFilePath(final Uri uri, boolean isImage) {
		final boolean isAndroidVersionKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;// Check the Android Version.
		String selection = null;
		String[] selectionArgs = null;
		String filePath = null;

		if (isGooglePhotoUri(uri)) {
			Log.e("camera", "google photo");
			filePath = uri.getLastPathSegment();
		}
		else {
			if("com.google.android.apps.photos.contentprovider".equals(uri.getAuthority())) { 
			    Log.e("camera", "contentprovider");
			    String str = uri.getPath(); 
			    String embeddedUri =""; 
			    // The part from "content" up to the /ORIGINAL suffix, or else the /ACTUAL suffix,
			    // is cut out and resolved as its own URI.
			    if(str.contains("ORIGINAL"))
			    	embeddedUri = str.substring(str.indexOf("content"),str.lastIndexOf("/ORIGINAL")); 
			    else 
			    	embeddedUri = str.substring(str.indexOf("content"),str.lastIndexOf("/ACTUAL")); 
			    
			    Uri contentUri = Uri.parse(embeddedUri); 
		
			    filePath = getDataColumn(context, contentUri, null, null); 

			} 
			// DocumentProvider
			else if (isAndroidVersionKitKat && DocumentsContract.isDocumentUri(context, uri)) {
				Log.e("camera", "KitKat");
				if (isMediaDocument(uri) && DocumentsContract.isDocumentUri(context, uri)) {
					Log.e("camera", "isMediaDocument");
					String docId = DocumentsContract.getDocumentId(uri);
					// Document ids have the form type:id, so image:42 gives split[1] = 42. That id
					// is matched against _id in the table chosen by isImage, not by the type
					// prefix.
					String[] split = docId.split(":");
					String type = split[0];
					
					if (isImage) {
						selection = "_id=?";
						selectionArgs = new String[] { split[1] };
						final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						filePath = getDataColumn(context.getApplicationContext(), contentUri, selection, selectionArgs);
					}
					else {
						selection = "_id=?";
						selectionArgs = new String[] { split[1] };
						final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						filePath = getDataColumn(context.getApplicationContext(), contentUri, selection, selectionArgs);
					}
					
				}
			}

			// File
			else if ("file".equalsIgnoreCase(uri.getScheme())) {
				Log.e("camera", "is file");
				filePath = uri.getPath();
			}

			// MediaStore
			else {
				Log.e("camera", "else");
				selection = "_id=?";
				// The last path segment is taken as the row id, so .../media/42 gives 42.
				selectionArgs = new String[] { uri.getLastPathSegment() };
				if (isImage) {
					filePath = getDataColumn(context.getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
				}
				else {
					filePath = getDataColumn(context.getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
				}
			}
		}

		return filePath;
	}

	/**
	 * Get the value of the data column for this Uri.
	 */
	public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			// Returns the first row's _data value, or null when there is no cursor or no rows; the
			// finally block closes the cursor on every path.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/**
	 * Whether the Uri authority is MediaProvider.
	 */
	public boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Whether the Uri indicate path in SDCard
	 */
	public boolean isPathSDCardType(Uri uri) {
		// Throws IndexOutOfBoundsException when the URI has no path segments.
		return "external".equals(uri.getPathSegments().get(0));
	}

	/**
	 * Whether the Uri authority is Google Photos.
	 */
	public boolean isGooglePhotoUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	
	/**
	 * Native methods. The polling handlers learn their outcome only through curProgress,
	 * errorMessage and the two res_ lists.
	 */
	native public void JNIFileUpload(int nCustomerNo, String fileName);
	
	native public void JNIPutPortfolio(int nCustomerNo,
			String message,
			ArrayList<String> file_NameList,
			ArrayList<String> file_PathList,
			int type);
	
	native public void JNIModifyPortfolio(String message, 
			Portfolio p, 
			ArrayList<String> file_NameList,
			ArrayList<String> file_PathList,
			ArrayList<PortfolioResource> p_arrResource,
			int type);

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	private File uriToFile(Uri uri) {
		// A path containing ':' is treated as a document id, and its part after ':' is looked up
		// in the image table. Any other content URI is queried for its data column, and other
		// schemes use the path as it is. When no row is found, the File wraps an empty path.
		String filePath = "";
		
		/* 	URI 정보를 이용하여 파일의 패스를 가져온다. */
		if (uri.getPath().contains(":")) {
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		else {
			uri.getLastPathSegment();

			String[] imageColumns = { MediaStore.Images.Media.DATA };

			String scheme = uri.getScheme();
			if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
				Cursor imageCursor = getContentResolver().query(uri, imageColumns, null, null, null);
				if (imageCursor.moveToFirst()) {
					filePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
			}
			else {
				filePath = uri.getPath();
			}
		}
		return new File(filePath);
	}
	
	/**
	 * Reads the data column from the first row of a managed query on the URI.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Reads the display name from the first row of a managed query on the URI.
	 */
	private String getName(Uri uri) {
		String[] projection = { MediaStore.Images.ImageColumns.DISPLAY_NAME };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Reads the _ID from the first row of a managed query on the URI.
	 */
	private int getUriId(Uri uri) {
		String[] projection = { MediaStore.Images.ImageColumns._ID };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
		cursor.moveToFirst();
		return cursor.getInt(column_index);
	}
}
