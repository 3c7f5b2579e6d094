/*
 * Inflates the message report layout and returns it as the fragment's view; no view in it is given
 * mListener.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravan.ysl.parents.R;

public class MessageReportFragment extends Fragment {

	Listener mListener = new Listener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_report, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

}
