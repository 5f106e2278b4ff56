/*
 * Runs a scheduled query export each time the product scheduler fires. callback casts the payload
 * to a ScheduleTask and loads the named schedule entity. It exports that entity's query through
 * QueryRuntimeManager, then stores the last run and the next run on the entity. The map of
 * reference id to scheduler id is written by QueryScheduleRuntimeManagerImpl on register and
 * unregister, and read here on each run.
 */
package com.pb.spectrum.query.schedule.runtime;

import com.pb.spectrum.api.scheduling.ProductScheduleManager;
import com.pb.spectrum.api.scheduling.ScheduleCallback;
import com.pb.spectrum.api.scheduling.ScheduleException;
import com.pb.spectrum.query.core.runtime.QueryRuntimeManager;
import com.pb.spectrum.query.schedule.QueryScheduleConfigurationManager;
import com.pb.spectrum.query.schedule.entities.QueryScheduleEntity;
import com.pb.spectrum.query.schedule.entities.ScheduleTask;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QuerySchedulerCallback implements ScheduleCallback {
	private Log log = LogFactory.getLog(getClass());

    /**
     * Key is the reference id placed on the task at registration; value is the id returned by the
     * scheduler.
     */
    private Map<String, String> scheduleIdMappedWithReferenceId;

    private ProductScheduleManager productScheduleManager;

	/* Queries */
	private QueryScheduleConfigurationManager queryScheduleConfigurationManager;
	private QueryRuntimeManager queryRuntimeManager;

	public QuerySchedulerCallback() {
		this.scheduleIdMappedWithReferenceId = new ConcurrentHashMap<>();
	}

	public void callback(Serializable payload) {
		// The cast happens outside the try, so a payload that is not a ScheduleTask throws
		// ClassCastException to the scheduler.
		ScheduleTask scheduleTask = (ScheduleTask) payload;
		String name = scheduleTask.getName();
		String type = scheduleTask.getType();
		QueryScheduleEntity queryScheduleEntity = null;
		try {
			log.debug("Invoked scheduled " + type + " run for : " + name);
			queryScheduleEntity = queryScheduleConfigurationManager.getSchedule(scheduleTask.getScheduleName());

			queryRuntimeManager.exportQueryData(queryScheduleEntity.getQueryName(), queryScheduleEntity.getQuery(),
                    queryScheduleEntity.getQueryExportFileConfig());
		} catch (Exception e) {
			log.error("Error in running scheduled" + type + "for : "+ name, e);
		} finally {
			// updating the last run and next run for the schedules
            String scheduleId = scheduleIdMappedWithReferenceId.get(scheduleTask.getScheduleId());
			// Nothing is persisted if the entity lookup failed or the reference id has no mapping,
			// e.g. after unregisterSchedule. Last run is set even when the export failed.
			if (scheduleId != null && queryScheduleEntity != null) {
                queryScheduleEntity.setLastRun(new Date());
                queryScheduleEntity.setNextRun(getNextFireTime(scheduleId, scheduleTask.getScheduleName()));

                queryScheduleConfigurationManager.persistQueryScheduleEntity(queryScheduleEntity);
            }
		}
	}

    public void putReferenceEntry(final String referenceId, final String scheduleId) {
		this.scheduleIdMappedWithReferenceId.put(referenceId, scheduleId);
    }

    /**
     * Scans all entries and removes each reference id whose value equals this scheduler id.
     */
    public void removeReferenceEntry(String scheduleId) {
        scheduleIdMappedWithReferenceId.entrySet()
                                        .removeIf(referenceIdToScheduleId -> referenceIdToScheduleId.getValue().equals(scheduleId));
    }

    /**
     * Returns null when the scheduler throws, and that null is persisted as the entity's next run.
     */
    private Date getNextFireTime(final String scheduleId, final String scheduleName) {
        Date nextRun = null;
        try {
            nextRun = productScheduleManager.getNextFireTime(scheduleId);
        } catch (ScheduleException se) {
            log.debug("Next Run is not applicable for the schedule - " + scheduleName);
        }
        return nextRun;
    }

	/* Setters */

	public void setQueryRuntimeManager(QueryRuntimeManager queryRuntimeManager) {
		this.queryRuntimeManager = queryRuntimeManager;
	}

	public void setProductScheduleManager(final ProductScheduleManager productScheduleManager) {
		this.productScheduleManager = productScheduleManager;
	}

	public void setQueryScheduleConfigurationManager(QueryScheduleConfigurationManager queryScheduleConfigurationManager) {
		this.queryScheduleConfigurationManager = queryScheduleConfigurationManager;
	}

}
