/*
 * Generic wrapper carrying a label, a pushType string and a payload of any type T, with a toString
 * for logging.
 */
package com.valvarex.pro.like.model;

/**
 * 友盟 自定义消息数据 response
 */
public class UmengCustomMessage<T> {

    /**
     * 消息类型
     */
    private String label;
    /**
     * 根据具体消息类型处理消息
     * {@link CustomMessageType}
     */
    private String pushType;
    /**
     * 消息数据内容
     */
    private T data;

    public enum CustomMessageType {
        RADIO, EXAMINE, MESSAGE, VISITED
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Quotes label and pushType and prints data through its own toString; with label a,
        // pushType RADIO and no data it yields UmengCustomMessage{label='a', pushType='RADIO',
        // data=null}.
        return "UmengCustomMessage{" +
                "label='" + label + '\'' +
                ", pushType='" + pushType + '\'' +
                ", data=" + data +
                '}';
    }
}
