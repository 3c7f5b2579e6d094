/*
 * Shows the help screen; when its close button is tapped it stores the toggle's checked state
 * under the "HELP" preference key and finishes the activity.
 */
package com.zalravan.ysl.parents;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.lh.common.BaseActivity;

public class HelpActivity extends BaseActivity{
	ToggleButton tglHelp;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);
		
		tglHelp= (ToggleButton)findViewById(R.id.tglHelp);
		
		Button btnHelpX=(Button) findViewById(R.id.btnHelpX);
		btnHelpX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The toggle is read at click time, so the state last set by the user is saved.
            	myPref.put("HELP", tglHelp.isChecked());
        		finish();
            }
        });
	}

}
