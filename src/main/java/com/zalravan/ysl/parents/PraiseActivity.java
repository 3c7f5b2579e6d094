/*
 * Lets the user write a praise message and send it along with a Y/N flag taken from a toggle.
 * onCreate reuses a header layout by hiding the more button, showing a send text and setting the
 * title. Send refuses an empty message; otherwise it calls putPraise with the stored customer
 * number and opens a confirmation popup. That popup reports back to the same listener, where a
 * layoutOneButton click closes the screen.
 */
package com.zalravan.ysl.parents;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;

public class PraiseActivity extends BaseActivity {

	Listener mListener = new Listener();
	CancelListener cancelListener = new CancelListener();
	Button btnBack;
	Button btnMore;
	TextView txtSend;
	EditText etxtPraise;
	ToggleButton tglPraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(mListener);
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore.setVisibility(View.GONE);
		txtSend = (TextView) findViewById(R.id.txtSend);
		txtSend.setVisibility(View.VISIBLE);
		txtSend.setOnClickListener(mListener);
		etxtPraise = (EditText) findViewById(R.id.etxtPraise);
		tglPraise = (ToggleButton) findViewById(R.id.tglPraise);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("칭찬하기");
	}
	/**
	 * Ignores clicks; it is given to the empty-message notice so that its button causes no action
	 * on this screen.
	 */
	class CancelListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
		}
	}
	class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack:
					finish();
					break;
				case R.id.txtSend:
					// Only exactly empty text is refused, so a message made only of spaces is
					// still sent.
					if (etxtPraise.getText().toString().equals("")) {
						YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,
								"내용을 입력해주세요.", cancelListener);
						return;
					}

					// The customer number falls back to 0 when none is stored, and the toggle maps
					// to "Y" when checked and "N" otherwise.
					int customer_no = myPref.getValue("CUSTOMER_NO", 0);
					putPraise(customer_no, etxtPraise.getText().toString(), tglPraise.isChecked() ? "Y" : "N");
					YooniemomDialogView(context, R.layout.view_custom_popup_button_ok,
							"칭찬 메시지가 아이에게 발송되었습니다.", mListener);
					break;
				case R.id.layoutOneButton:
					finish();
					break;
			}

		}
	}
}
