/*
 * Shows four guide images in a swipeable pager with a page-count indicator that follows the
 * selected page. The enter text starts hidden, and when the last page is selected its image gets a
 * click handler. Clicking opens SplashActivity and closes the guide.
 */
package com.evnevel.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.IntroducePageAdapter;
import com.evnevel.widgets.ImageCountView;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BeginGuideActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_introduce;
	private IntroducePageAdapter pageAdapter;// 介绍页面的pageradapter
	private ImageCountView ll_countview;
	private TextView tv_enter;
	private List<ImageView> listdata;
	private ImageView[] mImageViews;// 每一页的图片View
	private int[] imgIdArray;
	
	public BeginGuideActivity() {
		super(R.layout.act_guide);
		// Passes the guide layout to the base activity and turns off the system bar for a
		// full-screen look.
		needSystemBar = false;
	}
	
	@Override
	public void findIds() {
		vp_introduce=(ViewPager) findViewById(R.id.vp_introduce);
		ll_countview=(ImageCountView) findViewById(R.id.ll_countview);
		tv_enter=(TextView) findViewById(R.id.tv_enter);
	}

	@Override
	public void initViews() {
		tv_enter.setOnClickListener(this);
		imgIdArray = new int[] {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four};
		mImageViews = new ImageView[imgIdArray.length];
		listdata = new ArrayList<ImageView>();
		// The same ImageView objects go into both the array and the list, and the adapter receives
		// the list.
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView=new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]);
			listdata.add(imageView);
		}
		pageAdapter=new IntroducePageAdapter(this,listdata);
		ll_countview.setCountNum(imgIdArray.length);
		// The indicator starts at 0 to match the pager's first page.
		ll_countview.setSelectOrder(0);
		tv_enter.setVisibility(View.GONE);
		vp_introduce.setAdapter(pageAdapter);
		vp_introduce.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageSelected(int arg0) {
				// 最后一页点击图片进入
				ll_countview.setSelectOrder(arg0);
				// With four images, only index 3 gets the listener. The listener stays set if the
				// user swipes back to earlier pages.
				if (arg0==imgIdArray.length-1) {
					listdata.get(arg0).setOnClickListener(BeginGuideActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from both the enter text and the last guide image.
		startActivity(SplashActivity.class);
		finish();
	}
}
