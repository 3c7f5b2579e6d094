/*
 * Builds the main screen. It records the screen size, stores a customer number if none is saved,
 * wires a handle that slides a panel, and fills the activity and portfolio sections through
 * inherited helpers. Each tap on the handle alternates, through isUp, between two animator sets
 * and two grid heights. On resume, the portfolio section is rebuilt once whenever the REFRESH
 * preference is set, and the flag is then cleared.
 */
package com.zalravan.ysl.parents.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lh.framework.Utility;
import com.zalravan.ysl.parents.R;

import java.util.ArrayList;

import jni.struct.Customer;

public class MainFragment extends BaseFragment {

	public MainFragment() {
		super();
	
	}

	Listener mListener = new Listener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		// The screen size is read once here, and deviceWidth later sets the handle layout's width.
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		deviceWidth = mDisplay.getWidth();
		deviceHeight = mDisplay.getHeight();

		super.newlySetting(rootView);			
		int customer_no = myPref.getValue("CUSTOMER_NO", 0);
		
		// A stored value of 0 means no customer is saved yet. It stays 0 while no customer is
		// active.
		if(customer_no==0) {	//저장된 고객 번호가 없으면 첫 번째 활성 고객으로 설정
			ArrayList<Customer> list = getActiveCustomerList();
			if(list.size() > 0) myPref.put("CUSTOMER_NO", list.get(0).customer_no);
		}

		gridViewMainPort = (GridView)rootView.findViewById(R.id.gridViewMainPort);
		layoutHandle = (RelativeLayout) rootView.findViewById(R.id.layoutHandle);

		ImageView imgHandle = (ImageView)rootView.findViewById(R.id.imgHandle);
		imgHandle.setOnClickListener(mListener);
		
		activity4Setting(rootView);

		portfolio2Setting(rootView);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		Log.d("MainFragment","onResume()");
		super.onResume();

		// The flag is cleared after the rebuild, so later resumes skip the rebuild until something
		// sets the flag again.
		if(myPref.getValue("REFRESH", false)) {
			Log.d("MainFragment","onResume() myPref>REFRESH");
			portfolio2Setting(rootView);
			myPref.put("REFRESH", false);
		}

	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	class Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgHandle:	
				int sportWidth = Utility.dpToPx(560);
				int sportHeight = Utility.dpToPx(560);
	
				ViewGroup.LayoutParams params = gridViewMainPort.getLayoutParams();  
				// layoutHandle gets the full screen width and a height of 560 dp before either
				// animation runs.
				layoutHandle.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, sportWidth));
				// isUp starts false, so the first tap loads slide_up_login and grows the grid to
				// 350 dp; the next tap loads slide_down_login and shrinks it to 170 dp, and later
				// taps keep alternating.
				if(isUp) { 
					set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_down_login);
					params.height = Utility.dpToPx(170);  
					gridViewMainPort.setLayoutParams(params);
				}else {
					set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_up_login);
					params.height = Utility.dpToPx(350);  
					gridViewMainPort.setLayoutParams(params);
				}
				
				// The flag is flipped before the animation starts, so while set runs it already
				// holds the new state.
				isUp = !isUp;
				set.setTarget(layoutHandle);
				set.start();
				break;
			default:
				break;
			}
		}
	};

	View videoView;
	View activityView;
	View rootView;
	int deviceWidth=0;
	int deviceHeight=0;
	
	AnimatorSet set;
	
	GridView gridViewMainPort;
	RelativeLayout layoutHandle;
	
	boolean isUp = false;
	
}
