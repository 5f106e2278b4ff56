package com.pb.spectrum.query.schedule;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.query.schedule.entities.QueryScheduleEntity;
import com.pb.spectrum.query.schedule.exception.QuerySchedulerException;

import java.util.List;

/**
 * Exposed as a remote manager: calls are sent point-to-point to a configuration node and run
 * synchronously (async = false), so a caller waits for the schedule operation to finish.
 * Implementations store each schedule under its upper-cased name, which is why lookups by name
 * ignore case while query names are compared exactly.
 */
@RemoteManager(
	beanName = "queryScheduleConfigurationManager",
	nodeType = NodeFilter.Configuration,
	destinationType = MessageType.PointToPoint,
	async = false
)
public interface QueryScheduleConfigurationManager {
	/**
	 * 
	 * @return all the Query Schedules
	 */
	List<QueryScheduleEntity> getAllSchedules();

	/**
	 * 
	 * @param scheduleName
	 *            name of the schedule. Its case insensitive.
	 * @return {@link QueryScheduleEntity}
	 * @throws QuerySchedulerException
	 *             If the named schedule not found.
	 */
	QueryScheduleEntity getSchedule(String scheduleName) throws QuerySchedulerException;

	/**
	 * Add the schedule to the database.
	 * 
	 * @param queryScheduleEntity
	 * @throws QuerySchedulerException
	 *             If the named schedule exists, or invalid schedule specified in the queryschedule entity.
	 */
	void addSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException;

	/**
	 * Update {@link QueryScheduleEntity} with the same schedulename. If {@link QueryScheduleEntity} is enabled, update the runtime as well.
	 * 
	 * @param queryScheduleEntity
	 * @throws QuerySchedulerException
	 *             If the named schedule doesn't exists
	 */
	void updateSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException;

	/**
	 * Delete the schedule.
	 * 
	 * @param scheduleName
	 *            name of the schedule. Its case insensitive.
	 * @throws QuerySchedulerException
	 *             If the named schedule not found or the deletion fails.
	 */
	void deleteSchedule(String scheduleName) throws QuerySchedulerException;

	/**
	 * Re-register all enabled queryschedules from the database.
	 */
	void deploySchedules();
	
	/**
	 * Persist {@link QueryScheduleEntity}
	 */
	void persistQueryScheduleEntity(QueryScheduleEntity queryScheduleEntity);
	
	/**
	 * Retrieve the query schedule names for a given query name.
	 */
	List<String> getSchedulesByQueryName(String queryName);
}
