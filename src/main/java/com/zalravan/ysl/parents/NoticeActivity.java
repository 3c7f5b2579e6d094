/*
 * Lists notices from the native store in a grid and opens the tapped one in NoticeWebViewActivity.
 * The list is fetched once in onCreate and held in res, which the adapter reads for counts and
 * rows. Each row carries its notice_seq as a view tag, and the click handler sends that seq
 * together with the row's title text.
 */
package com.zalravan.ysl.parents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.util.ArrayList;

import jni.struct.Notice;

public class NoticeActivity extends BaseActivity {

	ArrayList<Notice> res;
	GridView gridViewNotice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		((TextView)findViewById(R.id.txtTitle)).setText("공지사항");
		((Button)findViewById(R.id.btnMore)).setVisibility(View.INVISIBLE);

		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridViewNotice = (GridView)findViewById(R.id.gridViewNotice);
		res = JNINoticeList();
		
		//공지사항이 있으면 "공지사항 없음" 메시지를 숨기고, 없으면 메시지를 앞으로 표시.
		if (res.size() > 0) {
			((TextView)findViewById(R.id.txtNoticeEmpty)).setVisibility(View.INVISIBLE);
		} else {
			((TextView)findViewById(R.id.txtNoticeEmpty)).bringToFront();
		}
		
		gridViewNotice.setAdapter(new NoticeAdapter());

		gridViewNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, NoticeWebViewActivity.class);
				// The seq comes from the tag set in getView, not from the id argument, because
				// getItemId returns 0 for every row; it is sent as an int extra.
				intent.putExtra("seq", ((Integer)view.getTag()).intValue());
				intent.putExtra("title", ((TextView)view.findViewById(R.id.txtNoticeListTitle)).getText());
				startActivity(intent);
			}
		});
	}

	class NoticeAdapter extends BaseAdapter 
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			return res.size();
		}

		@Override
		public Object getItem(int position) {
			return res.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, because convertView is not reused.
			View view = inflater.inflate(R.layout.item_notice, null);
			((TextView)view.findViewById(R.id.txtNoticeListTitle)).setText(res.get(position).title);
			((TextView)view.findViewById(R.id.txtNoticeListDate)).setText(res.get(position).create_dt.replace("-", "."));
			view.setTag(res.get(position).notice_seq);
			
			return view;
		}
	}

}
