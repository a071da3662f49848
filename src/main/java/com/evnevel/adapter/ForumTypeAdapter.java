/*
 * Lists TypeModel names and marks at most one row as selected, tracked by the index p. Callers set
 * p through setP and read it through getP. Until setP is called, p is -1 and no row is selected.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.TypeModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ForumTypeAdapter extends BaseListAdapter {

    public ForumTypeAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    /**
     * -1 means no selection. An index outside the list also selects nothing, because no position
     * will equal it.
     */
    private int p = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_forum_type, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.im_type = (ImageView) convertView.findViewById(R.id.im_type);
            holder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_type.setText(((TypeModel) mList.get(position)).getName());

        // Both branches set the selected state, because a recycled row may still be selected from
        // an earlier position.
        if (p >= 0 && p == position) {
            holder.rl_type.setSelected(true);
        } else {
            holder.rl_type.setSelected(false);
        }
        return convertView;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getP() {
        return p;
    }

    class ViewHolder {
        private TextView tv_type;
        private ImageView im_type;
        private RelativeLayout rl_type;
    }
}
