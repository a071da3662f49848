// Stand-in for the Easemob chat SDK's message: id, sender, receiver, time, type and content.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VOICE, VIDEO, LOCATION
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    String from;
    private String to;
    private TextMessageBody body;

    private EMMessage(Type type) {
        this.type = type;
    }

    /** A message to send; the sender is set when it is sent. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    static EMMessage createReceiveMessage(String from, String to, TextMessageBody body) {
        EMMessage message = new EMMessage(Type.TXT);
        message.from = from;
        message.to = to;
        message.body = body;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    /** One-to-one only: there are no groups in this chat. */
    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public String getFrom() {
        return from;
    }

    /** The sender's user name, which is the sender's id here. */
    public String getUserName() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public Object getBody() {
        return body;
    }
}
