/*
 * Base for content fragments. The inflated view is cached, so the layout and the initView and
 * initData hooks run only on the first onCreateView, and onRepeatAction runs on every call. It
 * also provides helpers for launching activities, showing toasts and binding text.
 */
package com.ralverel.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralverel.lib.utils.ToastUtils;

/**
 * <b>功能描述：</b><br>主内容区中切换的碎片父类.<br>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View mFragmentView;
    private static final String KEY_TAG = "BaseFragment";

    protected LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Later calls, such as a return from the back stack, reuse the cached view and keep its
        // state without inflating again.
        if (mFragmentView == null) {
            this.mInflater = inflater;
            mFragmentView = inflater.inflate(getFragmentView(), container,
                    false);
            initView();
            initData();
        }
        // This runs on every call, including the first one after initView and initData.
        onRepeatAction();
        return mFragmentView;
    }

    /** 必须重写绑定界面 */
    protected abstract int getFragmentView();

    /**每次创建视图时触发*/
    public void onRepeatAction(){}

    /** 必须重写初始化 */
    protected abstract void initView();

    /** 必须重写初始化数据 */
    protected abstract void initData();

    /**
     * 显示吐司，默认短
     */
    protected void showToast(String context) {
        if(!TextUtils.isEmpty(context)) ToastUtils.show(getContext(), context);
    }

    /**
     * 开启子Activity
     */
    protected void startActivity(Class<?> actCls, Intent mIntent) {
        Intent mI = mIntent == null ? new Intent() : mIntent;
        mI.setClass(getContext(), actCls);
        startActivity(mI);
    }

    /**
     * 开启指定Activity
     */
    protected void startActivity(Class<?> mClass) {
        startActivity(mClass, null);
    }

    protected <T extends View> T $(int id) {
        // Lookups need the view that onCreateView cached; before that the field is null.
        return mFragmentView.findViewById(id);
    }

    protected void $click(View view) {
        view.setOnClickListener(this);
    }
    /**获取已去空的文本*/
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }
    protected boolean bindText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            return true;
        }
        return false;
    }
    protected boolean bindText(TextView view, String u, String m) {
        if (!TextUtils.isEmpty(u)) {
            // m is added after u, so ("5", "kg") shows "5kg". An empty u leaves the view
            // untouched, even when m has text.
            view.setText(u + m);
            return true;
        }
        return false;
    }
    /**获取转换后的配置文件中的文本列*/
    protected String[] getStringArrays(int id) {
        return getResources().getStringArray(id);
    }
}
