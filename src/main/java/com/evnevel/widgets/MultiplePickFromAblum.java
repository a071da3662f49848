/*
 * Lets the user tick images from the device's media store in a grid and returns copies of the
 * chosen ones to the caller. initViews loads every image path into listdata, highest _ID first,
 * and taps on the grid toggle each model's selected flag. On save, checkSelect collects the
 * selected paths and a background thread re-encodes each one into the cache folder. A handler on
 * the main thread then returns the new paths under the "image" extra with RESULT_OK. At most six
 * images are accepted.
 */
package com.evnevel.widgets;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evnevel.R;
import com.evnevel.model.MultPickModel;
import com.evnevel.utils.FileUtils;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Title:自定义多选图片<br/>
 */
public class MultiplePickFromAblum extends BaseActivity {

    private GridView gv_img;
    private List<MultPickModel> listdata;
    private GridAdapter adapter;
    /**
     * Source paths of the selected images, rebuilt by each checkSelect.
     */
    private ArrayList<String> list;
    /**
     * Paths of the files written by the background thread; these are what the caller receives.
     */
    private ArrayList<String> list_bit;
    private Handler h;
    /**
     * hasselect and isAcessNum are set by checkSelect and read by the save click handler.
     */
    private boolean hasselect = false;
    private Dialog dialog = null;
    private boolean isAcessNum = true;

    public MultiplePickFromAblum() {
        super(R.layout.act_mult_pick);
    }

    @Override
    public void findIds() {
        initTitle("选择图片");
        list_bit = new ArrayList<>();
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiplePickFromAblum.this.finish();
            }
        });
        dialog = DialogUtil.getProgressDialog(this, "正在压缩图片，请稍后...");
        title.setRightText(R.string.ui_my_information_save);
        // Created while findIds runs on the main thread, so handleMessage dismisses the dialog and
        // finishes the activity on that thread.
        h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("image", list_bit);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        };
        list = new ArrayList<>();
        title.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelect();
                // Example: 7 ticked images make isAcessNum false and show the six-image toast;
                // none ticked shows the select-images toast; 1 to 6 start the compression thread.
                if (hasselect && isAcessNum) {
                    dialog.show();
                    new Thread(runnable).start();
                } else {
                    if (!isAcessNum) {
                        ToastUtil.toastShortShow("最多支持添加6张图片哦！");
                    } else {
                        showToast("请选择图片");
                    }

                }
            }
        });

        //清空已缓存过的图片
        FileUtils.deleteFile(new File(ProjectConfig.DIR_CPIMG));
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // File names use the index in list, e.g. the second selected image becomes
            // select1.png; an IOException skips that file, so list_bit can be shorter than list.
            for (int i = 0; i < list.size(); i++) {
                Bitmap bit = BitmapUtil.getimage(list.get(i));
                try {
                    BitmapUtil.saveMyBitmap(ProjectConfig.DIR_CPIMG, "select" + i + ".png", bit);
                    list_bit.add(ProjectConfig.DIR_CPIMG + File.separator + "select" + i + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Sent after the loop whether or not every save worked, so the result may hold fewer
            // paths than were selected.
            Message msg = new Message();
            msg.what = 1;
            h.sendMessage(msg);
        }
    };

    /***
     * 查询手机所有选中的图片
     */
    public void checkSelect() {
        hasselect = false;
        isAcessNum = true;
        list.clear();
        int n = 0;
        for (MultPickModel model : listdata) {

            if (model.isSeleted()) {
                hasselect = true;
                list.add(model.getSdcardPath());
                n++;
            }
            // Checked after each model, so the flag turns false once a seventh selection is
            // counted and stays false; exactly six passes.
            if (n > 6) {
                isAcessNum = false;
            }
        }
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<>();
        listdata = getPhotos();
        adapter = new GridAdapter(MultiplePickFromAblum.this, listdata);
        gv_img = (GridView) findViewById(R.id.gv_img);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the visible tick and the model directly without refreshing the adapter;
                // getView restores the tick from the model when cells are reused.
                ImageView imageView = (ImageView) view.findViewById(R.id.im_select);
                if (listdata.get(position).isSeleted()) {
                    imageView.setSelected(false);
                    listdata.get(position).setIsSeleted(false);
                } else {
                    imageView.setSelected(true);
                    listdata.get(position).setIsSeleted(true);
                }
            }
        });
    }


    /**
     * 查询手机中所有图片.
     *
     * @return ArrayList<MultPickModel>.
     */
    private ArrayList<MultPickModel> getPhotos() {
        ArrayList<MultPickModel> galleryList = new ArrayList<>();
        try {
            // Only the file path column is read; _ID is queried for the ordering.
            final String[] columns = {MediaStore.MediaColumns.DATA, BaseColumns._ID};
            final String orderBy = BaseColumns._ID;
            // managedQuery hands the cursor's lifecycle to the activity, which is why it is not
            // closed here.
            Cursor imagecursor = managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    MultPickModel item = new MultPickModel();

                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            // On any query error the images collected so far are still returned, possibly none.
            e.printStackTrace();
        }
        // Reversed so the highest _ID comes first, since the query sorted ascending.
        Collections.reverse(galleryList);

        return galleryList;
    }


    /***
     * 类描述：图片自定义适配
     */
    class GridAdapter extends BaseListAdapter {

        public GridAdapter(BaseActivity context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // Inflates a cell and caches its two image views in a ViewHolder only when no recycled
            // view is passed in.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = mInflater.inflate(R.layout.item_gridview, null);
                holder.iv_image = (ImageView) rowView.findViewById(R.id.iv_image);
                holder.im_select = (ImageView) rowView.findViewById(R.id.im_select);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Set on every call, because a recycled cell may still show the previous item's tick.
            if (((MultPickModel) mList.get(position)).isSeleted()) {
                holder.im_select.setSelected(true);
            } else {
                holder.im_select.setSelected(false);
            }
            loadLocImage(holder.iv_image, ((MultPickModel) mList.get(position)).getSdcardPath());

            return rowView;
        }

        class ViewHolder {
            private ImageView iv_image;
            private ImageView im_select;
        }
    }
}
