/*
 * A Serializable wrapper around one string.
 */
package com.valvarex.pro.like.im.model;

import java.io.Serializable;

/**
 * Content of an order message.
 */
public class OrderModel implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns content itself, so concatenation or logging shows the raw content.
     */
    @Override
    public String toString() {
        return content;
    }
}
