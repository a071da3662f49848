/*
 * Shows ContactsModel entries as a contact list grouped by letter. Each row's letter header and
 * separator lines depend on whether its letter matches the previous entry and the next entry. The
 * name shown is the note when one is set, otherwise the user name, followed by an accumulated
 * distance in km. Tapping a row's rl_connect area reports its position through the
 * ContactsCallBack given to the constructor. Headers and getPositionForSection agree only when
 * entries with the same letter are next to each other.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.ContactsModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ConnectPeopleAdapter extends BaseListAdapter {

    /**
     * Receives the clicked position. It is set once in the constructor and called without a null
     * check.
     */
    private ContactsCallBack callBack;

    public ConnectPeopleAdapter(BaseActivity context, List list, ContactsCallBack callBack) {
        super(context, list);
        this.callBack = callBack;
    }

    /**
     * A single listener serves every row. It reads the position from the tag set in getView rather
     * than from a captured variable, so recycled rows report their current position.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_connect:
                    // The tag holds the Integer set in getView, and it is turned back into an int
                    // through its string form.
                    int postion = Integer.valueOf(view.getTag().toString());
                    callBack.setPosition(postion);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_connect, null);
            holder.tv_contacts_name_s = (TextView) convertView.findViewById(R.id.tv_contacts_name_s);
            holder.iv_short_line = (ImageView) convertView.findViewById(R.id.iv_short_line);
            holder.iv_long_line = (ImageView) convertView.findViewById(R.id.iv_long_line);
            holder.rl_connect = (RelativeLayout) convertView.findViewById(R.id.rl_connect);
            holder.iv_contacts_head = (ImageView) convertView.findViewById(R.id.iv_contacts_head);
            holder.tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            holder.tv_contacts_run_distance = (TextView) convertView.findViewById(R.id.tv_contacts_run_distance);
            holder.iv_end_line = (ImageView) convertView.findViewById(R.id.iv_end_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The end line is hidden between two rows with the same letter and shown before a letter
        // change. The last row has no next entry, so this check is skipped and the line is shown.
        if (position != mList.size() -1){
            if (((ContactsModel) mList.get(position)).getLetter().equals(((ContactsModel) mList.get(position+1)).getLetter())) {
                holder.iv_end_line.setVisibility(View.GONE);
            } else {
                holder.iv_end_line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_end_line.setVisibility(View.VISIBLE);
        }

        // The first row always starts a group, so it shows its letter header and the long line and
        // never the short line.
        if (position == 0) {
            holder.iv_short_line.setVisibility(View.GONE);
            holder.iv_long_line.setVisibility(View.VISIBLE);
            holder.tv_contacts_name_s.setVisibility(View.VISIBLE);
            holder.tv_contacts_name_s.setText(((ContactsModel) mList.get(position)).getLetter());
        } else {
            // When the letter matches the previous row, the group continues: the header is hidden
            // and the short line is shown. Otherwise a new group starts with a header and the long
            // line. For letters A, A, B, row 1 hides its header and row 2 shows "B".
            if (((ContactsModel) mList.get(position)).getLetter().equals(((ContactsModel) mList.get(position - 1)).getLetter())) {
                holder.tv_contacts_name_s.setVisibility(View.GONE);
                holder.iv_long_line.setVisibility(View.GONE);
                holder.iv_short_line.setVisibility(View.VISIBLE);
            } else {
                holder.tv_contacts_name_s.setText(((ContactsModel) mList.get(position)).getLetter());
                holder.iv_short_line.setVisibility(View.GONE);
                holder.tv_contacts_name_s.setVisibility(View.VISIBLE);
                holder.iv_long_line.setVisibility(View.VISIBLE);
            }
        }

        loadWebImage2(holder.iv_contacts_head, ((ContactsModel) mList.get(position)).getHead());
        // A null or empty note falls back to fusername.
        if (((ContactsModel) mList.get(position)).getNote() == null || "".equals(((ContactsModel) mList.get(position)).getNote())) {
            holder.tv_contacts_name.setText(((ContactsModel) mList.get(position)).getFusername());
        } else {
            holder.tv_contacts_name.setText(((ContactsModel) mList.get(position)).getNote());
        }
        // The text is a string resource prefix, then getNum(), then "km", so a num of 12.5 ends in
        // "12.5km".
        holder.tv_contacts_run_distance.setText(context.getResources().getString(R.string.ui_leiji_distance) + ((ContactsModel) mList.get(position)).getNum() + "km");

        // Stores the position on the clickable view, where the shared onclick listener reads it
        // back.
        holder.rl_connect.setTag(position);
        holder.rl_connect.setOnClickListener(onclick);


        return convertView;
    }

    class ViewHolder {
        private TextView tv_contacts_name_s;
        private TextView tv_contacts_name;
        private TextView tv_contacts_run_distance;
        private ImageView iv_contacts_head;
        private ImageView iv_short_line;
        private ImageView iv_long_line;
        private ImageView iv_end_line;
        private RelativeLayout rl_connect;
    }

    /**
     * 返回首字母等于section的第一项的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Scans from the top and compares the first character of each letter with section as a
        // char code, so section 'B' (66) matches the first entry whose letter starts with "B". An
        // empty letter string would throw in charAt(0).
        for (int i = 0; i < getCount(); i++) {
            char firstChar = ((ContactsModel) mList.get(i)).getLetter().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
