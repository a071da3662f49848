package com.evnevel.activity.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义图标 */
public class CustomerLogo {
	/** 图标 */
	public Bitmap logo;
	/** 标签 */
	public String label;
	/** 点击事件监听 */
	public View.OnClickListener listener;
}
