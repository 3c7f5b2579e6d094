/*
 * Builds a results screen of four collapsible sections for the current customer: recent activity,
 * per-book study grids for two seasons, and weekly activity time. onCreateView sets the customer
 * on the hosting BaseActivity. It then pulls per-book titles, play counts and latest upload dates
 * through the inherited JNI_ helpers, wraps the thumbnails, and wires the grids and title bars.
 * Title taps and grid taps both lead into the visibleContentN methods, which behave like an
 * accordion: opening one section hides the other three. The recent-activity section reads
 * gridIndex, gridYN and seasonCode, which the tap handlers set just before opening it.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.framework.imageloader.RoundedDrawable;
import com.zalravan.ysl.parents.R;
import com.zalravan.ysl.parents.WebViewView;

import java.util.ArrayList;

public class ActivityResultFragment extends BaseFragment {

	/**
	 * Used only inside onCreateView to read the thumbnail resources, and recycled there once the
	 * drawables are copied out.
	 */
	TypedArray newlyProfile_s1, newlyProfile_s2;
	/**
	 * Rounded thumbnails per season, indexed by the same book position the grid adapters use.
	 */
	ArrayList<RoundedDrawable> newlyProfileDrawable_s1, newlyProfileDrawable_s2;
	/**
	 * Per-season lists that GridAdapter reads by position, so the n-th entry of each list is shown
	 * in the n-th book cell.
	 */
	ArrayList<String> bookTitle_s1,bookTitle_s2, bookStudyCountList_s1,bookStudyCountList_s2, bookRecentUploadDate_s1, bookRecentUploadDate_s2; 
	/**
	 * Loaded once at the end of onCreateView; the same instance is started on whichever section
	 * opens.
	 */
	Animation slide_down;
	BaseActivity base;
	GridView gridview1, gridview2;
	LinearLayout activity_result1_content;
	LinearLayout activity_result2_content;
	LinearLayout activity_result3_content;
	LinearLayout activity_result4_content;
	ToggleButton toggleBtn1;
	ToggleButton toggleBtn2;
	ToggleButton toggleBtn3;
	ToggleButton toggleBtn4;	

	private WebView recent_webview, week_webview;
	private WebViewView recent_view, week_view;	
	
	//서브메뉴별 클릭 리스너
	Listener mListener = new Listener();	
	
	/**
	 * The selection that visibleContent1 hands to the BaseActivity. A grid tap stores the tapped
	 * position, false and that grid's season. A title tap stores 0, true and the activity-wide
	 * season code.
	 */
	int gridIndex = 0;	
	boolean gridYN = false;
	String seasonCode = "1";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_activity_result,
				container, false);

		//최근 활동, 요일 활동 webView
		recent_webview = (WebView) rootView.findViewById(R.id.recent_webview);       
		week_webview = (WebView) rootView.findViewById(R.id.week_webview);       
		
		//초기화...
		int customer_no = myPref.getValue("CUSTOMER_NO", 0);		
		base = (BaseActivity)getActivity();
		// The customer is set on the activity before any of the per-book queries below run; 0 is
		// the default argument when no number is stored.
		base.JNISetCurrentCustomer(customer_no);			

		//웹뷰 객체 생성
		recent_view = new WebViewView((BaseActivity) getActivity(), rootView, recent_webview, Constants.TYPE_ANALYSIS_VIEW);
		// Each of the two wrappers gets its own web view and type constant; recent_view is loaded
		// in visibleContent1 and week_view in visibleContent4, each only when its section opens.
		week_view = new WebViewView((BaseActivity) getActivity(), rootView, week_webview, Constants.TYPE_GRAPH_VIEW);
		
		
		/*gridview에 책별 학습 횟수, 최근 날짜 정보 가져옴*/
		bookRecentUploadDate_s1 = JNI_getAllBookRecentUploadDate("1");
		bookRecentUploadDate_s2 = JNI_getAllBookRecentUploadDate("2");		
		
		// Season codes are passed as the strings "1" and "2", the same values GridAdapter compares
		// against.
		bookStudyCountList_s1 = JNI_getAllBookTotalStudyCount("1");
		bookStudyCountList_s2 = JNI_getAllBookTotalStudyCount("2");		
		
		
		
		//gridview에 썸네일 이미지 적용
		newlyProfile_s1 = getResources().obtainTypedArray(R.array.newlyProfile);	
		newlyProfile_s2 = getResources().obtainTypedArray(R.array.newlyProfile_s2);	
		// Each thumbnail is wrapped once here and reused by every getView call instead of being
		// read from resources per row.
		newlyProfileDrawable_s1 = new ArrayList<RoundedDrawable>();
		
		for(int i=0; i < newlyProfile_s1.length(); i++){			
			newlyProfileDrawable_s1.add(new RoundedDrawable(newlyProfile_s1.getDrawable(i)));
		}	
		
		newlyProfileDrawable_s2 = new ArrayList<RoundedDrawable>();
		
		for(int i=0; i < newlyProfile_s2.length(); i++){			
			newlyProfileDrawable_s2.add(new RoundedDrawable(newlyProfile_s2.getDrawable(i)));
		}	
		// Recycling comes after both loops because the drawables are read from these arrays inside
		// them.
		newlyProfile_s1.recycle();
		newlyProfile_s2.recycle();
		
		
		// A grid is found and wired only for customers of that season. Otherwise gridview1 or
		// gridview2 stays null, and its title bar shows a warning dialog instead of opening.
		if(BaseActivity.isSeason1Customer){
			
			gridview1 = (GridView)rootView.findViewById(R.id.gridview_result2);
			gridview1.setAdapter(new GridAdapter("1"));
			
			gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 
					// The tapped book becomes the selection for the recent-activity section, and
					// gridYN false is what visibleContent1 passes to JNISetHelperInitialize for a
					// grid tap.
					gridIndex = position;
					gridYN = false;
					
					seasonCode = "1";										
					
					// toggleBtn1 and activity_result1_content are assigned later in onCreateView,
					// but taps only arrive after it returns. If the section is already open, this
					// tap closes it rather than reloading it for the new book.
					toggleBtn1.setChecked(View.GONE == activity_result1_content.getVisibility());
					visibleContent1(View.GONE == activity_result1_content.getVisibility());					
				}
				
			});
			
		}
		
		if(BaseActivity.isSeason2Customer){
			
			gridview2 = (GridView)rootView.findViewById(R.id.gridview_result3);
			gridview2.setAdapter(new GridAdapter("2"));
			
			gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 
					// Same as the season-1 grid, but records season "2" before the recent-activity
					// section is toggled.
					gridIndex = position;
					gridYN = false;
					
					seasonCode = "2";					
									
					toggleBtn1.setChecked(View.GONE == activity_result1_content.getVisibility());
					visibleContent1(View.GONE == activity_result1_content.getVisibility());					
				}
				
			});
		}		
		
		View activity_result1_title = rootView.findViewById(R.id.activity_result1_title);
		View activity_result2_title = rootView.findViewById(R.id.activity_result2_title);
		View activity_result3_title = rootView.findViewById(R.id.activity_result3_title);
		View activity_result4_title = rootView.findViewById(R.id.activity_result4_title);
		
		// All four title bars share one Listener, which tells them apart by view id.
		activity_result1_title.setOnClickListener(mListener);
		activity_result2_title.setOnClickListener(mListener);
		activity_result3_title.setOnClickListener(mListener);
		activity_result4_title.setOnClickListener(mListener);			
		
		//제목 뿌리기					
		((TextView)activity_result1_title.findViewById(R.id.txtTitle)).setText("최근 활동");			
		((TextView)activity_result2_title.findViewById(R.id.txtTitle)).setText("권별 학습");
		((TextView)activity_result3_title.findViewById(R.id.txtTitle)).setText("권별 학습");
		((TextView)activity_result4_title.findViewById(R.id.txtTitle)).setText("주간 활동 시간");
		
		((TextView)activity_result1_title.findViewById(R.id.txtSeason)).setText(BaseActivity.simpleDateTime(RecentUploadDate(customer_no, BaseActivity.seasonCode,"")));			
		((TextView)activity_result2_title.findViewById(R.id.txtSeason)).setText("시즌 1");
		((TextView)activity_result3_title.findViewById(R.id.txtSeason)).setText("시즌 2");		
		
		//열림 닫힘
		toggleBtn1 = (ToggleButton) activity_result1_title.findViewById(R.id.toggleBtn);
		// Each title bar holds its own toggleBtn, txtTitle and txtSeason, so the lookups are
		// scoped to that title view rather than to rootView.
		toggleBtn2 = (ToggleButton) activity_result2_title.findViewById(R.id.toggleBtn);
		toggleBtn3 = (ToggleButton) activity_result3_title.findViewById(R.id.toggleBtn);
		toggleBtn4 = (ToggleButton) activity_result4_title.findViewById(R.id.toggleBtn);
		
		//숨김 레이아웃
		activity_result1_content = (LinearLayout) rootView.findViewById(R.id.activity_result1_content);
		// The toggle logic treats GONE as closed and any other visibility as open, so each
		// section's first state comes from the layout.
		activity_result2_content = (LinearLayout) rootView.findViewById(R.id.activity_result2_content);
		activity_result3_content = (LinearLayout) rootView.findViewById(R.id.activity_result3_content);
		activity_result4_content = (LinearLayout) rootView.findViewById(R.id.activity_result4_content);
		
		//슬라이드 효과
		
		slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);	
		
		return rootView;
	}
	
	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		/*레이아웃 재활용*/
		ImageView imgLessonProfile;
		TextView txtLessonTitle;
		TextView txtLessonNumber;
		TextView txtStudyOk;
		TextView txtStudyDate;
	}
	
	//권별 학습 그리드뷰 
	class GridAdapter extends BaseAdapter {		
		
		/**
		 * "1" selects the season-1 lists; any other value falls through to the season-2 lists in
		 * every method.
		 */
		String season_code;
				
		/**
		 * Loads this season's titles into the fragment's field, so the title list exists before
		 * the grid asks for getCount.
		 */
		public GridAdapter(String season_code){
			
			this.season_code = season_code;
			//시즌별 책 제목 목록
			
			if(season_code.equals("1")){
				bookTitle_s1 = JNI_getAllBookTitle(season_code);
			}else{
				bookTitle_s2 = JNI_getAllBookTitle(season_code);
			}			
			
		}

		@Override
		public int getCount() {
			
			if(season_code.equals("1")){
				return bookTitle_s1.size();	
			}else{
				return bookTitle_s2.size();
			}
		}

		@Override
		public Object getItem(int position) {			
			
			if(season_code.equals("1")){				
				return bookTitle_s1.get(position);
			}else{
				return bookTitle_s2.get(position);
			}
		}

		@Override
		public long getItemId(int position) {						
			// The id is simply the position, matching the index used for every list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String count;			
			String date;	
			
			// A row is inflated and given a holder only when nothing is recycled; in both cases
			// the holder is read back from the tag below.
			if (convertView == null) {				
				LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_study_bybook_activity_result, parent, false);
				
				ViewHolder holder = new ViewHolder();				
				
				holder.imgLessonProfile = (ImageView) convertView.findViewById(R.id.imgLessonProfile);
				holder.txtLessonNumber= (TextView) convertView.findViewById(R.id.txtLessonNumber);
				holder.txtLessonTitle = (TextView) convertView.findViewById(R.id.txtLessonTitle);
				holder.txtStudyOk = (TextView) convertView.findViewById(R.id.txtStudyOk);
				holder.txtStudyDate = (TextView) convertView.findViewById(R.id.txtStudyDate);
				
				convertView.setTag(holder);										
				
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// One position indexes the thumbnail, title, count and date lists of the chosen season
			// in parallel.
			if(season_code.equals("1")){
				
				holder.imgLessonProfile.setImageDrawable(newlyProfileDrawable_s1.get(position));
				holder.txtLessonTitle.setText(bookTitle_s1.get(position));
				count = bookStudyCountList_s1.get(position);
				date = bookRecentUploadDate_s1.get(position);
				
			}else{
				holder.imgLessonProfile.setImageDrawable(newlyProfileDrawable_s2.get(position));
				holder.txtLessonTitle.setText(bookTitle_s2.get(position));
				count = bookStudyCountList_s2.get(position);
				date = bookRecentUploadDate_s2.get(position);				
			}			

			//날짜 포맷
			if(date.length() > 10){
				date = date.substring(0, 10).replace("-",".");
			}

			holder.txtStudyDate.setText(date);			
			// Books are numbered from 1, so position 0 shows "Book 1".
			holder.txtLessonNumber.setText("Book " + (position+1) );
			
			// Any count of three or more characters is capped: "150" shows "99+ play", while "42"
			// shows "42 play".
			if(count.length() > 2){
				count = "99+";
			}
			holder.txtStudyOk.setText(count + " play");
			
			
			return convertView;
		}

	}
	
	//최근 활동 화면 Show 
	void visibleContent1(boolean visiblilty) {
		
		// Opening unchecks the other toggles and hides their sections. It then pushes the
		// selection to the activity in this order: index, season, helper reset with gridYN,
		// analysis data. The recent page is loaded only after those calls.
		if(visiblilty){
			
			activity_result1_content.startAnimation(slide_down);					
			activity_result1_content.setVisibility(View.VISIBLE);
			
			toggleBtn2.setChecked(false);
			toggleBtn3.setChecked(false);	
			toggleBtn4.setChecked(false);
			
			activity_result2_content.setVisibility(View.GONE);			
			activity_result3_content.setVisibility(View.GONE);
			activity_result4_content.setVisibility(View.GONE);
			
			//이번에 선택한 gride 활성화
			base.JNISetCurrentIndex(this.gridIndex);
			//이번에 선택한 gride season 활성화
			base.JNISetCurrentSeasonCode(this.seasonCode);			

			//분석 helper 초기화
			base.JNISetHelperInitialize(this.gridYN);

			//분석메세지 생성
			base.JNISetAnalysisData();
			
			//최근 웹뷰 켜
			recent_view.initContentView("file:///android_asset/html/layout.html");
		
		}else{
			// Closing hides only this section; the caller has already set the toggle.
			activity_result1_content.setVisibility(View.GONE);									
		}
		
		
	}
	
	//시즌 1 권별 학습 화면 Show
	void visibleContent2(boolean visiblilty) {
		
		// Season-1 grid section: opening only hides the other three, with no activity calls or
		// page loads, since the grid was filled in onCreateView.
		if(visiblilty){
			
			activity_result2_content.startAnimation(slide_down);
			activity_result2_content.setVisibility(View.VISIBLE);
			
			toggleBtn1.setChecked(false);		
			toggleBtn3.setChecked(false);	
			toggleBtn4.setChecked(false);		
			
			activity_result1_content.setVisibility(View.GONE);			
			activity_result3_content.setVisibility(View.GONE);
			activity_result4_content.setVisibility(View.GONE);
		
		}else{
			activity_result2_content.setVisibility(View.GONE);									
		}
		
		
	}	
	void visibleContent3(boolean visiblilty) {
		
		// Season-2 counterpart of visibleContent2, hiding sections 1, 2 and 4 when it opens.
		if(visiblilty){
			
			activity_result3_content.startAnimation(slide_down);	
			activity_result3_content.setVisibility(View.VISIBLE);
			
			toggleBtn1.setChecked(false);
			toggleBtn2.setChecked(false);		
			toggleBtn4.setChecked(false);	
			
			activity_result1_content.setVisibility(View.GONE);			
			activity_result2_content.setVisibility(View.GONE);
			activity_result4_content.setVisibility(View.GONE);
		
		}else{
			activity_result3_content.setVisibility(View.GONE);									
		}
		
		
	}	
	
	void visibleContent4(boolean visiblilty) {
		
		// Besides hiding the others, the weekly section reloads its page every time it opens.
		if(visiblilty){
			
			activity_result4_content.startAnimation(slide_down);					
			activity_result4_content.setVisibility(View.VISIBLE);
			
			toggleBtn1.setChecked(false);
			toggleBtn2.setChecked(false);		
			toggleBtn3.setChecked(false);	
			
			activity_result1_content.setVisibility(View.GONE);			
			activity_result2_content.setVisibility(View.GONE);
			activity_result3_content.setVisibility(View.GONE);
			
			//요일 웹뷰 켜
			week_view.initContentView("file:///android_asset/html/layout01_mobile.html");			
		
		}else{
			activity_result4_content.setVisibility(View.GONE);									
		}		
		
		
		
	}	

	//제목 클릭 이벤트 정의
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each case derives both the new toggle state and the open-or-close choice from the
			// section's current visibility, so a tap flips it.
			switch (v.getId()) {

			// Opening from the title resets the selection to index 0, with gridYN true and the
			// activity's current season.
			case R.id.activity_result1_title:			
				gridIndex = 0;
				gridYN = true;
				seasonCode = BaseActivity.seasonCode;
				
				toggleBtn1.setChecked(View.GONE == activity_result1_content.getVisibility());
				visibleContent1(View.GONE == activity_result1_content.getVisibility());					
				break;
			case R.id.activity_result2_title:
				// Season sections open only for customers of that season; other customers get a
				// warning dialog whose button uses this same listener.
				if(BaseActivity.isSeason1Customer){
					toggleBtn2.setChecked(View.GONE == activity_result2_content.getVisibility());
					visibleContent2(View.GONE == activity_result2_content.getVisibility());	
				}else{
					baseDialogView(getString(R.string.warning_season1), 0, mListener, true);
				}				
				break;
			case R.id.activity_result3_title:
				if(BaseActivity.isSeason2Customer){
					toggleBtn3.setChecked(View.GONE == activity_result3_content.getVisibility());
					visibleContent3(View.GONE == activity_result3_content.getVisibility());	
				}else{
					baseDialogView(getString(R.string.warning_season2), 0, mListener, true);
				}				
				break;
			case R.id.activity_result4_title:
				toggleBtn4.setChecked(View.GONE == activity_result4_content.getVisibility());
				visibleContent4(View.GONE == activity_result4_content.getVisibility());	
				break;
						
			}
		}
	}	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	

	}	
	
}
