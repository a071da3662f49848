/*
 * Turns a single float reading into a five-icon strength display plus a label, inside a header
 * view supplied by the caller. The constructor looks up the five icons and the label once.
 * updateState then either hides all icons, or shows them with a number switched on according to
 * the band the reading falls into.
 */
package com.evnevel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;

/**
 * GPS信号强度提示
 */

public class GpsHintHelper {
    private final ImageView iv_gps_1;
    private final ImageView iv_gps_2;
    private final ImageView iv_gps_3;
    private final ImageView iv_gps_4;
    private final ImageView iv_gps_5;
    private final TextView tv_gps_text;

    /**
     * The lookups happen once here, and every later updateState call reuses the same six views.
     */
    public GpsHintHelper(View headView) {
        iv_gps_1 = (ImageView) headView.findViewById(R.id.iv_gps_1);
        iv_gps_2 = (ImageView) headView.findViewById(R.id.iv_gps_2);
        iv_gps_3 = (ImageView) headView.findViewById(R.id.iv_gps_3);
        iv_gps_4 = (ImageView) headView.findViewById(R.id.iv_gps_4);
        iv_gps_5 = (ImageView) headView.findViewById(R.id.iv_gps_5);
        tv_gps_text = (TextView) headView.findViewById(R.id.tv_gps_text);
    }


    /**
     * 数值越小点亮的图标越多，以此表示GPS信号强度等级；大于30时隐藏图标并提示传感器计步
     */
    public void updateState(float brushNum) {
        // For example 31.5 hides all icons and switches the label, while exactly 30 still shows
        // the GPS display.
        if (brushNum > 30) {
            iv_gps_1.setVisibility(View.GONE);
            iv_gps_2.setVisibility(View.GONE);
            iv_gps_3.setVisibility(View.GONE);
            iv_gps_4.setVisibility(View.GONE);
            iv_gps_5.setVisibility(View.GONE);
            tv_gps_text.setText("传感器计步中");
        } else {
            iv_gps_1.setVisibility(View.VISIBLE);
            iv_gps_2.setVisibility(View.VISIBLE);
            iv_gps_3.setVisibility(View.VISIBLE);
            iv_gps_4.setVisibility(View.VISIBLE);
            iv_gps_5.setVisibility(View.VISIBLE);
            tv_gps_text.setText("GPS");
            // Bands are six wide with the upper edge inclusive: 30 lights one icon, 24 lights two,
            // 18 three and 12 four, and anything above 0 up to 6 lights all five. So 25 lights one
            // icon and 19 lights two.
            if (brushNum <= 30 && brushNum > 24) {
                iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);

            } else if (brushNum <= 24 && brushNum > 18) {
                iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
            } else if (brushNum <= 18 && brushNum > 12) {
                iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
                iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
            } else if (brushNum <= 12 && brushNum > 6) {
                iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
            } else if (brushNum <= 6 && brushNum > 0) {
                iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
                iv_gps_5.setImageResource(R.drawable.ic_gps_state_on);
            }
        }

    }

}
