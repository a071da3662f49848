/*
 * Shows a dialog offering two sex options and reports the pick as a code string, "1" for male and
 * "2" for female. Both text views send their clicks to this dialog's onClick, which routes by id
 * to a handler. That handler notifies the optional OnSelectResult listener and then dismisses.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseSheetDialog;

/**
 * 选择性别对话框
 */
public class SexSelectDialog extends BaseSheetDialog
{
    public static final String KEY_TAG = "SexSelectDialog";

    /**
     * These are codes handed to the listener, not display text.
     */
    private static final String MALE = "1";
    private static final String FEMALE = "2";

    private View view;

    private TextView mMaleText;
    private TextView mFemaleText;

    private OnSelectResult mOnSelectResult;
    /**
     * 设置监听器
     */
    public void setOnSelectResult(OnSelectResult l)
    {
        // Replaces any earlier listener. Null is allowed and makes a pick only dismiss the dialog.
        mOnSelectResult = l;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated once; later calls return the cached view with its click listeners already set.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_sex_select_dialog,container,false);
            mMaleText = (TextView)view.findViewById(R.id.tv_male_sexselectdialog);
            mFemaleText = (TextView)view.findViewById(R.id.tv_female_sexselectdialog);

            mMaleText.setOnClickListener(this);
            mFemaleText.setOnClickListener(this);
        }
        return view;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_male_sexselectdialog:
                tvMaleClick();
                break;
            case R.id.tv_female_sexselectdialog:
                tvFemaleClick();
                break;
        }
    }
    private void tvMaleClick()
    {
        if (mOnSelectResult != null)
        {
            mOnSelectResult.onResult(MALE);
        }

        //消失
        dismiss();
    }
    private void tvFemaleClick()
    {
        if (mOnSelectResult != null)
        {
            mOnSelectResult.onResult(FEMALE);
        }
        //消失
        dismiss();
    }
    public interface OnSelectResult
    {
        //选中性别结果
        void onResult(String sex);
    }
}
