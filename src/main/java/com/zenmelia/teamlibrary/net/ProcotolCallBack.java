package com.zenmelia.teamlibrary.net;

/**
 * Results of a BaseAsyncTask, delivered on the main thread.
 */
public interface ProcotolCallBack {
    public void onTaskSuccess(BaseModel result);

    public void onTaskFail(BaseModel result);

    public void onTaskFinished(String resuestCode);
}
