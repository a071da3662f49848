/*
 * Main screen: a bottom tab bar hosting five fragments, plus startup work for checking updates and
 * logging into IM. initView records a page-visit analytics event and builds the tabs. initData
 * then asks the server for the latest version and logs into the IM service with the uid and token
 * that LoginDao stored at login. When the reported version number is higher than the installed
 * one, a dialog offers to start AppDownloadService with the download URL. A finish broadcast
 * delivered to onUpdate calls closeActClick.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.evnevel.R;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.db.dao.ImDao;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.fragment.main.DiscoveryFrag;
import com.evnevel.fragment.main.MeFrag;
import com.evnevel.fragment.main.MyRunningFrag;
import com.evnevel.fragment.main.RankingListFrag;
import com.evnevel.fragment.main.StartRunningFrag;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.SystemUpgradeBean;
import com.evnevel.net.ApiClient;
import com.evnevel.service.AppDownloadService;
import com.evnevel.view.CheckUpdateDialog;
import com.mob.analysdk.AnalySDK;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.AppUtils;
import com.ralverel.lib.utils.LogUtils;

import java.util.HashMap;

/**
 * 主页面
 */
public class MainAct extends BaseActivityWithBroadCast {

    /**
     * These tags are public and also key mTabViewMap, so other code can find a tab's view through
     * getTabViewsMap.
     */
    public static final  String TAG_MYRUNNING_FRAG    = "tag_myrunning_frag";
    public static final  String TAG_RANKINGLIST_FRAG  = "tag_rankinglist_frag";
    public static final  String TAG_STARTRUNNING_FRAG = "tag_startrunning_frag";
    public static final  String TAG_DISCOVERY_FRAG    = "tag_discovery_frag";
    public static final  String TAG_ME_FRAG           = "tag_me_frag";
    private static final String KEY_TAG               = "MainAct";


    private FragmentTabHost mTabHost;

    //tab 图标
    private static final int[]    TAB_IMAGE_ARRAY =
            new int[]{R.drawable.tab_myrunning_sel, R.drawable.tab_rankinglist_sel, R.drawable.tab_startrunning_sel, R.drawable.tab_discovery_sel, R.drawable.tab_me_sel};
    //tab 文本
    private static final String[] TAB_TEXT_ARRAY =
            new String[]{"我的跑步", "排行榜", "开始跑步", "发现", "我"};

    //所有 tab 集合
    private HashMap<String, View> mTabViewMap = new HashMap<>();

    /**
     * The getter returns the field itself rather than a copy, so callers see later additions and
     * can change the map.
     */
    public HashMap<String, View> getTabViewsMap() {
        return mTabViewMap;
    }



    @Override
    protected void initView() {
        // The analytics event is sent on every initView, before the tabs are built.
        initPageStartCount();
        mTabHost = (FragmentTabHost) $(android.R.id.tabhost);
        initTabs();
    }

    /**
     * 首页访问人数
     */
    private void initPageStartCount() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "主界面");
        AnalySDK.trackEvent("visistPage", map);
    }

    /**
     * 初始化导航标签
     */
    private void initTabs() {
        // setup must run before any addTab. Each tab's fragment is shown inside
        // R.id.realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //我的跑步
        TabHost.TabSpec myRunningTabSpec = mTabHost.newTabSpec(TAG_MYRUNNING_FRAG).setIndicator(getIndicator(0, TAG_MYRUNNING_FRAG));
        // The index passed to getIndicator must match this tab's position in both TAB_IMAGE_ARRAY
        // and TAB_TEXT_ARRAY. For example, index 2 gives tab_startrunning_sel with the text 开始跑步.
        mTabHost.addTab(myRunningTabSpec, MyRunningFrag.class, null);
        //排行榜
        TabHost.TabSpec rankingListTabSpec = mTabHost.newTabSpec(TAG_RANKINGLIST_FRAG).setIndicator(getIndicator(1, TAG_RANKINGLIST_FRAG));
        mTabHost.addTab(rankingListTabSpec, RankingListFrag.class, null);
        //跑步页面
        TabHost.TabSpec startRunningTabSpec = mTabHost.newTabSpec(TAG_STARTRUNNING_FRAG).setIndicator(getIndicator(2, TAG_STARTRUNNING_FRAG));
        mTabHost.addTab(startRunningTabSpec, StartRunningFrag.class, null);
        //发现
        TabHost.TabSpec discoveryTabSpec = mTabHost.newTabSpec(TAG_DISCOVERY_FRAG).setIndicator(getIndicator(3, TAG_DISCOVERY_FRAG));
        mTabHost.addTab(discoveryTabSpec, DiscoveryFrag.class, null);
        //我
        TabHost.TabSpec meTabSpec = mTabHost.newTabSpec(TAG_ME_FRAG).setIndicator(getIndicator(4, TAG_ME_FRAG));
        mTabHost.addTab(meTabSpec, MeFrag.class, null);
    }

    /**
     * 获取TAB view
     * @param index
     * @return
     */
    private View getIndicator(int index, String tagName) {
        // The layout is inflated with no parent, because the tab host attaches it as the
        // indicator.
        View tabView = getLayoutInflater().inflate(R.layout.bottom_nav_tab, null);

        ImageView img_navtab_bottomnavtab = $(tabView, R.id.img_navtab_bottomnavtab);
        TextView  tv_navtab_bottomnavtab  = $(tabView, R.id.tv_navtab_bottomnavtab);

        img_navtab_bottomnavtab.setImageResource(TAB_IMAGE_ARRAY[index]);
        tv_navtab_bottomnavtab.setText(TAB_TEXT_ARRAY[index]);

        // Entries are keyed by tag, so reusing a tag would replace the earlier view.
        mTabViewMap.put(tagName, tabView);//将tab保存在集合中
        return tabView;
    }

    @Override
    public void onClick(View v) {
        // No clickable views are handled on this screen, so every id falls to default.
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    protected void initData() {
        // Both calls start asynchronous work and do not wait for each other.
        initCheckAppUpdate();
        initLogin2ImData();
    }

    //登录到IM服务器
    private void initLogin2ImData() {
        // The uid and token come from the record LoginAct saved before opening this screen.
        ImDao.login2Im(LoginDao.getUID(), LoginDao.getToken(), new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                LogUtils.e(KEY_TAG,"im服务登陆成功");
            }

            @Override
            public void onError(int errorCode, String description) {
                //错误的回调，code为错误码，description是错误的具体描述信息
                LogUtils.e(KEY_TAG,"登录失败, 错误代码" + errorCode + " ,错误信息" + description);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.e(KEY_TAG,"im服务登陆进度" + progress);
            }
        });
    }

    /**
     * 检查App版本更新
     */
    private void initCheckAppUpdate() {
        ApiClient.getInstance().requestSystemUpgrade(new SystemUpgradeCallback());
    }

    class SystemUpgradeCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG,"onError检查更新失败: " + e.getMessage());
        }

        @Override
        public void onResponse(int code, String response) {

            LogUtils.e(KEY_TAG,"onResponse: " + response);

            // The response is parsed without an emptiness check, and the status test below guards
            // only against a null result.
            SystemUpgradeBean systemUpgradeBean = JSON.parseObject(response, SystemUpgradeBean.class);

            if (systemUpgradeBean != null && systemUpgradeBean.getStatus() == 1) {

                // getData() is used directly, so a status-1 reply must include data.
                String downloadUrl = systemUpgradeBean.getData().getDownload();

                String newVersion = systemUpgradeBean.getData().getVersion();

                String newContent = systemUpgradeBean.getData().getContent();

                String currrentVersion = AppUtils.getAppVersionName(MainAct.this);

                LogUtils.e(KEY_TAG,"新的版本号为" + newVersion + ",当前的版本号为" + currrentVersion);

                // Both version strings must parse as doubles. For example, server "1.2" against
                // installed "1.1" gives 1.2 > 1.1 and shows the dialog. A name such as "1.2.3"
                // throws NumberFormatException.
                if (Double.valueOf(newVersion) > Double.valueOf(currrentVersion)) {

                    showUpdateDialog(downloadUrl);

                } else {
                    LogUtils.e(KEY_TAG,"当前已经是最新版本");
                }

            } else {
                LogUtils.e(KEY_TAG,"检查更新失败");
            }
        }
    }

    /**
     * 显示版本更新对话框, 确定下载更新包
     * @param downloadUrl
     */
    private void showUpdateDialog(final String downloadUrl) {

        CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();

        checkUpdateDialog.setOnSelectListener(new CheckUpdateDialog.OnSelectListener() {
            @Override
            public void onSure() {

                LogUtils.e(KEY_TAG,"开始下载新版本");

                // The download URL reaches the service as the "extra_app_update_url" string extra.
                Intent intent = new Intent(MainAct.this, AppDownloadService.class);

                intent.putExtra("extra_app_update_url", downloadUrl);

                startService(intent);
            }

            @Override
            public void onCancel() {
                LogUtils.e(KEY_TAG,"取消升级");
            }
        });

        // The dialog is shown through the support fragment manager under the tag
        // "CheckUpdateDialog".
        checkUpdateDialog.show(getSupportFragmentManager(), "CheckUpdateDialog");
    }

    @Override
    protected boolean isDoubleExit() {
        return true;
    }

    @Override
    protected void onUpdate(int type, Intent i) {

        // Only UIHelper.ACTION_CODE_FINISH_ACTIVITY is acted on, and other broadcast types are
        // ignored.
        switch (type){
            // 退出登录广播
            case UIHelper.ACTION_CODE_FINISH_ACTIVITY:
                closeActClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
