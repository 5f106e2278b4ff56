/*
 * Serializable result of registering a schedule: the scheduler's id and its next fire time, which
 * is null when the scheduler reports none.
 */
package com.pb.spectrum.query.schedule.runtime;

import java.io.Serializable;
import java.util.Date;

public class QueryScheduleRuntimeMetadata implements Serializable {
	private String scheduleId;
    private Date nextFireTime;

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

    public Date getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(final Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }
}
