/*
 * Holds the text of one traffic event for the home-page broadcast.
 */
package com.tordalix.ZHHX.model;

/**
 * 首页滚动播报的交通事件
 */
public class BroadCastEventMDL {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
