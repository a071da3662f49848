/*
 * Base activity that receives protocol results and turns failure messages into public flags that
 * subclasses can read: needupdate, needget, needlogin and team1. Messages not matched to a flag
 * are shown as a toast. The flags are only ever set to true here, never cleared. It also offers a
 * network connectivity check.
 */
package com.zenmelia.teamlibrary.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;

public abstract class BaseProtocolActivity extends BaseActivity
        implements ProcotolCallBack {
    public boolean needupdate = false;//token异常需要刷新token
    public boolean needget = false;//token异常需要重新取token
    public boolean needlogin = false;//需要重新登录
    public String lastpostname = "";
    public boolean team1 = false;

    public BaseProtocolActivity(int layoutResID) {
        super(layoutResID);
    }

    public BaseProtocolActivity(int layoutResId, boolean needFinish) {
        super(layoutResId, needFinish);
    }


    @Override
    public void onTaskFinished(String resuestCode) {
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // A null or empty error message shows getError() instead. Otherwise the checks run in
        // order: token text, then the two empty-team request codes, then password text, and
        // anything else is toasted.
        if (!TextUtils.isEmpty(result.getErrormsg())) {
            if (result.getErrormsg().contains("token")
                    || result.getErrormsg().contains("Token")) {
                // A token message with neither the expired nor the error marker sets no flag and
                // shows no toast.
                if (result.getErrormsg().contains("已过期")) {
                    needupdate = true;
                } else if(result.getErrormsg().contains("错误")){
                    needget = true;
                }
            }else if("rq_get_my_create_team".equals(result.getRequest_code()) && "暂时没有数据".equals(result.getErrormsg())){
                team1 = true;
            }else if("rq_get_my_run_team".equals(result.getRequest_code()) && "暂时没有数据".equals(result.getErrormsg())){
                if(team1){
                    showToast(""+result.getErrormsg());
                }
                team1 = true;
            } else if (result.getErrormsg().contains("密码")) {
                needlogin = true;
            } else {
                showToast("" + result.getErrormsg());
            }
        } else {
            showToast("" + result.getError());
        }
    }

    /**
     * 判断网络
     */
    public boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        if (context != null) {
            // Returns false for a null context or when there is no active network.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // 获取网络连接状态
                return mNetworkInfo.isConnected();
            }
            return false;
        } else {
            return false;
        }
    }
}
