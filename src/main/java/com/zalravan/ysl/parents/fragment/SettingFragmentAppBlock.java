/*
 * Shows a fixed app-block settings layout. It calls ActionBarSetting(2) when its view is created
 * and ActionBarSetting(-1) when it detaches.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravan.ysl.parents.R;

public class SettingFragmentAppBlock extends BaseFragment {
	
	/**
	 * SettingFragment adds this screen on the back stack, so it detaches when Back pops it. The
	 * call here replaces the action-bar setting that onCreateView made.
	 */
	@Override
	public void onDetach() {
		ActionBarCallback.ActionBarSetting(-1);
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBarCallback.ActionBarSetting(2);
		View rootView = inflater.inflate(R.layout.fragment_setting_app_block,
				container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
