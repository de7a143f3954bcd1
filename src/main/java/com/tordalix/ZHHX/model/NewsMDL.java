/*
 * Carries one notice or news item. Which of title/content or name gets filled depends on the list
 * the item comes from. Each getter returns whatever was set, or null if nothing was.
 */
package com.tordalix.ZHHX.model;

/**
 * 公告/资讯条目：边检资讯用 title、content，交警列表用 name；url 为详情页
 */
public class NewsMDL {
    private String title;
    private String content;
    private String name;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
