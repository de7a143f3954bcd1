/*
 * Serializable model made of a name plus a list of ZtlistBean entries, each holding three strings:
 * zt, ztInfo and type. The outer object owns the list reference it is given, and the getter
 * returns that same reference. A null list is stored as is.
 */
package com.tordalix.ZHHX.model;

import java.io.Serializable;
import java.util.List;

public class GetBJStationZTMDL implements Serializable {

    private String name;
    private List<ZtlistBean> ztlist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ZtlistBean> getZtlist() {
        return ztlist;
    }

    public void setZtlist(List<ZtlistBean> ztlist) {
        this.ztlist = ztlist;
    }

    /**
     * Static, so entries hold no reference to an outer instance. It implements Serializable itself
     * because serializing the outer list also serializes each element, and a non-serializable
     * element would throw NotSerializableException.
     */
    public static class ZtlistBean implements Serializable {

        private String zt;
        private String ztInfo;
        private String type;

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        public String getZtInfo() {
            return ztInfo;
        }

        public void setZtInfo(String ztInfo) {
            this.ztInfo = ztInfo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
