/*
 * Holds one border-inspection video entry: display name, stream address and cover image address,
 * all text and null until set.
 */
package com.tordalix.ZHHX.model;

/**
 * 边检通关视频：名称、视频流地址、封面图
 */
public class GetBJVideoDataMDL {
    private String name;
    private String url;
    /**
     * Spelled converpic, and its getter and setter use the same spelling.
     */
    private String converpic;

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

    public String getConverpic() {
        return converpic;
    }

    public void setConverpic(String converpic) {
        this.converpic = converpic;
    }
}
