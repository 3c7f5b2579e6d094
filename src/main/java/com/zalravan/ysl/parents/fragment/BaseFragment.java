/*
 * Fills the parent app's shared screens with a child's study progress and portfolio items, pulling
 * every record from native methods. Most native queries are keyed by the customer number saved
 * under "CUSTOMER_NO" in ProjectPref. JNI_ChildSelect writes that key and the related ones, so it
 * should run before the setting methods. newlySetting saves PRODUCT_CODE and sets the static
 * BaseActivity.seasonCode, which activity4Setting and JNI_GetPortfolioList later read. The grid
 * methods refill the shared arrayPort list that portfolioFreeAdapter draws and BaseGridListener
 * indexes, while activity4Setting and portfolio2Setting store chosen portfolios in fields that
 * BaseListener hands to the next activity.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lh.common.BaseActivity;
import com.lh.common.ProjectPref;
import com.lh.framework.imageloader.ImageLoader;
import com.lh.framework.imageloader.RoundedDrawable;
import com.zalravan.ysl.parents.MainActivity;
import com.zalravan.ysl.parents.PaintingActivity;
import com.zalravan.ysl.parents.PortfolioViewActivity;
import com.zalravan.ysl.parents.R;
import com.zalravan.ysl.parents.VideoActivity;
import com.zalravan.ysl.parents.WordActivity;
import com.zalravan.ysl.parents.YooniemomDialog;

import java.util.ArrayList;

import jni.struct.Customer;
import jni.struct.DeleteStudyPortfolio;
import jni.struct.Delivery;
import jni.struct.Enums;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;
import jni.struct.ResultCountTime;
import jni.struct.ResultStudyDetailInfo;
import jni.struct.StudyInfo;

public class BaseFragment extends Fragment{
	CustomActionBarSettingCallbacks ActionBarCallback;	
	/**
	 * The host activity must implement this interface. onAttach keeps the host as
	 * ActionBarCallback, and a host that does not implement it fails the attach with a
	 * ClassCastException.
	 */
	public static interface CustomActionBarSettingCallbacks {
		public void ActionBarSetting(int pType);
    }		
	/**
	 * These are declared native, so their bodies are bound from native code at run time. Most of
	 * them take the customer number that the setting methods read from the "CUSTOMER_NO" pref.
	 */
	public static native String 	RecentProductCode(int customer_no); 
	public static native ArrayList<String> getAllBookIDs(); 
	public static native boolean isCompleteBook(int customer_no, String product_code);
	public static native String 	getBookID(int book_number, int season);
	/**
	 * newlySetting calls this for day orders 1 to 6. A result of 2 picks a different day image
	 * than any other result.
	 */
	public native int getCheckResultStudyDayOrder(int customer_no, String product_code, int day_order);
	public static native int	RecentStudyCount(int customer_no, String season_code);
	public static native int	RecentStudyTime(int customer_no, String season_code);
	public static native String RecentUploadDate(int customer_no, String season_code, String book_id); 
	public static native String RecentStudyCode(int customer_no, String season_code);  
	public static native ResultStudyDetailInfo ResultStudyDetailInfo(int customer_no, String product_code);
	/**
	 * list_type arrives as an enum ordinal from JNI_StudyList.
	 */
	public static native ArrayList<StudyInfo> StudyList(int list_type, String prodcut_code, int result_type, String game_code);
	/**
	 * list_type, p_type and a_type arrive as enum ordinals from JNI_GetPortfolioList, which sends
	 * 0 when a type is null.
	 */
	public static native ArrayList<Portfolio> PortfolioList(int list_type, int customer_no, int teacher_no, String product_code, int p_type, int a_type, String season_code);
	public static native ResultCountTime getLastResultInfo(int customer_no, String product_code); 
	public static native ArrayList<DeleteStudyPortfolio> DeleteStudyPortfolioList(int customer_no); 
	public native ArrayList<Delivery> getDeliveryList(int customer_no);
	public static native String currentTeacherName();	
	/**
	 * Holds a dialog only while baseDialogView builds and shows it, and is set back to null right
	 * after show.
	 */
	YooniemomDialog baseDialog;
	/**
	 * One instance of each listener is shared by every view it is set on. BaseListener tells the
	 * views apart by view id, and CancelListener is used for empty slots.
	 */
	BaseListener baseListener = new BaseListener();
	CancelListener cancelListener = new CancelListener();
	BaseGridListener baseGridListener = new BaseGridListener();
	/**
	 * Set in onCreateView and again in JNI_ChildSelect, and stays null before either runs.
	 */
	BaseActivity base;
	/**
	 * Taken from BaseActivity's static pref in onAttach, so any method that reads prefs needs the
	 * fragment to be attached first.
	 */
	public ProjectPref myPref;
	int mediaLen = 0;
	
	/**
	 * activity4Setting fills these with the newest, and for words and sentences also the second
	 * newest, non-deleted portfolio of each activity type. BaseListener passes them to the next
	 * activity. A null value means that slot has no item.
	 */
	Portfolio pWord = null;
	Portfolio pSentence = null;
	Portfolio pDrawing = null;
	Portfolio pSpeaking = null;	
	Portfolio pWord2 = null;
	Portfolio pSentence2 = null;	
	
	/**
	 * Holds the raw list from the most recent native portfolio query, before any filtering.
	 */
	public ArrayList<Portfolio> portfolios;	
	/**
	 * Backs portfolioFreeAdapter. Each grid method clears and refills it, and BaseGridListener
	 * looks up clicks by position in it, so it must not change after an adapter is set unless the
	 * grid is refreshed.
	 */
	ArrayList<Portfolio> arrayPort = new ArrayList<Portfolio>();
	/**
	 * The two portfolios shown in the fixed two-slot layout of portfolio2Setting. BaseListener
	 * opens them when imgPort1Background or imgPort2Background is clicked.
	 */
	Portfolio portfolio2_1, portfolio2_2;	
	/**
	 * drawingSeq and drawingFilePath come from the first resource of pDrawing. speakingFilePath
	 * comes from the first resource of pSpeaking and is sent to VideoActivity.
	 */
	int drawingSeq;
	String drawingFilePath;	
	String speakingFilePath;
	
	/**
	 * Reloaded from native code on every isDeletedPortfolio call.
	 */
	public ArrayList<DeleteStudyPortfolio> deletedPortfolios;
	
	
	
	
	/**
	 * Copies the shared pref before calling super, then requires the host to implement the
	 * callbacks interface. A failed cast is rethrown as a new ClassCastException with its own
	 * message.
	 */
	public void onAttach(Activity activity) {
		myPref = BaseActivity.myPref;			
		super.onAttach(activity);
		try {
	    	ActionBarCallback = (CustomActionBarSettingCallbacks) activity;
		} catch (ClassCastException e) {
	    	throw new ClassCastException("Activity must implement OnChildProfileChangeCallbacks.");
		}			
	}	
	
	/**
	 * Keeps the host as a BaseActivity, so a host of any other type throws here. It returns the
	 * view from super, which is null for a plain Fragment, so subclasses must supply their own
	 * layout.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		base = (BaseActivity)getActivity();	
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Shows a YooniemomDialog with baseListener as its click handler. If the dialog reports a
	 * click with id btnOK, BaseListener's btnOK branch starts the speaking video; the speaking
	 * case uses this method for its Wi-Fi prompt.
	 */
	public void baseDialogView(String msg) {
		if(this.baseDialog == null) {
			this.baseDialog = new YooniemomDialog(getActivity(), baseListener, msg);
			// Both callbacks are left empty, so nothing happens when the dialog finishes creating
			// or is dismissed.
			this.baseDialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {					
				public void onCreateComplete() {						

				}
				public void onDismiss() {					
				}
			});			
			this.baseDialog.show();
			// Because the field is cleared right after show, the null check above passes on every
			// call and each call builds a new dialog.
			this.baseDialog = null;
		}
	}
	
	/**
	 * Works like the one-argument form but takes its own click listener and layout. isOneButton
	 * replaces the layout with the OK-only layout, and a layout of 0 uses the constructor that
	 * takes no layout.
	 */
	public void baseDialogView(String msg, int layout, final View.OnClickListener mListener, boolean isOneButton) {
		if(this.baseDialog == null) {
			// Example: isOneButton true with layout 0 still gets the OK-only layout, because the
			// override runs before the zero check.
			if(isOneButton)	layout = R.layout.view_custom_popup_button_ok;
			if ( layout == 0 ) {
				this.baseDialog = new YooniemomDialog(getActivity(), mListener, msg);
			} else {
				this.baseDialog = new YooniemomDialog(getActivity(), mListener, msg, layout);
			}
			
			this.baseDialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {					
				public void onCreateComplete() {						

				}
				public void onDismiss() {					
				}
			});			
			this.baseDialog.show();
			this.baseDialog = null;
		}
	}	

	/**
	 * Returns MainActivity's static list. The local cast still runs, so this throws
	 * ClassCastException when the host is not a MainActivity.
	 */
	ArrayList<Customer> getActiveCustomerList() {
		MainActivity activity = (MainActivity)getActivity();		
		return MainActivity.getActiveCustomerList();
	}	

    /**
     * Adds the latest upload date of each native book ID whose season code equals seasonCode, in
     * the order getAllBookIDs returns them. The four JNI_getAllBook* methods use the same filter,
     * so for one season their lists line up index by index.
     */
    ArrayList<String> JNI_getAllBookRecentUploadDate(String seasonCode) {
    	ArrayList<String> arrList = new ArrayList<String>();    	
    	ArrayList<String> bookList = getAllBookIDs();
		// A customer number of 0 is sent when no child has been saved yet.
		int customer_no = myPref.getValue("CUSTOMER_NO", 0); 
    	for(String bookid : bookList){
    		if( BaseActivity.JNIgetBookSeasonCode(bookid).equals(seasonCode) ){
    			arrList.add(RecentUploadDate(customer_no, seasonCode, bookid));
    		}
    	}
    	
    	return arrList;
    }    
    
    /**
     * Adds each matching book's total study count as a string, taken from the native last-result
     * record.
     */
    ArrayList<String> JNI_getAllBookTotalStudyCount(String seasonCode) {
    	ArrayList<String> arrList = new ArrayList<String>();    	
    	ArrayList<String> bookList = getAllBookIDs();
		int customer_no = myPref.getValue("CUSTOMER_NO", 0); 
    	for(String bookid : bookList){
    		if( BaseActivity.JNIgetBookSeasonCode(bookid).equals(seasonCode) ){
    			ResultCountTime rct = getLastResultInfo(customer_no, bookid);
    			arrList.add(rct.totalCount+"");
    		}
    	}
    	return arrList;
    }
    
    /**
     * Adds each matching book's title. Titles do not depend on the customer.
     */
    ArrayList<String> JNI_getAllBookTitle(String seasonCode) {
    	ArrayList<String> arrList = new ArrayList<String>();
    	ArrayList<String> bookList = getAllBookIDs();
    	for(String bookid : bookList){
    		if( BaseActivity.JNIgetBookSeasonCode(bookid).equals(seasonCode) ){
    			arrList.add(BaseActivity.JNIgetBookTitle(bookid));
    		}
    	}
    	return arrList;
    }
    
    /**
     * Adds whether the saved customer has completed each matching book.
     */
    ArrayList<Boolean> JNI_getAllBookTotalStudyComplete(String seasonCode) {
    	ArrayList<Boolean> arrList = new ArrayList<Boolean>();    	
    	ArrayList<String> bookList = getAllBookIDs();
		int customer_no = myPref.getValue("CUSTOMER_NO", 0); 
    	for(String bookid : bookList){
    		if( BaseActivity.JNIgetBookSeasonCode(bookid).equals(seasonCode) ){
    			arrList.add(isCompleteBook(customer_no, bookid));
    		}
    	}    	
    	return arrList;
    }
	
	/**
	 * Thin wrappers over the native calls, used by the setting methods below.
	 */
	String JNI_currentTeacherName() {
    	return currentTeacherName();
    }
	

	ResultStudyDetailInfo JNI_GetResultStudyDetailInfo(int customer_no, String product_code) {
		 return ResultStudyDetailInfo(customer_no, product_code);
	}

	/**
	 * Sends list_type and each type as an ordinal, along with the saved customer number and the
	 * static season code that newlySetting sets. A null p_type or a_type is sent as 0, the same
	 * value as the ordinal of that enum's first constant.
	 */
	ArrayList<Portfolio> JNI_GetPortfolioList(Enums.Portfolio_list list_type, int teacher_no, String product_code, Enums.PORTFOLIO_TYPE p_type, Enums.ACTIVITY_TYPE a_type) {
		int customer_no = myPref.getValue("CUSTOMER_NO", 0); 
		return PortfolioList(list_type.ordinal(), customer_no, teacher_no, product_code, p_type == null? 0:p_type.ordinal(), a_type != null ? a_type.ordinal():0, BaseActivity.seasonCode);
	}	
	
	ResultCountTime JNI_getLastResultInfo(int customer_no, String product_code) {
		return getLastResultInfo(customer_no, product_code); 
	}
	
	/**
	 * Sends list_type as an ordinal. All other arguments pass through unchanged.
	 */
	ArrayList<StudyInfo> JNI_StudyList(Enums.study_list list_type, String product_code, int result_type, String game_code) {
		return StudyList(list_type.ordinal(), product_code, result_type, game_code);		
	}		
	
	/**
	 * Chooses the current child: the saved CUSTOMER_NO if that number is in the active list,
	 * otherwise the first active customer. It then saves the child's ids, names and teacher name
	 * to prefs for the other methods to read.
	 */
	public Customer JNI_ChildSelect() {		
		base = (BaseActivity)getActivity();		
		ArrayList<Customer> customers = getActiveCustomerList();
		// Without an active customer there is no child to choose, and nothing is saved.
		if ( customers.isEmpty() ) return null;
		// The first customer's number is the default only when no CUSTOMER_NO is saved. A saved
		// number that matches nobody is handled by the fallback below.
		int customer_no = myPref.getValue("CUSTOMER_NO", customers.get(0).customer_no);
		Customer customer = null;
		for ( Customer cus : customers ) {
			if ( cus.customer_no == customer_no ) {
				customer = cus;
				break;
			}
		}
		// Example: a saved number that is no longer in the active list leaves customer null here,
		// so the first active customer is chosen and saved instead.
		if ( customer == null ) {
			customer = customers.get(0);
		}
		int user_no = customer.user_no;
		customer_no = customer.customer_no;
		int teacher_no = customer.teacher_no;

		// The other methods read these keys: CUSTOMER_NO in most native queries, TEACHER_NO in
		// activity4Setting and PRODUCT_CODE after newlySetting saves it.
		myPref.put("USER_NO", user_no);
		myPref.put("CUSTOMER_NO", customer_no);
		myPref.put("TEACHER_NO", teacher_no);
		myPref.put("NAME", customer.name);
		myPref.put("P_NAME", customer.p_name);		
		
		// The native side is switched to the chosen customer first, so the teacher name is that child's.
		base.JNISetCurrentCustomer(customer_no);
		myPref.put("TEACHER_NAME", JNI_currentTeacherName());	
		
		return customer;
	}
	
	/**
	 * Fills the recent-study panel. It reads the customer's recent product code, derives and
	 * stores the season, shows the current study title and icon, marks day tiles 1 to 6, and sets
	 * the profile, background, book label, study time, study count and last date.
	 */
	public void newlySetting(View rootView) {
		// Starts at 1 so that, when no study info comes back, the decrement below makes it 0 and
		// the first array entries are used.
		int currentPosition = 1;
		int customer_no = myPref.getValue("CUSTOMER_NO", 0);
		
		String currentProductCode = RecentProductCode(customer_no);
		// The static season code set here is read by JNI_GetPortfolioList and the Recent* calls
		// below, so this method has to run before those queries.
		BaseActivity.seasonCode = BaseActivity.getSeasonCode(currentProductCode);			
		Log.e("test","base.seasonCode : "+BaseActivity.seasonCode);
		myPref.put("PRODUCT_CODE", currentProductCode);
			
		ResultStudyDetailInfo res = JNI_GetResultStudyDetailInfo(customer_no, currentProductCode);			
		int currentDay = res.curDayOrder;
		// Asks for the study list with an empty product code, using the customer's recent study
		// code as game_code. Only the first entry is used.
		ArrayList<StudyInfo> studyinfos = JNI_StudyList(Enums.study_list.study, "", 0, RecentStudyCode(customer_no, BaseActivity.seasonCode));
		if( studyinfos.size() > 0){
			StudyInfo studyinfo = studyinfos.get(0);
			// The book number is the text after the first underscore of the product code. Example:
			// a code whose second underscore part is "3" gives 3 here and index 2 after the
			// decrement.
			currentPosition = Integer.parseInt(currentProductCode.split("_")[1]);
			
			// The includeWatch block is optional in the layout. Without it, only currentPosition
			// is updated.
			View includeWatch = rootView.findViewById(R.id.includeWatch); 
			if( includeWatch != null){
				// Strips the " 01" to " 05" suffixes before matching and display, so a title "Sing
				// 03" becomes "Sing".
				String study_title = studyinfo.study_title.replace(" 01", "").replace(" 02", "").replace(" 03", "").replace(" 04", "").replace(" 05", "");
				// The icon comes from the first keyword found, checked in the order Watch, Sing,
				// Listen, Play. A "+" in the title picks the second icon of that pair, and a title
				// with no keyword keeps word1.
				int imageResource = R.drawable.content_progress_icon_word1;
				if( study_title.contains("Watch") ){
					imageResource = R.drawable.content_progress_icon_word1;
					if( study_title.contains("+") ){
						imageResource = R.drawable.content_progress_icon_word2;
					}
				} else if( study_title.contains("Sing") ){
					imageResource = R.drawable.content_progress_icon_sing1;
					if( study_title.contains("+") ){
						imageResource = R.drawable.content_progress_icon_sing2;
					}				
				} else if( study_title.contains("Listen") ){
					imageResource = R.drawable.content_progress_icon_listen1;
					if( study_title.contains("+") ){
						imageResource = R.drawable.content_progress_icon_listen2;
					}									
				} else if( study_title.contains("Play") ){
					imageResource = R.drawable.content_progress_icon_play1;
					if( study_title.contains("+") ){
						imageResource = R.drawable.content_progress_icon_play2;
					}									
				}
				((ImageView)includeWatch.findViewById(R.id.imgIcon)).setImageResource(imageResource);
				
				((TextView)includeWatch.findViewById(R.id.txtTitle)).setText(study_title);
				((TextView)includeWatch.findViewById(R.id.txtDesc2)).setText(" "+study_title+" ");
				((TextView)includeWatch.findViewById(R.id.txtDay)).setText(currentDay + "일차");				
			}
		}
		// Turns the 1-based book number into a 0-based index into the profile and background
		// arrays.
		currentPosition--;
		TypedArray newlyProfile = null;
		// Season "1" uses the first set of arrays; any other season code uses the _s2 arrays.
		if ( BaseActivity.seasonCode.equals("1") ) {
			newlyProfile = getResources().obtainTypedArray(R.array.newlyProfile);
		} else {
			newlyProfile = getResources().obtainTypedArray(R.array.newlyProfile_s2);
		}
		TypedArray newlyBg = null;
		if ( BaseActivity.seasonCode.equals("1") ) {
			newlyBg = getResources().obtainTypedArray(R.array.newlyBg);		
		} else {
			newlyBg = getResources().obtainTypedArray(R.array.newlyBg_s2);
		}
		TypedArray newlyDay01 = getResources().obtainTypedArray(R.array.newlyDay01);
		TypedArray newlyDay2 = getResources().obtainTypedArray(R.array.newlyDay2);
		TypedArray newlyDay3 = getResources().obtainTypedArray(R.array.newlyDay3);
		
		// Days 1 to 6 map to the views tagged "1" to "6" and to index i-1 in each day array.
		for(int i = 1;i < 7;i++){
			int result=  getCheckResultStudyDayOrder(customer_no, currentProductCode, i);
			Drawable drawable = null;
			// A result of 2 takes the newlyDay2 image and any other result takes newlyDay01. The
			// current day overrides both with newlyDay3.
			if( result == 2){
				drawable = newlyDay2.getDrawable(i-1);
			} else {
				drawable = newlyDay01.getDrawable(i-1);
			}
			
			if( i == currentDay){
				drawable = newlyDay3.getDrawable(i-1);
			}
			((ImageView)rootView.findViewWithTag(String.valueOf(i))).setImageDrawable(drawable);
		}

		//현재 프로필 셋팅   		
		ImageView imgProfile = (ImageView)rootView.findViewById(R.id.imgProfile);
		// Wraps the profile image at currentPosition in a RoundedDrawable before showing it.
		RoundedDrawable rd = new RoundedDrawable(newlyProfile.getDrawable(currentPosition)); 
		imgProfile.setImageDrawable(rd);
		
		RelativeLayout layoutNewlyBg = (RelativeLayout)rootView.findViewById(R.id.layoutNewlyBg);
		// The default background is used when the array entry at currentPosition is not a
		// resource.
		layoutNewlyBg.setBackgroundResource(newlyBg.getResourceId(currentPosition, R.drawable.lesson01_blur1_bg)); 	
		// All arrays are recycled after their last read, so any lookup added below this point
		// would read recycled arrays.
		newlyProfile.recycle();
		newlyBg.recycle();
		newlyDay01.recycle();
		newlyDay2.recycle();
		newlyDay3.recycle();
		
		//현재 타이틀, 권, 최종 학습일, 회차, 시간, 날짜 세팅
		((TextView)rootView.findViewById(R.id.txtLesson)).setText("S"+BaseActivity.seasonCode+" Book "+ BaseActivity.getBookNumber(currentProductCode));	
		((TextView)rootView.findViewById(R.id.txtNewlyTitle)).setText(BaseActivity.getBookTitle(currentProductCode));
		
		// Rounds seconds up to whole minutes, e.g. 120 s shows "2분" and 150 s "3분"; 0 to 59 s
		// shows "1분미만".
		int studySeconds = RecentStudyTime(myPref.getValue("CUSTOMER_NO", 0), BaseActivity.seasonCode);
		// Rounds up to the next whole minute: (150 + 59) / 60 = 3.
		int totalStudyTime = (studySeconds + 59) / 60;
		String totalTime = "분";
		if(studySeconds < 60) { totalStudyTime = 1; totalTime = "분미만"; }
		((TextView)rootView.findViewById(R.id.txtNewlyTime1)).setText(BaseActivity.simpleTime(RecentUploadDate(myPref.getValue("CUSTOMER_NO", 0), BaseActivity.seasonCode, "")));
		int studyCount = RecentStudyCount(myPref.getValue("CUSTOMER_NO", 0), BaseActivity.seasonCode);		
		((TextView)rootView.findViewById(R.id.txtNewlyTime2)).setText(studyCount+"회");
		((TextView)rootView.findViewById(R.id.txtNewlyTime3)).setText(totalStudyTime+totalTime);
				
		((TextView)rootView.findViewById(R.id.txtNewlyDate)).setText(BaseActivity.simpleDateTime(RecentUploadDate(myPref.getValue("CUSTOMER_NO", 0), BaseActivity.seasonCode, "")));		

	}

	/**
	 * Fetches the whole deleted list from native code on every call and scans it for a matching
	 * pf_seq, so each grid method does one native fetch per portfolio. An empty list returns
	 * false.
	 */
	boolean isDeletedPortfolio(int seq){
		boolean isExists = false;		
		deletedPortfolios = DeleteStudyPortfolioList(myPref.getValue("CUSTOMER_NO", 0));	//삭제 되었는지 여부 확인.
		for(DeleteStudyPortfolio por : deletedPortfolios){
			if( por.pf_seq == seq ){
				isExists = true;
				break;
			}
		}
		return isExists;
	}
	
	public void activity4Setting(View rootView){
		activity4Setting(rootView, "");
	}
	
	/**
	 * A null or empty p_code falls back to the saved PRODUCT_CODE. The portfolio type is the pref
	 * value used as an ordinal, with a default of 1.
	 */
	public void activity4Setting(View rootView, String p_code) {				
		int teacher_no = myPref.getValue("TEACHER_NO", 0); 
		String product_code;
		if ( TextUtils.isEmpty(p_code) ) {
			product_code = myPref.getValue("PRODUCT_CODE", "");
		} else {
			product_code = p_code;
		}
		// values() indexing throws ArrayIndexOutOfBoundsException if the saved ordinal is out of
		// range.
		Enums.PORTFOLIO_TYPE p_type = Enums.PORTFOLIO_TYPE.values()[myPref.getValue("PORTFOLIO_TYPE", 1)];
		ArrayList<Portfolio> portfoliosArray;
		
		//단어 활동, 최근 2개까지
		portfoliosArray = JNI_GetPortfolioList(Enums.Portfolio_list.getCustomerPortfolioList_teacher_no, teacher_no, product_code , p_type, Enums.ACTIVITY_TYPE.ACTIVITY_WORDS);
		// Only the first entry can fill pWord and only the second can fill pWord2, each checked
		// for deletion separately. A deleted newest entry leaves pWord null while pWord2 may still
		// be set.
		if( portfoliosArray.size() > 0 && !isDeletedPortfolio(portfoliosArray.get(0).seq) ){
			pWord = portfoliosArray.get(0);
		} else {
			pWord = null;
		}
		
		if( portfoliosArray.size() > 1 && !isDeletedPortfolio(portfoliosArray.get(1).seq) ){
			pWord2 =  portfoliosArray.get(1);
		} else {
			pWord2 = null;
		}
		
		//문장 활동
		portfoliosArray = JNI_GetPortfolioList(Enums.Portfolio_list.getCustomerPortfolioList_teacher_no, teacher_no, product_code , p_type, Enums.ACTIVITY_TYPE.ACTIVITY_SENTENCES);
		if( portfoliosArray.size() > 0 && !isDeletedPortfolio(portfoliosArray.get(0).seq)){
			pSentence = portfoliosArray.get(0);			
		} else {
			pSentence = null;
		}
		
		if( portfoliosArray.size() > 1 && !isDeletedPortfolio(portfoliosArray.get(1).seq) ){
			pSentence2 = portfoliosArray.get(1);
		} else {
			pSentence2 = null;
		}
		
		//그림 활동
		pDrawing = null;
		// pDrawing is cleared before the query instead of in an else branch, which has the same
		// effect as the other slots.
		portfoliosArray = JNI_GetPortfolioList(Enums.Portfolio_list.getCustomerPortfolioList_teacher_no, teacher_no, product_code , p_type, Enums.ACTIVITY_TYPE.ACTIVITY_DRAWING);
		if( portfoliosArray.size() > 0 && !isDeletedPortfolio(portfoliosArray.get(0).seq) ){
			pDrawing = portfoliosArray.get(0);			
		}
		
		//발표 활동
		portfoliosArray = JNI_GetPortfolioList(Enums.Portfolio_list.getCustomerPortfolioList_teacher_no, teacher_no, product_code , p_type, Enums.ACTIVITY_TYPE.ACTIVITY_SPEAKING);
		if( portfoliosArray.size() > 0 && !isDeletedPortfolio(portfoliosArray.get(0).seq) ){
			pSpeaking = portfoliosArray.get(0);
		} else {
			pSpeaking = null;
		}
		
		
		/** Study Lately Study ***********************************************************************************************************************************/
		RelativeLayout layoutWord = (RelativeLayout)rootView.findViewById(R.id.layoutWord);
		RelativeLayout layoutSentence = (RelativeLayout)rootView.findViewById(R.id.layoutSentence);
		RelativeLayout layoutDrawing = (RelativeLayout)rootView.findViewById(R.id.layoutDrawing);
		RelativeLayout layoutSpeaking = (RelativeLayout)rootView.findViewById(R.id.layoutSpeaking);
		
        ((TextView)rootView.findViewById(R.id.txtTimeWord)).setText(""); 
        ((TextView)rootView.findViewById(R.id.txtTimeSentence)).setText("");
        ((TextView)rootView.findViewById(R.id.txtTimeDrawing)).setText(""); 
        ((TextView)rootView.findViewById(R.id.txtTimeSpeaking)).setText("");
        
        //단어 활동 최근 날짜
        if (pWord != null) {
        	((ImageView)rootView.findViewById(R.id.imgActivityWord)).setImageResource(R.drawable.lately_study_thumbnail_word02);       	
            ((TextView)rootView.findViewById(R.id.txtTimeWord)).setText(pWord.regist_dt.substring(0, 10).replace("-", "."));      
            ((TextView)rootView.findViewById(R.id.txtTimeWordTitle)).setTextColor(getResources().getColor(R.color.blackText));
            // The date shown is the first ten characters of regist_dt with "-" changed to ".", so
            // regist_dt must be at least ten characters long.
            layoutWord.setOnClickListener(baseListener);
        } else {
        	((ImageView)rootView.findViewById(R.id.imgActivityWord)).setImageResource(R.drawable.lately_study_thumbnail_word01);
        	layoutWord.setOnClickListener(cancelListener);
            ((TextView)rootView.findViewById(R.id.txtTimeWordTitle)).setTextColor(getResources().getColor(R.color.grayText));
        }
        
        //문장 활동 최근 날짜
        if (pSentence != null) {
        	((ImageView)rootView.findViewById(R.id.imgActivitySentence)).setImageResource(R.drawable.lately_study_thumbnail_sentence02);
            ((TextView)rootView.findViewById(R.id.txtTimeSentence)).setText(pSentence.regist_dt.substring(0, 10).replace("-", "."));
            ((TextView)rootView.findViewById(R.id.txtTimeSentenceTitle)).setTextColor(getResources().getColor(R.color.blackText));
            layoutSentence.setOnClickListener(baseListener);
        } else {
        	((ImageView)rootView.findViewById(R.id.imgActivitySentence)).setImageResource(R.drawable.lately_study_thumbnail_sentence01);
        	layoutSentence.setOnClickListener(cancelListener);
            ((TextView)rootView.findViewById(R.id.txtTimeSentenceTitle)).setTextColor(getResources().getColor(R.color.grayText));
        }
        
        //그림 활동 최근 날짜
        if (pDrawing != null) { 
        	ImageView imgActivityDrawing = (ImageView)rootView.findViewById(R.id.imgActivityDrawing);
        	// An empty thumb_path shows the placeholder directly. Any other value goes through
        	// ImageLoader, with the same placeholder as the fallback.
        	if ( !pDrawing.thumb_path.equals("") ) {
        		ImageLoader imgLoader = new ImageLoader(getActivity());
        		imgLoader.DisplayImage(pDrawing.thumb_path, imgActivityDrawing, R.drawable.lately_study_thumbnail_drawing02);
        	} else {
        		imgActivityDrawing.setImageResource(R.drawable.lately_study_thumbnail_drawing02);
        	}
            ((TextView)rootView.findViewById(R.id.txtTimeDrawing)).setText(pDrawing.regist_dt.substring(0, 10).replace("-", "."));        
            ((TextView)rootView.findViewById(R.id.txtTimeDrawingTitle)).setTextColor(getResources().getColor(R.color.blackText));
            layoutDrawing.setOnClickListener(baseListener);
            
            // Reads the first resource of the drawing, so this needs arrResource to hold at least
            // one entry.
            drawingSeq = pDrawing.arrResource.get(0).seq;
            drawingFilePath = pDrawing.arrResource.get(0).file_path;
        	
        } else {
        	((ImageView)rootView.findViewById(R.id.imgActivityDrawing)).setImageResource(R.drawable.lately_study_thumbnail_drawing01);       	
        	layoutDrawing.setOnClickListener(cancelListener);
            ((TextView)rootView.findViewById(R.id.txtTimeDrawingTitle)).setTextColor(getResources().getColor(R.color.grayText));
        }
        
        //발표 활동 최근 날짜
        if (pSpeaking != null) {
        	ImageView imgActivitySpeaking = (ImageView)rootView.findViewById(R.id.imgActivitySpeaking);
        	if ( !pSpeaking.thumb_path.equals("") ) {
        		ImageLoader imgLoader = new ImageLoader(getActivity());
        		imgLoader.DisplayImage(pSpeaking.thumb_path, imgActivitySpeaking, R.drawable.lately_study_thumbnail_speaking02);
        	} else {
        		imgActivitySpeaking.setImageResource(R.drawable.lately_study_thumbnail_speaking02);
        	}
            ((TextView)rootView.findViewById(R.id.txtTimeSpeaking)).setText(pSpeaking.regist_dt.substring(0, 10).replace("-", "."));
            ((TextView)rootView.findViewById(R.id.txtTimeSpeakingTitle)).setTextColor(getResources().getColor(R.color.blackText));
            // The first resource's path is what VideoActivity receives as "filePath". This also
            // needs at least one resource.
            speakingFilePath = pSpeaking.arrResource.get(0).file_path;  
            layoutSpeaking.setOnClickListener(baseListener);
        } else {
        	((ImageView)rootView.findViewById(R.id.imgActivitySpeaking)).setImageResource(R.drawable.lately_study_thumbnail_speaking01);
        	layoutSpeaking.setOnClickListener(cancelListener);
            ((TextView)rootView.findViewById(R.id.txtTimeSpeakingTitle)).setTextColor(getResources().getColor(R.color.grayText));
        }
	}

	
	//그리드 설정, 전체 포트폴리오 	
	void portfolioPlayGridSetting(View rootView){		
		
		// Builds the customer's own activity grid. It skips deleted items, items with customer_no
		// of 0 or less, shared items and any item with a sound resource, then keeps up to 24 items
		// with no user and no teacher plus up to 24 items with user_no above 0.
		arrayPort.clear();
		GridView gridPortfolio = ((GridView)rootView.findViewById(R.id.gridPortfolio));	

		// A layout without the grid returns before the native query, but arrayPort has already
		// been cleared.
		if(gridPortfolio == null ) return;

		portfolios = JNI_GetPortfolioList(Enums.Portfolio_list.p_type, 0, null , Enums.PORTFOLIO_TYPE.PORTFOLIO_FREE, null);				
		String curDate = "";	
		int pf_count = 0;
		int pf2_count = 0;
		for(Portfolio pt : portfolios){			
			if(isDeletedPortfolio(pt.seq)) continue;
			if(pt.customer_no <= 0) continue;//자기 유저 것만
			if(pt.share_yn.equals("Y")) continue;//공유된 것은 제외.
			boolean isSound = false;
			for(PortfolioResource pr : pt.arrResource){
				if( pr.resource_type == Enums.RESOURCE_TYPE.RESOURCE_SOUND.ordinal()){
					isSound = true;
					break;
				}
			}
			
			if( isSound ) continue;
						
			// Example: 30 qualifying customer items list only the first 24. An item with
			// teacher_no above 0 and user_no 0 matches neither branch and is left out.
			if ( pf_count < 24 && pt.user_no == 0 && pt.teacher_no == 0 ) {
				arrayPort.add(pt);
				pf_count++;
			} else if ( pf2_count < 24 && pt.user_no > 0 ) {
				arrayPort.add(pt);
				pf2_count++;
			}
			
			// Takes the regist_dt of the first portfolio that passes the skips, even when a cap
			// kept it out of the list. It is shown unformatted.
			if(curDate.equals("")) curDate = pt.regist_dt;						
		}
		
		TextView txtCurrentPortDate = ((TextView)rootView.findViewById(R.id.txtCurrentPortDate));
		if(txtCurrentPortDate != null) txtCurrentPortDate.setText(curDate);
		
		gridPortfolio.setAdapter(new portfolioFreeAdapter());
		gridPortfolio.setOnItemClickListener(baseGridListener);
	}	
	
	
	//그리드 설정, 부모 포트폴리오
	void portfolioFreeGridSetting(View rootView){		
		
		// Builds the parent grid: non-deleted items with user_no above 0 and no sound resource,
		// with no cap on the count.
		arrayPort.clear();
		GridView gridPortfolio = ((GridView)rootView.findViewById(R.id.gridPortfolio));
		if(gridPortfolio == null ) return;

		portfolios = JNI_GetPortfolioList(Enums.Portfolio_list.p_type, 0, null , Enums.PORTFOLIO_TYPE.PORTFOLIO_FREE, null);				
		String curDate = "";								
		for(Portfolio pt : portfolios){
			if(isDeletedPortfolio(pt.seq)) continue;
			if(pt.user_no <= 0) continue; //아빠/엄마가 커스터머에 대한 것만 받아야 함.
			
			boolean isSound = false;
			for(PortfolioResource pr : pt.arrResource){
				if( pr.resource_type == Enums.RESOURCE_TYPE.RESOURCE_SOUND.ordinal() ) {
					isSound = true;
					break;
				}
			}
			if( isSound ) continue;
			arrayPort.add(pt);					
			if(curDate.equals("")) curDate = pt.regist_dt;			
		}
		
		TextView txtCurrentPortDate = ((TextView)rootView.findViewById(R.id.txtCurrentPortDate));
		if(txtCurrentPortDate != null) txtCurrentPortDate.setText(curDate);		
		
		gridPortfolio.setAdapter(new portfolioFreeAdapter());
		gridPortfolio.setOnItemClickListener(baseGridListener);
	}
	
	//그리드 설정, 공유 포트폴리오
	void portfolioShareGridSetting(View rootView){		
		
		// Builds the shared grid from the customer's full list. It drops study-type and deleted
		// items and keeps those with user_share_yn or share_yn set to "Y". The date label is not
		// touched here.
		arrayPort.clear();
		GridView gridPortfolio = ((GridView)rootView.findViewById(R.id.gridPortfolio));
		if(gridPortfolio == null ) return;

		portfolios = JNI_GetPortfolioList(Enums.Portfolio_list.getCustomerPortfolioList, 0, null , null, null);				
						
		for(Portfolio pt : portfolios){
			
			if ( pt.portfolio_type == Enums.PORTFOLIO_TYPE.PORTFOLIO_STUDY.ordinal() ) continue; 
			if (isDeletedPortfolio(pt.seq)) continue;
			if ( pt.user_share_yn.equals("Y") || pt.share_yn.equals("Y") ) {
			
				// A customer's own item, with no teacher and no user, is dropped whenever its
				// user_share_yn is "Y", even if share_yn is also "Y".
				if ( pt.customer_no > 0 && pt.teacher_no == 0 && pt.user_no == 0 && pt.user_share_yn.equals("Y") ) continue; 
				
				arrayPort.add(pt);		
			}
							
			
		}
						
		gridPortfolio.setAdapter(new portfolioFreeAdapter());
		gridPortfolio.setOnItemClickListener(baseGridListener);
	}
	
	
	//포트폴리오 2개만
	void portfolio2Setting(View rootView){
		// Runs in one of two modes. A layout with gridViewMainPort gets a grid of up to two items
		// from each of three groups; otherwise the fixed two-slot views are filled.
		portfolios = JNI_GetPortfolioList(Enums.Portfolio_list.p_type, 0, null , Enums.PORTFOLIO_TYPE.PORTFOLIO_FREE, null);
		GridView gridViewMainPort = ((GridView)rootView.findViewById(R.id.gridViewMainPort));
		if(gridViewMainPort != null){
			arrayPort.clear();
			int pf_count = 0;
			int pf2_count = 0;
			int pf3_count = 0;
			String portDate = "";
			for(Portfolio pt : portfolios){
				if(isDeletedPortfolio(pt.seq)) continue;
				
				//user_share_yn 가 N 인 선생님 건은 제외
				if( pt.teacher_no > 0 && pt.user_no == 0 ) {
					if ( pt.user_share_yn.equals("N") ) {
						continue;
					}
				}
				
				// The groups are: the customer's own activity, teacher items shared to the user,
				// and user items. Each group takes at most two, so three customer items give two
				// entries.
				if ( pt.customer_no > 0 && pt.user_no == 0 && pt.teacher_no == 0 ) {	//커스터머 활동
					if ( pf_count < 2 ) {
						// portDate comes from the first item added from any group and is shown
						// through simpleDateTime.
						if ( TextUtils.isEmpty(portDate) ) portDate = pt.regist_dt;						
						pf_count++;
						arrayPort.add(pt);
					}					
				} else if( pt.customer_no > 0 && pt.user_share_yn.equals("Y") && pt.user_no == 0 && pt.teacher_no > 0 ) {		//선생님 활동..
					if ( pf2_count < 2 ) {
						if ( TextUtils.isEmpty(portDate) ) portDate = pt.regist_dt;						
						pf2_count++;
						arrayPort.add(pt);
					}					
				} else if ( pt.customer_no > 0 && pt.user_no > 0 ) {
					if ( pf3_count < 2 ) {
						if ( TextUtils.isEmpty(portDate) ) portDate = pt.regist_dt;						
						pf3_count++;
						arrayPort.add(pt);
					}										
				}				
			}
			
			TextView txtCurrentPortDate = ((TextView)rootView.findViewById(R.id.txtCurrentPortDate));
			if(txtCurrentPortDate != null) {
				txtCurrentPortDate.setText(BaseActivity.simpleDateTime(portDate));
			}					
			
			gridViewMainPort.setAdapter(new portfolioFreeAdapter());				
			gridViewMainPort.setOnItemClickListener(baseGridListener);					
			
		} else {
			// Clears the stored slots first, so BaseListener gets null for any slot this call does
			// not fill.
			Portfolio pt1 = null;
			Portfolio pt2 = null;
			portfolio2_1 = null;
			portfolio2_2 = null;	
			// With an empty list, the slot views keep whatever they showed before.
			if( portfolios.size() > 0){			
				ImageLoader il = new ImageLoader(getActivity());
				Enums.RESOURCE_TYPE r_type = Enums.RESOURCE_TYPE.NULL;
				ImageView imgPort1Background = ((ImageView)rootView.findViewById(R.id.imgPort1Background));
				ImageView imgPort2Background = ((ImageView)rootView.findViewById(R.id.imgPort2Background));
				
				for(Portfolio pt : portfolios){			
					// Takes the first two non-deleted items with user_no above 0.
					if(pt.user_no <= 0) continue; //아빠/엄마가 커스터머에 대한 것만 받아야 함.
					if(isDeletedPortfolio(pt.seq)) continue;
					if(pt1 == null) {
						pt1 = pt;
					} else if(pt1 != null) {
						pt2 = pt;
						break;
					}
				}			
				
				if(pt1 != null) {
					il.DisplayImage(pt1.thumb_path, imgPort1Background, R.drawable.portfolio_thumbnail01_bg);		
					
					// The type is the first resource's resource_type used as an index into
					// RESOURCE_TYPE. With no resources it stays NULL, so no play button is shown.
					if( pt1.arrResource.size() > 0 ) r_type =  Enums.RESOURCE_TYPE.values()[pt1.arrResource.get(0).resource_type];
					if ( r_type.equals(Enums.RESOURCE_TYPE.RESOURCE_MOVIE) ) {
						ImageView btnPort1Background = ((ImageView)rootView.findViewById(R.id.btnPort1Background));
						btnPort1Background.setVisibility(View.VISIBLE);
					}
					
					((TextView)rootView.findViewById(R.id.txtPort2Title1)).setText(pt1.message);		
					((TextView)rootView.findViewById(R.id.txtPort2Date1)).setText(pt1.regist_dt.substring(0, 10));
					((TextView)rootView.findViewById(R.id.txtPortHeart1)).setText(pt1.share_heart_count+"");			
					// Stored so BaseListener can open this item when imgPort1Background is
					// clicked.
					portfolio2_1 = pt1;
					imgPort1Background.setOnClickListener(baseListener);							
				} else {
					((RelativeLayout)rootView.findViewById(R.id.layoutPort1)).setVisibility(View.INVISIBLE);
					il.DisplayImage("", imgPort1Background, R.drawable.portfolio_thumbnail02_bg);
					((TextView)rootView.findViewById(R.id.txtPort2Title1)).setText("");		
					((TextView)rootView.findViewById(R.id.txtPort2Date1)).setText("");
				}
				
				if( pt2 != null) {
					il.DisplayImage(pt2.thumb_path, imgPort2Background, R.drawable.portfolio_thumbnail01_bg);			
					
					// Reset so the first slot's type cannot carry over to a second item that has
					// no resources.
					r_type = Enums.RESOURCE_TYPE.NULL;
					if( pt2.arrResource.size() > 0 ) r_type =  Enums.RESOURCE_TYPE.values()[pt2.arrResource.get(0).resource_type];
					
					if ( r_type.equals(Enums.RESOURCE_TYPE.RESOURCE_MOVIE) ) {
						ImageView btnPort2Background = ((ImageView)rootView.findViewById(R.id.btnPort2Background));
						btnPort2Background.setVisibility(View.VISIBLE);
					}
					
					((TextView)rootView.findViewById(R.id.txtPort2Title2)).setText(pt2.message);		
					((TextView)rootView.findViewById(R.id.txtPort2Date2)).setText(pt2.regist_dt.substring(0, 10));
					((TextView)rootView.findViewById(R.id.txtPortHeart2)).setText(pt2.share_heart_count+"");
					portfolio2_2 = pt2;
					imgPort2Background.setOnClickListener(baseListener);
				} else {
					((RelativeLayout)rootView.findViewById(R.id.layoutPort2)).setVisibility(View.INVISIBLE);
					il.DisplayImage("", imgPort2Background, R.drawable.portfolio_thumbnail02_bg);
					((TextView)rootView.findViewById(R.id.txtPort2Title2)).setText("");
					((TextView)rootView.findViewById(R.id.txtPort2Date2)).setText("");
				}
			}
		}		
	}
	
	
	/**
	 * Opens PortfolioViewActivity with the arrayPort entry at the clicked position. This relies on
	 * arrayPort still matching the adapter that was set.
	 */
	class BaseGridListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView< ?> parent, View view,
				int position, long id) {
			
			
			
			Intent portIntent = new Intent(getActivity(), PortfolioViewActivity.class);
			Portfolio pt = arrayPort.get(position);			
			portIntent.putExtra("portfolio", pt);
			startActivity(portIntent);
			
		}		
	}
	
	
	/**
	 * Caches a row's child views. Each holder creates its own ImageLoader from the activity.
	 */
	class PortfolioViewHolder {		
		ImageView imgPortVideoPlay;
		ImageView imgPortBg;		
		TextView txtPortTitle, txtPortDate, txtPortHeart;	
		ImageView imgPortHeart;
		ImageLoader il = new ImageLoader(getActivity());	
	}
	
	/**
	 * Shows arrayPort entries and uses each portfolio's seq as its item id.
	 */
	class portfolioFreeAdapter extends BaseAdapter {								
		@Override
		public int getCount() {
			return arrayPort.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayPort.get(position);
		}

		@Override
		public long getItemId(int position) {
			return arrayPort.get(position).seq;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {						
			// Only a new row view is inflated and given a holder. Recycled views reuse the holder
			// stored in their tag.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				convertView = inflater.inflate(R.layout.item_portfolio, parent, false);

				PortfolioViewHolder holder = new PortfolioViewHolder();
				holder.imgPortBg =(ImageView) convertView.findViewById(R.id.imgPortBg);
				holder.imgPortVideoPlay =(ImageView)convertView.findViewById(R.id.imgPortVideoPlay);							
				holder.txtPortTitle  = (TextView)convertView.findViewById(R.id.txtPortTitle);
				holder.txtPortDate = (TextView)convertView.findViewById(R.id.txtPortDate);
				holder.txtPortHeart = (TextView)convertView.findViewById(R.id.txtPortHeart);
				holder.imgPortHeart = (ImageView)convertView.findViewById(R.id.imgPortHeart);
				convertView.setTag(holder);					
			}
			
			PortfolioViewHolder holder = (PortfolioViewHolder) convertView.getTag();
			Portfolio pt = arrayPort.get(position);
			holder.il.DisplayImage(pt.thumb_path, holder.imgPortBg, R.drawable.portfolio_thumbnail01_bg);
			// The play icon is hidden first because recycled rows keep their old visibility. It is
			// shown again only when the first resource is a movie.
			holder.imgPortVideoPlay.setVisibility(View.INVISIBLE);
			if( pt.arrResource.size() > 0 && Enums.RESOURCE_TYPE.values()[pt.arrResource.get(0).resource_type].equals(Enums.RESOURCE_TYPE.RESOURCE_MOVIE)){
				holder.imgPortVideoPlay.setVisibility(View.VISIBLE);
			}											
			holder.txtPortTitle.setText(pt.message);
			holder.txtPortDate.setText(pt.regist_dt.substring(0, 10));
			holder.txtPortHeart.setText(pt.share_heart_count+"");
			// The heart count views are reset, then turned visible only for shared items.
			holder.txtPortHeart.setVisibility(View.INVISIBLE);
			holder.imgPortHeart.setVisibility(View.INVISIBLE);
			if ( pt.share_yn.equals("Y") ) {
				holder.txtPortHeart.setVisibility(View.VISIBLE);
				holder.imgPortHeart.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}	
	
	/**
	 * Routes clicks by view id to the activity matching the slot, passing the portfolio fields set
	 * by activity4Setting or portfolio2Setting.
	 */
	class BaseListener implements View.OnClickListener { 	
		@Override
		public void onClick(View v) {
			
			// The connectivity service is looked up on every click, though only the speaking case
			// uses it.
			ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);			
			Intent wordIntent;
			switch(v.getId()){
			case R.id.layoutWord:
				wordIntent = new Intent(getActivity(), WordActivity.class);
				wordIntent.putExtra("study_type", "word");
				// pWord2 may be null when the second entry is missing or deleted.
				wordIntent.putExtra("portfolio", pWord);
				wordIntent.putExtra("portfolio2", pWord2);
				startActivity(wordIntent);
				break;
			case R.id.layoutSentence:
				wordIntent = new Intent(getActivity(), WordActivity.class);
				wordIntent.putExtra("study_type", "sentence");
				wordIntent.putExtra("portfolio", pSentence);
				wordIntent.putExtra("portfolio2", pSentence2);
				startActivity(wordIntent);
				break;
			case R.id.layoutDrawing:
				Intent drawingIntent = new Intent(getActivity(), PaintingActivity.class);
				drawingIntent.putExtra("portfolio", pDrawing);
				drawingIntent.putExtra("shareTypeName", Enums.ShareTypeName.drawing);
				startActivity(drawingIntent);
				break;	
			case R.id.layoutSpeaking:
				
				// Without Wi-Fi connected or connecting, a prompt is shown instead of the video.
				// The video then starts only through the btnOK case.
				boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();                                                         
				if(!isWifi){
					baseDialogView("WI-FI가 연결되지 않았습니다.\n3G/LTE로 재생하시겠습니까?");  				
				} else {
					Intent sIntent1 = new Intent(getActivity(), VideoActivity.class);
					sIntent1.putExtra("filePath", speakingFilePath);
					sIntent1.putExtra("portfolio", pSpeaking);
					sIntent1.putExtra("shareTypeName", Enums.ShareTypeName.speaking);
					startActivity(sIntent1);							
				}
				break;
			case R.id.imgPort1Background: 
			case R.id.imgPort2Background:
				// Both slot ids share this case, and the id then picks which stored portfolio to
				// open.
				if(v.getId() == R.id.imgPort1Background){					
					Intent portIntent1 = new Intent(getActivity(), PortfolioViewActivity.class);
					portIntent1.putExtra("portfolio", portfolio2_1);
					startActivity(portIntent1);
				} else {
					Intent portIntent2 = new Intent(getActivity(), PortfolioViewActivity.class);
					portIntent2.putExtra("portfolio", portfolio2_2);
					startActivity(portIntent2);	
				}
				break;
			// Starts the same video launch as the Wi-Fi path, with the stored speaking path and
			// portfolio.
			case R.id.btnOK:
				Intent sIntent2 = new Intent(getActivity(), VideoActivity.class);
				sIntent2.putExtra("filePath", speakingFilePath);
				sIntent2.putExtra("portfolio", pSpeaking);
				sIntent2.putExtra("shareTypeName", Enums.ShareTypeName.speaking);
				startActivity(sIntent2);				
				break;
			}
		}
	}

	/**
	 * Given to empty slots, so a tap on them has no effect.
	 */
	class CancelListener implements View.OnClickListener { 	
		@Override
		public void onClick(View v) {			
		}
	}
}
