/*
 * Runs the create-team form: it collects team and leader details, lets the user pick a province
 * and city from two wheels in a bottom dialog, and attaches up to three images taken by camera or
 * picked from the album and then cropped. The type field records which image slot the picker
 * serves, so onActivityResult knows whether to fill filename1, filename2 or filename3. On submit,
 * check() validates the form before createGroup is sent. If the request fails, onTaskFail tries a
 * token update or a fresh token fetch, and onTaskSuccess then stores the token and sends the same
 * form again.
 */
package com.evnevel.activity.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.utils.XMLParser;
import com.evnevel.widgets.wheelview.widget.OnWheelChangedListener;
import com.evnevel.widgets.wheelview.widget.WheelView;
import com.evnevel.widgets.wheelview.widget.adapters.ArrayWheelAdapter;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.GetPictureUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 创建跑团页面
 */
public class NewTeamActivity extends BaseProtocolActivity implements OnClickListener, OnWheelChangedListener {
    private View view;
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Both wheels live in the area dialog's view, not in the activity layout.
     */
    private WheelView wv_province, wv_city;
    private XMLParser xml;
    private Dialog dialog;
    private EditText et_name;
    private EditText et_pname;
    private EditText et_phone;
    private TextView tv_area;
    private EditText et_desc;
    private TextView tv_upload_logo;
    private TextView tv_upload_zheng;
    private TextView tv_upload_fan;

    private ImageView im_logo;
    private ImageView im_zheng;
    private ImageView im_fan;

    private TextView tv_commit;
    private CharSequence message;
    /**
     * Image slot being filled: 1 logo, 2 zheng, 3 fan. It is set by onClick just before the picker
     * opens and read when the crop result arrives.
     */
    private int type = 1;
    private String uid;
    /**
     * Source or target image of the pending camera/album/crop step; it is replaced as the flow
     * moves from capture to crop.
     */
    private Uri imageUri;
    /**
     * Bare file name (not a path) of the current image; onActivityResult joins it with
     * ProjectConfig.DIR_IMG.
     */
    private String filename;
    /**
     * Full paths of the chosen images, one per slot; a slot never filled stays null and is passed
     * to createGroup as null.
     */
    private String filename1;
    private String filename2;
    private String filename3;

    public NewTeamActivity() {
        super(R.layout.act_new_team);
    }

    @Override
    public void findIds() {
        // initViews attaches listeners to the views found here, so this lookup has to come first.
        initTitle(R.string.ui_run_team_new);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        et_pname = (EditText) findViewById(R.id.et_pname);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_upload_logo = (TextView) findViewById(R.id.tv_upload_logo);
        tv_upload_zheng = (TextView) findViewById(R.id.tv_upload_zheng);
        tv_upload_fan = (TextView) findViewById(R.id.tv_upload_fan);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        im_logo = (ImageView) findViewById(R.id.im_logo_up);
        im_zheng = (ImageView) findViewById(R.id.im_zheng);
        im_fan = (ImageView) findViewById(R.id.im_fan);
    }

    @Override
    public void initViews() {
        // Stored so both createGroup calls and the password key "key_password"+uid in onTaskFail
        // use the same user id.
        uid = ProtocolBill.getInstance().getUid();
        tv_upload_logo.setOnClickListener(this);
        tv_upload_zheng.setOnClickListener(this);
        tv_upload_fan.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        im_logo.setOnClickListener(this);
        im_zheng.setOnClickListener(this);
        im_fan.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        et_desc.addTextChangedListener(onTextListener);

        // The area dialog's view and wheels are built once here and reused each time tv_area is
        // tapped.
        view = mLayoutInflater.inflate(R.layout.dialog_area_select, null);
        xml = new XMLParser(this);

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        wv_province = (WheelView) view.findViewById(R.id.wv_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_city);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "province-city" from the parser's current selection; check() rejects the
                // form while tv_area is empty.
                tv_area.setText(xml.mCurrentProviceName + "-" + xml.mCurrentCityName);
                dialog.cancel();
            }
        });
        // 添加change事件
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        // 初始化省份数据，动态绑定数据源
        xml.initProvinceDatas();
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, xml.mProvinceDatas));
        // 设置可见条目数量
        wv_province.setVisibleItems(7);
        wv_city.setVisibleItems(7);
        // Fills the city wheel for the initially selected province, so a confirm without any
        // scrolling still gets a valid city.
        updateCities();
        // The cancel/confirm listeners read the dialog field when clicked, so it only needs to
        // exist before the user opens the picker.
        dialog = getDialog(this, view);
    }

    /**
     * 计算字符串长度，中文字符按2计
     */
    private int chineseLength(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            // 获取一个字符
            if (temp.matches(chinese)) {
                // 判断是否为中文字符
                valueLength += 2; // 中文字符长度为2
            } else {
                valueLength++;
            }
        }
        return valueLength;
    }

    /**
     * 内容输入位数限制
     */
    TextWatcher onTextListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = 0;
            try {
                // The trimmed text's GBK byte count serves as the length limit. If GBK is
                // unsupported, length stays 0 and nothing is cut.
                length = et_desc.getText().toString().trim().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (length > 160) {
                int len = 0;
                // Walks the trimmed text adding each character's weight and cuts before the first
                // character that pushes the total past 160. For example, 81 Chinese characters
                // (162 bytes) are cut to the first 80 at i=80.
                for (int i = 0; i < et_desc.getText().toString().trim().length(); i++) {
                    len = len
                            + chineseLength(et_desc.getText().toString().trim().substring(i, i + 1));
                    if (len > 160) {
                        // setText fires afterTextChanged again, but the shortened text is then at
                        // most 160 and passes. Trimming also drops leading and trailing spaces.
                        et_desc.setText(et_desc.getText().toString().trim()
                                .substring(0, i));
                        return;
                    }
                }
            }
        }
    };

    /**
     * 更新城市下拉框
     */
    private void updateCities() {
        // Reads the province wheel's index into mProvinceDatas and resets the city wheel to its
        // first entry, so mCurrentCityName always matches the shown city.
        int pCurrent = wv_province.getCurrentItem();
        xml.mCurrentProviceName = xml.mProvinceDatas[pCurrent];
        String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
        if (cities == null) {
            // A province with no city list gets one empty entry, so cities[0] below cannot go out
            // of bounds and the city is stored as "".
            cities = new String[]{""};
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wv_city.setCurrentItem(0);
        xml.mCurrentCityName = cities[0];
    }

    public static Dialog getDialog(Context context, View view) {
        // Builds a cancelable dialog anchored to the bottom of the screen, as wide as the window
        // and as tall as the view needs.
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // The inherited flags are tried in order (update token, then get token, then log in), and
        // only the first one set is handled.
        super.onTaskFail(result);
        if (needupdate) {
            // Each flag is cleared before its call, so a further failure moves on instead of
            // repeating the same step, unless the flag is set again.
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + uid), false);
        } else if (needlogin) {
            // Clears the stored user info and token, opens the login screen and closes the other
            // activities.
            showToast(result.getErrormsg() + "," + "请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // A successful create returns RESULT_OK to the caller and closes this screen.
        if ("rq_create_group".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            // The new token is saved under "key_token" before the form is sent again. The resend
            // reads the fields as they are now, without running check().
            SPUtil.saveObjectToShare("key_token", token);
            ProtocolBill.getInstance().createGroup(this, this, ProtocolBill.getInstance().getNowToken(), uid,
                    et_name.getText().toString(), et_pname.getText().toString(), et_phone.getText().toString(), xml.mCurrentProviceName,
                    xml.mCurrentCityName, et_desc.getText().toString(), filename1, filename2, filename3);
        }
    }

    public boolean check() {
        boolean flag = false;
        // Checks fields in screen order, shows a toast for the first problem only and returns
        // false; it returns true only when every check passes.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToast("请输入团队名称");
        } else if (TextUtils.isEmpty(et_pname.getText().toString().trim())) {
            showToast("请输入团长名称");
        } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())
                || et_phone.getText().toString().trim().length() != 11
                || et_phone.getText().toString().trim().charAt(0) != '1') {
            showToast("请输入正确的团长手机");
        } else if (TextUtils.isEmpty(tv_area.getText().toString().trim())) {
            showToast("请选择团队所在区域");
        } else if (TextUtils.isEmpty(et_desc.getText().toString().trim())) {
            showToast("请输入团队介绍");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                // The area dialog was built in initViews; showing it keeps the last wheel
                // positions.
                dialog.show();
                break;
            case R.id.tv_commit:
                if (check()) {
                    // Sends the untrimmed field texts, although check() tested the trimmed ones.
                    ProtocolBill.getInstance().createGroup(this, this, ProtocolBill.getInstance().getNowToken(), uid,
                            et_name.getText().toString(), et_pname.getText().toString(), et_phone.getText().toString(), xml.mCurrentProviceName,
                            xml.mCurrentCityName, et_desc.getText().toString(), filename1, filename2, filename3);
                }
                break;
            case R.id.tv_upload_logo:
            case R.id.im_logo_up:
                // Each upload label and its image view share a case, so tapping a preview again
                // replaces that slot's image.
                type = 1;
                showDialog();
                break;
            case R.id.tv_upload_zheng:
            case R.id.im_zheng:
                type = 2;
                showDialog();
                break;
            case R.id.tv_upload_fan:
            case R.id.im_fan:
                type = 3;
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewTeamActivity.this);
        String[] items = {
                getResources().getString(R.string.ui_photo_camera),
                getResources().getString(R.string.ui_photo_picked),
                getResources().getString(R.string.ui_photo_cancel)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears the previous choice so a cancelled pick does not carry over an old name
                // or Uri.
                filename = "";
                imageUri = null;
                switch (i) {
                    case 0:
                        // The camera always writes the fixed name "temp.jpg". The crop step later
                        // gives it a timestamped name and deletes temp.jpg.
                        filename = "temp.jpg";
                        imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                        GetPictureUtil.takePhoto(NewTeamActivity.this, filename);
                        break;
                    case 1:
                        // The album pick is given its final timestamped name here, and imageUri is
                        // passed as the target.
                        filename = System.currentTimeMillis() + ".jpg";
                        imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                        GetPictureUtil.selectFromAlbum(NewTeamActivity.this, imageUri);
                        break;
                    case 2:
                        dialogInterface.dismiss();
                        break;
                }
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 7 is handled as the camera's return: it starts a crop with request code 9
            // from the temp file into a new timestamped file.
            if (requestCode == 7) {
                // 调用相机拍摄
                filename = System.currentTimeMillis() + ".jpg";
                Uri uri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                // The crop intent is built with the old imageUri (temp.jpg) as source before
                // imageUri is moved to the crop output on the next line.
                startActivityForResult(GetPictureUtil.cropImage(NewTeamActivity.this, imageUri, uri),
                        9);
                imageUri = uri;
            } else if (requestCode == 9) {
                // If temp.jpg is still there, the image came from the camera and the temp copy is
                // removed after cropping.
                File temp = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
                if (temp.exists() && temp.isFile()) {
                    temp.delete();
                } else {
                    GetPictureUtil.cropImage(NewTeamActivity.this, imageUri, imageUri);
                }
                // The type chosen before the picker opened decides which slot gets the path and
                // preview; the slot's upload label is hidden and its image shown.
                if (type == 1) {
                    filename1 = ProjectConfig.DIR_IMG + File.separator + filename;
                    im_logo.setVisibility(View.VISIBLE);
                    tv_upload_logo.setVisibility(View.GONE);
                    im_logo.setImageURI(imageUri);
                } else if (type == 2) {
                    filename2 = ProjectConfig.DIR_IMG + File.separator + filename;
                    im_zheng.setVisibility(View.VISIBLE);
                    tv_upload_zheng.setVisibility(View.GONE);
                    im_zheng.setImageURI(imageUri);
                } else if (type == 3) {
                    filename3 = ProjectConfig.DIR_IMG + File.separator + filename;
                    im_fan.setVisibility(View.VISIBLE);
                    tv_upload_fan.setVisibility(View.GONE);
                    im_fan.setImageURI(imageUri);
                }
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changing the province rebuilds the city list and resets the city. Changing the city only
        // updates the stored name.
        if (wheel == wv_province) {
            updateCities();
        } else if (wheel == wv_city) {
            String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
            // A null map entry means the province has no cities, matching the single "" entry that
            // updateCities puts on the wheel.
            xml.mCurrentCityName = cities == null ? "" : cities[newValue];
        }
    }
}
