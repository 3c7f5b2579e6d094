package com.zalravan.ysl.parents;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import jni.struct.Notice;

public class NoticeViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_view);
	
		((TextView)findViewById(R.id.txtTitle)).setText("글보기");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.INVISIBLE);
		
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Expects seq as a string of digits; a missing or non-numeric extra makes parseInt throw.
		// The first notice in the list with that seq is shown; with none the screen closes.
		int seq = Integer.parseInt(getIntent().getStringExtra("seq"));
		Notice res = null;
		for (Notice nt : JNINoticeList()) {
			if (nt.notice_seq == seq) {
				res = nt;
				break;
			}
		}
		if (res == null) {
			finish();
			return;
		}
		
		((TextView)findViewById(R.id.txtNoticeListTitle)).setText(res.title);
		((TextView)findViewById(R.id.txtNoticeListDate)).setText(res.create_dt);
		((TextView)findViewById(R.id.txtNoticeContent)).setText(res.content_url);
	}
}
