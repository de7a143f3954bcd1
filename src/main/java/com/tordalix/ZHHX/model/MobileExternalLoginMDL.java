/*
 * Holds the id returned by a charter-service login, read and written through a plain getter and
 * setter.
 */
package com.tordalix.ZHHX.model;

/**
 * 包车服务的登录结果：包车用户id
 */
public class MobileExternalLoginMDL {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
