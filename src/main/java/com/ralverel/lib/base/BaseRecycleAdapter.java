package com.ralverel.lib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralverel.lib.utils.ToastUtils;

import java.util.List;

/**
 * <b>功能描述：</b><br>RecyclerView 展示 控制器
 * <p>原理：通过EmptyViewHolder解决了空视图的问题，通过BaseViewHolder记录条目位置并分发点击，
 * 借助currentItemCount实现局部刷新，否则基于notifyDataSetChanged()刷新整个列表。</p>
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter {
    /**
     * 正常视图
     */
    protected static final int NORMAL_TYPE = 1;
    /**
     * 空视图
     */
    protected static final int EMPTY_TYPE = 2;
    /**
     * 头布局视图
     * 简述：
     * <pre><code>
     *     @Override
     *         public int getItemViewType(int position) {
     *         if (position == 0) {
     *             return HEADER_TYPE;
     *         }
     *         return super.getItemViewType(position);
     *     }
     * </code></pre>
     */
    protected static final int HEADER_TYPE = 3;
    /**
     * 尾部局视图
     * 简述：
     * <pre><code>
     *     @Override
     *         public int getItemViewType(int position) {
     *         if (position == getItemCount() - 1) {
     *             return FOOTER_TYPE;
     *         }
     *         return super.getItemViewType(position);
     *     }
     * </code></pre>
     */
    protected static final int FOOTER_TYPE = 4;
    /**
     * 记录列表数量，为后期局部刷新实现而作
     */
    private int currentItemCount = 0;
    /**
     * 数据集合
     */
    private List<?> mDataList;
    /**
     * RecyclerView上下文
     */
    private Context mContext;
    /**
     * 空视图默认个数，额外可用
     */
    protected static final int EMPTY_STATE_COUNT = 1;
    /**
     * 标志
     */
    private static final String KEY_TAG = "BaseRecycleAdapter";

    /**
     * dataList must not be null. The list is kept by reference, so callers change it and then call
     * one of the refresh methods.
     */
    public BaseRecycleAdapter(Context context, List<?> dataList) {
        mContext = context;
        mDataList = dataList;
        currentItemCount = dataList.size();
    }

    /**
     * 正常状态的ViewHolder，使用前，注册事件
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int pos;
        private View itemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // This uses the position stored at bind time. Each view must have this holder
            // registered as its click listener.
            onClick(v, pos);
        }

        /**
         * 替代了onItemClick监听事件，总之就是让视图集合中的
         * 每个条目点击事件通过这里实现。注意控件冲突
         */
        protected abstract void onClick(View v, int pos);

        private void setPos(int pos) {
            this.pos = pos;
        }

        protected <T extends View> T $(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * 数据为空时的默认状态，为了方便展示而加入，可自由扩展
     * 其目的在于解决getItemCount()返回0时报错的问题
     */
    public abstract class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        protected <T extends View> T $(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * 获取上下文，子视图中需要用到
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * 获取数据，当前抽象出来是方便子类使用
     *
     * @return dataList
     */
    protected List<?> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        return (mDataList == null || mDataList.isEmpty()) ? EMPTY_TYPE : NORMAL_TYPE;
    }

    /**
     * 按数据集合的新尺寸刷新列表，新增部分局部刷新，否则刷新整个列表
     */
    public void refreshList() {
        // Only growth of a non-empty list is notified as inserted rows: 10 items before and 15 now
        // inserts positions 10 to 14. Growth from 0 replaces the empty row and, like a shrinking or
        // equal size, redraws the whole list.
        int last = currentItemCount;
        this.currentItemCount = mDataList.size();
        int interval = currentItemCount - last;
        if (interval > 0 && last > 0) {
            notifyItemRangeInserted(last, interval);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 先更新，再调用此方法刷新<br>
     * 排除收藏行为中的无效刷新，如更新粗集合已发生变化 ，但因刷新机制为刷新整个列表
     * size会随收藏个数增多，小于索引报越界错误
     */
    public void reduceListSizeWithRefresh(int valve) {
        // Only the counter drops, and the next refresh compares against it, so callers remove the
        // rows first. For example, a count of 10 with 2 rows removed and valve 2 gives 8.
        currentItemCount -= valve;
        notifyDataSetChanged();
    }

    /**
     * 请更新后，使用此方法实现局部刷新，封装了删除或新增时的刷新操作，
     * 实现在删除修改时，列表只刷新内容发生改变部分。同时更新最后一个<br>
     * 排除收藏行为中的无效刷新，如更新粗集合已发生变化 ，但因刷新机制为刷新整个列表
     * size会随收藏个数增多，小于索引报越界错误
     */
    public void refreshListWithLast() {
        int last = currentItemCount;
        this.currentItemCount = mDataList.size();
        int interval = currentItemCount - last;
        if (interval > 0 && last > 0) {
            notifyItemRangeInserted(last, interval);
            // This also redraws the former last row, for example row 9 when growing from 10. It is
            // skipped when the previous count was 0 or 1.
            if (last > 1) {
                notifyItemChanged(last - 1);
            }
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * 此类通过视图类型返回不用的视图持有对象，实质
     * 为空时，强制显示数量为1，为了展示空视图
     * 若不为空，则正常加载
     */
    @Override
    public int getItemCount() {
        // An empty list reports one row so the EMPTY_TYPE placeholder is shown at position 0.
        return (mDataList.isEmpty()) ? EMPTY_STATE_COUNT : mDataList.size();
    }

    /**
     * 清空列表
     */
    public void clearList() {
        // The counter and the list both become 0, so refreshList sees no growth and calls
        // notifyDataSetChanged.
        currentItemCount = 0;
        mDataList.clear();
        refreshList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses must call super here so the holder's pos is current for click dispatch.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setPos(position);
        }
    }

    /**
     * 控件绑定文本
     */
    protected boolean bindText(TextView view, String u) {
        if (!TextUtils.isEmpty(u)) {
            view.setText(u);
            return true;
        }
        return false;
    }

    /**
     * 显示吐司，默认短
     */
    protected void showToast(String context) {
        if (!TextUtils.isEmpty(context)) {
            ToastUtils.show(getContext(), context);
        }
    }
}
