/*
 * Holds one traffic event as title, time and type strings. The type is free text, so matching it
 * against the listed kinds must use exactly those strings.
 */
package com.tordalix.ZHHX.model;

/**
 * 交通事件；type 为 交通事故/道路施工/交通管制/出行提示/公交改道
 */
public class getEventListByPageMDL {
    private String title;
    private String time;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
