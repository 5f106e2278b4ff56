/*
 * Carries a schedule to the scheduler when it is registered: its timing, names, type, whether it
 * is enabled and when it last ran. createdBy and nextRun are only written through this class, as
 * neither has a getter here.
 */
package com.pb.spectrum.query.schedule.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * What the scheduler is handed when a schedule is registered, and hands back when it fires.
 */
public class ScheduleTask implements Serializable {
    /**
     * In the runtime test the scheduler's returned id is not read back from here, so this stays
     * whatever the caller set.
     */
    protected String scheduleId;
    protected String name;
    protected String scheduleName;
    protected String type;
    protected String createdBy;
    protected Schedule schedule;
    protected boolean enabled;
    /**
     * Compared with the range's start date when registering: in the runtime test, a one-time
     * schedule whose lastRun is a second after its start date is not registered again.
     */
    protected Date lastRun;
    protected Date nextRun;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String value) {
        this.scheduleId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String value) {
        this.scheduleName = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule value) {
        this.schedule = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date value) {
        this.lastRun = value;
    }

    public void setNextRun(Date value) {
        this.nextRun = value;
    }
}
