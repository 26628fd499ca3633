/*
 * A plain mutable holder for one outgoing chat message. Every String field starts null and
 * duration starts at 0 until its setter runs. Callers fill it field by field through the setters,
 * which store each value exactly as given with no checks or defaults. It does no sending itself,
 * so whatever reads it must cope with fields left unset.
 */
package com.valvarex.pro.like.im.model;

/**
 * A message to send through RongCloud: messageType picks text, image or voice; path and duration
 * are the local file and its length for media; pushContent and pushData fill the offline push.
 */
public class ChatMessage {

    /**
     * Whoever sends the message reads this as the receiving side, and it stays null until
     * setTargetId is called.
     */
    private String targetId;
    private String messageType;
    private String textMessage;
    private String extra;
    private String path;
    /**
     * Left at 0 for text messages, since only media use a length.
     */
    private int duration;
    private String pushContent;
    private String pushData;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }
}
