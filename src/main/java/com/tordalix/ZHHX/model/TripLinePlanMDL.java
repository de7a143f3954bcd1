/*
 * Serializable summary of one trip plan: line name, begin and end stations, plan id, name,
 * description and time, hccount and total money. All nine fields are Strings behind plain
 * accessors with no validation, so counts and amounts must be parsed by callers before arithmetic.
 * A missing value stays null.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;

public class TripLinePlanMDL implements Serializable{

    private String linename;
    private String beginstation;
    private String endstation;
    private String lineplanID;
    private String planname;
    private String plandesc;
    private String plantime;
    /**
     * Kept as text; a value such as "2" must be parsed before it can be compared or summed, and a
     * non-numeric string would make Integer.parseInt throw.
     */
    private String hccount;
    /**
     * Stored as text rather than a number, so formatting like "12.50" is kept exactly as given.
     */
    private String totalmoney;

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getBeginstation() {
        return beginstation;
    }

    public void setBeginstation(String beginstation) {
        this.beginstation = beginstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public String getLineplanID() {
        return lineplanID;
    }

    public void setLineplanID(String lineplanID) {
        this.lineplanID = lineplanID;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getPlandesc() {
        return plandesc;
    }

    public void setPlandesc(String plandesc) {
        this.plandesc = plandesc;
    }

    public String getPlantime() {
        return plantime;
    }

    public void setPlantime(String plantime) {
        this.plantime = plantime;
    }

    public String getHccount() {
        return hccount;
    }

    public void setHccount(String hccount) {
        this.hccount = hccount;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }
}
