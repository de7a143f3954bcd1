/*
 * Wrapper for a news reply: a list of DataBean articles, each with a title, picture address, link
 * and creation time as text.
 */
package com.tordalix.ZHHX.model;

import java.util.List;

/**
 * 新闻资讯：一次发布的一组文章
 */
public class MainimgdataMDL {
    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一篇文章；created 为 "yyyy-MM-dd HH:mm:ss"
     */
    public static class DataBean {
        private String name;
        private String picurl;
        private String url;
        /**
         * Stored as an unparsed string.
         */
        private String created;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
