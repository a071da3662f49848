/*
 * Composes a post made of text and images. Each image slot is a view in the FlowLayout paired with
 * an ImageModel in mImageList. Tapping an empty slot opens a single-image selector, and its result
 * fills the last model and appends a fresh empty slot. Delete removes a slot's view and model
 * together. Commit requires text and more than one model, then passes the whole list and the text
 * to requestFeedUpload.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.ImageModel;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.utils.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PublishEmotionAct extends BaseActivityWithBroadCast {
    private static final String KEY_TAG = "PublishEmotionAct";
    /**
     * Lets onActivityResult recognize the selector's reply.
     */
    private static final int REQUEST_CODE_IMAGE/*选择图片的请求码*/ = 333;
    private TextView mBackText, mCommitText;
    private FlowLayout mImageLayout;//添加图片布局
    private EditText mContentEdit;//输入框
    /**
     * Includes the trailing empty slot, so its size is usually one more than the number of chosen
     * images.
     */
    private List<ImageModel> mImageList = new ArrayList<>();//图片集合

    @Override
    protected void onUpdate(int BroadCastType, Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_emotion;
    }

    @Override
    protected void initView() {
        mBackText = $(R.id.tv_back_publishemotionact);
        mCommitText = $(R.id.tv_commit_publishemtionact);
        mImageLayout = $(R.id.flowlayout_img_publishemotionact);
        mContentEdit = $(R.id.et_content_publishmotionact);
        View image = getNewImage();
        mImageLayout.addView(image);
        $click(mBackText);
        $click(mCommitText);
    }

    /**
     * 获得新的图片Item
     */
    private View getNewImage() {
        final View bodyView = LayoutInflater.from(this).inflate(R.layout.add_image_item, null);
        final ImageView imgBody = $(bodyView, R.id.img_body_addimgitem);
        final ImageView imgDelete = $(bodyView, R.id.img_delete_addimgitem);
        final ImageModel imageModel = new ImageModel(bodyView, imgBody, imgDelete);
        // The model is registered as soon as the slot is created, before any image is chosen.
        mImageList.add(imageModel);
        imgBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasImg separates filled slots, which refuse a new pick, from empty ones.
                if (!imageModel.hasImg) {
                    // The size counts the empty slot too: with 5 images the size is 6 and a sixth
                    // pick is allowed, while with 6 images the size is 7 and the toast shows
                    // instead.
                    if (mImageList.size() <= 6) {
                        MultiImageSelector.create()
                                .single()
                                .start(PublishEmotionAct.this, REQUEST_CODE_IMAGE);
                    } else {
                        showToast("最多只能添加6张图片");
                    }
                } else {
                    showToast("已经有图片了");
                }

            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("删除");
                // Removing both the view and the model keeps the layout and the list in step.
                mImageLayout.removeView(imageModel.itemView);
                mImageList.remove(imageModel);
                LogUtils.e(KEY_TAG, "删除操作完成");
            }
        });
        return bodyView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            // "select_result" is the extra key under which the selector returns the chosen paths.
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                String path = paths.get(0);//单选，只有一张
                // The result goes into the last model, which is the empty slot appended most
                // recently.
                ImageModel imageModel = mImageList.get(mImageList.size() - 1);
                imageModel.imgPath = path;
                imageModel.hasImg = true;
                // The delete icon is shown only once a slot holds an image.
                imageModel.deleteImg.setVisibility(View.VISIBLE);
                ImgUtils.loadNormal(this, imageModel.imgPath, imageModel.bodyImg);
                // Appends a new empty slot so another image can be added.
                View image = getNewImage();
                mImageLayout.addView(image);
            }
        }
    }

    /**
     * Logs each slot's index and path.
     */
    private void printImageListMsg() {
        for (int i = 0; i < mImageList.size(); i++) {
            LogUtils.e(KEY_TAG, "当前有 " + i + ":" + mImageList.get(i).imgPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_publishemotionact:
                closeActClick();
                break;
            case R.id.tv_commit_publishemtionact:
                tvCommitClick();
                break;
        }
    }

    private void tvCommitClick() {
        String content = getText(mContentEdit);
        if (TextUtils.isEmpty(content)) {
            showToast("说点什么吧");
            return;
        }
        // A size of 1 means only the empty slot exists; one chosen image gives a size of 2 and
        // passes.
        if (mImageList.isEmpty()||mImageList.size()<=1) {
            showToast("选择一张图片吧");
            return;
        }
        // The list still includes the trailing empty slot when it is passed with the text.
        ApiClient.getInstance().requestFeedUpload(this,LoginDao.getToken(),LoginDao.getUID(),mImageList,content);
    }
}
