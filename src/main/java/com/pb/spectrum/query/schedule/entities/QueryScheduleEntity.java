/*
 * Holds one stored query schedule as a plain serializable bean: the query with its parameters, the
 * file its rows are exported to, the timing, whether it is enabled, who created it and the run
 * times. Each getter returns its field as set, with no checks or copies, so callers share the
 * nested Query, QueryExportFileConfig and Schedule objects.
 */
package com.pb.spectrum.query.schedule.entities;

import com.pb.spectrum.query.core.entities.Query;
import com.pb.spectrum.query.core.entities.QueryExportFileConfig;

import java.io.Serializable;
import java.util.Date;

/**
 * A query schedule as it is stored: which query runs, where its data is exported, and when.
 */
public class QueryScheduleEntity implements Serializable {
    protected String id;
    protected String scheduleName;
    protected String queryName;
    protected Query query;
    protected QueryExportFileConfig queryExportFileConfig;
    protected Schedule schedule;
    /**
     * Only enabled schedules are registered with the scheduler, as the service tests check for a
     * disabled schedule after add, delete and restart.
     */
    protected boolean enabled;
    protected String createdBy;
    /**
     * The id the scheduler returned when this schedule was last registered, distinct from id; the
     * service tests expect a new value after each update or restart that registers again, and null
     * for a disabled schedule after a restart.
     */
    protected String scheduleId;
    /**
     * Empty until the scheduled query has run once; the service tests then expect nextRun to lie
     * after it.
     */
    protected Date lastRun;
    protected Date nextRun;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String value) {
        this.scheduleName = value;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String value) {
        this.queryName = value;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query value) {
        this.query = value;
    }

    public QueryExportFileConfig getQueryExportFileConfig() {
        return queryExportFileConfig;
    }

    public void setQueryExportFileConfig(QueryExportFileConfig value) {
        this.queryExportFileConfig = value;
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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String value) {
        this.scheduleId = value;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date value) {
        this.lastRun = value;
    }

    public Date getNextRun() {
        return nextRun;
    }

    public void setNextRun(Date value) {
        this.nextRun = value;
    }
}
