/*
 * Lets the user pick a team and hands the choice back to the calling screen as an activity result.
 * A fixed header row stands for the individual entry. The list rows come either from the "data"
 * extra or from a getGroupTeam request, and the response is handed to RefreshListView. The header
 * click and a row click both finish with RESULT_OK. Each returns the chosen GroupTeamModel under
 * "team" and the current list under "list_team".
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.TeamSelAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GroupTeamModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择战队
 *
 */
public class SelectTeamActivity extends BaseProtocolActivity implements
        AdapterView.OnItemClickListener
{
    private RefreshListView listview;
    private List<GroupTeamModel> listdata;
    private TeamSelAdapter adapter;
    /**
     * Teams passed in through the "data" extra. When this is non-empty, initViews shows them and
     * sends no request.
     */
    private List<GroupTeamModel> list;

    public SelectTeamActivity()
    {
        super(R.layout.act_title_list);
    }

    @Override
    public void findIds()
    {
        initTitle(R.string.ui_runner_create_select_team);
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

    @SuppressWarnings("unchecked")
    @Override
    public void getIntentData()
    {
        super.getIntentData();
        list = (ArrayList<GroupTeamModel>) getIntent().getSerializableExtra(
                "data");
    }

    @Override
    public void initViews()
    {
        // The header row reuses the team item layout but has its own click listener, so it returns
        // a result without going through onItemClick.
        View v = mLayoutInflater.inflate(R.layout.item_team_sel, null);
        ((TextView) v.findViewById(R.id.tv_team)).setText("散客/个人");
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                GroupTeamModel g = new GroupTeamModel();
                // The individual entry is not a real team, so it is built here with fid "0" rather
                // than taken from listdata.
                g.setFid("0");
                g.setName("散客/个人");
                intent.putExtra("team", g);
                // The list goes back with the choice. Passing it in as the "data" extra on a later
                // launch lets initViews skip the server request.
                intent.putExtra("list_team", (Serializable) listdata);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listdata = new ArrayList<>();
        adapter = new TeamSelAdapter(this, listdata);
        listview = new RefreshListView(this, this, listdata, adapter, null, v);
        listview.getListview().setDividerHeight(0);
        listview.setPullState(false);
        // A null or empty list falls through to the request, and onTaskSuccess feeds the reply to
        // RefreshListView.
        if (null != list && list.size() != 0)
        {
            this.listdata.addAll(list);
            adapter.notifyDataSetChanged();
        } else
        {
            ProtocolBill.getInstance().getGroupTeam(this, this);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result)
    {
        List<GroupTeamModel> data = (ArrayList<GroupTeamModel>) result
                .getData();
        listview.initListView(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        Intent intent = new Intent();
        // The row is looked up by the adapter id rather than by position, and that id is cast to
        // int.
        intent.putExtra("team", listdata.get((int) id));
        intent.putExtra("list_team", (Serializable) listdata);
        setResult(RESULT_OK, intent);
        finish();
    }
}
