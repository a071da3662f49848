// Stand-in for SMSSDK's result handler.
package cn.smssdk;

public abstract class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE, or RESULT_ERROR with a Throwable as data. */
    public abstract void afterEvent(int event, int result, Object data);
}
