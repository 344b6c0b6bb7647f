/*
 * Plain data holder for one battery reading: a time value in a long, the charge level as an int,
 * and status, hours and minutes kept as strings. It has no logic or validation, so each getter
 * returns exactly what its setter last stored, and unset fields stay 0 or null.
 */
package com.valdafen.batterysaver.Model;

public class BatteryTimer {

    private long timemilliseconds;
    private int  batterylevel;
    private String batterystatus;
    private String batteryhrs;
    private String batterymin;

    public long getTimemilliseconds() {
        return timemilliseconds;
    }

    public void setTimemilliseconds(long timemilliseconds) {
        this.timemilliseconds = timemilliseconds;
    }

    public int getBatterylevel() {
        return batterylevel;
    }

    public void setBatterylevel(int batterylevel) {
        this.batterylevel = batterylevel;
    }

    public String getBatterystatus() {
        return batterystatus;
    }

    public void setBatterystatus(String batterystatus) {
        this.batterystatus = batterystatus;
    }

    public String getBatteryhrs() {
        return batteryhrs;
    }

    public void setBatteryhrs(String batteryhrs) {
        this.batteryhrs = batteryhrs;
    }

    public String getBatterymin() {
        return batterymin;
    }

    public void setBatterymin(String batterymin) {
        this.batterymin = batterymin;
    }
}
