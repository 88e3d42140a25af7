/*
 * Shows the user_instructions_activity layout, whose only wired control is a back button that
 * finishes the activity. onCreate sets the layout first, so initView can find the button, and
 * binds it after the base progress and data setup.
 */
package com.drarono.cftdealer.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;

public class InstructionsActivity extends BaseActivity {
	

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			InstructionsActivity.this.finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_instructions_activity);
		initProgress();
		this.initBaseData();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		Button mButtonBack = (Button) this.findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
	}
	
}
