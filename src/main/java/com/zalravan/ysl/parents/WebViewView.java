/*
 * Wraps a WebView, sets it up and feeds data from BaseActivity's native getters into the loaded
 * page through javascript: URLs. When a page finishes loading, analysis mode calls
 * sendAnalysisDataToScript and every other mode calls sendGraphDataToScript. App-link URLs whose
 * func is date_prev or date_next move a week window kept in defStart_dt, defEnd_dt and
 * defWeekOffset, then resend the graph data. All other URLs load in this WebView.
 */
package com.zalravan.ysl.parents;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lh.common.BaseActivity;
import com.lh.common.Constants;
import com.lh.framework.AppLink;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewView {
	BaseActivity base;
	View view;
	public WebView mView;
	private String curUrl;
	boolean isFirstLoad = true;
	int viewType;
	/**
	 * Week window state: defStart_dt and defEnd_dt move by 7 together and defWeekOffset moves by
	 * one; graph mode starts them at 7 and 1 for the current week.
	 */
	int defStart_dt,defEnd_dt,defWeekOffset;
	public WebViewView(BaseActivity baseActivity, View v, WebView webview,int type) {
		base = baseActivity;
		view = v;
		mView = webview;
		viewType = type;

		mView.setFocusable(true);
		mView.setVerticalScrollbarOverlay(true);
		mView.getSettings().setSupportZoom(true);
		mView.getSettings().setJavaScriptEnabled(true);
		mView.setVerticalScrollBarEnabled(true);
		// JELLY_BEAN_MR2 is API 18, so caching is turned off only on API 19 and later.
		if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 < android.os.Build.VERSION.SDK_INT ) {
			mView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		if(viewType == Constants.TYPE_GRAPH_VIEW){
			Calendar c = Calendar.getInstance();
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			if(dayOfWeek == 0){
				defWeekOffset = -1;
			}else{
				defWeekOffset =0;
			}
			
			defStart_dt = 7;
			defEnd_dt = 1;
		}
		mView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(Constants.LogTag, "webviewview lddoad : " + url);
				// Returning true for app links keeps the WebView from loading them; funcs other
				// than the two date ones are only logged.
				boolean bCall = true;
				if(AppLink.isAppLink(Constants.ProtocolBase, url)){
					AppLink app = AppLink.defaultCenter(Constants.ProtocolBase, url);
					// Two date_prev taps move 7, 1, 0 to 21, 15, -2, and a date_next then gives
					// 14, 8, -1.
					if(app.func.equals("date_prev")){
						defStart_dt+=7;
						defEnd_dt+=7;
						defWeekOffset--;
						sendGraphDataToScript(view);
						
					}
					if(app.func.equals("date_next")){
						// A window of 7 and 1 is the current week, so date_next moves no further
						// forward and sends nothing.
						if(defStart_dt==7 && defEnd_dt==1){
							//already at the current week
							return bCall;
						}else{
						defStart_dt-=7;
						defEnd_dt-=7;
						defWeekOffset++;
						sendGraphDataToScript(view);
						}
					}
				
					Log.d(Constants.LogTag, "webviewview load 2: " + app.func);
				}else {
					// Returning false lets the WebView load ordinary URLs itself; curUrl only
					// records the last one, and both branches return the same result.
					if(url.equals(curUrl)) {
						bCall = false;
					} else {
						curUrl = url;
						bCall = false;
					}
				}
				return bCall;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				CookieSyncManager.getInstance().sync();
			}

			// Data is pushed after every finished page, so a reload sends it again.
			public void onPageFinished(WebView view, String url) {
				CookieSyncManager.getInstance().sync();
				super.onPageFinished(view, url);
				
				if(viewType == Constants.TYPE_ANALYSIS_VIEW) {
					sendAnalysisDataToScript(view);
				}
				else {
					sendGraphDataToScript(view);
				}
			}

		});

		mView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			}
		});
	}

	public void sendAnalysisDataToScript(WebView webview) {

		int currentIndex = base.JNIGetCurrentIndex();
		String thumbJson = base.JNIGetThumbPathJson();
		// JSONObject.quote turns each JSON string into a quoted, escaped JavaScript string
		// literal, so the page functions receive text rather than parsed objects.
		webview.loadUrl("javascript:setBookThumb(" + JSONObject.quote(thumbJson) + ","+currentIndex+")");

		String studyJson = base.JNIGetRecentActivityJson();
		String studytime = "";
		JSONObject recentActivity;
		try {
			recentActivity = new JSONObject(studyJson);
			studytime = recentActivity.getString("recent_study_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or unparsable recent_study_time leaves studytime empty, and the JSON is sent
		// unchanged. Otherwise every occurrence of the raw time text in the JSON is replaced by
		// simpleTime's result for that time prefixed with a fixed date.
		if(!studytime.equals("")) {
			studyJson = studyJson.replace(studytime, BaseActivity.simpleTime("2015-01-01 "+studytime));
		}
		webview.loadUrl("javascript:setStudyInfo(" + JSONObject.quote(studyJson) + ")");

		String wordjson = base.JNIGetWordJson();

		webview.loadUrl("javascript:setArrWordRes("+JSONObject.quote(wordjson)+")");

		String sentenceJson = base.JNIGetSentenceJson();
		webview.loadUrl("javascript:setArrSentenceRes("+JSONObject.quote(sentenceJson)+")");

		String activityResultJson = base.JNIGetActivityResultJson();
		webview.loadUrl("javascript:setArrGoalResult("+JSONObject.quote(activityResultJson)+")");

		String resultResjson = base.JNIGetResultJson();
		webview.loadUrl("javascript:setArrResourceResult("+JSONObject.quote(resultResjson)+")");

		String activityGraphJson = base.JNIGetActivityGraphJson();
		webview.loadUrl("javascript:setArrStudyActivityResult("+JSONObject.quote(activityGraphJson)+")");

		String goalGraphJson = base.JNIGetGoalGraphJson();
		webview.loadUrl("javascript:setArrStudyGoalResult("+JSONObject.quote(goalGraphJson)+")");

	}

	public void sendGraphDataToScript(WebView webview){
		// The week offset is passed before JNISetWeekData, and both calls run before the title and
		// day-of-week getters are read.
		base.JNISetWeekOffset(defWeekOffset);
		base.JNISetWeekData();
		
		String title = base.JNIGetTitle();
		webview.loadUrl("javascript:setTitle("+JSONObject.quote(title)+")");
		
		String dayOfWeekjson = base.JNIGetDayOfWeekJson();
		webview.loadUrl("javascript:setArrTableRes("+JSONObject.quote(dayOfWeekjson)+")");
		
	}
	
	public void initContentView(String link) {
		mView.loadUrl(link);
	}
	
}
