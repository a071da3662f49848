package com.evnevel.adapter;

import com.evnevel.model.SmileModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * The post editor's smiley grid, the same as the reply editor's.
 */
public class SmileAdapter extends SmileGridAdapter {

    public SmileAdapter(BaseActivity context, List<SmileModel> list) {
        super(context, list);
    }
}
