package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lh.common.BaseActivity;
import com.zalravan.ysl.parents.R;

/**
 * Program info page: app name and version. Sets action bar mode 1 while shown, and resets it to -1
 * on detach so the mode ends with this page.
 */
public class SettingFragmentProgramInfo extends BaseFragment {
	
	@Override
	public void onDetach() {
		ActionBarCallback.ActionBarSetting(-1);
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBarCallback.ActionBarSetting(1);
		View rootView = inflater.inflate(R.layout.fragment_setting_program_info,
				container, false);
		((TextView) rootView.findViewById(R.id.txtAppInfo)).setText(getString(R.string.app_name)
				+ "\nVer " + BaseActivity.getVersionName());
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
