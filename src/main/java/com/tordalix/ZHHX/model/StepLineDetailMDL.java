/*
 * Holds one scheduled run in a trip segment as three strings. Because dailytime is zero-padded
 * HH:mm:ss text, plain string order matches time order.
 */
package com.tordalix.ZHHX.model;

/**
 * 行程一段的班次：发车时间（HH:mm:ss）、线路名、说明
 */
public class StepLineDetailMDL {
    private String dailytime;
    private String steplinename;
    private String desc;

    public String getDailytime() {
        return dailytime;
    }

    public void setDailytime(String dailytime) {
        this.dailytime = dailytime;
    }

    public String getSteplinename() {
        return steplinename;
    }

    public void setSteplinename(String steplinename) {
        this.steplinename = steplinename;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
