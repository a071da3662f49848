/*
 * Contact screen that puts two fragments in one container: the contact list and a search results
 * fragment. Both are added once in initView, with the search fragment hidden. After that,
 * ContactTextWatcher only switches which one is shown: empty input shows the list, and any other
 * input shows the search fragment and hands it the text through startSearch. The add-friend text
 * opens AddFriendAct with a fade. The clear icon empties the input, closes the keyboard and drops
 * focus.
 */
package com.evnevel.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.fragment.contact.ContactListFrag;
import com.evnevel.fragment.contact.SearchContactFrag;
import com.evnevel.simple.SimpleTextWatcher;
import com.ralverel.lib.utils.KeyBoardUtils;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.ScreenUtils;
import com.ralverel.lib.view.LetterView;

public class ContactAct extends BaseActivity implements LetterView.OnLetterChangeListener {

    private static final String KEY_TAG = "ContactAc";
    /**
     * 布局
     */
    private ImageView mBackImage;
    private EditText mSearchEditText;
    private TextView mAddFriendText;
    private ImageView mClearInputImage;

    private LinearLayout mWaitLayout;

    /**
     * fragment管理
     */
    private ContactListFrag mContactListFrag;
    private SearchContactFrag mSearchContactFrag;

    /**
     * 输入监听
     */
    private ContactTextWatcher mSimpleTextWatcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {

        ScreenUtils.disableAdjustDevice(ContactAct.this);

        mBackImage = $(R.id.img_back_contactact);
        mSearchEditText = $(R.id.et_search_contactact);
        mAddFriendText = $(R.id.tv_addfriend_contactact);
        mClearInputImage = $(R.id.img_cleartext_contactact);
        mWaitLayout = (LinearLayout) $(R.id.ll_wait_common);

        $click(mBackImage);
        $click(mAddFriendText);
        $click(mClearInputImage);

        // The watcher and both fragments are created once here; the later show and hide
        // transactions reuse these same instances.
        mSimpleTextWatcher = new ContactTextWatcher();
        mContactListFrag = new ContactListFrag();
        mSearchContactFrag = new SearchContactFrag();

        mSearchEditText.addTextChangedListener(mSimpleTextWatcher);


        // One transaction adds both fragments and hides the search fragment, so only the contact
        // list is visible at first. Later transactions only hide and show, never re-add, so each
        // fragment keeps its views.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.alpha_in,R.anim.alpha_out)
                .add(R.id.fl_container_contactact,mSearchContactFrag)
                .hide(mSearchContactFrag)
                .add(R.id.fl_container_contactact,mContactListFrag)
                .commit();
    }

    public void hideWaitLayout(){

        // Fades out only from VISIBLE; GONE or INVISIBLE layouts are left untouched.
        if(mWaitLayout.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(ContactAct.this,R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLetterChange(String letter) {

        //字母改变时的回调，把当前的字母传回来了


        LogUtils.e(KEY_TAG,"currentLetter = " + letter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_contactact:
                closeActClick();
                break;

            case R.id.tv_addfriend_contactact:
                tvAddFriendClick();
                break;

            case R.id.img_cleartext_contactact:
                imgClearTextClick();
                break;
        }
    }

    private void imgClearTextClick() {
        mSearchEditText.setText("");
        // Closing the keyboard and clearing focus leaves the field idle after it is emptied.
        KeyBoardUtils.closeKeybord(mSearchEditText,ContactAct.this);
        mSearchEditText.clearFocus();
    }

    /**
     * 添加好友
     */
    private void tvAddFriendClick() {
        startActivity(AddFriendAct.class);
        // Called right after startActivity, so the fade replaces the default window transition.
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    /**
     * 显示联系人列表
     */
    private void showContactListFrag(){
        // setCustomAnimations comes before hide and show, because a transaction applies animations
        // only to operations added after the call.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.alpha_in,R.anim.alpha_out)
                .hide(mSearchContactFrag)
                .show(mContactListFrag)
                .commit();
    }

    /**
     * 显示搜索结果列表
     */
    private void  showSearchContactFrag(String inputText){

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.alpha_in,R.anim.alpha_out)
                .hide(mContactListFrag)
                .show(mSearchContactFrag)
                .commit();

        // commit only schedules the transaction, so startSearch can run before the fragment is
        // actually shown; it always targets the instance created in initView.
        mSearchContactFrag.startSearch(inputText);
    }

    class ContactTextWatcher extends SimpleTextWatcher{
        @Override
        protected void onTextInputComplete(String inputText, boolean isEmptyInput) {
            // The isEmptyInput flag from SimpleTextWatcher picks the fragment: true shows the
            // contact list, false runs a search with the text.
            if(isEmptyInput){
                showContactListFrag();
            }else{
                showSearchContactFrag(inputText);
            }
        }

        @Override
        protected ImageView getClearImage() {
            return mClearInputImage;
        }
    }
}
