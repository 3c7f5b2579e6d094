/*
 * Serves as the first tab of the portfolio screens. It fills the activity and portfolio sections,
 * marks its own tab button as selected, and lets the other three tab buttons swap in the matching
 * portfolio fragment. On resume, the portfolio section is rebuilt when the REFRESH preference is
 * set.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalravan.ysl.parents.R;

public class PortfolioFragment1 extends BaseFragment {
		
	@Override
	public void onResume() {
		Log.e("PortfolioFragment1","onResume");
		super.onResume();

		// The portfolio section is rebuilt once for each time the flag is set, and the flag is
		// then cleared so later resumes skip the rebuild.
		if(myPref.getValue("REFRESH", false)) {
			portfolio2Setting(rootView);
			myPref.put("REFRESH", false);
		}
	}
	
	View rootView;
	
	Listener mListener = new Listener();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_portfolio1, container, false);

		activity4Setting(rootView);
		 
		View tabView = rootView.findViewById(R.id.tap);
		
		Button btn1 = (Button)tabView.findViewById(R.id.btnX);
		Button btn2 = (Button)tabView.findViewById(R.id.button2);
		Button btn3 = (Button)tabView.findViewById(R.id.button3);
		Button btn4 = (Button)tabView.findViewById(R.id.button4);
		
		// btnX is this fragment's own tab, so it is only coloured as selected and gets no
		// listener.
		btn1.setTextColor(getResources().getColor(R.color.portfolio_tab_selected));
		btn2.setOnClickListener(mListener);
		btn3.setOnClickListener(mListener);
		btn4.setOnClickListener(mListener);
		
		portfolio2Setting(rootView);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getFragmentManager();
			Fragment fragment = null;
			
			switch (v.getId()) {
			case R.id.button2:
				fragment = new PortfolioFragment2();
				break;
			case R.id.button3:
				fragment = new PortfolioFragment3();
				break;
			case R.id.button4:
				fragment = new PortfolioFragment4();
				break;

			}
			// Each tap replaces whatever is in R.id.container with a new fragment instance, and
			// since no back stack entry is added, Back does not return to this tab.
			fragmentManager
			.beginTransaction()
			.replace(R.id.container, fragment)
			.commit();
			
		}
	}

	
}
