/*
 * Shows a dialog for editing the personal signature, prefilled with the old one, and submits the
 * trimmed text when the close area at the top is tapped. Empty input shows a toast and keeps the
 * dialog open. Otherwise the single OnSignatureSubmitListener receives the text and the dialog is
 * dismissed. setOldSignature must be called before the view is first created to affect the box.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 * 修改个性签名对话框
 */
public class SignatureEditDialog extends TransparentDialog
{
    private View     mDialogView; //用于存储xml布局页面，用于初始化界面

    private LinearLayout  mCloseLayout; //关闭对话框Title区域

    private EditText mInputSignatureEditText;//输入框

    private OnSignatureSubmitListener ossl;

    /**
     * Read only while the view is first built. Null or empty leaves the input box blank.
     */
    private String mOldSignatureStr;//原始签名

    public void setOldSignature(String oldStr)
    {
        mOldSignatureStr = oldStr;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mDialogView == null)
        {
            mDialogView = inflater.inflate(R.layout.fragment_signature_edit_dialog,container,false);//布局对象转换为View对象
            mInputSignatureEditText = $(mDialogView,R.id.et_inputsignature_signatureeditdialog);
            mCloseLayout = $(mDialogView,R.id.ll_close_signatureeditdialog);

            //加载xml动画
            Animation showAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_center);
            //设置动画
            mInputSignatureEditText.setAnimation(showAnim);

            // This runs inside the one-time inflate block, so a signature set after the first
            // display is not copied into the reused view.
            if (!TextUtils.isEmpty(mOldSignatureStr))
            {
                mInputSignatureEditText.setText(mOldSignatureStr);
            }

            //关闭对话框
            mCloseLayout.setOnClickListener(this);

        }
        return mDialogView;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the close area submits. It only dismisses once the text passes the empty
            // check in btnSubmitSignatureClick.
            case R.id.ll_close_signatureeditdialog://提交个性签名
                //提交个性签名
                btnSubmitSignatureClick();
                break;
        }
    }

    /**
     * 设置 提交个性签名的监听器
     */
    public void setOnSignatureSubmitListener(OnSignatureSubmitListener l)
    {
        // A second non-null registration throws a RuntimeException, so only one submit listener
        // can be set.
        if (this.ossl != null)
        {
            throw new RuntimeException("SignatureEditDialog : setOnSignatureSubmitListener 不能重复设置监听器");
        }
        ossl = l;
    }
    /**
     * 当点击提交个签的
     */
    private void btnSubmitSignatureClick()
    {

        // Trimming first means whitespace-only input counts as empty: "   " becomes "" and is
        // rejected with a toast.
        String signature = mInputSignatureEditText.getText().toString().trim();

        //判断是否为空
        if (TextUtils.isEmpty(signature))
        {
            showToast("签名不能为空");
            return;
        }

        //通知监听器
        if (ossl != null)
        {
            ossl.OnSignatureSubmit(signature);
        }

        //消失掉对话框
        dismiss();
    }
    public interface OnSignatureSubmitListener
    {
        //当提交个性签名
        void OnSignatureSubmit(String signature);
    }
}
