package com.zalravan.ysl.parents;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.nio.charset.Charset;

public class NoticeWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_webview);
	
		((TextView)findViewById(R.id.txtTitle)).setText("글 보기");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.INVISIBLE);
		
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// seq defaults to 0 when the extra is absent; NoticeActivity sends it as an int.
		int seq = getIntent().getIntExtra("seq", 0);
		String title = getIntent().getStringExtra("title");
		
		WebView wv = (WebView)findViewById(R.id.webView1);
		String jsonData = JNIGetNoticeView( seq );
		jsonData = "제목 : " + title + "<br/>" + jsonData;
		// The page goes base64-encoded, so '%' and '#' stay text; the charset in the MIME type makes
		// non-ASCII text in the title and body decode as UTF-8.
		wv.loadData(Base64.encodeToString(jsonData.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
	}
}
