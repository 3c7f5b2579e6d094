/*
 * Shows the settings screen. It opens the SNS, app-block and program-info sub-screens on top of
 * itself, and writes the push and 3G/LTE toggles to BaseActivity.myPref on every tap. onCreateView
 * shows the version text, restores both toggles from the stored preferences and fills the login
 * fields from the stored ID and PASSWORD.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;
import com.zalravan.ysl.parents.R;

public class SettingFragment extends BaseFragment {

	private BaseActivity base;

	/**
	 * A ToggleButton flips its checked state before its click listener runs, so isChecked() here
	 * is the new state, and that is the value saved.
	 */
	class Listener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getFragmentManager();
			Fragment fragment = null;
			switch (v.getId()) {
			case R.id.imgSNS:
				fragment = new SettingFragmentSNS();
				break;
			case R.id.imgAppBlock:
				fragment = new SettingFragmentAppBlock();
				break;
			case R.id.txtProgramInfo:
				fragment = new SettingFragmentProgramInfo();
				break;
			case R.id.tglbtnPush:
				ToggleButton push = (ToggleButton) v;
				BaseActivity.myPref.put("PUSH_ONOFF", push.isChecked());
				break;
			case R.id.tglbtn3G:
				ToggleButton lte = (ToggleButton) v;
				BaseActivity.myPref.put("USE_3GLTE", lte.isChecked());
				break;
			default:
				break;
			}
			// Only the three sub-screen ids set a fragment. It is added with add plus
			// addToBackStack, unlike the portfolio tabs' replace, so this screen stays underneath
			// and Back returns to it.
			if (fragment != null) {
				fragmentManager. beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
			}
		}
	}

	Listener mListener = new Listener();
	ToggleButton push_btn, lte_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting, container,
				false);
		base = (BaseActivity) getActivity();
		((ImageView) rootView.findViewById(R.id.imgSNS))
				.setOnClickListener(mListener);
		((ImageView) rootView.findViewById(R.id.imgAppBlock))
				.setOnClickListener(mListener);
		((TextView) rootView.findViewById(R.id.txtProgramInfo))
				.setOnClickListener(mListener);
		((TextView) rootView.findViewById(R.id.txtProgramInfo)).setText("Ver "
				+ BaseActivity.getVersionName());

		push_btn = (ToggleButton) rootView.findViewById(R.id.tglbtnPush);
		lte_btn = (ToggleButton) rootView.findViewById(R.id.tglbtn3G);

		// 푸시 온오프
		push_btn.setChecked(BaseActivity.myPref.getValue("PUSH_ONOFF", true));

		// 3g / lte
		lte_btn.setChecked(BaseActivity.myPref.getValue("USE_3GLTE", false));

		// These are click listeners, so the setChecked calls above write no preference; only a tap
		// by the user stores a new value.
		push_btn.setOnClickListener(mListener);
		lte_btn.setOnClickListener(mListener);
		
		login_id = (TextView) rootView.findViewById(R.id.login_id);
		login_password = (TextView) rootView.findViewById(R.id.login_password);
		
		
		// Both fields are empty strings when no ID or PASSWORD has been stored.
		login_id.setText(BaseActivity.myPref.getValue("ID", ""));
		login_password.setText(BaseActivity.myPref.getValue("PASSWORD", ""));
		
		return rootView;
	}
	private TextView login_id;
	private TextView login_password;
}
