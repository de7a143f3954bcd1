/*
 * Describes one charter request the user published: route endpoints, departure time, state and
 * vehicle needs, plus the accepted bidder in the nested ScrambleUserBean. Both classes implement
 * Serializable, so the whole object graph can be passed between screens. If the nested type were
 * not serializable, serializing the outer object would fail. Neither class declares
 * serialVersionUID, so the JVM derives one from the class shape, and any field change alters it.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;

/**
 * 我发布的包车需求
 */
public class SelfPublishMDL implements Serializable {
    /**
     * Keep the spelling as it stands. The accessors are named after this field, so renaming it
     * changes the property name they expose.
     */
    private String staratCity;
    private String startDetailAddress;
    private String endCity;
    private String endDetailAddress;
    /** 出发时间，毫秒 */
    private long startTime;
    /** 1 待抢购，2 抢购失败，3 已安排 */
    private int state;
    private String vehicleSeating;
    /**
     * Both seat count and vehicle count are strings, so any arithmetic on them needs parsing
     * first.
     */
    private String vehicleCount;
    /**
     * Null until set. It is also null on any request that has not been assigned, so check it
     * before reading the name or phone.
     */
    private ScrambleUserBean scrambleUser;

    public String getStaratCity() {
        return staratCity;
    }

    public void setStaratCity(String staratCity) {
        this.staratCity = staratCity;
    }

    public String getStartDetailAddress() {
        return startDetailAddress;
    }

    public void setStartDetailAddress(String startDetailAddress) {
        this.startDetailAddress = startDetailAddress;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndDetailAddress() {
        return endDetailAddress;
    }

    public void setEndDetailAddress(String endDetailAddress) {
        this.endDetailAddress = endDetailAddress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVehicleSeating() {
        return vehicleSeating;
    }

    public void setVehicleSeating(String vehicleSeating) {
        this.vehicleSeating = vehicleSeating;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(String vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public ScrambleUserBean getScrambleUser() {
        return scrambleUser;
    }

    public void setScrambleUser(ScrambleUserBean scrambleUser) {
        this.scrambleUser = scrambleUser;
    }

    /**
     * 中标人（接单的包车方）
     */
    public static class ScrambleUserBean implements Serializable {
        private String name;
        private String phone;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
