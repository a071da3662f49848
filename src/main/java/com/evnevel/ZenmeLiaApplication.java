/*
 * Sets up the local database and the EMChat SDK when the app starts, and turns new chat messages
 * into either a system notification or a callback to an open screen. The SDK is set up only in the
 * main process: the process name is found by matching the current pid against the running
 * processes. After setup, NewMessageReceiver gets each new-message broadcast and stops it from
 * reaching other receivers. It then checks the activity currently in front: chat, person-centre
 * and my-message screens get the message id through the ChatCallBack, and any other screen gets a
 * notification. If no current activity is known, it logs out of chat.
 */
package com.evnevel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.evnevel.activity.user.ChatActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.MyMessageActivity;
import com.evnevel.activity.user.PersonCenterActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.EvnevelDB;
import com.evnevel.model.ContactsModel;
import com.evnevel.model.UserModel;
import com.evnevel.utils.SmileUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZenmeLiaApplication extends ApplicationEx {
	/**
	 * Holds the EvnevelDB singleton taken in initOtherLib; its opened database is passed to the
	 * base class through setDatabase.
	 */
	EvnevelDB db;
	@Override
	public void onCreate() {
		super.onCreate();
		initHuanXin();
		PgyCrashManager.register(this);
	}

	@Override
	public void initOtherLib() {
		super.initOtherLib();
		db = EvnevelDB.getInstance(getApplicationContext());
		setDatabase(db.openDatabase());
	}

	/**
	 * Android runs onCreate once in every process the app starts, so without the process-name
	 * check the SDK would be set up again in each service process.
	 */
	public synchronized void initHuanXin(){
        // 获取当前进程 id 
        int pid = android.os.Process.myPid();
        // 获取当前进程名 
        String processAppName = getAppName(pid);
        
        // 只在以包名命名的主进程中初始化环信SDK，其他进程直接返回
        if (processAppName == null ||!processAppName.equalsIgnoreCase(getPackageName())) {
            Log.e("TAG", "enter the service process!");
            return; 
        }
        // 初始化环信SDK
        Log.d("DemoApplication", "Initialize EMChat SDK");
        // The SDK must be set up before the receiver is registered, because the filter's action
        // string and the chat options are both read from the SDK's chat manager.
        EMChat.getInstance().init(this);

        NewMessageReceiver msgReceiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 on an ordered broadcast lets this receiver run ahead of lower-priority ones,
        // which matters because onReceive aborts the broadcast.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
        // Turns off the SDK's own background notification, so the notification built in
        // NewMessageReceiver is the one the user sees.
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
        
        EMChatManager.getInstance().unregisterEventListener(new EMEventListener() {

            @Override
            public void onEvent(EMNotifierEvent event) {
            }
        });
        
		// Marks setup as finished only after the receiver and options are in place.
		EMChat.getInstance().setAppInited();
    }
	
	/**
	 * Returns null or 0 for the title, small icon and summary text, and builds only the
	 * per-message text from the sender id.
	 */
	private OnMessageNotifyListener getMessageNotifyListener() {
		return new OnMessageNotifyListener() {
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				return "你的好友"+message.getFrom()+"发来了一条消息";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}
		};
	}
	
    /**
     * Sends the user to LoginActivity when there is no stored user, the user's uid is empty, or no
     * password is stored for the current uid. Otherwise it opens ChatActivity with a map whose
     * "fuid" is the sender id. NEW_TASK is needed because the intent is built from the application
     * context, and CLEAR_TOP removes the activities that sit above an existing instance of the
     * target.
     */
    protected OnNotificationClickListener getNotificationClickListener(){
        return new OnNotificationClickListener() {
            
            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent;
                UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
                // Passwords are stored per user, under "key_password" followed by the uid.
                String pwd = SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid());
                if(user == null || TextUtils.isEmpty(user.getUid()) || pwd == null){
                    intent = new Intent(ApplicationEx.getInstance(), LoginActivity.class);
                }else{
                    intent = new Intent(ApplicationEx.getInstance(), ChatActivity.class);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fuid", message.getFrom());
                    intent.putExtra("data",(Serializable) map);
                }
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//关掉所要到的界面中间的activity
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        };
    }
	/**
	 * Returns null if no running process has this pid, and the caller treats null as a non-main
	 * process.
	 */
	private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label is not used; this call only throws when the process name is not an
                    // installed package. For a process named like "pkg:remote" it throws, so
                    // processName stays null and the method returns null.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
	
	/**
     * 消息广播接收者
     * 
     */
    private class NewMessageReceiver extends BroadcastReceiver {
    	
        /**
         * The message is looked up by the "msgid" extra. The SDK must already hold it, because its
         * chat type and sender are read straight away.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拦截广播，不再向下传递
            abortBroadcast();
            
            //消息id
            String msgId = intent.getStringExtra("msgid");
            //消息发送方
            String username = intent.getStringExtra("from");
            //获取到message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            
            // In a group chat the conversation is stored under the group id (getTo), not under the
            // sender, so later getConversation calls need that key.
            if(message.getChatType() == EMMessage.ChatType.GroupChat){
                username = message.getTo();
            }
            if (!username.equals(username)) {
                return;
            }
            if (getActivityManager() != null && getActivityManager().currentActivity() != null) {
                // Shows a notification only when the front activity is none of these three
                // screens; those screens get the message through the callback instead.
                if (!getActivityManager().currentActivity().getClass().getName().toString().equals(ChatActivity.class.getName()) 
                		&& !getActivityManager().currentActivity().getClass().getName().toString().equals(PersonCenterActivity.class.getName()) 
                		&& !getActivityManager().currentActivity().getClass().getName().toString().equals(MyMessageActivity.class.getName())) {
					//消息提示的名字
					int contacts_size = SPUtil.getInt("key_contacts_size" + ProtocolBill.getInstance().getUid());
					// Contacts are cached as numbered entries "key_contacts"+uid+i, with their
					// count under "key_contacts_size"+uid. The first contact whose fuid matches
					// the sender wins, and its note is used ahead of its username. Example: with a
					// count of 3 and entry 1 matching with an empty note, fromName becomes entry
					// 1's fusername.
					String fromName = message.getUserName();
					boolean canFindName = false;
					if (contacts_size != 0) {
						for (int i = 0; i < contacts_size; i++) {
							ContactsModel contact = (ContactsModel) SPUtil.getObjectFromShare("key_contacts" + ProtocolBill.getInstance().getUid() + i);
							if (message.getFrom().equals(contact.getFuid())) {
								if (contact.getNote() != null && !"".equals(contact.getNote())) {
									fromName = contact.getNote();
									canFindName = true;
								} else {
									fromName = contact.getFusername();
									canFindName = true;
								}
								break;
							}
						}
					}
					// A count of zero or no matching contact falls back to a generic "you have a
					// new message" title.
					if (!canFindName) {
						fromName = "你有一条新消息";
					}
                    NotificationManager mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    new Notification(R.drawable.ic_launcher, "你的好友"+message.getFrom()+"发来了一条消息", System.currentTimeMillis());

                	Intent notificationIntent;      
					notificationIntent = new Intent(context, ChatActivity.class);
					Map<String, Object> map = new HashMap<String, Object>();
	                map.put("fuid", message.getFrom());
	                notificationIntent.putExtra("data",(Serializable) map);
	                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
	                // replaces its extras, so tapping always opens the chat of the latest sender.
	                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                // The TextView only serves to turn the conversation's last message into
	                // display text. Text messages get emoji spans from SmileUtils, four media
	                // types get bracketed labels, and any other type leaves the text empty.
	                TextView s_msg = new TextView(context);
	                //message
	                if (EMChatManager.getInstance().getConversation(username).getLastMessage().getType() == EMMessage.Type.TXT) {
	                	Spannable span = SmileUtils.getSmiledText(context, ((TextMessageBody)EMChatManager.getInstance().getConversation(username).getLastMessage().getBody()).getMessage());
	                	s_msg.setText(span, TextView.BufferType.SPANNABLE);
					} else if (EMChatManager.getInstance().getConversation(username).getLastMessage().getType() == EMMessage.Type.IMAGE) {
						s_msg.setText("[图片]");
					} else if (EMChatManager.getInstance().getConversation(username).getLastMessage().getType() == EMMessage.Type.VOICE) {
						s_msg.setText("[语音]");
					} else if (EMChatManager.getInstance().getConversation(username).getLastMessage().getType() == EMMessage.Type.VIDEO) {
                		s_msg.setText("[视频]");
					} else if (EMChatManager.getInstance().getConversation(username).getLastMessage().getType() == EMMessage.Type.LOCATION) {
                		s_msg.setText("[位置信息]");
                	}
	                Notification notification = new Notification.Builder(context)
	                .setContentTitle(fromName)
	                .setContentText(s_msg.getText())
	                .setContentIntent(pendingIntent).getNotification();
	                // Assigning flags replaces any flags the builder set. With the fixed id 1,
	                // each new message replaces the previous notification instead of adding
	                // another.
	                notification.flags = Notification.FLAG_AUTO_CANCEL;
	                notification.defaults = Notification.DEFAULT_SOUND;
	                mNotificationManager.notify(1, notification);
				} else {
					// If no callback is registered, the message leads to neither a notification
					// nor a screen update.
					ChatCallBack c = ZenmeLiaApplication.getInstance().getChatCallBack();
					if (c != null) {
						c.chatBack(msgId);
					}
				}
            } else {
				// When there is no tracked current activity, the receiver logs out of the chat SDK
				// instead of notifying.
				EMChatManager.getInstance().logout();
			}
        }
        
    }
}
