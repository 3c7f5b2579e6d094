/*
 * Shows the fourth portfolio tab: it inflates its layout, marks the fourth tab button, moves the
 * tab underline to the last slot and fills the share grid through portfolioShareGridSetting. The
 * other tab buttons replace the container's fragment with the matching portfolio tab. onResume
 * rebuilds the share grid only when the shared REFRESH preference is set, then resets it to false.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lh.framework.Utility;
import com.zalravan.ysl.parents.R;

public class PortfolioFragment4 extends BaseFragment {
	View rootView;

	/**
	 * REFRESH defaults to false when it is unset. Resetting it after the rebuild means one set
	 * flag causes only one reload.
	 */
	@Override
	public void onResume() {
		Log.e("PortfolioFragment4", "onResume");
		super.onResume();
		if (myPref.getValue("REFRESH", false)) {
			Log.e("PortfolioFragment4", "REFRESH");
			portfolioShareGridSetting(rootView);
			myPref.put("REFRESH", false);
		}
	}

	/**
	 * The fourth tab's own button has no listener, so only btnX, button2 and button3 reach this
	 * handler, and each of them picks a fragment for the replace below.
	 */
	class Listener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getFragmentManager();
			Fragment fragment = null;

			switch (v.getId()) {
			case R.id.btnX:
				fragment = new PortfolioFragment1();
				break;
			case R.id.button2:
				fragment = new PortfolioFragment2();
				break;
			case R.id.button3:
				fragment = new PortfolioFragment3();
				break;
			default:
				break;
			}
			fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
		}

	}

	Listener mListener = new Listener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_portfolio4, container,
				false);
		View tabView = rootView.findViewById(R.id.tap);

		Button btn1 = (Button) tabView.findViewById(R.id.btnX);
		Button btn2 = (Button) tabView.findViewById(R.id.button2);
		Button btn3 = (Button) tabView.findViewById(R.id.button3);
		Button btn4 = (Button) tabView.findViewById(R.id.button4);

		btn4.setTextColor(getResources().getColor(R.color.portfolio_tab_selected));

		btn1.setOnClickListener(mListener);
		btn2.setOnClickListener(mListener);
		btn3.setOnClickListener(mListener);

		ImageView imgtab = (ImageView) tabView.findViewById(R.id.imgtab);
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imgtab.getLayoutParams());
		// 270dp is three 90dp steps, which puts the underline under the fourth tab.
		marginParams.setMargins(Utility.dpToPx(270), 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
		imgtab.setLayoutParams(layoutParams);

		// Fills the share grid into the rootView kept in the field, which is the same view
		// onResume refreshes.
		portfolioShareGridSetting(rootView);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
