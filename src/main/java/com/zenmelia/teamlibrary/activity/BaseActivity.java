/*
 * Base screen that wraps the subclass's layout in a vertical LinearLayout so a title bar can later
 * be inserted above it. It registers itself in the application's activity stack for its lifetime.
 * It also offers helpers for toasts, starting screens, loading images, colouring the status bar
 * and a double-back exit. Because the hooks run in a fixed order, views found in findIds are ready
 * by the time readyForView and initViews run.
 */
package com.zenmelia.teamlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evnevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.TitleBar;

import java.io.Serializable;

/**
 * Base of the screens. onCreate calls readyFor, sets the layout (below the room for a title bar),
 * then getIntentData, findIds, readyForView and initViews; onResume calls other. Data passed to
 * startActivity travels as the Serializable extra "data".
 */
public abstract class BaseActivity extends Activity {
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private static final int TIME_TO_WAIT = 3000;
    public TitleBar title;
    public LayoutInflater mLayoutInflater;
    /**
     * The shared singleton, usable only after ApplicationEx.initOtherLib has run.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read in onCreate after readyFor, so a subclass must change it in its constructor or in
     * readyFor.
     */
    public boolean needSystemBar = true;//是否给状态栏着色
    public boolean needFinish = false;//返回键连按两次退出程序
    private int layoutResID;
    private LinearLayout rootLayout;
    /**
     * Starts at 0, so the first press is always far more than 3000ms after it and shows the toast.
     */
    private long lastBackTime;
    protected DisplayImageOptions options;

    /**
     * Subclasses pass their layout from their own no-argument constructor, since Android creates
     * activities with no arguments.
     */
    public BaseActivity(int layoutResID) {
        this.layoutResID = layoutResID;
    }

    public BaseActivity(int layoutResId, boolean needFinish) {
        this(layoutResId);
        this.needFinish = needFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so currentActivity() already returns this screen during
        // setup.
        ApplicationEx.getInstance().getActivityManager().pushActivity(this);
        readyFor();
        mLayoutInflater = LayoutInflater.from(this);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Inflated into rootLayout and attached, so the layout's own root becomes a child below
        // any title bar added later.
        mLayoutInflater.inflate(layoutResID, rootLayout);
        setContentView(rootLayout);
        if (needSystemBar) {
            setStatusBarColor(getResources().getColor(R.color.tf25d53));
        }
        getIntentData();
        findIds();
        readyForView(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        other();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the stack no longer holds a destroyed screen.
        ApplicationEx.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }

    // 设置布局之前
    public void readyFor() {
    }

    public void getIntentData() {
    }

    public abstract void findIds();

    // 控件取得之后、initViews之前
    public void readyForView(Bundle savedInstanceState) {
    }

    public abstract void initViews();

    // 每次onResume
    public void other() {
    }

    public void initTitle(int resId) {
        initTitle(getResources().getString(resId));
    }

    // 第一次调用时在布局上方加上标题栏，默认左边为返回
    public void initTitle(String text) {
        // Only the first call inflates the bar and inserts it at index 0, above the content; later
        // calls only change the text.
        if (title == null) {
            // Inflated with attachToRoot false so that it can be added at index 0 instead of being
            // appended after the content.
            View bar = mLayoutInflater.inflate(R.layout.teamlibrary_title_bar, rootLayout, false);
            rootLayout.addView(bar, 0);
            title = new TitleBar(bar);
            title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        title.setTitle(text);
    }

    public void initSystemBar(String color) {
        setStatusBarColor(Color.parseColor(color));
    }

    // 状态栏透明，显示窗口背景drawable
    public void initSystemBar(Drawable drawable) {
        // The window background shows through the transparent status bar.
        getWindow().setBackgroundDrawable(drawable);
        setStatusBarColor(Color.TRANSPARENT);
    }

    private void setStatusBarColor(int color) {
        // This flag is needed for the window to draw its own status bar colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        // A null data adds no "data" extra.
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Object data) {
        startActivity(newIntent(cls, data));
    }

    public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
        startActivityForResult(newIntent(cls, data), requestCode);
    }

    private Intent newIntent(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            // data must implement Serializable; otherwise this cast throws ClassCastException.
            intent.putExtra("data", (Serializable) data);
        }
        return intent;
    }

    public void finishAll() {
        ApplicationEx.getInstance().getActivityManager().finishAll();
    }

    /**
     * Example with needFinish on: presses at t and t+2000 close every screen, while presses at t
     * and t+4000 show the toast again and restart the wait from the second press.
     */
    @Override
    public void onBackPressed() {
        if (!needFinish) {
            super.onBackPressed();
        } else if (System.currentTimeMillis() - lastBackTime > TIME_TO_WAIT) {
            showToast(R.string.tip_finishapp);
            lastBackTime = System.currentTimeMillis();
        } else {
            finishAll();
        }
    }

    public void loadWebImage(ImageView imageView, String url) {
        // Built once on first use and reused; the default image is shown for an empty address and
        // on failure, and results are cached in memory and on disk.
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.im_default_load_image)
                    .showImageOnFail(R.drawable.im_default_load_image).cacheInMemory(true).cacheOnDisk(true).build();
        }
        loadWebImage(imageView, url, options);
    }

    public void loadWebImage(ImageView imageView, String url, DisplayImageOptions options) {
        imageLoader.displayImage(url, imageView, options);
    }

    // token失效：提示后清除保存的登录信息，回到登录界面
    public void showTokenDialog(Context context, String message, final Class<?> loginClass, final String... keys) {
        DialogUtil.getAlertDialog(context, message + ",请先登录", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (String key : keys) {
                    // Saving null under each key clears the stored login data.
                    SPUtil.saveObjectToShare(key, null);
                }
                // The login screen is only created after this handler returns, so it is not yet in
                // the stack and survives the finishAll that follows.
                startActivity(loginClass);
                finishAll();
            }
        }).show();
    }
}
