/*
 * Sets up a custom-team screen whose title bar has a back icon that closes it and a create button
 * with an empty click handler; no data is requested or shown.
 */
package com.evnevel.activity.find;

import android.view.View;

import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;

/**
 * @Description: 自定义组队
 */
public class CustomTeamActivity extends BaseProtocolActivity {

	public CustomTeamActivity() {
		super(R.layout.act_customteam);
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_create_together_team);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightText(R.string.ui_create);
		title.getRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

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
