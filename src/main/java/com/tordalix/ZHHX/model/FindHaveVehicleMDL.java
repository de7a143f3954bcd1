/*
 * Serializable record of one vehicle listing: photo, start and end city, departure time, range
 * code, seat and vehicle counts as text, and the owning company's contact. Because it is
 * Serializable, the whole object, nested contact included, can be written out as one unit.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;

/**
 * 车辆大厅的一辆车（座位数、车辆数为文字，详情页直接显示）
 */
public class FindHaveVehicleMDL implements Serializable {
    private String vehicleAvatar;
    private String startCity;
    private String endCity;
    /** 出发时间，毫秒 */
    private long startTime;
    /** 1 市内，2 省内，3 省外 */
    private int drivingRange;
    /**
     * Seat count is kept as text and is never parsed here, so it is shown exactly as received.
     */
    private String vehicleSeating;
    /**
     * Number of available vehicles, also kept as unparsed text.
     */
    private String availableVehicleCount;
    /**
     * Company and phone; null until setUserInfo is called.
     */
    private UserInfoBean userInfo;

    public String getVehicleAvatar() {
        return vehicleAvatar;
    }

    public void setVehicleAvatar(String vehicleAvatar) {
        this.vehicleAvatar = vehicleAvatar;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDrivingRange() {
        return drivingRange;
    }

    public void setDrivingRange(int drivingRange) {
        this.drivingRange = drivingRange;
    }

    public String getVehicleSeating() {
        return vehicleSeating;
    }

    public void setVehicleSeating(String vehicleSeating) {
        this.vehicleSeating = vehicleSeating;
    }

    public String getAvailableVehicleCount() {
        return availableVehicleCount;
    }

    public void setAvailableVehicleCount(String availableVehicleCount) {
        this.availableVehicleCount = availableVehicleCount;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 车辆所属公司及联系电话
     */
    public static class UserInfoBean implements Serializable {
        /**
         * The nested class must be Serializable too, since the listing holds one; a
         * non-serializable field here would make writing the listing fail with
         * NotSerializableException.
         */
        private String companyName;
        private String phone;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
