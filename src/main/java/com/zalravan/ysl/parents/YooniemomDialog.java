/*
 * A translucent dialog whose content layout is chosen by a resource id; setLayout wires that
 * layout's views to one of two callbacks. Most action views dismiss the dialog and then pass the
 * tapped view to mOKClickListener, so a caller sharing one listener tells the choices apart by the
 * view's id. Cancel buttons in some layouts call mListener.onDismiss instead. mListener has to be
 * set before onCreate runs, because onCreate fires onCreateComplete only after the layout is
 * wired. Layout ids not listed in the switch are shown with nothing wired.
 */
package com.zalravan.ysl.parents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class YooniemomDialog extends Dialog {
	
	//커스텀 다이얼로그 콜백.
	public interface YooniemomDialogInterface {
		/**
		 * Called at the end of onCreate, after setLayout has wired the views.
		 */
		public void onCreateComplete();
		
		/**
		 * Called by the cancel buttons of the push, picture-delete and camera layouts, after the
		 * dialog has been dismissed.
		 */
		public void onDismiss();
	}
	
	YooniemomDialogInterface mListener;
	
	public void setOnCreateCompleteListener(YooniemomDialogInterface li) {
		mListener = li;
	}

	View.OnClickListener mOKClickListener;
	
	/**
	 * Set to this in onCreate; the anonymous listeners in setLayout call dismiss through it.
	 */
	Dialog self;
	int viewLayoutID;
	
	String strPopupMessage="";
	public TextView upload_text;
	public ProgressBar uploadProgress;
	
	/**
	 * Assigned by both the picture-delete and the camera layouts.
	 */
	Button btnCancel;
	
	//뷰 터치 이벤트 리스너
    private Listener mTouchListener = new Listener();
    
    //뷰 터치 이벤트 구현 클래스.    
    class Listener  implements View.OnTouchListener {
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dims the touched view to half opacity on press and restores it on release or cancel.
			// Returning false leaves the event to the view, so its click listener still fires.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1.0f);
			}
			return false;
		}
	}
    
	public YooniemomDialog(Context context, View.OnClickListener l, int viewID) {
		// Passes only a layout id, so the message stays empty. Layouts that set txtPopupMessage
		// only when it is non-empty keep their own text, while the one-button layout sets it to
		// empty.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mOKClickListener = l;
		viewLayoutID = viewID;
		
	}
	
	/**
	 * The message-only constructor always uses the picture-delete layout.
	 */
	public YooniemomDialog(Context context, View.OnClickListener l, String message) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mOKClickListener = l;
		viewLayoutID = R.layout.view_custom_popup_portfolio_picture_delete;
		strPopupMessage = message;
	}
	
	public YooniemomDialog(Context context, View.OnClickListener l, String message, int viewID) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mOKClickListener = l;
		viewLayoutID = viewID;
		strPopupMessage = message;
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		
		// The fresh LayoutParams replaces the window attributes and adds a 60% dim behind the
		// dialog. Size and gravity are set after this call, so it does not overwrite them.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);
		
		Window window = self.getWindow();

		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		
		setLayout();
		
		// Taps outside the dialog do not close it, which leaves dismissal to the wired views.
		setCanceledOnTouchOutside(false);
		
		if(mListener != null)
			mListener.onCreateComplete();
		
		
	}
	
	
	private void setLayout() {
		// The content view must be set before the findViewById calls below, which search it.
		setContentView(viewLayoutID);
		
		switch (viewLayoutID) {
		// Both buttons take the same dismiss-then-OK path, so only the view passed to
		// mOKClickListener tells confirm from cancel.
		case R.layout.view_custom_popup_confirm2:
			//btn confirm
			Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
			Button btnConfirmCancel = (Button)findViewById(R.id.btnConfirmCancel);

			if(!strPopupMessage.equals(""))
	        	((TextView)findViewById(R.id.txtPopupMessage)).setText(strPopupMessage);
			
			btnConfirmCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			break;
			
		// Unlike the other message layouts, this one sets the text even when it is empty.
		case R.layout.view_custom_popup_button_ok:
			//원 버튼.
			((TextView)findViewById(R.id.txtPopupMessage)).setText(strPopupMessage);
			
			((RelativeLayout)findViewById(R.id.layoutOneButton)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					self.dismiss();
					
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
					
				}
			});
			
			break;
			
		// The cancel button reports through mListener.onDismiss, while the share close button goes
		// to mOKClickListener with its own view.
		case R.layout.view_custom_popup_confirm_push:
			//cancel btn
			Button btnPushClose = (Button)findViewById(R.id.btnPushCancel);
			//share close btn
			Button btnPopupShareClose = (Button)findViewById(R.id.btnShareClose);
			
			btnPushClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					self.dismiss();
					
					if(mListener != null)
						mListener.onDismiss();
				}
			});
			
			btnPopupShareClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					self.dismiss();
					
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
					
				}
			});
			break;
		// Cancel reports through mListener.onDismiss, and OK goes through mOKClickListener.
		case R.layout.view_custom_popup_portfolio_picture_delete:
			Button btnOK = (Button)findViewById(R.id.btnOK);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			//메시지가 있을 경우만 설정.
			if(!strPopupMessage.equals(""))
	        	((TextView)findViewById(R.id.txtPopupMessage)).setText(strPopupMessage);
	           
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					
					if(mListener != null)
						mListener.onDismiss();
				}
			});
			
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					self.dismiss();
					
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			break;
		// Picture and video both go to mOKClickListener, which tells them apart by the tapped
		// view; cancel reports through onDismiss.
		case R.layout.view_custom_popup_portfolio_camera:
			TextView txtPicture = (TextView)findViewById(R.id.txtPicture);
			TextView txtVideo = (TextView)findViewById(R.id.txtVideo);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mListener != null)
						mListener.onDismiss();
				}
			});
			
			txtPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			
			txtVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//code to run when the video is clicked
					self.dismiss();
					
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			break;
		// The three share layouts share one case. The zalravan icon is wired only in the plain share
		// layout, and teacher, insta and youtube are skipped in the sns layout. The icons receive
		// the OK listener directly, so tapping one does not dismiss the dialog.
		case R.layout.view_custom_popup_share:
		case R.layout.view_custom_popup_share_nostory:
		case R.layout.view_custom_popup_share_sns:
			Button btnShareClose = (Button)findViewById(R.id.btnShareClose);
			// The close button only dismisses and calls neither listener.
			btnShareClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
				}
			});
			//INSTA, KAKAO, ZALRAVAN, YOUTUBE, FACEBOOK, TWITTER
			if(viewLayoutID == R.layout.view_custom_popup_share) {
				((ImageView)findViewById(R.id.zalravan)).setOnClickListener(mOKClickListener);
				((ImageView)findViewById(R.id.zalravan)).setOnTouchListener(mTouchListener);
			}
			if(viewLayoutID != R.layout.view_custom_popup_share_sns) {
				((ImageView)findViewById(R.id.teacher)).setOnClickListener(mOKClickListener);
				((ImageView)findViewById(R.id.insta)).setOnClickListener(mOKClickListener);
				
				((ImageView)findViewById(R.id.youtube)).setOnClickListener(mOKClickListener);
				
				((ImageView)findViewById(R.id.teacher)).setOnTouchListener(mTouchListener);
				((ImageView)findViewById(R.id.insta)).setOnTouchListener(mTouchListener);
				((ImageView)findViewById(R.id.youtube)).setOnTouchListener(mTouchListener);
			}
			((ImageView)findViewById(R.id.kakao)).setOnClickListener(mOKClickListener);
			((ImageView)findViewById(R.id.kakaostory)).setOnClickListener(mOKClickListener);
			((ImageView)findViewById(R.id.facebook)).setOnClickListener(mOKClickListener);
			((ImageView)findViewById(R.id.twitter)).setOnClickListener(mOKClickListener);
			
			((ImageView)findViewById(R.id.kakao)).setOnTouchListener(mTouchListener);
			((ImageView)findViewById(R.id.kakaostory)).setOnTouchListener(mTouchListener);
			((ImageView)findViewById(R.id.facebook)).setOnTouchListener(mTouchListener);
			((ImageView)findViewById(R.id.twitter)).setOnTouchListener(mTouchListener);
			
			break;
		// Here the two icons dismiss the dialog before calling the OK listener, and close
		// dismisses without any callback.
		case R.layout.view_custom_popup_share_android:
			((Button)findViewById(R.id.btnShareClose)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
				}
			});
			
			((ImageView)findViewById(R.id.zalravan2)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			((ImageView)findViewById(R.id.teacher2)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			break;
		// Only a cancel button is wired, and it dismisses with no callback.
		case R.layout.view_custom_popup_word_facebook:
			((Button)findViewById(R.id.btnFacebookCancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
				}
			});
			break;
		// Either child word dismisses the dialog and passes its TextView to mOKClickListener;
		// cancel only dismisses.
		case R.layout.view_custom_popup_word_share:
			((Button)findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
				}
			});
			((TextView)findViewById(R.id.txtChildWord1)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			((TextView)findViewById(R.id.txtChildWord2)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.dismiss();
					if(mOKClickListener != null)
						mOKClickListener.onClick(v);
				}
			});
			break;
		}
	}
}
