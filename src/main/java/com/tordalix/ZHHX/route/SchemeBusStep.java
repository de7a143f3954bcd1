/*
 * Describes one row of a transit plan's detail list: an int type code fixed at construction, the
 * BusStep and RidePath given for that row, and an expand flag that is the only field that can
 * change afterwards.
 */
package com.tordalix.ZHHX.route;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RidePath;

/**
 * 公交方案明细的一行：起点、步行、骑行（代替较长的步行）、乘车或终点
 */
public class SchemeBusStep {
    /**
     * The constructor accepts any int; these five codes are the only types defined here.
     */
    public static final int START = 0;
    public static final int WALK = 1;
    public static final int RIDE = 2;
    public static final int BUS = 3;
    public static final int END = 4;

    private final int type;
    private final BusStep busStep;
    private final RidePath ridePath;
    /** 乘车行：是否展开途经站 */
    private boolean arrowExpend;

    public SchemeBusStep(int type, BusStep busStep, RidePath ridePath) {
        this.type = type;
        this.busStep = busStep;
        this.ridePath = ridePath;
    }

    public int getType() {
        return type;
    }

    public BusStep getBusStep() {
        return busStep;
    }

    public RidePath getRidePath() {
        return ridePath;
    }

    public boolean isArrowExpend() {
        return arrowExpend;
    }

    public void setArrowExpend(boolean arrowExpend) {
        this.arrowExpend = arrowExpend;
    }
}
