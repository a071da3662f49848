/*
 * Shows a screen with a titled, colored header whose left icon closes it; it makes no requests and
 * does nothing with results.
 */
package com.evnevel.activity.find;

import android.view.View;

import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;

public class TogetherDetails2Activity  extends BaseProtocolActivity {

	public TogetherDetails2Activity() {
		super(R.layout.act_together_details2);
	}


	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_together);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initViews() {


	}


	@Override
	public void onTaskSuccess(BaseModel result) {
	}

}
