/*
 * Shows the signed-in user's profile and lets each row be edited, starting from the user and token
 * held by ProtocolBill. Height, weight, email, phone and nickname are edited in child activities
 * started with request codes 1 to 5; a RESULT_OK reply triggers a user-info fetch that redraws
 * only the matching row. Sex and team are chosen from list dialogs, area from a bottom dialog with
 * province and city wheels fed by XMLParser, and the avatar through camera or album, then crop,
 * then upload. Each server success updates user, stores it under "key_userinfo" and sets
 * RESULT_OK. lastpostname records the pending request so a token refresh can resend it.
 */
package com.evnevel.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GroupTeamModel;
import com.evnevel.model.HeadImgModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.utils.XMLParser;
import com.evnevel.widgets.wheelview.widget.OnWheelChangedListener;
import com.evnevel.widgets.wheelview.widget.WheelView;
import com.evnevel.widgets.wheelview.widget.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.GetPictureUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的信息
 */
public class InformationActivity extends BaseProtocolActivity implements
        View.OnClickListener, OnWheelChangedListener {

    private RelativeLayout rl_takephoto;
    private ImageView iv_takephoto;
    private TextView tv_my_username, tv_my_liwei_num, tv_my_sex, tv_my_high,
            tv_my_weight, tv_my_area, tv_my_team, tv_my_mail, tv_my_phone,
            tv_my_login_pwd, tv_cancel, tv_confirm;
    /**
     * Source image for cropping; after the camera result it is replaced by the crop output URI,
     * and upload only proceeds while it is non-null.
     */
    private Uri imageUri;
    /**
     * filename names the image under ProjectConfig.DIR_IMG that gets uploaded; high and weight
     * hold the trimmed row text read on click.
     */
    private String filename, high, weight;
    /**
     * Token sent with most requests; replaced whenever a token response arrives in onTaskSuccess.
     */
    private String lasttoken;
    private UserModel user;
    /**
     * Zero-based index into sexSel, while the server stores sex one-based, so server "1" maps to 0
     * and "2" to 1.
     */
    private int sex = 0;
    // 1身高2体重3email4手机5昵称
    private int state;
    private String[] sexSel = new String[2];
    private ArrayList<String> arealist = new ArrayList<String>();
    private int sel_item_area = 0;
    /**
     * items and teamid are parallel arrays built from the team list, so index i in both belongs to
     * the same team.
     */
    private String[] items;
    private String[] teamid;
    /**
     * The picked team is held here until rq_update_team succeeds, then written into user and the
     * row.
     */
    private String sel_item_name;
    private String sel_item_team;
    LayoutInflater inflater;
    private WheelView wv_province;
    private WheelView wv_city;
    /**
     * Holds the province and city tables plus the currently selected names, shared by the wheels,
     * updateCities and the area confirm handler.
     */
    private XMLParser xml;
    /**
     * Bottom area dialog, built once in initViews and reused on every area click.
     */
    Dialog dialog;
    /**
     * Content of the area dialog; initViews looks up the wheels in it, so findIds must have run
     * first or those lookups fail.
     */
    private View view;

    public InformationActivity() {
        // The layout id is handed to the base class, which is expected to inflate it before
        // findIds runs.
        super(R.layout.act_myinformation);
    }

    @Override
    public void findIds() {
        rl_takephoto = (RelativeLayout) findViewById(R.id.rl_takephoto);
        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
        tv_my_username = (TextView) findViewById(R.id.tv_my_username);
        tv_my_liwei_num = (TextView) findViewById(R.id.tv_my_liwei_num);
        tv_my_sex = (TextView) findViewById(R.id.tv_my_sex);
        tv_my_high = (TextView) findViewById(R.id.tv_my_high);
        tv_my_weight = (TextView) findViewById(R.id.tv_my_weight);
        tv_my_area = (TextView) findViewById(R.id.tv_my_area);
        tv_my_team = (TextView) findViewById(R.id.tv_my_team);
        tv_my_mail = (TextView) findViewById(R.id.tv_my_mail);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        tv_my_login_pwd = (TextView) findViewById(R.id.tv_my_login_pwd);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because getDialog later installs it as the dialog window's
        // content.
        view = inflater.inflate(R.layout.dialog_area_select, null);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_my_information);
        // Every row below is filled from this object, and later handlers mutate and persist the
        // same instance.
        user = ProtocolBill.getInstance().getNowUser();
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        sexSel[0] = getResources().getString(R.string.ui_sex_man);
        sexSel[1] = getResources().getString(R.string.ui_sex_woman);
        // The default avatar drawable stands in when the URL is empty or loading fails; RGB_565
        // halves memory per pixel compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_takephoto)
                .showImageOnFail(R.drawable.bg_takephoto).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        if (user.getAvatarurl() != null) {
            loadWebImage(iv_takephoto, user.getAvatarurl(), options);
        }
        tv_my_username.setText(user.getUsername());
        tv_my_liwei_num.setText(getResources().getString(R.string.num)
                + user.getUid());
        Log.i("sex===", user.getSex() + "");
        // Missing or empty sex keeps index 0; a stored "0" gives -1, which the next check also
        // folds to 0, so the row then shows the first entry.
        if (user.getSex() != null && !"".equals(user.getSex())) {
            sex = Integer.valueOf(user.getSex()) - 1;
        }
        if (sex == -1) {
            sex = 0;
        }
        tv_my_sex.setText("性别  " + sexSel[(sex)]);
        // A height or weight of "0" counts as unset, so only the bare label is shown and the click
        // handler later passes null.
        if (user.getHeight() != null && !"0".equals(user.getHeight())) {
            tv_my_high.setText("身高  " + user.getHeight() + "CM");
        } else {
            tv_my_high.setText("身高");
        }
        if (user.getWeight() != null && !user.getWeight().equals("0")) {
            tv_my_weight.setText("体重  " + user.getWeight() + "KG");
        } else {
            tv_my_weight.setText("体重");
        }
        // The bare label appears only when both province and city are null.
        if (user.getProvince() == null && user.getCity() == null) {
            tv_my_area.setText("区域");
        } else {
            tv_my_area.setText("区域  " + user.getProvince() + "·"
                    + user.getCity());
        }
        // Team id "0" means no team.
        if (!"0".equals(user.getTeamid())) {
            tv_my_team.setText("团队  " + user.getTeamname());
        } else {
            tv_my_team.setText("团队");
        }
        if (user.getEmail() != null && !user.getEmail().equals("")) {
            tv_my_mail.setText("已绑定邮箱  " + user.getEmail());
        } else {
            tv_my_mail.setText("已绑定邮箱");
        }

        if (user.getMobile() != null && !"".equals(user.getMobile())) {
            // Masks the middle of the number by keeping characters 0–2 and everything from index
            // 7, e.g. 13812345678 shows as 138****5678.
            tv_my_phone.setText("已绑定手机  " + user.getMobile().substring(0, 3)
                    + "****"
                    + user.getMobile().substring(7, user.getMobile().length()));
        } else {
            tv_my_phone.setText("已绑定手机");
        }
        lasttoken = ProtocolBill.getInstance().getNowToken();
        iv_takephoto.setOnClickListener(this);
        tv_my_sex.setOnClickListener(this);
        tv_my_high.setOnClickListener(this);
        tv_my_weight.setOnClickListener(this);
        tv_my_area.setOnClickListener(this);
        tv_my_team.setOnClickListener(this);
        tv_my_mail.setOnClickListener(this);
        tv_my_phone.setOnClickListener(this);
        tv_my_login_pwd.setOnClickListener(this);
        xml = new XMLParser(this);
        // Province data must be parsed before the province wheel gets its adapter below.
        xml.initProvinceDatas();
        wv_province = (WheelView) view.findViewById(R.id.wv_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_city);
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
                xml.mProvinceDatas));
        wv_province.setVisibleItems(7);
        wv_city.setVisibleItems(7);
        // Fills the city wheel for the first province and sets xml's current names, so confirming
        // without scrolling still sends a valid pair.
        updateCities();
        dialog = getDialog(this, view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The confirm sends xml's current selection; the user, storage and row are changed only
        // when rq_update_area succeeds.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                lastpostname = "rq_update_area";
                ProtocolBill.getInstance().updateArea(InformationActivity.this,
                        InformationActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        xml.mCurrentProviceName, xml.mCurrentCityName);
            }
        });
        tv_my_username.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            lasttoken = token.getToken();
            // The new token is persisted so later sessions reuse it.
            SPUtil.saveObjectToShare("key_token", token);
            // A token response only replays the request named in lastpostname. Only the avatar
            // upload, the user-info fetch and the sex change are replayed. Any other pending
            // request is not resent after the token is refreshed.
            if (lastpostname != null
                    && lastpostname.equals("rq_get_userhead")) {
                ProtocolBill.getInstance().getUserHead(this, this, lasttoken,
                        user.getUid(),
                        ProjectConfig.DIR_IMG + File.separator + filename);
            } else if (lastpostname != null
                    && lastpostname.equals("rq_get_userinfo")) {
                ProtocolBill.getInstance().getUserInfo(this, this, lasttoken,
                        user.getUid());
            } else if (lastpostname != null
                    && lastpostname.equals("rq_update_sex")) {
                ProtocolBill.getInstance().updateSex(this, this, lasttoken,
                        ProtocolBill.getInstance().getUid(), sex + 1);
            }
        } else if ("rq_get_userhead".equals(result.getRequest_code())) {
            showToast(R.string.ui_edithead_success);
            HeadImgModel model = (HeadImgModel) result.getData();
            loadWebImage(iv_takephoto, model.getAvatarsrc(), options);
            user.setAvatarurl(model.getAvatarsrc());
            SPUtil.saveObjectToShare("key_userinfo", user);
            setResult(RESULT_OK);
        } else if ("rq_get_userinfo".equals(result.getRequest_code())) {
            UserModel usersModel = (UserModel) result.getData();
            // The fetched model replaces user outright, so later edits and saves start from the
            // server's copy.
            user = usersModel;
            SPUtil.saveObjectToShare("key_userinfo", usersModel);
            switch (state) {
                case 1:// 身高
                    tv_my_high.setText("身高  " + usersModel.getHeight()
                            + "CM");
                    break;
                case 2:// 体重
                    tv_my_weight.setText("体重  " + usersModel.getWeight()
                            + "KG");
                    break;
                case 3:// email
                    tv_my_mail.setText("已绑定邮箱  " + usersModel.getEmail());
                    break;
                case 4:// 手机
                    tv_my_phone.setText("已绑定手机  "
                            + user.getMobile().substring(0, 3)
                            + "****"
                            + user.getMobile().substring(7,
                            user.getMobile().length()));
                    break;
                case 5:// 用户昵称
                    tv_my_username.setText(user.getUsername());
                    break;
                default:
                    break;
            }
            setResult(RESULT_OK);
        } else if ("rq_get_group_team_list".equals(result
                .getRequest_code())) {
            ArrayList<GroupTeamModel> temp = (ArrayList<GroupTeamModel>) result
                    .getData();
            items = new String[temp.size()];
            teamid = new String[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                items[i] = temp.get(i).getName();
                teamid[i] = temp.get(i).getFid();
            }
            // This local dialog shadows the area dialog field and is shown only once; a team tap
            // is handled by selectTeam.
            Dialog dialog = getAlertDialog(
                    InformationActivity.this,
                    getResources().getString(R.string.register_select_team),
                    items,
                    getResources().getString(R.string.ui_register_cancel),
                    selectTeam);
            dialog.show();
        } else if ("rq_update_team".equals(result
                .getRequest_code())) {
            showToast(result.getMsg());
            // A selected id of "0" leaves only the bare team label.
            user.setTeamid(sel_item_team);
            if (!"0".equals(user.getTeamid())) {
                tv_my_team.setText("团队  " + sel_item_name);
            } else {
                tv_my_team.setText("团队");
            }
            SPUtil.saveObjectToShare("key_userinfo", user);
            setResult(RESULT_OK);
        } else if ("rq_update_area"
                .equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // Uses xml's current names, so a wheel moved after confirming but before the reply
            // would be what gets saved.
            user.setProvince(xml.mCurrentProviceName);
            user.setCity(xml.mCurrentCityName);
            SPUtil.saveObjectToShare("key_userinfo", user);
            tv_my_area.setText("区域  " + xml.mCurrentProviceName + "-"
                    + xml.mCurrentCityName);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if (needupdate) {
            // Each refresh flag is cleared before its request is sent, so a second failure of the
            // same kind falls through to the next branch.
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // Requests a fresh token with the username and the password stored under
            // "key_password" plus the uid; its response is handled in onTaskSuccess.
            ProtocolBill.getInstance().getToken(
                    this,
                    this,
                    user.getUsername(),
                    SPUtil.getString("key_password"
                            + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            // Clears the stored user and token before closing every activity, so the login screen
            // starts with no saved session.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    /**
     * 对话框，上传头像方式
     *
     * @Title: showDialog
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {getResources().getString(R.string.ui_photo_camera),
                getResources().getString(R.string.ui_photo_picked),
                getResources().getString(R.string.ui_photo_cancel)};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both values are reset on every pick, so cancel leaves filename empty and
                // imageUri null.
                filename = "";
                imageUri = null;
                switch (which) {
                    case 0:// 拍照
                        // The camera always writes to the fixed temp.jpg, which is cropped into a
                        // new file and deleted once the crop returns.
                        filename = "temp.jpg";
                        imageUri =
                                Uri.parse("file://" + ProjectConfig.DIR_IMG
                                        + File.separator + filename);
                        GetPictureUtil.takePhoto(InformationActivity.this,
                                filename);
                        break;
                    case 1:// 图库
                        // The album path gets a timestamped name, and imageUri is passed as the
                        // target for the picked image.
                        filename = System.currentTimeMillis() + ".jpg";
                        imageUri =
                                Uri.parse("file://" + ProjectConfig.DIR_IMG
                                        + File.separator + filename);
                        GetPictureUtil.selectFromAlbum(
                                InformationActivity.this, imageUri);
                        break;
                    case 2:// 取消
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }

            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled edit leaves state and the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Codes 1 to 5 match those used when starting the child editors in onClick;
                    // each stores the code and refetches the user.
                    state = 1;
                    getUserInfo();
                    break;
                case 2:
                    state = 2;
                    getUserInfo();
                    break;
                case 3:
                    state = 3;
                    getUserInfo();
                    break;
                case 4:
                    state = 4;
                    getUserInfo();
                    break;
                case 5:
                    state = 5;
                    getUserInfo();
                    break;
                case 7:// 相机
                    // 裁剪头像
                    filename = System.currentTimeMillis() + ".jpg";
                    Uri uritempFile =
                            Uri.parse("file://" + ProjectConfig.DIR_IMG
                                    + File.separator + filename);
                    // 裁剪图片intent
                    Intent intent =
                            GetPictureUtil.cropImage(this, imageUri,
                                    uritempFile);
                    startActivityForResult(intent, 9);
                    // Set after launching the crop so that code 9 sees the output file, not
                    // temp.jpg.
                    imageUri = uritempFile;

                    break;
                case 9:// 裁剪完毕
                    // 如果之前有临时图片temp.jpg，则删除
                    File tempfile =
                            new File(ProjectConfig.DIR_IMG + File.separator
                                    + "temp.jpg");
                    // temp.jpg exists only after the camera path, so its presence tells the two
                    // paths apart.
                    if (tempfile.exists() && tempfile.isFile()) {
                        tempfile.delete();
                    } else {//否则裁剪图片
                        GetPictureUtil.cropImage(this, imageUri, imageUri);
                    }
                    // Upload reads the file through filename under DIR_IMG; imageUri only guards
                    // that an image was chosen.
                    if (imageUri != null) {
                        lastpostname = "rq_get_userhead";
                        ProtocolBill.getInstance().getUserHead(
                                InformationActivity.this,
                                InformationActivity.this, lasttoken,
                                user.getUid(),
                                ProjectConfig.DIR_IMG + File.separator
                                        + filename);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Records the request name before sending so an expired token can be refreshed and this fetch
     * resent.
     */
    private void getUserInfo() {
        lastpostname = "rq_get_userinfo";
        ProtocolBill.getInstance().getUserInfo(this, this, lasttoken,
                user.getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_takephoto:
                showDialog();
                break;
            case R.id.tv_my_username:
                // Code 5 brings the nickname editor back through onActivityResult; the current
                // name is passed as its starting text.
                startActivityForResult(ChangeNicknameActivity.class,
                        tv_my_username.getText().toString(), 5);
                break;
            case R.id.tv_my_sex:
                // The current index sex is passed in along with the choices; a tap is handled by
                // selectSex.
                Dialog sexDialog = DialogUtil.getAlertDialog(
                        this,
                        getResources().getString(
                                R.string.ui_my_information_change_sex),
                        sexSel,
                        sex,
                        getResources().getString(R.string.ui_register_cancel),
                        selectSex);
                sexDialog.show();
                break;
            case R.id.tv_my_high:
                // The row text is "身高  " plus value plus "CM"; substring(4, length - 2) strips the
                // label, two spaces and unit, e.g. "身高  170CM" gives "170". The bare label has
                // length 2, so null is passed.
                high = tv_my_high.getText().toString().trim();
                if (high.length() > 2) {
                    startActivityForResult(ChangeHighActivity.class,
                            high.substring(4, high.length() - 2), 1);
                } else {
                    startActivityForResult(ChangeHighActivity.class, null, 1);
                }
                break;
            case R.id.tv_my_weight:
                // Same extraction as height with a two-character "KG" suffix, e.g. "体重  65KG"
                // gives "65".
                weight = tv_my_weight.getText().toString().trim();
                if (weight.length() > 2) {
                    startActivityForResult(ChangeWeightActivity.class,
                            weight.substring(4, weight.length() - 2), 2);
                } else {
                    startActivityForResult(ChangeWeightActivity.class, null, 2);
                }
                break;
            case R.id.tv_my_area:
                dialog.show();
                break;
            case R.id.tv_my_team:
                // The team picker opens only after the list arrives in onTaskSuccess.
                ProtocolBill.getInstance().getGroupTeam(this, this);
                break;
            case R.id.tv_my_mail:
                startActivityForResult(ChangeMailActivity.class, null, 3);
                break;
            case R.id.tv_my_phone:
                startActivityForResult(ChangePhoneActivity.class, null, 4);
                break;
            case R.id.tv_my_login_pwd:
                startActivity(ChangePwdActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * The row, index and user are updated before the server replies, and RESULT_OK is set at once;
     * the request is sent one-based as which + 1.
     */
    DialogInterface.OnClickListener selectSex = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.i("onClicksex===", which + "");
            sex = which;
            tv_my_sex.setText("性别  " + sexSel[which]);
            user.setSex((which + 1) + "");
            lastpostname = "rq_update_sex";
            ProtocolBill.getInstance().updateSex(InformationActivity.this,
                    InformationActivity.this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), which + 1);
            dialog.dismiss();

            setResult(RESULT_OK);
        }
    };
    /**
     * which indexes both items and teamid, which were filled together from the same team list.
     */
    DialogInterface.OnClickListener selectTeam = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sel_item_team = teamid[which];
            sel_item_name = items[which];
            dialog.dismiss();
            lastpostname = "rq_update_team";
            ProtocolBill.getInstance().updateTeam(InformationActivity.this,
                    InformationActivity.this, lasttoken, user.getUid(),
                    sel_item_team);
        }
    };

    /**
     * Builds a cancellable dialog pinned to the screen bottom, full width and as tall as its
     * content, with the given view as its window content.
     */
    public static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;// 提示框的大小
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Builds a titled list dialog that back or an outside touch cannot close; only an item or the
     * cancel button dismisses it.
     */
    public static AlertDialog getAlertDialog(Context context, String msg,
                                             String[] items, String cancelName,
                                             DialogInterface.OnClickListener onclickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(msg);
        builder.setCancelable(false);
        builder.setItems(items, onclickListener);
        builder.setNegativeButton(cancelName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The city list is looked up by province name, so the wheel index must fall within
        // mProvinceDatas.
        int pCurrent = wv_province.getCurrentItem();
        xml.mCurrentProviceName = xml.mProvinceDatas[pCurrent];
        String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
        // With no cities on record, a single empty entry keeps the wheel and cities[0] valid, so
        // the city name becomes "".
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // The city is reset to the first entry on each province change, so a stale index from
        // another province is never used.
        wv_city.setCurrentItem(0);
        xml.mCurrentCityName = cities[0];
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            updateCities();
        } else if (wheel == wv_city) {
            String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
            xml.mCurrentCityName = cities == null ? "" : cities[newValue];

        }
    }
}
