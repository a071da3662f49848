// Stand-in for the Easemob chat SDK's manager: with no chat server here, a small in-memory chat.
// Each account signed in on this device keeps its own conversations (one per peer); a sent
// message is stored with its peer; an incoming one is stored as unread and announced by the
// ordered new-message broadcast (extras "msgid" and "from").
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    Context context;
    private String currentUser;
    private Map<String, EMConversation> conversations = new HashMap<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Any account name is accepted (there is no account server); results come back at once. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(1, "no user name");
            return;
        }
        currentUser = username;
        conversations = accounts.computeIfAbsent(username, name -> new HashMap<>());
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
        conversations = new HashMap<>();
    }

    /** The conversations live in memory and are already there once signed in. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String username) {
        return conversations.computeIfAbsent(username, name -> new EMConversation());
    }

    public boolean deleteConversation(String username) {
        return conversations.remove(username) != null;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (currentUser == null) {
            callback.onError(2, "not signed in");
            return;
        }
        message.from = currentUser;
        getConversation(message.getTo()).addMessage(message, false);
        callback.onSuccess();
    }

    public String getNewMessageBroadcastAction() {
        return context.getPackageName() + ".chat.NEW_MESSAGE";
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** No event listener is ever registered with this chat, so there is none to remove. */
    public void unregisterEventListener(EMEventListener listener) {
    }

    /** Delivers a text message from a peer to the signed-in account, as the server would. */
    EMMessage receiveTextMessage(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(from, currentUser, new TextMessageBody(text));
        getConversation(from).addMessage(message, true);
        Intent intent = new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName())
                .putExtra("msgid", message.getMsgId()).putExtra("from", from);
        context.sendOrderedBroadcast(intent, null);
        return message;
    }
}
