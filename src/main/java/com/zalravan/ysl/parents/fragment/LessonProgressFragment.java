/*
 * Shows a parent the per-book study state for two seasons in three collapsible sections, and only
 * one section can be open at a time. onCreateView loads completion flags and cover drawables into
 * fields of the fragment. Each GridAdapter loads its season's book titles into those same fields,
 * and a grid is bound only for a season the customer has. The adapters read the shared lists by
 * position, so titles, covers and completion flags are matched by index. Tapping a section header
 * goes through Listener, which either shows a season warning dialog or toggles that section
 * through the matching visibleContent method.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.lh.framework.imageloader.RoundedDrawable;
import com.zalravan.ysl.parents.R;

import java.util.ArrayList;

public class LessonProgressFragment extends BaseFragment {

	/**
	 * One listener instance serves all three section headers and is also passed to the season
	 * warning dialogs.
	 */
	Listener mListener = new Listener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_lesson_progress, container, false);
	
		// Completion flags per book, one list per season code; getView reads them by grid
		// position, so each list must be in the same book order as that season's titles.
		bookStudyCompleteList_s1 = JNI_getAllBookTotalStudyComplete("1");
		bookStudyCompleteList_s2 = JNI_getAllBookTotalStudyComplete("2");
		
		newlyProfile_s1= getResources().obtainTypedArray(R.array.newlyProfile);
		newlyProfile_s2= getResources().obtainTypedArray(R.array.newlyProfile_s2);
		
		super.newlySetting(rootView);
		newlyProfileDrawable_s1 = new ArrayList<RoundedDrawable>();
				
		// Each cover is wrapped in a RoundedDrawable, and the index i becomes that book's grid
		// position.
		for(int i=0; i<newlyProfile_s1.length(); i++) {
			newlyProfileDrawable_s1.add(new RoundedDrawable(newlyProfile_s1.getDrawable(i)));
		}
		
		newlyProfileDrawable_s2 = new ArrayList<RoundedDrawable>();
        for(int i=0; i<newlyProfile_s2.length(); i++) {
        	newlyProfileDrawable_s2.add(new RoundedDrawable(newlyProfile_s2.getDrawable(i)));
        }
		// The TypedArrays are released only after both loops have pulled their drawables, because
		// a recycled TypedArray must not be read again.
		newlyProfile_s1.recycle();
		newlyProfile_s2.recycle();
				
		if(BaseActivity.isSeason1Customer) {		//시즌1을 이용하는 고객이면
			// If the customer lacks this season, no adapter is set and gridview1 stays null.
			gridview1 = (GridView)rootView.findViewById(R.id.gridview1);
			gridview1.setAdapter(new GridAdapter("1"));
		}
		
		if(BaseActivity.isSeason2Customer) {		//시즌2를 이용하는 고객이면
			gridview2 = (GridView)rootView.findViewById(R.id.gridview2);			
			gridview2.setAdapter(new GridAdapter("2"));
		}
		
		View activity_result1_title=rootView.findViewById(R.id.activity_result1_title);
		View activity_result2_title=rootView.findViewById(R.id.activity_result2_title);
		View activity_result3_title=rootView.findViewById(R.id.activity_result3_title);
		
		activity_result1_title.setOnClickListener(mListener);
		activity_result2_title.setOnClickListener(mListener);
		activity_result3_title.setOnClickListener(mListener);
		
		// Each header holds its own toggle with the same id, so the lookup is made inside that
		// header rather than from rootView, where it would find only the first one.
		toggleBtn1=(ToggleButton)activity_result1_title.findViewById(R.id.toggleBtn);
		toggleBtn2=(ToggleButton)activity_result2_title.findViewById(R.id.toggleBtn);
		toggleBtn3=(ToggleButton)activity_result3_title.findViewById(R.id.toggleBtn);
	
		((TextView)activity_result1_title.findViewById(R.id.txtTitle)).setText("권별 학습");
		((TextView)activity_result2_title.findViewById(R.id.txtTitle)).setText("권별 학습");
		((TextView)activity_result3_title.findViewById(R.id.txtTitle)).setText("진도 보기");

		((TextView)activity_result1_title.findViewById(R.id.txtSeason)).setText("시즌  1");
		((TextView)activity_result2_title.findViewById(R.id.txtSeason)).setText("시즌  2");
		((TextView)activity_result3_title.findViewById(R.id.txtSeason)).setText("");

		// The GONE or VISIBLE state of these panels is what Listener reads to decide whether a tap
		// opens or closes a section.
		activity_result1_content=(LinearLayout)rootView.findViewById(R.id.activity_result1_content);
		activity_result2_content=(LinearLayout)rootView.findViewById(R.id.activity_result2_content);
		activity_result3_content=(LinearLayout)rootView.findViewById(R.id.activity_result3_content);
		slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);//애니메이션 객체 적재
	
		return rootView;
	}
	
	
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// A header tap flips its section: if the content is GONE, the toggle is checked and
			// the section opened; otherwise the toggle is cleared and the section closed.
			// Visibility is read twice, but nothing changes it in between, so both calls see the
			// same value.
			switch (v.getId()) {
			case R.id.activity_result1_title :	
					if(BaseActivity.isSeason1Customer) {
						toggleBtn1.setChecked(View.GONE==activity_result1_content.getVisibility());
						visibleContent1(View.GONE==activity_result1_content.getVisibility());
					}else {
						// Without the season the section never opens, and the toggle is left
						// unchanged while the warning dialog is shown.
						baseDialogView(getString(R.string.warning_season1), 0, mListener, true);
					}
					break;
			case R.id.activity_result2_title :
				if(BaseActivity.isSeason2Customer) {
					toggleBtn2.setChecked(View.GONE==activity_result2_content.getVisibility());
					visibleContent2(View.GONE==activity_result2_content.getVisibility());
				}else {
					baseDialogView(getString(R.string.warning_season2), 0, mListener, true);
				}
				 break;
			// The progress section has no season check, so any tap toggles it.
			case R.id.activity_result3_title :
				toggleBtn3.setChecked(View.GONE==activity_result3_content.getVisibility());
				visibleContent3(View.GONE==activity_result3_content.getVisibility());
				 break;
			default:
				break;
			}
			
		}
	}
	
	void visibleContent1(boolean visiblilty) {						//visible== true 일때	열기, false 일때  닫기 
		if(visiblilty==true) {
		        // Opening animates and shows this panel, then unchecks and hides the other two, so
		        // at most one section is open; closing only hides this panel.
		        activity_result1_content.startAnimation(slide_down);
			activity_result1_content.setVisibility(View.VISIBLE);
			toggleBtn2.setChecked(false);
			toggleBtn3.setChecked(false);
			activity_result2_content.setVisibility(View.GONE);
			activity_result3_content.setVisibility(View.GONE);
		}else {
			activity_result1_content.setVisibility(View.GONE);
		}
	}
	
	void visibleContent2(boolean visiblilty) {						//visible== true 일때	열기, false 일때  닫기 
		// Same accordion rule as visibleContent1, with panel 2 as the one opened.
		if(visiblilty==true) {
		    activity_result2_content.startAnimation(slide_down);
			
			activity_result2_content.setVisibility(View.VISIBLE);

			toggleBtn1.setChecked(false);
			toggleBtn3.setChecked(false);
			activity_result1_content.setVisibility(View.GONE);
			activity_result3_content.setVisibility(View.GONE);
			
		}else {
			activity_result2_content.setVisibility(View.GONE);
		}
	}
	
	void visibleContent3(boolean visiblilty) {						//visible== true 일때	열기, false 일때  닫기 
		// Same accordion rule as visibleContent1, with panel 3 as the one opened.
		if(visiblilty==true) {
			activity_result3_content.startAnimation(slide_down);
			
			activity_result3_content.setVisibility(View.VISIBLE);

			toggleBtn1.setChecked(false);
			toggleBtn2.setChecked(false);
			activity_result1_content.setVisibility(View.GONE);
			activity_result2_content.setVisibility(View.GONE);
			
		}else {
			activity_result3_content.setVisibility(View.GONE);
		}
	}


	
	/**
	 * Adapter for one season's book grid: season code "1" selects the _s1 lists, and any other
	 * code selects the _s2 lists.
	 */
	class GridAdapter extends BaseAdapter{

		String season_code="1";
		
		public GridAdapter(String season_code) {
			this.season_code=season_code;
			// Titles are stored in the fragment's field for this season, so getCount and getView
			// rely on this constructor having run first.
			if(season_code.equals("1")) {
				bookTitle_s1=JNI_getAllBookTitle(season_code);
			}else {
				bookTitle_s2=JNI_getAllBookTitle(season_code);
			}
		}
		
		@Override
		public int getCount() {
			// The item count comes from the titles, so the cover and completion lists need at
			// least as many entries, since getView indexes them with the same position.
			return season_code.equals("1")?bookTitle_s1.size():bookTitle_s2.size();
		}

		@Override
		public Object getItem(int position) {
			return season_code.equals("1")?bookTitle_s1.get(position):bookTitle_s2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Holds a row's views and a ColorMatrix that is reused on each bind, so a recycled row
		 * skips the inflate and the view lookups.
		 */
		class ViewHolder{
			ImageView imgLessonProfile;
			TextView txtLessonTitle;
			TextView txtLessonNumber;
			TextView txtStudyOk;
			ColorMatrix matrix=new ColorMatrix();
			ColorMatrixColorFilter cf;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflate only when no recycled row is offered; a recycled row already carries its
			// holder in the tag.
			if(convertView==null) {
				LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_study_bybook, parent, false);
				ViewHolder holder=new ViewHolder();
				holder.imgLessonProfile=(ImageView)convertView.findViewById(R.id.imgLessonProfile);
				holder.txtLessonTitle=(TextView)convertView.findViewById(R.id.txtLessonTitle);
				holder.txtLessonNumber=(TextView)convertView.findViewById(R.id.txtLessonNumber);
				holder.txtStudyOk=(TextView)convertView.findViewById(R.id.txtStudyOk);
				convertView.setTag(holder);
			}
			ViewHolder holder=(ViewHolder) convertView.getTag();
			boolean studyOK = false;

			if(season_code.equals("1")) {
				holder.imgLessonProfile.setImageDrawable(newlyProfileDrawable_s1.get(position));
				holder.txtLessonTitle.setText(bookTitle_s1.get(position));
				studyOK=bookStudyCompleteList_s1.get(position);
			}else {
				holder.imgLessonProfile.setImageDrawable(newlyProfileDrawable_s2.get(position));
				holder.txtLessonTitle.setText(bookTitle_s2.get(position));
				studyOK=bookStudyCompleteList_s2.get(position);
			}
			
			// The label and saturation are reset to the completed look first, because a recycled
			// row may still show the grey look of a book it displayed before.
			holder.txtStudyOk.setVisibility(View.VISIBLE);

			holder.matrix.setSaturation(1);
			// An unfinished book gets saturation 0, a greyscale cover, and its completion label is
			// hidden; a finished book keeps saturation 1, full colour.
			if(!studyOK) {
				holder.matrix.setSaturation(0);
				holder.txtStudyOk.setVisibility(View.GONE);
			}
			holder.cf=new ColorMatrixColorFilter(holder.matrix);
			holder.imgLessonProfile.setColorFilter(holder.cf);
			// Positions are zero-based, so position 0 is labelled Book 1.
			holder.txtLessonNumber.setText("Book "+(position+1));
			return convertView;
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Filled in onCreateView and the GridAdapter constructors, then read by both adapters and by
	 * the header listener.
	 */
	GridView gridview1,gridview2;
	ArrayList<String> bookTitle_s1,bookTitle_s2;
	ArrayList<RoundedDrawable> newlyProfileDrawable_s1, newlyProfileDrawable_s2;

	/**
	 * Used only while onCreateView builds the drawable lists, and recycled right after.
	 */
	TypedArray newlyProfile_s1, newlyProfile_s2;
	Animation slide_down;

	ToggleButton toggleBtn1,toggleBtn2,toggleBtn3;
	
	LinearLayout activity_result1_content,activity_result2_content,activity_result3_content;

	ArrayList<Boolean> bookStudyCompleteList_s1, bookStudyCompleteList_s2;


}
