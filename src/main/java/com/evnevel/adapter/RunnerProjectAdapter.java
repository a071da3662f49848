package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The race projects to sign up for, one name per row with a check box; the selected row is
 * checked (the first until another is set). Tapping a check box reports its row to the
 * OnItemSelectListener.
 */
public class RunnerProjectAdapter extends BaseListAdapter {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private int mSelectedPosition;
    private OnItemSelectListener mListener;

    public RunnerProjectAdapter(BaseActivity context, List<String> list) {
        super(context, list);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_runner_project, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name_runnerproject)).setText((String) mList.get(position));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_runnerproject);
        checkBox.setChecked(position == mSelectedPosition);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemSelect(position);
            }
        });
        return convertView;
    }
}
