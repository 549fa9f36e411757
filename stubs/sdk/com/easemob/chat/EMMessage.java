// Stand-in for the Easemob chat SDK's EMMessage: a text message between two users, with its time.
package com.easemob.chat;

public class EMMessage {
    private String from;
    private final String to;
    private final String text;
    private final long msgTime;

    public EMMessage(String to, String text) {
        this.to = to;
        this.text = text;
        this.msgTime = System.currentTimeMillis();
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
