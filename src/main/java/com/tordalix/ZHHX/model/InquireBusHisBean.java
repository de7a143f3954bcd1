/*
 * Route history entry from HistoryBean with an added type code, stored after the parent fields are
 * set.
 */
package com.tordalix.ZHHX.model;

/**
 * 公交换乘查询历史：起点、终点及其坐标（文本）
 */
public class InquireBusHisBean extends HistoryBean {
    private final String typeCon;

    public InquireBusHisBean(String typeCon, String startAdr, String startlat, String startlng, String endAdr, String endlat, String endlng) {
        super(startAdr, startlat, startlng, endAdr, endlat, endlng);
        this.typeCon = typeCon;
    }
}
