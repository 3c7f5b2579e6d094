package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravan.ysl.parents.R;

/**
 * SNS page. MainActivity has no action bar mode of its own for it, so it keeps the settings mode
 * (-1) while shown and on detach.
 */
public class SettingFragmentSNS extends BaseFragment {
	
	@Override
	public void onDetach() {
		ActionBarCallback.ActionBarSetting(-1);
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBarCallback.ActionBarSetting(-1);
		View rootView = inflater.inflate(R.layout.fragment_setting_sns,
				container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
