/*
 * Shows the second portfolio tab, a browser of twelve books with one ViewFlipper per season, and
 * keeps the label, page indicators and book content in step with the page shown. onCreateView
 * parses the starting season from BaseActivity.seasonCode, collects the indicator images and
 * attaches one Listener to the tab, arrow and season controls. Swipes and arrow clicks go through
 * SwipeLeft or SwipeRight, which flip the flipper for the current season_code and then call
 * chapterChange. chapterChange wraps the shared position into 0..11 and asks activity4Setting to
 * draw the matching book. Tab buttons replace the container's fragment with another portfolio tab.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lh.common.BaseActivity;
import com.lh.framework.Utility;
import com.zalravan.ysl.parents.R;

import java.util.ArrayList;
import java.util.List;

public class PortfolioFragment2 extends BaseFragment {
	View rootView;
	ViewFlipper viewFlipper2;
	ViewFlipper viewFlipper;
	TextView txtPortLesson, txtPortChatperTitle;

	float initialX, finalX;
	GestureDetector detecture;

	Animation animFlipInForeward;
	Animation animFlipOutForeward;
	Animation animFlipInBackward;
	Animation animFlipOutBackward;
	ImageView imgFlipperPrev, imgFlipperNext;
	Button btnSeason1, btnSeason2;
	
	LinearLayout layoutUnderBar;

	int season_code;

	/**
	 * Only clears the shared REFRESH flag; unlike the third and fourth tabs, this tab reloads
	 * nothing when the flag is set.
	 */
	@Override
	public void onResume() {
		Log.e("PortfolioFragment2","onResume");
		super.onResume();
		myPref.put("REFRESH", false);
	}

	/**
	 * One click handler for the arrows, tab buttons and season buttons. The arrow and season cases
	 * act in place, and the tab cases only pick the fragment that is swapped in after the switch.
	 */
	class Listener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getFragmentManager();
			Fragment fragment = null;

			switch (v.getId()) {
			case R.id.imgFlipperNext:
				SwipeLeft();
				break;
			case R.id.imgFlipperPrev:
				SwipeRight();
				break;
			case R.id.btnX:
				fragment = new PortfolioFragment1();
				break;
			case R.id.button3:
				fragment = new PortfolioFragment3();
				break;
			case R.id.button4:
				fragment = new PortfolioFragment4();
				break;
			// Season 1 opens only for season-1 customers; anyone else gets a warning dialog that
			// uses this same listener. Switching shows the first child, returns to book 1 and
			// moves the underline bar to the left.
			case R.id.btnPort2Season1:
				if (BaseActivity.isSeason1Customer) {
					season_code = 1;
					viewFlipper.setVisibility(View.VISIBLE);
					viewFlipper2.setVisibility(View.GONE);
					viewFlipper.setDisplayedChild(0);
					// The position is reset before chapterChange(0) so the label, indicators and
					// content all match child 0 of the flipper.
					currentChapterPosition = 0;
					chapterChange(0);
					
					btnSeason1.setTextColor(Color.parseColor("#36bdef"));
					btnSeason2.setTextColor(Color.parseColor("#aeb7bf"));
					layoutUnderBar.setGravity(Gravity.LEFT);
				} else {
					baseDialogView(getString(R.string.warning_season1),0, mListener, true);
				}
				break;
			case R.id.btnPort2Season2:
				if (BaseActivity.isSeason2Customer) {
					season2Setting();
				} else {
					baseDialogView(getString(R.string.warning_season2),0, mListener, true);
				}
				break;
			default:
				break;
			}
			// Stays null for the arrow and season cases, so only a tab click replaces the
			// fragment.
			if (fragment != null) {
				fragmentManager.beginTransaction()
						.replace(R.id.container, fragment).commit();
			}
		}
	}

	Listener mListener = new Listener();
	/**
	 * Zero-based book index that chapterChange keeps in 0..11; both flippers share this one value.
	 */
	int currentChapterPosition = 0;

	/**
	 * Adds add (-1, 0 or +1 from the callers) and wraps the result. From 0, -1 gives -1 and then
	 * 11; from 11, +1 gives 12 and then 0. The label is one-based, so position 11 shows "Book 12".
	 * pageIndicator must hold at least twelve images, or get(i) throws.
	 */
	void chapterChange(int add) {
		currentChapterPosition += add;
		if (currentChapterPosition < 0)
			currentChapterPosition = 11;
		if (currentChapterPosition > 11)
			currentChapterPosition = 0;
		txtPortLesson.setText("Book " + (currentChapterPosition + 1));
		for (int i = 0; i < 12; i++) {
			if (i == currentChapterPosition) {
				pageIndicator.get(i).setImageResource(R.drawable.portfolio_page_indicator_select);
			} else {
				pageIndicator.get(i).setImageResource(R.drawable.portfolio_page_indicator_normal);
				
			}
		}
		// The book ID is built from the one-based position and the current season_code, so
		// season_code has to be set before this call.
		activity4Setting(rootView, getBookID(currentChapterPosition + 1, season_code));
	}

	/**
	 * Filled in onCreateView from layoutIndicator's children in layout order, so entry i is the
	 * dot for book position i.
	 */
	List<ImageView> pageIndicator = new ArrayList<ImageView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_portfolio2, container, false);
		
		// A seasonCode that is not a number throws NumberFormatException here. A value of 2 runs
		// season2Setting at the end of this method; any other value leaves the views as they were
		// inflated.
		season_code = Integer.parseInt(BaseActivity.seasonCode);
				
		LinearLayout layoutIndicator = (LinearLayout) rootView.findViewById(R.id.layoutIndicator);
		for (int i = 0; i < layoutIndicator.getChildCount(); i++) {
			pageIndicator.add((ImageView) layoutIndicator.getChildAt(i));
		}

		// Loads book 1 for the starting season. The label and indicators are only set later, by
		// chapterChange.
		activity4Setting(rootView, getBookID(1, season_code));

		txtPortLesson = (TextView) rootView.findViewById(R.id.txtPortLesson);
		txtPortChatperTitle = (TextView) rootView.findViewById(R.id.txtPortChapterTitle);
		txtPortChatperTitle.setText("");

		View tabView = rootView.findViewById(R.id.tap);
		Button btn1 = (Button) tabView.findViewById(R.id.btnX);
		Button btn2 = (Button) tabView.findViewById(R.id.button2);
		Button btn3 = (Button) tabView.findViewById(R.id.button3);
		Button btn4 = (Button) tabView.findViewById(R.id.button4);

		// The second tab is marked as selected and gets no listener, so tapping the current tab
		// does nothing.
		btn2.setTextColor(getResources().getColor(R.color.portfolio_tab_selected));

		btn1.setOnClickListener(mListener);
		btn3.setOnClickListener(mListener);
		btn4.setOnClickListener(mListener);

		ImageView imgtab = (ImageView) tabView.findViewById(R.id.imgtab);
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imgtab.getLayoutParams());
		// Moves the tab underline 90dp from the left, under the second tab. The third and fourth
		// tabs use 180 and 270, one 90dp step per tab.
		marginParams.setMargins(Utility.dpToPx(90), 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
		imgtab.setLayoutParams(layoutParams);

		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper1);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Direction comes from the down and up X positions. A release right of the press
				// goes back a page, and a plain tap keeps the page. Both flippers share initialX
				// and finalX.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					initialX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finalX = event.getX();
					if (initialX > finalX)
						SwipeLeft();
					else if (initialX < finalX)
						SwipeRight();
				}
				// Returning true claims the gesture at ACTION_DOWN, so this listener also receives
				// the ACTION_UP that decides the swipe.
				return true;
			}
		});

		viewFlipper2 = (ViewFlipper) rootView.findViewById(R.id.viewFlipper2);
		// Same swipe logic as viewFlipper's listener, used while season 2 is shown.
		viewFlipper2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					initialX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finalX = event.getX();
					if (initialX > finalX)
						SwipeLeft();
					else if (initialX < finalX)
						SwipeRight();
				}
				return true;
			}
		});
		
		imgFlipperNext = (ImageView) rootView.findViewById(R.id.imgFlipperNext);
		imgFlipperNext.setOnClickListener(mListener);
		imgFlipperPrev = (ImageView) rootView.findViewById(R.id.imgFlipperPrev);
		imgFlipperPrev.setOnClickListener(mListener);

		// The forward pair is used by SwipeLeft and the reverse pair by SwipeRight.
		animFlipInForeward = AnimationUtils.loadAnimation(getActivity(), R.anim.flipin);
		animFlipOutForeward = AnimationUtils.loadAnimation(getActivity(), R.anim.flipout);
		animFlipInBackward = AnimationUtils.loadAnimation(getActivity(), R.anim.flipin_reverse);
		animFlipOutBackward = AnimationUtils.loadAnimation(getActivity(), R.anim.flipout_reverse);
		
		
		btnSeason1 = (Button)rootView.findViewById(R.id.btnPort2Season1);
		btnSeason2 = (Button)rootView.findViewById(R.id.btnPort2Season2);
		btnSeason1.setOnClickListener(mListener);
		btnSeason2.setOnClickListener(mListener);
		
		layoutUnderBar = (LinearLayout)rootView.findViewById(R.id.layoutUnderBar);
		
		// Must run after btnSeason1, btnSeason2 and layoutUnderBar are looked up, because
		// season2Setting changes all three.
		if (season_code == 2) {
			season2Setting();
		}
		
		return rootView;
	}

	/**
	 * Goes back one page on the flipper for the current season, using the reverse animations, then
	 * moves the book back by one. showPrevious wraps from the first child to the last, which
	 * matches chapterChange's wrap from 0 to 11 when the flipper has twelve children.
	 */
	private void SwipeRight() {
		if (season_code == 1) {
			viewFlipper.setInAnimation(animFlipInBackward);
			viewFlipper.setOutAnimation(animFlipOutBackward);
			viewFlipper.showPrevious();
		} else {
			viewFlipper2.setInAnimation(animFlipInBackward);
			viewFlipper2.setOutAnimation(animFlipOutBackward);
			viewFlipper2.showPrevious();
		}
		chapterChange(-1);
	}

	/**
	 * Goes forward one page with the forward animations, then moves the book forward by one;
	 * showNext wraps from the last child to the first.
	 */
	private void SwipeLeft() {
		if (season_code == 1) {
			viewFlipper.setInAnimation(animFlipInForeward);
			viewFlipper.setOutAnimation(animFlipOutForeward);
			viewFlipper.showNext();
		} else {
			viewFlipper2.setInAnimation(animFlipInForeward);
			viewFlipper2.setOutAnimation(animFlipOutForeward);
			viewFlipper2.showNext();
		}
		chapterChange(1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Sets season_code to 2 before chapterChange, so getBookID receives season 2. Otherwise it
	 * mirrors the season-1 branch: flipper visibility, child 0, book 1, button colors, and the
	 * underline bar moved to the right.
	 */
	void season2Setting(){ 
		season_code = 2;
		viewFlipper.setVisibility(View.GONE);
		viewFlipper2.setVisibility(View.VISIBLE);
		viewFlipper2.setDisplayedChild(0);
		currentChapterPosition = 0;
		chapterChange(0);
		
		btnSeason2.setTextColor(Color.parseColor("#36bdef"));
		btnSeason1.setTextColor(Color.parseColor("#aeb7bf"));
		layoutUnderBar.setGravity(Gravity.RIGHT);		
	}
}
