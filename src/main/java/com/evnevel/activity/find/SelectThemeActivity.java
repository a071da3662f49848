/*
 * Lets the user pick a post category for a forum section and returns the pick as RESULT_OK data.
 * getIntentData unpacks a map holding the category list, the selected index and the section fid.
 * initViews then either shows that list with the index marked or requests the categories for fid.
 * A failed request is retried after a token refresh or re-fetch, or the user is sent to login. A
 * token reply is stored and the category request is repeated. A row click returns its position
 * together with the list in a ForumTypeIntent.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.ForumTypeAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.ForumTypeIntent;
import com.evnevel.model.TokenModel;
import com.evnevel.model.TypeModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择帖子主题分类
 */
public class SelectThemeActivity extends BaseProtocolActivity
        implements AdapterView.OnItemClickListener
{
    private RefreshListView listView;
    private List<TypeModel> listdata;
    private int type = 0;// 选中的分类位置
    private ForumTypeAdapter adapter;
    private String fid;// 版块id

    @SuppressWarnings("unchecked")
    @Override
    public void getIntentData()
    {
        super.getIntentData();
        // Precondition: the "data" extra must be a map with a "list" of TypeModel, an Integer
        // "type" and a String "fid".
        Map<String, Object> map = (Map<String, Object>) getIntent()
                .getSerializableExtra("data");
        listdata = (List<TypeModel>) map.get("list");
        // The cast unboxes the value, so the map has to carry an Integer under "type".
        type = (Integer) map.get("type");
        fid = (String) map.get("fid");
    }

    public SelectThemeActivity()
    {
        super(R.layout.act_title_list);

    }

    @Override
    public void findIds()
    {
        initTitle(R.string.ui_run_team_fatie_sel);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void initViews()
    {

        // This relies on getIntentData having set listdata, type and fid first, because the
        // adapter is built on the listdata reference.
        adapter = new ForumTypeAdapter(this, listdata);
        listView = new RefreshListView(this, this, listdata, adapter, null,
                null);
        if (null != listdata && listdata.size() != 0)
        {
            // The index passed in is handed to the adapter as its selected position before the
            // redraw.
            adapter.setP(type);
            adapter.notifyDataSetChanged();
        } else
        // 若没获得有效的数据传过来，则走正常的请求流程
        {
            Log.i("请求类型", "请求前……");
            ProtocolBill.getInstance().getForumTypes(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), fid);

        }
    }

    @Override
    public void onTaskFail(BaseModel result)
    {

        super.onTaskFail(result);
        // Recovery order: first refresh the current token. Failing that, fetch a new one with the
        // stored username and password. Failing that, force a fresh login. Each flag is cleared
        // before its request so the same step is not repeated on the next failure.
        if (needupdate)
        {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget)
        {
            needget = false;
            // The password is saved under "key_password" followed by the uid. For uid "42" the key
            // is "key_password42".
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
            // The stored user info and token are cleared before finishAll closes the open
            // activities.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }

    }

    @Override
    public void onTaskSuccess(BaseModel result)
    {
        if ("rq_get_forum_types".equals(result.getRequest_code()))
        {
            List<TypeModel> list = (ArrayList<TypeModel>) result.getData();
            Log.i("请求类型", "请求成功……   数量为：" + list.size());
            listView.initListView(list);
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code()))
        {
            TokenModel token = (TokenModel) result.getData();
            // The new token is saved before the retry so that getNowToken returns it when the
            // category request is sent again.
            SPUtil.saveObjectToShare("key_token", token);
            ProtocolBill.getInstance().getForumTypes(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), fid);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        ForumTypeIntent data = new ForumTypeIntent();
        // The position is returned together with the whole list, so the caller can later pass both
        // back as "list" and "type".
        data.setType(position);
        data.setList(listdata);
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }
}
