/*
 * Base for the app's activities. onCreate runs a fixed sequence: set the layout, keep the restore
 * Bundle, then call the initIntent, initView and initData hooks. Subclasses can override
 * isBanBackKey and isDoubleExit to change what the back key does. The activity is its own click
 * listener, so $click sends clicks to the subclass's onClick.
 */
package com.ralverel.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralverel.lib.utils.ToastUtils;

/**
 * 功能描述：<br> 项目所有页面基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 双击退出标志
     */
    private boolean mIsExit = false;
    /**
     * 缓存的状态数据
     */
    private Bundle savedInstanceState;

    /**重写onCreate方法，实现整个Activity的生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView so that lookups find views, and the Bundle is stored
        // before the hooks so getSavedInstanceState works while they run.
        super.onCreate(savedInstanceState);
        //绑定布局文件
        setContentView(getLayoutId());
        //缓存对象
        this.savedInstanceState = savedInstanceState;
        //初始化Intent
        initIntent();
        //初始化view
        initView();
        //添加数据并渲染View
        initData();
    }

    /**需重写此方法返回布局文件ID*/
    protected abstract int getLayoutId();

    /**初始化Intent*/
    protected void initIntent() {
    }

    /**初始化View*/
    protected abstract void initView();

    /**初始化数据，渲染View*/
    protected void initData() {
    }

    /**关闭当前页面*/
    protected void closeActClick() {
        finish();
    }

    /**
     * 不可返回key，默认可以返回
     * @return 不可返回true
     */
    protected boolean isBanBackKey() {
        return false;
    }

    /**
     * 双击退出功能,默认不开启
     * @return 不执行双击退出功能 false
     */
    protected boolean isDoubleExit() {
        return false;
    }

    /**开启指定的Activity*/
    protected void startActivity(Class<?> actCls, Intent mIntent) {
        // A passed intent is reused so its extras are kept, and setClass replaces any target it
        // already had.
        Intent mI = mIntent == null ? new Intent() : mIntent;
        mI.setClass(this, actCls);
        startActivity(mI);
    }

    /**获取缓存的状态数据*/
    protected Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    /**开启指定Activity*/
    protected void startActivity(Class<?> mClass) {
        startActivity(mClass, null);
    }

    /**在父类中声明泛型方法 findviewbyid*/
    protected <T extends View> T $(int id) {
        // The generic return is an unchecked cast, so a wrong target type fails with
        // ClassCastException at the caller's assignment.
        return this.findViewById(id);
    }

    /**在父类中声明泛型方法 findviewbyid*/
    protected <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }
    /**将点击事件注册到控件*/
    protected void $click(View view) {
        view.setOnClickListener(this);
    }
    /** 获取对应控件内指定文本内容 */
    protected String getText(TextView view) {
        return view.getText().toString().trim();
    }
    /**获取转换后的配置文件中的文本列*/
    protected String[] getStringArrays(int id) {
        return getResources().getStringArray(id);
    }
    /**文本赋值*/
    protected boolean bindText(TextView view, String text) {
        // Null or empty text leaves the view unchanged and returns false.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            return true;
        }
        return false;
    }
    /**文本赋值,当返回为null时，用默认值赋值*/
    protected boolean bindText(TextView view, String text, String def) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            return true;
        } else {
            // Empty text falls back to def, and the return is still false, so callers can tell the
            // fallback was used.
            view.setText(def);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key branch returns true, so super never handles it. A ban wins over double
        // exit, and otherwise the key goes to closeActClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBanBackKey()) {
                return true;
            }
            if (isDoubleExit()) {
                doubleExitEvent();
            } else {
                closeActClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isExit() {
        return mIsExit;
    }

    /**
     * A first press arms the flag and shows a toast. A second press within 1500 ms finishes the
     * activity. For example, presses at 0 and 1000 ms exit, while presses at 0 and 2000 ms show
     * the toast twice.
     */
    private void doubleExitEvent() {
        if (isExit()) {
            finish();
        } else {
            showToast("再按一次退出");
            mIsExit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsExit = false;
                }
            }, 1500);
        }
    }

    /**
     * 显示吐司，默认短
     */
    protected void showToast(String context) {
        // Null or empty messages show no toast, and the application context is used.
        if (!TextUtils.isEmpty(context))
            ToastUtils.show(getApplicationContext(), context);
    }

    /**
     * 开启指定服务
     */
    protected void startService(Class<?> serviceCls) {
        Intent intent = new Intent(this, serviceCls);
        startService(intent);
    }

}
