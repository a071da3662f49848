package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.ChatActivity;
import com.evnevel.activity.user.MyMessageActivity;
import com.evnevel.activity.user.PersonCenterActivity;
import com.evnevel.bill.ProtocolBill;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Chatting with a friend and the conversations list, from sign-in through the program's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void startServer() throws Exception {
        // The chat stand-in is a static in-memory server: each test starts with no conversations.
        Field accounts = EMChatManager.class.getDeclaredField("accounts");
        // Reflection is used because the map is not reachable through a public method; the cast
        // assumes the field holds a Map.
        accounts.setAccessible(true);
        ((Map<?, ?>) accounts.get(EMChatManager.getInstance())).clear();
    }


    @Test
    public void chatWithAFriendFromTheirDetails() throws Exception {
        Activity home = Host.signIn("runner");
        // befriend returns the friend's id, which the test uses as fuid, as the conversation key
        // and as the expected recipient.
        String lin = Host.befriend("lin", "小林");
        HashMap<String, String> data = new HashMap<>();
        data.put("fuid", lin);
        // The details screen reads a HashMap extra named data holding fuid; running it for 1000 ms
        // lets the profile load.
        Activity details = Host.run(Host.open(new Intent(home, FriendDetialsActivity.class).putExtra("data", data)), 1000);
        assertEquals("小林", ((TextView) details.findViewById(R.id.tv_typenum)).getText().toString());
        TextView button = details.findViewById(R.id.tv_add_friend);
        // For someone who is already a friend, the action button reads 发消息 ("send message")
        // instead of an add-friend label.
        assertEquals("发消息", button.getText().toString());
        button.performClick();
        Activity chat = Host.run(details, 300);
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("小林", ((TextView) chat.findViewById(R.id.teamlibrary_title_text)).getText().toString());

        Host.type(chat, R.id.et_chat, "晚上一起跑步？");
        chat.findViewById(R.id.tv_chat_send).performClick();
        EMConversation conversation = EMChatManager.getInstance().getConversation(lin);
        EMMessage sent = conversation.getLastMessage();
        // The three fields are compared as one list so that a failure shows all of them together.
        assertEquals(Arrays.asList(ProtocolBill.getInstance().getUid(), lin, "晚上一起跑步？"),
                Arrays.asList(sent.getFrom(), sent.getTo(), ((TextMessageBody) sent.getBody()).getMessage()));
        // Sending clears the input field.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_chat)).getText().toString());

        // The friend answers while the chat shows: the answer is shown at once, read, and not notified.
        receive(lin, "好，七点见");
        ListView list = chat.findViewById(R.id.lv_chat);
        assertEquals(Arrays.asList("晚上一起跑步？", "好，七点见"), texts(list, R.id.tv_chat_message));
        // The open chat marks arriving messages read, so the conversation stays at zero unread.
        assertEquals(0, conversation.getUnreadMsgCount());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void messagesElsewhereAreNotifiedAndListed() throws Exception {
        Activity home = Host.signIn("runner");
        String lin = Host.befriend("lin", "小林");
        // mei has an empty nickname; the conversations list later shows mei in its place.
        String mei = Host.befriend("mei", "");
        receive(lin, "在吗？");
        receive(lin, "明早跑步");
        // Both of lin's messages use notification id 1, so it holds only the latest one: 明早跑步.
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("你有一条新消息", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("明早跑步", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The notification's PendingIntent opens ChatActivity with the same data map, fuid
        // pointing at the sender.
        assertEquals(lin, ((Map<?, ?>) open.getSerializableExtra("data")).get("fuid"));

        // Person centre shows the unread count and opens my messages: only friends with a conversation.
        home.findViewById(R.id.ll_menu5).performClick();
        Activity centre = Host.run(home, 1000);
        assertEquals(PersonCenterActivity.class, centre.getClass());
        // Two unread, both from lin; mei has sent nothing yet.
        assertEquals("2", ((TextView) centre.findViewById(R.id.tv_person_center_message_show)).getText().toString());
        centre.findViewById(R.id.rl_person_center_message).performClick();
        Activity messages = Host.run(centre, 1000);
        assertEquals(MyMessageActivity.class, messages.getClass());
        ListView list = messages.findViewById(R.id.lv_my_message);
        Host.await(() -> list.getAdapter().getCount() > 0);
        // Only friends who have a conversation are listed, so mei does not show yet.
        assertEquals(Arrays.asList("小林"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("2"), texts(list, R.id.tv_message_num));
        assertEquals(Arrays.asList("明早跑步"), texts(list, R.id.tv_message));

        // A message arriving on this screen puts its conversation first, without a new notification.
        receive(mei, "周末比赛见");
        assertEquals(Arrays.asList("mei", "小林"), texts(list, R.id.tv_name));
        // Notification 1 still holds lin's last text, so mei's message posted none.
        assertEquals("明早跑步", shadowOf(notifications()).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opening a conversation shows its messages and marks it read.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_my_message).performClick();
        Activity chat = Host.run(messages, 300);
        assertEquals("小林", ((TextView) chat.findViewById(R.id.teamlibrary_title_text)).getText().toString());
        assertEquals(Arrays.asList("在吗？", "明早跑步"), texts(chat.findViewById(R.id.lv_chat), R.id.tv_chat_message));
        assertEquals(0, EMChatManager.getInstance().getConversation(lin).getUnreadMsgCount());
        // Opening lin's chat reads only lin's messages; mei's single message keeps the total at 1.
        assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Test
    public void eachNoticeOpensItsSendersChat() throws Exception {
        Activity home = Host.signIn("runner");
        String lin = Host.befriend("lin", "小林");
        String mei = Host.befriend("mei", "");
        receive(lin, "在吗？");
        receive(mei, "周末比赛见");
        // mei's later message replaced notification 1, so its intent now opens mei's chat.
        shadowOf(notifications()).getNotification(1).contentIntent.send();
        assertEquals(mei, Host.text(Host.run(home, 300), R.id.teamlibrary_title_text));
    }

    /** The chat server delivers a text message from the peer to the signed-in account. */
    private static void receive(String from, String text) throws Exception {
        Method deliver = EMChatManager.class.getDeclaredMethod("receiveTextMessage", String.class, String.class);
        deliver.setAccessible(true);
        deliver.invoke(EMChatManager.getInstance(), from, text);
        // Runs what the delivery posted to the main thread before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The text of the given view in each row of the list. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row afresh, so rows the ListView has not
            // laid out are counted too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }
}
