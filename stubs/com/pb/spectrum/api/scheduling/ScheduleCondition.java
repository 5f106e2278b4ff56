// Stand-in for the Spectrum platform's scheduling API: when a callback fires, either by a cron
// expression or every interval seconds for repeatCount runs (-1: without end).
package com.pb.spectrum.api.scheduling;

import java.util.Date;

public class ScheduleCondition {
    private Date startDate;
    private Date endDate;
    private int interval;
    private int repeatCount;
    private String cronExpression;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }
}
