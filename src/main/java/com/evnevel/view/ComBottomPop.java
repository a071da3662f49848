/*
 * Builds a bottom-anchored popup with a text input, a reply button and an emoji toggle, and hands
 * non-empty trimmed input to a registered OnReplayListener. The constructor inflates the layout
 * and routes both clicks to this object's onClick. It also creates a focusable PopupWindow whose
 * dismissal calls back into onDismiss. show then displays the window at the bottom of the parent
 * view. Submitting calls the listener first and only then dismisses, and dismissal hides the soft
 * keyboard through onDismiss.
 */
package com.evnevel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnevel.R;
import com.ralverel.lib.utils.KeyBoardUtils;
import com.ralverel.lib.utils.ToastUtils;

public class ComBottomPop implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private ImageView mEmojiImage;
    private EditText mInputEditText;
    private final Button mReplayBtn;
    private LinearLayout mEmojiLayout;
    private final GridLayoutManager mManager;
    private View mParentView;

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * setter.
     */
    public void setOnReplayListener(OnReplayListener onReplayListener) {
        if (onReplayListener != null) {
            this.mOnReplayListener = onReplayListener;
        }
    }

    /**
     * Stays null until setOnReplayListener gets a non-null value; while null, the reply button
     * does nothing at all, not even the empty-input toast.
     */
    private OnReplayListener mOnReplayListener;

    public ComBottomPop(Context context, View parent) {
        mContext = context;
        mParentView = parent;
        mPopupView = LayoutInflater.from(context).inflate(R.layout.com_bottom_pop, null);
        mEmojiImage = (ImageView) mPopupView.findViewById(R.id.img_emoji_combottompop);
        mInputEditText = (EditText) mPopupView.findViewById(R.id.et_input_combottompop);
        mReplayBtn = (Button) mPopupView.findViewById(R.id.btn_replay_combottompop);
        mEmojiLayout = (LinearLayout) mPopupView.findViewById(R.id.ll_emojicontainer_combottompop);
        mManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
        mEmojiImage.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);

        // The third argument makes the window focusable, which lets the EditText inside receive
        // keyboard input; width spans the parent while height follows the content.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffEE0000));

        // Dismissal, including the one in closePop, goes through onDismiss so the keyboard is
        // hidden afterward.
        mPopupWindow.setOnDismissListener(this);


    }

    public void setInputHint(String hint) {
        if (mInputEditText != null) {
            mInputEditText.setHint(hint);
        }
    }

    /**
     * 弹出输入法，以及一些表情等
     */
    public void show() {
        // The animation style is set before showAtLocation so that the show animation uses it.
        mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            /*
            回复
             */
            case R.id.btn_replay_combottompop:
                replayBtnClick();
                break;
            /*
            选择表情或者弹出键盘
             */
            case R.id.img_emoji_combottompop:
                selectEmoji();
                break;
            default:
                break;
        }
    }

    private void replayBtnClick() {
        if (mOnReplayListener != null) {
            // Trimming means input of only spaces counts as empty; for example "  hi " is passed
            // on as "hi".
            String commitStr = mInputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(commitStr)) {
                // Callback first, then close; on empty input the popup stays open and only a toast
                // is shown.
                mOnReplayListener.onReply(commitStr);
                closePop();
            } else {
                ToastUtils.show(mContext, "请先说点什么吧");
            }
        }
    }

    /**
     * 关闭界面
     */
    private void closePop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void selectEmoji() {
        // The icon's selected flag is the toggle state: the first tap shows the emoji panel and
        // hides the keyboard, the second tap hides the panel without reopening the keyboard.
        if (!mEmojiImage.isSelected()) {
            mEmojiImage.setSelected(true);
            mEmojiLayout.setVisibility(View.VISIBLE);
            KeyBoardUtils.closeKeybord(mInputEditText, mContext);
        } else {
            mEmojiImage.setSelected(false);
            mEmojiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss() {
        KeyBoardUtils.closeKeybord(mInputEditText, mContext);
    }

    public interface OnReplayListener {
        void onReply(String info);
    }
}
