/*
 * Shows a block of text cut to four lines, with a tap-to-expand label, when the laid-out text runs
 * past four lines. setDesc stores the text and resets the state to defaultstatus. The next
 * onLayout, guarded by flag, measures the line count once. It then either hides the label or posts
 * InnerRunnable to apply the state. A tap on the label reports the row position to the listener
 * and switches to fully expanded.
 */
package com.evnevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.OnCustomListener;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    private TextView desc;
    private TextView descOp;
    private boolean flag;
    OnCustomListener listener = null;
    private String shrinkup;
    private String spread;
    private int states;
    private final static int DEFAULT_MAX_LINE_COUNT = 4;
    private int position;
    /**
     * State applied by each setDesc; InnerRunnable sets it to SHRINKUP once text is expanded, so
     * later setDesc calls start expanded.
     */
    private int defaultstatus;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shrinkup = context.getString(R.string.desc_shrinkup);
        spread = context.getString(R.string.desc_spread);
        View view = inflate(context, R.layout.collapsible_textview, this);
        view.setPadding(0, -1, 0, 0);
        desc = (TextView) view.findViewById(R.id.desc_tv);
        descOp = (TextView) view.findViewById(R.id.desc_op_tv);
        descOp.setOnClickListener(this);
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public void setDefaultstatus(int status)
    {
        defaultstatus = status;
    }

    public final void setDesc(CharSequence charSequence,int p) {
        desc.setText(charSequence, TextView.BufferType.SPANNABLE);
        position = p;
        states = defaultstatus;
        // Clearing flag makes the next onLayout measure the new text.
        flag = false;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
         if(listener!=null)
         {
             listener.onCustomerListener(v,position);
         }

         flag=false;
         states  = COLLAPSIBLE_STATE_SHRINKUP;
         requestLayout();
    }

    public void setOnCustomListener(OnCustomListener listener)
    {
        this.listener = listener;
    }

    @Override
	protected void onLayout(boolean changed, 
			int l, int t, int r, int b) {
  		super.onLayout(changed, l, t, r, b);
  		// flag keeps the measurement to one pass per setDesc or click; without it, the relayout
  		// caused by setMaxLines would post the runnable again.
  		if (!flag) {
            flag = true;
            Log.i("desc.getLayout()====", desc.getLayout()+"");
            // getLayout is null until the text has been laid out; then nothing changes and flag
            // stays set.
            if (desc.getLayout() != null) {
                if (desc.getLayout().getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                    states = COLLAPSIBLE_STATE_NONE;
                    descOp.setVisibility(View.GONE);
                    desc.setMaxLines(5);
                } else {
                    // Posted so the line limit changes after this layout pass; in the NONE state
                    // the runnable changes nothing.
                    post(new InnerRunnable());
                }
            }
		}
	}
	
	class InnerRunnable implements Runnable{
		@Override
		public void run() {
			if (states == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(spread);
			} else if (states == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
                defaultstatus = COLLAPSIBLE_STATE_SHRINKUP;
				descOp.setVisibility(View.GONE);
                
			}
		}
	}
}
