/*
 * A mutable bean for one nearby point of interest. Each field is set and read through its own
 * accessor with no checks, so any value passes through unchanged, including null strings. The
 * numeric fields default to zero when a source leaves them unset.
 */
package com.tordalix.ZHHX.model;

/**
 * 周边的一个点（自行车点、停车场、加油站、汽车服务、公交站）：x经度、y纬度
 */
public class NearPoiMDL {
    private String name;
    private String address;
    private String telephone;
    private String price;
    private String contact;
    /**
     * Longitude, as the class comment says. It is a primitive double, so a point that was never
     * set reads as 0.0 rather than null.
     */
    private double x;
    /**
     * Latitude, with the same 0.0 default when it was never set.
     */
    private double y;
    /** 可用数（自行车、车位） */
    private int available;
    /** 总数；停车场为0时不显示车位 */
    private int capacity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
