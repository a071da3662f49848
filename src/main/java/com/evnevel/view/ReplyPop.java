/*
 * Small popup with two actions on a reply, agree and reply, opened over an anchor view. The
 * constructor inflates the content, attaches an entry animation, builds a focusable wrap-content
 * PopupWindow and wires both labels to onClick. Each tap forwards the tapped view to the
 * OnChoseListener, if one is set, and always dismisses the popup. setThumbUp only updates local
 * state and the agree label; it notifies no one.
 */
package com.evnevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnevel.R;

public class ReplyPop implements View.OnClickListener {

    private Context mContext;
    private View mAnchorView;
    private final View mPopView;
    private final TextView mAgreeText, mReplyText;
    private boolean isThumbUp;
    private OnChoseListener mOnChoseListener;
    public boolean isThumbUp() {
        return isThumbUp;
    }

    /**
     * Stores the flag and sets the agree label's selected state and text; true picks the first of
     * the two fixed texts, false the second.
     */
    public void setThumbUp(boolean thumbUp) {
        isThumbUp = thumbUp;
        if (mAgreeText != null){
            mAgreeText.setSelected(thumbUp);
            if (thumbUp) {
                mAgreeText.setText("取消");
            } else {
                mAgreeText.setText("赞");
            }
        }
    }

    private PopupWindow mPopupWindow;

    public ReplyPop(Context context, View anchorView) {
        mContext = context;
        mAnchorView = anchorView;
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.reply_pop,null);

        mPopView.setAnimation(AnimationUtils.loadAnimation(context,R.anim.scale_in_center));

        mAgreeText = (TextView) mPopView.findViewById(R.id.tv_agree_replypop);
        mReplyText = (TextView) mPopView.findViewById(R.id.tv_reply_replypop);

        mPopupWindow = new PopupWindow(mPopView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAgreeText.setOnClickListener(this);
        mReplyText.setOnClickListener(this);
    }

    public void show(){
        // getLocationOnScreen fills location with the anchor's absolute x and y. With NO_GRAVITY
        // these become the popup's top-left offsets, so the popup opens over the anchor's top-left
        // corner rather than below it.
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY,location[0],location[1]);
    }

    /**
     * Null is ignored, so a listener, once set, can be swapped but not removed.
     */
    public void setOnChoseListener(OnChoseListener onChoseListener) {
        if (onChoseListener != null){
            mOnChoseListener = onChoseListener;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_agree_replypop:{
                agreeClick(v);
                break;
            }
            case R.id.tv_reply_replypop:{
                replyClick(v);
                break;
            }
        }
    }

    private void agreeClick(View v){
        if (mOnChoseListener != null){
            mOnChoseListener.onAgree(v);
        }
        mPopupWindow.dismiss();
    }

    private void replyClick(View v){
        if (mOnChoseListener != null){
            mOnChoseListener.OnReply(v);
        }
        mPopupWindow.dismiss();
    }

    public interface OnChoseListener{
        void onAgree(View v);
        void OnReply(View v);
    }
}
