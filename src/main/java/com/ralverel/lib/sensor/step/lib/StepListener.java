package com.ralverel.lib.sensor.step.lib;

/**
 * 功能描述：<br> 每检测到一步回调一次
 */
public interface StepListener {
    /**@param timeNs 这一步的传感器时间戳(纳秒)*/
    void step(long timeNs);
}
