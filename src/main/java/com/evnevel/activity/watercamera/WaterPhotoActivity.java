/*
 * Shows a camera or gallery photo under a swipeable set of six watermark overlay pages, lets the
 * user filter and crop it, edit a mood caption, then saves the composed layout and offers to share
 * it. findIds gathers views and, through initData, screen size, inflater and the date text;
 * initViews then reads the launching intent, decodes the photo, and builds the pager and filter
 * strip, so it depends on findIds having run first. waterBitmap is the working image shared by
 * cropping and ProcessTask, while rotateBitmap is the single path that puts any bitmap on screen.
 * Clicks from pages, popup and toolbar all meet in onClick.
 */
package com.evnevel.activity.watercamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.share.ShareContent;
import com.evnevel.activity.find.utils.HorizontialListView;
import com.evnevel.activity.watercamera.filter.BitmapPipeline;
import com.evnevel.activity.watercamera.filter.WaterFilter;
import com.evnevel.activity.watercamera.util.FilterAdapter;
import com.evnevel.activity.watercamera.util.ImageUtils;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 水印照相图片编辑界面
 * */
public class WaterPhotoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView photoView;
	/**
	 * Decoded once in initViews at a size bounded by the screen; only used to seed waterBitmap.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Base image for every filter run; replaced by the cropped result but never by a filtered one,
	 * so each filter starts again from the unfiltered or cropped photo.
	 */
	private Bitmap waterBitmap;
	/**
	 * List order is the pager position and also the waterType index, 0 to 5.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private int mode;//1:默认照片和风格 2:图库选取
	private int screenWidth;
	private int screenHeight;
	/**
	 * Degrees passed to Matrix.preRotate; rotateBitmap resets it to 0 in both modes.
	 */
	private int rotation = 0;
	/**
	 * Index of the watermark page in view; set from the intent, then kept in step by
	 * onPageSelected.
	 */
	private int waterType;
	private String imagePath;
	private Uri imageUri;
	private Intent intent;
	/**
	 * Created lazily by showPopup and reused after that; onClick dismisses it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set in initData and used only to inflate the mood popup.
	 */
	private LayoutInflater inflater;

	private TextView titleText;
	private TextView dayText;
	private ImageView iconImage;
	private TextView locationText;
	private TextView timeText;
	private TextView addressText;
	private TextView timeText2;
	private TextView timeText3;
	private TextView infoText;
	private TextView timeText4;
	private TextView nameText;
	
	private TextView moodText1;
	private TextView moodText2;
	private TextView moodText3;
	private TextView moodText4;
	private TextView moodText5;
	private TextView cancelText;
	private Button ourButton;
	
	private TextView cancelButton;
	private TextView sureButton;
	private TextView cutButton;
	
	private ViewPager pager;
	/**
	 * Formatted once at startup to minute precision, so every page shows the time the screen
	 * opened, not a live clock.
	 */
	private String dateText;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	
	/**
	 * The area captured into the saved image, holding the photo and the watermark pager.
	 */
	private RelativeLayout waterLayout;
	/**
	 * Progress overlay shown for the duration of each ProcessTask.
	 */
	private LinearLayout barLayout;
	private ImageView barImage;
	private HorizontialListView filterList;
	
	public WaterPhotoActivity() {
		super(R.layout.activity_waterphoto);
	}

	@Override
	public void readyFor() {
		// Android requires window features to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void findIds() {
		// Runs first because screenWidth, screenHeight, inflater and dateText are read later by
		// initViews, initPages and showPopup.
		initData();
		photoView=(ImageView) findViewById(R.id.water_photo);
		pager = (ViewPager) findViewById(R.id.viewPager);
		cancelButton =(TextView) findViewById(R.id.cancle);
		sureButton =(TextView) findViewById(R.id.sure);
		
		waterLayout = (RelativeLayout) findViewById(R.id.rl_water);
		barLayout = (LinearLayout) findViewById(R.id.ll_bar);
		barImage = (ImageView) findViewById(R.id.img_bar);
		
		cutButton =(TextView) findViewById(R.id.cut);
		
		filterList = (HorizontialListView) findViewById(R.id.hlvFilter);
	}

	/**
	 * Binds the mood popup's buttons to this activity's onClick; called once, when the popup is
	 * first inflated.
	 */
	public void initPop(View view) {
		moodText1 =  (TextView) view.findViewById(R.id.tv_1);
		moodText2 =  (TextView) view.findViewById(R.id.tv_2);
		moodText3 =  (TextView) view.findViewById(R.id.tv_3);
		moodText4 =  (TextView) view.findViewById(R.id.tv_4);
		moodText5 =  (TextView) view.findViewById(R.id.tv_5);
		cancelText = (TextView) view.findViewById(R.id.tv_cancel);
		ourButton =  (Button) view.findViewById(R.id.our_tv);
		
		moodText1.setOnClickListener(this);
		moodText2.setOnClickListener(this);
		moodText3.setOnClickListener(this);
		moodText4.setOnClickListener(this);
		moodText5.setOnClickListener(this);
		ourButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		intent = getIntent();
		// Missing "id" extra falls back to mode 1, the camera path.
		mode = intent.getIntExtra("id", 1);
		if(mode ==1){
			intent.getIntExtra("cameraPosition", 1);
			imagePath = intent.getStringExtra("path");
			// Camera mode builds the Uri from the file path; gallery mode below receives it
			// ready-made as a string extra.
			imageUri= Uri.fromFile(new File(imagePath));
			waterType = intent.getIntExtra("waterType", 0);//判断进入多少号水印
		}else if(mode ==2){
			imageUri= Uri.parse(intent.getStringExtra("uri"));
			imagePath = intent.getStringExtra("path");
			waterType = intent.getIntExtra("waterType", 0);//判断进入多少号水印
		}
		// Both the decode and the display go through the screen size measured in initData;
		// rotateBitmap also sets the image view.
		sourceBitmap = ImageUtils.loadBitmap(this, imagePath, screenWidth, screenHeight);
		waterBitmap = rotateBitmap(sourceBitmap);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		
		// Pages need dateText and waterType already set, since the pager opens on waterType.
		initPages();
		initFilter();
	}


	private void initFilter() {
		final CheckBox checkBox = (CheckBox) findViewById(R.id.filter_checked);

		final FilterAdapter adapter = new FilterAdapter(this, filterList);
		filterList.setAdapter(adapter);
		// Only highlights position 2; no filter runs until an item is tapped.
		filterList.setSelection(2);
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				WaterFilter filter = (WaterFilter) adapter.getItem(i);
				// A fresh task per tap, because an AsyncTask instance can be executed only once.
				ProcessTask task = new ProcessTask(filter);
				task.execute();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					filterList.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the strip's space, so the layout around it does not shift
					// when toggled.
					filterList.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化水印页面
	 */
	void initPages() {
		// Inflates six pages; pages 1 to 5 get their texts and listeners, and the sixth is shown
		// as inflated.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.water_camera_page1, null);
		View view2 = inflater.inflate(R.layout.water_camera_page2, null);
		View view3 = inflater.inflate(R.layout.water_camera_page3, null);
		View view4 = inflater.inflate(R.layout.water_camera_page4, null);
		View view5 = inflater.inflate(R.layout.water_camera_page5, null);
		View view6 = inflater.inflate(R.layout.water_camera_page6, null);
		
		titleText = (TextView) view1.findViewById(R.id.tv_title);
		dayText =  (TextView) view1.findViewById(R.id.tv_day);
		titleText.setText("晨光运动");
		dayText.setText(dateText);

		iconImage = (ImageView) view2.findViewById(R.id.img_icon);
		locationText =  (TextView) view2.findViewById(R.id.tv_location);
		locationText.setTextSize(18);
		timeText =  (TextView) view2.findViewById(R.id.tv_time);
		timeText.setText(""+dateText);
		locationText.setOnClickListener(this);

		addressText =  (TextView) view3.findViewById(R.id.tv_address);
		timeText2 =  (TextView) view3.findViewById(R.id.tv_time);
		timeText2.setText(""+dateText);
		
		timeText3 =  (TextView) view4.findViewById(R.id.tv_time);
		infoText =  (TextView) view4.findViewById(R.id.tv_info);
		timeText3.setText(""+dateText);
		// Tapping the caption on page 4 opens the mood popup, whose choices rewrite this same
		// text.
		infoText.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup(infoText);
				
			}
		});
		
		timeText4 =  (TextView) view5.findViewById(R.id.tv_time);
		nameText =  (TextView) view5.findViewById(R.id.tv_name);
		timeText4.setText(""+dateText);
		nameText.setText("张三");
		
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);
		pageViews.add(view6);
		
		// The adapter is set before setCurrentItem so that the waterType index exists; a value
		// above 5 is clamped by ViewPager.
		pager.setAdapter(new PagerAdapterImpl());
		pager.addOnPageChangeListener(new PageChangeListener());
		pager.setCurrentItem(waterType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 matches cropImage; the cropped bitmap arrives in the "data" extra because
		// return-data was asked for, and it replaces waterBitmap so later filters work on the
		// crop.
		if (requestCode==3&&data!=null) {
			Bitmap photo = data.getParcelableExtra("data");
			waterBitmap = rotateBitmap(photo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int arg0) {
			// Keeps waterType equal to the visible page.
			waterType = arg0;
			switch (arg0) {
			// Pages 1 to 3 flash their editable field for 500 ms as a hint; the other pages get no
			// hint. The Handler is made on the main thread, so the reset also runs there.
			case 1:
				locationText.setBackgroundResource(R.drawable.gsr);
				new Handler().postDelayed(new Runnable() {
					@Override
					@SuppressWarnings("deprecation")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void run() {
						locationText.setBackground(null);
					};
				}, 500);
				break;

			case 2:
				addressText.setBackgroundResource(R.drawable.gsr);
				new Handler().postDelayed(new Runnable() {
					@Override
					@SuppressWarnings("deprecation")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void run() {
						addressText.setBackground(null);
					};
				}, 500);
				break;

			case 3:
				infoText.setBackgroundResource(R.drawable.gsr);
				new Handler().postDelayed(new Runnable() {
					@Override
					@SuppressWarnings("deprecation")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void run() {
						infoText.setBackground(null);
					};
				}, 500);
				break;


			default:
				break;
			}

		}

	}

	private class PagerAdapterImpl extends PagerAdapter {


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in pageViews so instantiateItem can add the same
			// instance back later.
			container.removeView(pageViews.get(position));
		}


		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity test works because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

	}

	@Override
	public void onClick(View v) {
		// One handler serves the mood popup, the toolbar buttons and the location field on page 2.
		switch (v.getId()) {
		case R.id.tv_1:
			infoText.setText(getResources().getString(R.string.mood1));
			break;
		case R.id.tv_2:
			infoText.setText(getResources().getString(R.string.mood2));
			break;
		case R.id.tv_3:
			infoText.setText(getResources().getString(R.string.mood3));
			break;
		case R.id.tv_4:
			infoText.setText(getResources().getString(R.string.mood4));
			break;
		case R.id.tv_5:
			infoText.setText(getResources().getString(R.string.mood5));
			break;

		case R.id.our_tv:
			showCustomDialog();
			break;
		case R.id.cancle:
			finish();
			break;
		case R.id.sure:
			// Captures the on-screen composition and writes it to imagePath, so the saved file and
			// any later share use the watermarked image.
			Bitmap bitmapSave = captureLayout(waterLayout);
			ImageUtils.saveBitmap(imagePath, bitmapSave);
			showShareDialog();
			break;
		case R.id.cut:
			cropImage(imageUri);
			break;	
		case R.id.tv_location:
			ToastUtil.toastShortShow("郑州市金水区");
			break;	

		default:
			break;
		}

		// Any click routed here also closes the popup if it is showing, so picking a mood both
		// sets the text and dismisses it.
		if (popupWindow != null && popupWindow.isShowing()) {  
			popupWindow.dismiss();  
		} 
	}


	private void showPopup(View view) {  
		// Built and wired only on the first call; later calls reuse the same window and views.
		if (popupWindow == null) {  

			View popwin = this.inflater.inflate(R.layout.mood_text, null);  

			popupWindow = new PopupWindow(popwin,  
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
			initPop(popwin);
		}  

		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod); 
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setBackgroundDrawable(null);  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		// Centred in the window whatever the anchor's position; the anchor only supplies the
		// window to attach to.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);  
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
			@Override  
			public void onDismiss() {  
			}  
		});  
	}  

	/**
	 * Copies the bitmap through a rotation matrix and, as a side effect, shows the copy in
	 * photoView; ProcessTask relies on that side effect and ignores the return value.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap) {
		if (mode==1) {
			rotation=0;
		}
		if (mode==2) {
			rotation=0;
		}
		Matrix matrix = new Matrix();
		matrix.preRotate(rotation);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		photoView.setImageBitmap(rotatedBitmap);
		return rotatedBitmap;
	}


	private void initData(){
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size of the default display, used as the decode bound for the photo.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		dateText = dateFormat.format(date);
	}

	/**
	 * @param rl
	 *            布局对象
	 * @return 截屏的布局图片对象
	 */
	private Bitmap captureLayout(RelativeLayout rl) {
		// 开启rl布局的绘图缓存
		rl.setDrawingCacheEnabled(true);
		// 创建绘图缓存
		rl.buildDrawingCache();
		// 获取绘图缓存数据
		Bitmap b1 = Bitmap.createBitmap(rl.getDrawingCache(), 0, 0, rl.getWidth(), rl.getHeight());
		// 销毁绘图缓存
		rl.destroyDrawingCache();
		// Returns the layout as drawn, so the photo and whichever watermark page is showing become
		// one image.
		return b1;
	}

	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁  
		intent.putExtra("crop", "true");  
		// aspectX aspectY 是宽高的比例  
		intent.putExtra("aspectX", 1);  
		// Asks the cropper for a selection 1 wide by 1.2 high.
		intent.putExtra("aspectY", 1.2);  
		// outputX outputY 是裁剪图片宽高  
		intent.putExtra("outputX", 250);  
		// Requests a 250 by 250 pixel result.
		intent.putExtra("outputY", 250);  
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// Makes the cropper return the bitmap inside the result intent, which onActivityResult
		// reads instead of a file.
		intent.putExtra("return-data", true);  
		// Request code 3 must match the check in onActivityResult.
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Not cancelable, so only the two buttons close it; the confirm button copies the typed text
	 * into the page 4 caption.
	 */
	public void showCustomDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle("自定义");  
		builder.setIcon(R.drawable.edit_query);  
		builder.setMessage("请输入内容");  
		final EditText input =new EditText(getApplicationContext());
		input.setTextColor(Color.BLUE);
		
		input.setTextSize(16);
		builder.setView(input);  
		builder.setCancelable(false);  
		builder.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
					String editInput =input.getText().toString();
					infoText.setText(editInput);
					dialog.dismiss();  
		
		} 
		});  
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
						dialog.dismiss();  
					}  
				});  
		
		builder.show();
	}
	
	/**
	 * Sharing hands off the saved file path; declining closes the whole editing screen.
	 */
	public void showShareDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle("温馨提醒");  	
		builder.setMessage("是否分享");   	
		builder.setPositiveButton("分享",
			new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  	
						shareDocument( imagePath );	
					}
			});  
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
						finish();
					}  
				});  
		builder.show();
	}
	
	/**
	 * Shares the file at imagePath, which after the sure action holds the watermarked image.
	 */
	private void shareDocument(String imagePath) {
		ShareContent shareContent = new ShareContent();
		shareContent.init();
		shareContent.setTitle("分享文档");
		String URL = "http://sharesdk.cn";
		shareContent.setTitleUrl(URL);
		shareContent.setText("我是分享文本");
		shareContent.setImagePath(imagePath);
		shareContent.setUrl("http://sharesdk.cn");
		shareContent.setComment("我是测试评论文本");
		shareContent.setSite(getString(R.string.app_name));
		shareContent.setSiteUrl("http://sharesdk.cn");
		shareContent.show(this);
	}
	
	/**
	 * Applies one filter off the main thread and shows the result; while it runs the progress
	 * overlay is visible.
	 */
	public class ProcessTask extends AsyncTask<Void, Void, Bitmap> {

		private WaterFilter filter;

		public ProcessTask(WaterFilter filter) {
			this.filter = filter;
		}

		@Override
		protected Bitmap doInBackground(Void... v) {
			BitmapPipeline bmPipeline = null;
			try {
				// Wraps the current waterBitmap; the filter may return a different pipeline, which
				// is the one rendered.
				bmPipeline = new BitmapPipeline(waterBitmap);
				// Without a filter the base image is rendered unchanged.
				if (filter != null) {
					bmPipeline = filter.apply(bmPipeline);
					bmPipeline.render();
				} else {
					bmPipeline.render();
				}
				return bmPipeline.getResult();
			} catch (Exception ex) {
				// On any failure the partly processed bitmap is recycled and null is returned,
				// which onPostExecute treats as no change.
				if (bmPipeline != null && bmPipeline.processedBitmap != null && !bmPipeline.processedBitmap.isRecycled()) {
					bmPipeline.processedBitmap.recycle();
					bmPipeline.processedBitmap = null;
					System.gc();
				}
				return null;
			} finally {
				if (bmPipeline != null && bmPipeline.originalBitmap.isRecycled()) {
					bmPipeline.originalBitmap.recycle();
					bmPipeline.originalBitmap = null;
					System.gc();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			barLayout.setVisibility(View.VISIBLE);
			// The bar image's background must be an AnimationDrawable, or this cast fails.
			AnimationDrawable anima=(AnimationDrawable) barImage.getBackground();
			anima.start();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result leaves the current image on screen; the bar is hidden in both cases.
			if (bitmap != null) {
				super.onPostExecute(bitmap);
				rotateBitmap(bitmap);
			}
			barLayout.setVisibility(View.GONE);
		}
	}

}
