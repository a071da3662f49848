/*
 * Lets the user pick any of seven days for repeating and saves the choice in shared preferences
 * under "key_repeat" plus the current uid. weeks holds one flag per row, where false means
 * checked, and tapping a row flips its flag and swaps the checkbox drawable. initViews loads any
 * saved string and marks its rows through showSELTime. The title's right text rebuilds the string
 * from weeks, saves it, returns RESULT_OK and closes the screen.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 重复选择
 */
public class RepeatActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout rl_repeat_one;
	private TextView tv_repeat_one;
	private RelativeLayout rl_repeat_two;
	private TextView tv_repeat_two;
	private RelativeLayout rl_repeat_three;
	private TextView tv_repeat_three;
	private RelativeLayout rl_repeat_four;
	private TextView tv_repeat_four;
	private RelativeLayout rl_repeat_five;
	private TextView tv_repeat_five;
	private RelativeLayout rl_repeat_six;
	private TextView tv_repeat_six;
	private RelativeLayout rl_repeat_seven;
	private TextView tv_repeat_seven;
	private String key;
	/**
	 * Index i stands for row i+1; true means unchecked, so every row starts unchecked when nothing
	 * is saved.
	 */
	private boolean[] weeks = { true, true, true, true, true, true, true };
	/**
	 * Set in initViews before the preference key is built, so each user keeps a separate
	 * selection.
	 */
	private String uid;

	public RepeatActivity() {
		super(R.layout.act_repeat_select);
	}

	@Override
	public void findIds() {
		rl_repeat_one = (RelativeLayout) findViewById(R.id.rl_repeat_one);
		tv_repeat_one = (TextView) findViewById(R.id.tv_repeat_one);
		rl_repeat_two = (RelativeLayout) findViewById(R.id.rl_repeat_two);
		tv_repeat_two = (TextView) findViewById(R.id.tv_repeat_two);
		rl_repeat_three = (RelativeLayout) findViewById(R.id.rl_repeat_three);
		tv_repeat_three = (TextView) findViewById(R.id.tv_repeat_three);
		rl_repeat_four = (RelativeLayout) findViewById(R.id.rl_repeat_four);
		tv_repeat_four = (TextView) findViewById(R.id.tv_repeat_four);
		rl_repeat_five = (RelativeLayout) findViewById(R.id.rl_repeat_five);
		tv_repeat_five = (TextView) findViewById(R.id.tv_repeat_five);
		rl_repeat_six = (RelativeLayout) findViewById(R.id.rl_repeat_six);
		tv_repeat_six = (TextView) findViewById(R.id.tv_repeat_six);
		rl_repeat_seven = (RelativeLayout) findViewById(R.id.rl_repeat_seven);
		tv_repeat_seven = (TextView) findViewById(R.id.tv_repeat_seven);
	}

	@Override
	public void initViews() {
		uid = ProtocolBill.getInstance().getUid();
		initTitle(R.string.ui_repeat);
		title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setRightText(R.string.ui_select);
		title.getRightText().setOnClickListener(this);
		rl_repeat_one.setOnClickListener(this);
		rl_repeat_two.setOnClickListener(this);
		rl_repeat_three.setOnClickListener(this);
		rl_repeat_four.setOnClickListener(this);
		rl_repeat_five.setOnClickListener(this);
		rl_repeat_six.setOnClickListener(this);
		rl_repeat_seven.setOnClickListener(this);
		// With no stored value, key is empty and every row keeps its unchecked state.
		if (SPUtil.getObjectFromShare("key_repeat" + uid) == null) {
			key = "";
		} else {
			key = (String) SPUtil.getObjectFromShare("key_repeat" + uid);
			showSELTime(key);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			// Rebuilds the string from scratch: each checked row adds its 1-based number in order.
			// For example, rows one, three and seven checked give "137"; with nothing checked the
			// empty string is still saved.
			key = "";
			for (int i = 0; i < weeks.length; i++) {
				if (!weeks[i]) {
					key += (i + 1);
				}
			}
			SPUtil.saveObjectToShare("key_repeat" + uid, key);
			// The result carries no data; callers must read the saved preference to learn the new
			// selection.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.rl_repeat_one:
			// Flips the row: a true (unchecked) flag turns the check on and becomes false, and a
			// false flag does the reverse. Rows two to seven repeat this pattern at their own
			// index.
			if (weeks[0]) {
				tv_repeat_one.setBackgroundResource(R.drawable.ic_check_on);
				weeks[0] = false;
			} else {
				weeks[0] = true;
				tv_repeat_one.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_two:
			if (weeks[1]) {
				tv_repeat_two.setBackgroundResource(R.drawable.ic_check_on);
				weeks[1] = false;
			} else {
				weeks[1] = true;
				tv_repeat_two.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_three:
			if (weeks[2]) {
				tv_repeat_three.setBackgroundResource(R.drawable.ic_check_on);
				weeks[2] = false;
			} else {
				weeks[2] = true;
				tv_repeat_three.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_four:

			if (weeks[3]) {
				tv_repeat_four.setBackgroundResource(R.drawable.ic_check_on);
				weeks[3] = false;
			} else {
				weeks[3] = true;
				tv_repeat_four.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_five:

			if (weeks[4]) {
				tv_repeat_five.setBackgroundResource(R.drawable.ic_check_on);
				weeks[4] = false;
			} else {
				weeks[4] = true;
				tv_repeat_five.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_six:

			if (weeks[5]) {
				tv_repeat_six.setBackgroundResource(R.drawable.ic_check_on);
				weeks[5] = false;
			} else {
				weeks[5] = true;
				tv_repeat_six.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		case R.id.rl_repeat_seven:
			if (weeks[6]) {
				tv_repeat_seven.setBackgroundResource(R.drawable.ic_check_on);
				weeks[6] = false;
			} else {
				weeks[6] = true;
				tv_repeat_seven.setBackgroundResource(R.drawable.ic_check_off);
			}
			break;
		}
	}

	/**
	 * Parses the saved string by checking which digits it contains, so order and repeats don't
	 * matter: "31" and "13" check the same rows. It only sets flags to false and icons on, so it
	 * relies on weeks still being all true when it runs.
	 */
	private void showSELTime(String str) {
		if (str.contains("1")) {
			tv_repeat_one.setBackgroundResource(R.drawable.ic_check_on);
			weeks[0] = false;
		}
		if (str.contains("2")) {
			tv_repeat_two.setBackgroundResource(R.drawable.ic_check_on);
			weeks[1] = false;
		}
		if (str.contains("3")) {
			tv_repeat_three.setBackgroundResource(R.drawable.ic_check_on);
			weeks[2] = false;
		}
		if (str.contains("4")) {
			tv_repeat_four.setBackgroundResource(R.drawable.ic_check_on);
			weeks[3] = false;
		}
		if (str.contains("5")) {
			tv_repeat_five.setBackgroundResource(R.drawable.ic_check_on);
			weeks[4] = false;
		}
		if (str.contains("6")) {
			tv_repeat_six.setBackgroundResource(R.drawable.ic_check_on);
			weeks[5] = false;
		}
		if (str.contains("7")) {
			tv_repeat_seven.setBackgroundResource(R.drawable.ic_check_on);
			weeks[6] = false;
		}
	}

}
