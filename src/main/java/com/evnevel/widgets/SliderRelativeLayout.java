/*
 * A slide-to-confirm control: touching the icon view hides it and its label, and a scaled bitmap
 * is then drawn so that its right edge follows the finger's x. On release short of the right edge,
 * a Runnable posted to the supplied Handler moves locationX left in steps until it goes negative,
 * so the bitmap slides back. Once locationX passes the screen width minus the right ring's width,
 * a lock message is sent to the Handler, once per drag. setMainHandler must be called and the
 * child views with the looked-up ids inflated before touches arrive.
 */
package com.evnevel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.startrun.OutdoorRunningActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;

public class SliderRelativeLayout extends RelativeLayout {
    private static final String TAG = "SliderRelativeLayout";

    /** 动画回弹速度，可调节 */
    private static int BACK_DURATION = 10;
    /** 自动回弹水平方向的速度，可调节 */
    private static float VE_HORIZONTAL = 0.9f;
    //室内跑（1）或室外跑（其他）模式
    public int type =1;
    /** 动画回弹拖拽的图片资源 */
    private Bitmap dragBitmap = null;
    private Context context;

    /** 拖拽位置的横坐标 */
    public int locationX = 0;
    /** 本次拖拽是否已发送锁定消息 */
    private boolean lockSent = false;

    /** 主handler引用 */
    private Handler handler = null;
    private ImageView heartView = null;
    private TextView tv_text=null;
    private ImageView leftRingView = null;
    private ImageView rightRingView = null;

    /*构造函数*/
    public SliderRelativeLayout(Context context) {
        super(context);
        this.context = context;
        // A ViewGroup skips onDraw unless this flag is cleared, so without it the dragged bitmap
        // would never be painted.
        setWillNotDraw(false);
        intiDragBitmap();
    }

    /** 动画回弹逻辑实现 */
    private Runnable ImageBack = new Runnable() {
        @Override
        public void run() {
            //动画回弹距离(x速度 * 控制时间)
            locationX -= (int) (VE_HORIZONTAL * BACK_DURATION);
            if (locationX >= 0) {
                handler.postDelayed(ImageBack, BACK_DURATION);
                //重新绘制
                invalidate();
            }
        }
    };

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        setWillNotDraw(false);
        intiDragBitmap();
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setWillNotDraw(false);
        intiDragBitmap();
    }

    public void intiDragBitmap() {
        // The bitmap is decoded and scaled only once, to the dim176 by dim85 dimension values, and
        // is then reused by every draw.
        if (dragBitmap == null) {
            //拖拽按钮图片
            dragBitmap =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_slider_icon);
            float width = context.getResources().getDimension(R.dimen.dim176);
            float height = context.getResources().getDimension(R.dimen.dim85);
            dragBitmap = BitmapUtil.zoomImage(dragBitmap, width,
                    height);
        }
    }

    /****
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is a rounding bias, but the sum is returned unrounded as a float, so 10 dp at
        // density 2.0 gives 20.5.
        return (dpValue * scale + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        heartView = (ImageView) findViewById(R.id.iv_slide_icon);
        tv_text=(TextView)findViewById(R.id.tv_text);
        leftRingView = (ImageView) findViewById(R.id.iv_left_icon);
        rightRingView = (ImageView) findViewById(R.id.iv_right_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;

        //触摸的坐标
        int X = (int) event.getX();
        switch (event.getAction()) {
            //捕获手指触摸按下动作
            case MotionEvent.ACTION_DOWN:
                locationX = (int) event.getX();
                // Cleared on each press so that every new drag can send its own lock message.
                lockSent = false;
                Log.i(TAG, "是否点击到位=" + isActionDown(event));
                //return false translate to touch the next view
                flag = isActionDown(event);
                break;

            //捕获手指触摸移动动作
            case MotionEvent.ACTION_MOVE:
                //随着手指的移动而移动
                locationX = X;
                //重新绘制屏幕
                invalidate();
                break;

            //捕获手指触摸离开动作
            case MotionEvent.ACTION_UP:
                // isLocked may itself send the lock message here if no draw has crossed the
                // threshold first.
                if (!isLocked()) {
                    handleActionUpEvent(event);
                }
                break;

            default:
                flag = super.onTouchEvent(event);
                break;
        }
        return flag;
    }

    /**
     * 处理回弹动画
     *
     * @param event
     */
    private void handleActionUpEvent(final MotionEvent event) {
        int x = (int) event.getX();
        int toLeft = leftRingView.getWidth();

        // The release x is shifted left by the left ring's width; for example x 400 with a 120 px
        // ring starts the spring-back from 280, while x below 120 gives a negative value and no
        // animation.
        locationX = x - toLeft;

        if (locationX >= 0) {
            //handle back drag img
            handler.postDelayed(ImageBack, BACK_DURATION);
        }
    }

    /**
     * 判是是否点击到拖拽的图片
     *
     * @param event
     * @return
     */
    private boolean isActionDown(MotionEvent event) {
        Rect heartFrame = new Rect();
        // The hit rect is in this layout's coordinates, the same frame as the event's x and y.
        heartView.getHitRect(heartFrame);
        boolean isIn = heartFrame.contains((int) event.getX(), (int) event.getY());
        if (isIn) {
            tv_text.setVisibility(GONE);
            heartView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //拖拽的图片
        invalidateDragImg(canvas);
    }

    /**
     * 刷新拖拽图片在新位置
     *
     * @param canvas 画布
     */
    private void invalidateDragImg(Canvas canvas) {
        // The bitmap's right edge is placed at locationX; for example locationX 500 with a 176 px
        // bitmap draws from x 324.
        int drawX = locationX - dragBitmap.getWidth();

        int drawY = heartView.getTop();

        // While the bitmap would start inside the left ring, the static icon and its text are
        // shown and no bitmap is drawn.
        if (drawX < leftRingView.getWidth()) {
            tv_text.setVisibility(View.VISIBLE);
            heartView.setVisibility(View.VISIBLE);
        } else if (!isLocked()) {
            tv_text.setVisibility(GONE);
            heartView.setVisibility(View.GONE);
            canvas.drawBitmap(dragBitmap, drawX < 0 ? 5 : drawX, drawY, null);
        }
    }

    /**
     * lock success ring
     */
    private boolean isLocked() {
        // This is called from both onDraw and ACTION_UP, and only the first call past the threshold
        // in a drag posts the lock message. The threshold uses the screen width, not the view width: on a 1080
        // px screen with a 120 px right ring, it locks once locationX exceeds 960.
        if (locationX > (getScreenWidth() - rightRingView.getWidth())) {
            // Repeated calls past the threshold in the same drag return true without sending
            // another message.
            if (lockSent) {
                return true;
            }
            lockSent = true;
            // type 1 sends the indoor lock message; any other value sends the outdoor one.
            if (type==1){
                handler.obtainMessage(RoomRunningActivity.MSG_LOCK_SUCESS).sendToTarget();
            }else{
                handler.obtainMessage(OutdoorRunningActivity.MSG_OUT_LOCK_SUCESS).sendToTarget();
            }
            return true;
        }
        return false;
    }

    /** 获取手机屏幕的宽度 */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's full width in pixels, not this view's width.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * The handler both runs the spring-back Runnable and receives the lock message.
     */
    public void setMainHandler(Handler handler) {
        this.handler = handler;
    }
}
