/*
 * Composes a comment or a reply to a user for a forum thread, a mood post or a run record, with
 * optional smileys and photos. getIntentData reads the target ids, and they decide at submit time
 * which ProtocolBill request is sent. Photos from the album or camera collect in imageurl. Those
 * are uploaded first, and the returned aids go with the reply that sendReply sends from
 * onTaskSuccess. lastpostname records the pending request so a token refresh in onTaskSuccess can
 * repeat it. Smileys are inserted as image spans and swapped back for their codes before sending.
 */
package com.evnevel.activity.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.SmileGridAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.SmileModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UploadAidModel;
import com.evnevel.utils.FileUtils;
import com.evnevel.widgets.MultiplePickFromAblum;
import com.evnevel.widgets.NoScrollGridView;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.GetPictureUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 论坛帖子评论
 */
public class ThemeRepliesActivity extends BaseProtocolActivity
        implements View.OnClickListener
{
    /**
     * These ids come from the intent map and pick the request. fid is the section, tid the thread
     * or mood, recordid the run record and pinglunId the comment being answered. isReplyUser equal
     * to "yes" means replying to a user.
     */
    private String fid, tid, recordid, pinglunId, isReplyUser, userName;
    private EditText et_content;
    private ImageView iv_face, iv_img, im_camera;
    private TextView tv_submit;
    private NoScrollGridView gv_face;

    private Uri imageUri;
    private String camera, filename;
    private String message;
    /**
     * Uptime of the last send. Non-zero blocks further submits, and onTaskFail resets it to 0 only
     * on an ordinary failure.
     */
    private long startTime = 0;
    /**
     * Attachment ids from the upload response. threadreply sends them.
     */
    private List<String> aid;
    /**
     * Local paths of picked or cropped photos. When it is non-empty, submit uploads them before
     * sending the reply.
     */
    private List<String> imageurl;
    private List<SmileModel> smile;
    private SmileGridAdapter gridAdapter;
    /**
     * Smiley sequences inserted by this instance. smileCode searches them, and onDestroy uses them
     * to remove this instance's table entries.
     */
    List<CharSequence> cs = new ArrayList<>();
    /**
     * Static, so entries are shared by every instance; each instance removes its own entries in
     * onDestroy.
     */
    private static final Hashtable<CharSequence, String> smile_table = new Hashtable<>();

    public ThemeRepliesActivity()
    {
        super(R.layout.act_community_theme_replies);

    }

    public int dip2px(float dpValue)
    {
        final float scale = getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel. At density 1.5, 20dp gives 30.5, which truncates to
        // 30. At density 2.0 it gives 40.5, which becomes 40.
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getIntentData()
    {
        super.getIntentData();
        // Every key is optional. A missing one stays null, and the submit branches test that with
        // TextUtils.isEmpty.
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        fid = map.get("fid");
        tid = map.get("tid");
        recordid = map.get("recordid");
        pinglunId = map.get("pinglunId");
        isReplyUser = map.get("isReplyUser");
        userName = map.get("userName");
    }

    @Override
    public void findIds()
    {
        // Replying to a user puts that user's name in the title. Otherwise the screen comments on
        // the topic itself.
        if ("yes".equals(isReplyUser))
        {
            initTitle("回复" + userName);
            title.setRightText("回复");
        } else
        {
            initTitle("评论主题");
            title.setRightText("评论");
        }
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The title's right text is routed to onClick, where the submit cases sit.
        title.getRightText().setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        im_camera = (ImageView) findViewById(R.id.im_camera);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        gv_face = (NoScrollGridView) findViewById(R.id.gv_face);
        if ("yes".equals(isReplyUser))
        {
            tv_submit.setText("回复");
        } else
        {
            tv_submit.setText("评论");
        }
    }

    @Override
    public void initViews()
    {
        aid = new ArrayList<>();
        imageurl = new ArrayList<>();
        smile = new ArrayList<>();
        gridAdapter = new SmileGridAdapter(this, smile);
        gv_face.setAdapter(gridAdapter);
        gv_face.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // The smiley image is read from the image loader's disk cache, and its file path
                // becomes the img source that imageGetter loads.
                File file = imageLoader.getDiscCache()
                        .get(smile.get(position).getUrl());
                CharSequence charSequence = Html
                        .fromHtml("<img src='" + file.getPath() + "'/>",
                                imageGetter, null);
                // The smiley goes in at the cursor, not at the end of the text.
                int index = et_content.getSelectionStart();
                et_content.getText().insert(index, charSequence);
                cs.add(charSequence);
                // The inserted sequence is mapped to the smiley's code so that submit can turn the
                // span back into text.
                smile_table.put(charSequence, smile.get(position).getCode());
            }
        });
        et_content.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                hideface();
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement after the grid is hidden.
                return false;
            }
        });
        iv_face.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        im_camera.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void showface()
    {
        // Smileys are fetched only once. After that the grid is simply shown.
        if (null != smile && smile.size() != 0)
        {
            Log.i("表情数量", smile.size() + "");
            gv_face.setVisibility(View.VISIBLE);
        } else
        {
            // lastpostname is set so a token refresh repeats this request. onTaskSuccess then
            // fills the list and calls showface again to reveal the grid.
            lastpostname = "rq_get_smile";
            ProtocolBill.getInstance().getSmile(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), "");
        }
    }

    private void hideface()
    {
        gv_face.setVisibility(View.GONE);
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {
            // createFromPath can return null. The bounds are then skipped and null goes back to
            // Html.fromHtml.
            Drawable drawable = Drawable.createFromPath(source);
            if (drawable != null)
            {
                // Every smiley is drawn as a 20dp square, whatever the image's own size.
                drawable.setBounds(0, 0, dip2px(20f), dip2px(20f));
            }
            return drawable;
        }
    };

    public void hideKeyboard()
    {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // There is nothing to hide without a focused view, because the window token comes from
        // that view.
        if (imm != null && this.getCurrentFocus() != null)
        {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onTaskFail(BaseModel result)
    {

        super.onTaskFail(result);
        // Same recovery order as the other protocol screens: refresh the token, re-fetch it with
        // the saved password, or force login. The token handlers in onTaskSuccess then repeat the
        // pending request.
        if (needupdate)
        {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget)
        {
            needget = false;
            ProtocolBill.getInstance().getToken(
                    this,
                    this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password"
                            + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin)
        {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else
        {
            // Only an ordinary failure clears the duplicate-submit guard, so the user can submit
            // again.
            startTime = 0;
        }

    }

    @Override
    public void onTaskSuccess(BaseModel result)
    {
        if ("rq_reply".equals(result.getRequest_code()))
        {
            showToast(result.getMsg());
            // Both reply codes end the screen with RESULT_OK and no data. The caller only learns
            // that a reply was posted.
            setResult(RESULT_OK);
            Log.i("普通帖子", "评论成功");
            finish();
        } else if ("rq_reply_sport".equals(result.getRequest_code()))
        {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            Log.i("运动帖子", "评论成功");
            finish();
        } else if ("rq_get_smile".equals(result.getRequest_code()))
        {
            ArrayList<SmileModel> s = (ArrayList<SmileModel>) result.getData();
            if (s != null && s.size() != 0)
            {
                Log.i("表情数量", "s =-= " + s.size());
                // Responses are appended to smile. If the response is empty, the grid stays
                // hidden.
                smile.addAll(s);
                gridAdapter.notifyDataSetChanged();
                showface();
            }
        } else if ("rq_upload".equals(result.getRequest_code()))
        {
            UploadAidModel data = (UploadAidModel) result.getData();
            aid = data.getAid();
            // Once the upload has succeeded, the files in the DIR_CPIMG directory are deleted.
            FileUtils.deleteFile(new File(ProjectConfig.DIR_CPIMG));
            // The reply goes as the submit sends it for these ids, but a community post (a fid other
            // than "" or the feed screens' "0") is answered through threadreply, which takes the aids.
            lastpostname = !TextUtils.isEmpty(recordid) ? "rq_reply_sport"
                    : !"yes".equals(isReplyUser) && !TextUtils.isEmpty(fid) && !"0".equals(fid) ? "rq_thread_reply" : "rq_reply";
            sendReply();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code()))
        {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // The token is saved first, then the operation named by lastpostname is repeated with
            // it. Any other value sends nothing.
            if (lastpostname.equals("rq_reply") || lastpostname.equals("rq_thread_reply")
                    || lastpostname.equals("rq_reply_sport"))
            {
                sendReply();
            } else if (lastpostname.equals("rq_upload"))
            {
                ProtocolBill.getInstance().getThreadUpload(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), imageurl);
            } else if (lastpostname.equals("rq_get_smile"))
            {
                ProtocolBill.getInstance().getSmile(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), "");
            }

        }
    }

    /**
     * Sends the reply that lastpostname names: a mood reply or reply to a user (rq_reply), a
     * community post's reply with its aids (rq_thread_reply), or a run's (rq_reply_sport).
     */
    private void sendReply()
    {
        // Replies to a user address the comment pinglunId within thread tid. Plain replies go to
        // tid alone.
        if (lastpostname.equals("rq_reply") && "yes".equals(isReplyUser))
        {
            ProtocolBill.getInstance().doingreplyUser(this,
                    this, ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), tid,
                    pinglunId, message);
        } else if (lastpostname.equals("rq_reply"))
        {
            ProtocolBill.getInstance().doingreply(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), tid, message);
        } else if (lastpostname.equals("rq_thread_reply"))
        {
            ProtocolBill.getInstance().threadreply(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), fid, tid, message, aid);
        } else if (lastpostname.equals("rq_reply_sport"))
        {
            // A reply to a user on a run targets only pinglunId. A comment on the run targets
            // recordid.
            if ("yes".equals(isReplyUser))
            {
                ProtocolBill.getInstance().sportReplyUser(this,
                        this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), pinglunId,
                        message);
            } else
            {
                ProtocolBill.getInstance().sportReply(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), recordid,
                        message);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click first closes the smiley grid and the keyboard. The face case then reopens
        // the grid, so the face button always shows it and never toggles it off.
        hideface();
        hideKeyboard();
        switch (v.getId())
        {
            case R.id.iv_face:
                showface();
                break;
            case R.id.iv_img:
                // Request code 2 is handled in onActivityResult, which appends the returned
                // "image" paths to imageurl.
                startActivityForResult(MultiplePickFromAblum.class, null, 2);
                break;
            case R.id.im_camera:
                filename = "";
                imageUri = null;
                // The camera always writes to DIR_IMG/temp.jpg. The request-code-9 branch checks
                // that this file exists and deletes it.
                filename = "temp.jpg";

                imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                        + File.separator + filename);
                GetPictureUtil.takePhoto(this, filename);
                break;
            case R.id.tv_submit:
            case R.id.tv_right:
                // 已提交过则不再重复提交
                if (startTime != 0)
                {
                    // Any tap while a send is pending is ignored. A tap within 1000 ms also moves
                    // startTime forward. For example, a send at 5000 followed by a tap at 5600
                    // sets startTime to 5600, and a tap at 7000 leaves it alone.
                    long secondTime = SystemClock.uptimeMillis();
                    if (secondTime - startTime <= 1000)
                    {
                        startTime = secondTime;
                    }
                    break;
                }
                // The check trims the text first, so a message of only spaces or line breaks
                // counts as empty.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim()))
                {
                    SpannableStringBuilder sb = new SpannableStringBuilder(et_content.getText());
                    Log.i("message", sb.toString().trim());
                    // Each smiley span still in the text is replaced by its own code where it stands.
                    for (ImageSpan span : sb.getSpans(0, sb.length(), ImageSpan.class))
                    {
                        // Spans not found among this instance's smileys are left as they are.
                        String code = smileCode(span);
                        if (code != null)
                        {
                            sb.replace(sb.getSpanStart(span), sb.getSpanEnd(span), code);
                        }
                    }
                    message = sb.toString().trim();
                    // Photos force the upload first. The reply is sent from the rq_upload branch
                    // of onTaskSuccess.
                    if (null != imageurl && imageurl.size() != 0)
                    {
                        lastpostname = "rq_upload";
                        ProtocolBill.getInstance().getThreadUpload(this, this,
                                ProtocolBill.getInstance().getNowToken(),
                                ProtocolBill.getInstance().getUid(), imageurl);
                    } else if (!TextUtils.isEmpty(tid) && TextUtils.isEmpty(recordid))
                    {
                        // Without photos, every reply on a tid goes through rq_reply, including
                        // community posts. threadreply is reached only after an upload.
                        lastpostname = "rq_reply";
                        if ("yes".equals(isReplyUser))
                        {
                            ProtocolBill.getInstance().doingreplyUser(this,
                                    this, ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), tid,
                                    pinglunId, message);
                            Log.i("回复心情评论", message);
                        } else
                        {
                            ProtocolBill.getInstance().doingreply(this, this,
                                    ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), tid,
                                    message);
                            Log.i("普通帖子", message);
                        }
                    } else if (!TextUtils.isEmpty(recordid) && TextUtils.isEmpty(tid))
                    {
                        // A run record is recognised by recordid set and tid empty.
                        lastpostname = "rq_reply_sport";
                        if ("yes".equals(isReplyUser))
                        {
                            ProtocolBill.getInstance().sportReplyUser(this,
                                    this, ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), pinglunId,
                                    message);
                            Log.i("回复运动评论", message);
                        } else
                        {
                            ProtocolBill.getInstance().sportReply(this, this,
                                    ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), recordid,
                                    message);
                            Log.i("运动帖子", message);
                        }

                    } else
                    {
                        // When both tid and recordid are set, or neither is, nothing is sent and
                        // the guard stays clear.
                        break;
                    }
                    // The guard starts only after a request has actually been sent.
                    startTime = SystemClock.uptimeMillis();
                    break;
                } else
                {
                    showToast("评论内容不能为空");
                }
                break;
        }
    }

    private String smileCode(ImageSpan span)
    {
        for (CharSequence c : cs)
        {
            ImageSpan[] own = ((Spanned) c).getSpans(0, c.length(), ImageSpan.class);
            // The spans on each inserted sequence are copied into the editable and then into the
            // builder, so they are matched here by identity with ==.
            if (own.length > 0 && own[0] == span)
            {
                return smile_table.get(c);
            }
        }
        // A null result tells the caller to keep the span's text unchanged.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and camera results are ignored.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 7)
            {
                // 调用系统方法截取本地相机照片
                filename = System.currentTimeMillis() + ".jpg";
                // Each crop writes to a new timestamped file, such as 1700000000000.jpg, so
                // earlier photos in imageurl are not overwritten.
                Uri newImageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                        + File.separator + filename);
                startActivityForResult(
                        GetPictureUtil.cropImage(this, imageUri, newImageUri),
                        9);
                // imageUri now points at the crop's output file.
                imageUri = newImageUri;
            } else if (requestCode == 9)
            {
                // 获取调用系统方法返回的图片地址
                File file = new File(ProjectConfig.DIR_IMG + File.separator
                        + "temp.jpg");
                // The cropped path is added only while temp.jpg still exists. Deleting temp.jpg
                // makes a second result for the same photo add nothing.
                if (file.exists() && file.isFile())
                {
                    file.delete();
                    camera = ProjectConfig.DIR_IMG + File.separator
                            + filename;
                    imageurl.add(camera);
                }
            } else if (2 == requestCode)
            {
                // 获取返回的多个图片地址
                List<String> l = data.getStringArrayListExtra("image");
                // The picker returns its paths under "image". They are appended, so earlier photos
                // are kept.
                imageurl.addAll(l);
            }
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // The DIR_CPIMG files are deleted again here, because the upload branch clears them only
        // after a successful upload.
        FileUtils.deleteFile(new File(ProjectConfig.DIR_CPIMG));
        for (CharSequence c : cs)
        {
            smile_table.remove(c);
        }
    }
}
