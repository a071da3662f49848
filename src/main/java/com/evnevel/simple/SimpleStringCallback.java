/*
 * Callback that shows a WaitDialog as soon as it is constructed and dismisses it when the request
 * fails or once its response has been handled.
 */
package com.evnevel.simple;

import android.support.v4.app.FragmentManager;

import com.evnevel.view.WaitDialog;

import okhttp3.Call;

/**
 * 描述： 简单的String回调
 */
public abstract class SimpleStringCallback extends MyCallback {
    private static final String KEY_TAG = SimpleStringCallback.class.getSimpleName();
    private WaitDialog mWaitDialog;
    private static final  String TAG_DIALOG = "WaitDialog";
    /**
     * Constructing the callback shows the dialog at once, and this constructor always makes it
     * non-cancelable by the user.
     */
    public SimpleStringCallback(FragmentManager manager) {
        mWaitDialog = new WaitDialog();
        mWaitDialog.setCancelable(false);
        mWaitDialog.show(manager,TAG_DIALOG);
    }

    public SimpleStringCallback(FragmentManager manager,boolean cancelable){
        mWaitDialog = new WaitDialog();
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.show(manager,TAG_DIALOG);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        closeWaitDialog();
    }

    private void closeWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String response, int id) {
        // The base check runs first, so aleryLogin fires while the dialog is still showing. A
        // subclass that overrides onResponse must call super to have the dialog dismissed.
        super.onResponse(response, id);
        closeWaitDialog();
    }
}
