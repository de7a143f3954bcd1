/*
 * Serializable record for one step of a trip plan. It carries the plan and step ids, the trip
 * method and its display name, boarding and alighting station names, description and details,
 * price, begin and end times, the name gjname, a sort key and creation and modification stamps.
 * Every value except modifyed is kept as a String, and the accessors pass values through without
 * parsing or checks. Callers must convert price, times and sort themselves before doing arithmetic
 * or ordering.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;

public class TripLinePlanDetailMDL implements Serializable{

    private String ID;
    private String tripplanID;
    private String tripmethod;
    private String getonstationname;
    private String getoffstationname;
    private String stepdesc;
    private String stepdetails;
    private String price;
    private String stepID;
    private String begintime;
    private String endtime;
    private String gjname;
    /**
     * Stored as text, so ordering steps by this value compares lexically: "10" sorts before "2"
     * unless it is parsed to a number first.
     */
    private String sort;
    private String created;
    /**
     * Typed as Object unlike its neighbours, so it accepts whatever value is set, including null
     * or a non-string, and callers must check its type before using it.
     */
    private Object modifyed;

    public String getGjname() {
        return gjname;
    }

    public void setGjname(String gjname) {
        this.gjname = gjname;
    }

    /**
     * Reads the tripmethodname field declared just below. Java field order does not affect access,
     * so declaring it after its accessors is legal.
     */
    public String getTripmethodname() {
        return tripmethodname;
    }

    public void setTripmethodname(String tripmethodname) {
        this.tripmethodname = tripmethodname;
    }

    /**
     * Separate from tripmethod. Setting one never updates the other, so callers that change the
     * method must set both.
     */
    private String tripmethodname;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTripplanID() {
        return tripplanID;
    }

    public void setTripplanID(String tripplanID) {
        this.tripplanID = tripplanID;
    }

    public String getTripmethod() {
        return tripmethod;
    }

    public void setTripmethod(String tripmethod) {
        this.tripmethod = tripmethod;
    }

    public String getGetonstationname() {
        return getonstationname;
    }

    public void setGetonstationname(String getonstationname) {
        this.getonstationname = getonstationname;
    }

    public String getGetoffstationname() {
        return getoffstationname;
    }

    public void setGetoffstationname(String getoffstationname) {
        this.getoffstationname = getoffstationname;
    }

    public String getStepdesc() {
        return stepdesc;
    }

    public void setStepdesc(String stepdesc) {
        this.stepdesc = stepdesc;
    }

    public String getStepdetails() {
        return stepdetails;
    }

    public void setStepdetails(String stepdetails) {
        this.stepdetails = stepdetails;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Object getModifyed() {
        return modifyed;
    }

    public void setModifyed(Object modifyed) {
        this.modifyed = modifyed;
    }
}
