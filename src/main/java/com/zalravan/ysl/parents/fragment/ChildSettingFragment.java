/*
 * Lets the user pick which child the app shows, from a list of active customers with a radio
 * button, name, age and thumbnail on each row. The stored CUSTOMER_NO starts out selected, and row
 * taps move the selection held in selectedCustomerNo and selectedPosition. The footer button saves
 * a changed choice to preferences and shows a confirm dialog. That dialog's button, handled by
 * Listener, reports the chosen Customer to the host activity through
 * OnChildProfileChangeCallbacks.
 */
package com.zalravan.ysl.parents.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lh.framework.DownloadBackgroundImageTask;
import com.zalravan.ysl.parents.R;

import java.util.ArrayList;

import jni.struct.Customer;

public class ChildSettingFragment extends BaseFragment {
	int selectedCustomerNo;
	ArrayList<Customer> listCustomer = new ArrayList<Customer>();
	int firstCustomerNo;
	int selectedPosition = 0;
	OnChildProfileChangeCallbacks  mCallback;
	childrenAdapter adapter;
	Listener mListener = new Listener();
	
	public interface OnChildProfileChangeCallbacks {
		public void onChildChange(Customer customer);		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement the callback; a failed cast is rethrown with a message
		// naming the interface.
		try {
			mCallback = (OnChildProfileChangeCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement OnChildProfileChangeCallbacks.");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_children_setting,container, false);

        Log.e("BaseFragment", "childrenSetting");

		listCustomer = getActiveCustomerList();

        Log.e("BaseFragment childrenSetting" , "children count : "+ listCustomer.size() );

		// Kept as firstCustomerNo so that the save button can tell whether the selection changed.
		firstCustomerNo = myPref.getValue("CUSTOMER_NO", 0);
		selectedCustomerNo = firstCustomerNo;//상단에 체크박스 위치
		
		
		ListView listChildren = (ListView) rootView.findViewById(R.id.listChildren);		
		
		View header = getActivity().getLayoutInflater().inflate(R.layout.item_child_header, null, false);
		View footer = getActivity().getLayoutInflater().inflate(R.layout.item_child_footer, null, false);
		// The header and footer shift list positions: the header is position 0, customers fill 1
		// to size, and the footer is size+1.
		listChildren.addHeaderView(header);
		listChildren.addFooterView(footer);
		
		footer.findViewById(R.id.btnChildChange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.e("test", "customerNo:"+selectedCustomerNo +" Position:"+ selectedPosition);
				// Saving happens only when the selection differs from the stored customer. In that
				// case selectedPosition was set by a row tap, so the dialog's callback gets the
				// matching Customer.
				if(firstCustomerNo != selectedCustomerNo){
					myPref.put("CUSTOMER_NO", selectedCustomerNo);
					baseDialogView("변경되었습니다.", 0, mListener, true);
				}
			}
		});
		adapter = new childrenAdapter();
		listChildren.setAdapter(adapter);
		listChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// header occupies position 0
				if(position > 0 && position <= listCustomer.size() ){
					// Converts the list position to an index into listCustomer, so position 3
					// selects listCustomer.get(2); notifyDataSetChanged redraws the radio buttons.
					adapter.setChecked(position-1);
					adapter.notifyDataSetChanged();
				}
			}
			
		});		
		
		return rootView;
	}
		
	class childrenAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listCustomer.size();
		}

		@Override
		public Object getItem(int position) {
			return listCustomer.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}
		
		public void setChecked(int position){			
			// Stores the customer number, which drives the radio buttons, and the index, which
			// Listener uses to fetch the Customer.
			selectedCustomerNo = listCustomer.get(position).customer_no;
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.item_child_select, parent,false);
				
				
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.txtChildName);
				holder.image = (ImageView)convertView.findViewById(R.id.imgChildProfile);
				holder.radio = (RadioButton)convertView.findViewById(R.id.rbChild);
				convertView.setTag(holder);
				
			}
			
			Customer item = listCustomer.get(position);
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.name.setText(item.name+ " ("+ item.age+"세)");
			// The checked state compares customer numbers, so the stored customer appears selected
			// before any tap.
			holder.radio.setChecked(selectedCustomerNo == item.customer_no);
			// Rows with a profile URL load it into the image view in a background task; other rows
			// get the default thumbnail background.
			if(!TextUtils.isEmpty(item.profile_url)){
				DownloadBackgroundImageTask backgroundTAsk = new DownloadBackgroundImageTask(holder.image, true);
				backgroundTAsk.execute(item.profile_url);
			}else{
				holder.image.setBackgroundResource(R.drawable.menu_child_thumbnail01_bg);
			}
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView name ;
		ImageView image;
		RadioButton radio;
	}
	
	
	//변경 완료 다이얼로그 버튼 이벤트 정의
	class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			
			case R.id.layoutOneButton:
				// Acts only on the confirm dialog's single button id; the Customer comes from the
				// index of the last row tap.
				mCallback.onChildChange(listCustomer.get(selectedPosition));
				break;

				
			}			
		}
	}

	
	
}
