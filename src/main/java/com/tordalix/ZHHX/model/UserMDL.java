/*
 * Holds the logged-in user's account, nickname, phone and icon as strings. Each is null until set
 * and passes through its accessors unchanged.
 */
package com.tordalix.ZHHX.model;

/**
 * 登录用户
 */
public class UserMDL {
    private String userAccount;
    private String nickName;
    private String phone;
    /**
     * Stored as a string, and nothing here checks whether it holds a URL or a path.
     */
    private String userIcon;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
