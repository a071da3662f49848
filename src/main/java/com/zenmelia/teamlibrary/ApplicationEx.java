/*
 * Application subclass that publishes itself through a static instance in onCreate and sets up the
 * image loader, so other classes reach shared state through getInstance. It holds a database
 * handle and a chat callback, both set from outside. Its ActivityStack is pushed to by
 * BaseActivity on creation and popped on destruction.
 */
package com.zenmelia.teamlibrary;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Application: keeps the instance, the app database, the stack of open BaseActivity
 * screens, the chat callback and the share links of the current screens.
 */
public class ApplicationEx extends Application {
    /**
     * Null until onCreate runs.
     */
    private static ApplicationEx instance;
    private SQLiteDatabase database;
    private ActivityStack activityManager = new ActivityStack();
    private ChatCallBack chatCallBack;
    private String share_Url;
    private String outrun_url;
    private String roomrun_url;
    private String detail_url;

    /**
     * Open screens in the order they were created; the last one is the current screen.
     */
    public static class ActivityStack {
        /**
         * A plain list: the same activity can appear twice, and remove takes out only its first
         * occurrence.
         */
        private List<Activity> activities = new ArrayList<Activity>();

        public void pushActivity(Activity activity) {
            activities.add(activity);
        }

        /**
         * Removing an activity that is not in the list changes nothing.
         */
        public void popActivity(Activity activity) {
            activities.remove(activity);
        }

        public Activity currentActivity() {
            // Null when no screen is registered.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }

        public void finishAll() {
            // Iterates over a copy, so removals from the list while finishing, such as through
            // popActivity, cannot disturb the loop.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                activity.finish();
            }
        }
    }

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initOtherLib();
    }

    // 初始化第三方库
    public void initOtherLib() {
        // The shared ImageLoader must be initialised before BaseActivity and the adapters call
        // displayImage; doing it here puts it before any screen is created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public ActivityStack getActivityManager() {
        return activityManager;
    }

    public ChatCallBack getChatCallBack() {
        return chatCallBack;
    }

    public void setChatCallBack(ChatCallBack chatCallBack) {
        this.chatCallBack = chatCallBack;
    }

    /**
     * Width in pixels for the current orientation, so it changes when the device rotates.
     */
    public int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void setShare_Url(String share_Url) {
        this.share_Url = share_Url;
    }

    public void setOutrun_url(String outrun_url) {
        this.outrun_url = outrun_url;
    }

    public void setRoomrun_url(String roomrun_url) {
        this.roomrun_url = roomrun_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }
}
