/*
 * Shows the sliding-drawer test layout; the switch on a fixed index of 0 makes it the only case.
 */
package com.zalravan.ysl.parents;

import android.app.Activity;
import android.os.Bundle;

public class _TEST_UI_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int index = 0;
		
		switch(index){
		case 0:
			setContentView(R.layout.a_test_sliding_drawer);
			break;
		}
		
	}

}
