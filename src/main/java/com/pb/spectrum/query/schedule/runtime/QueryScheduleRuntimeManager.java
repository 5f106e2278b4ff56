package com.pb.spectrum.query.schedule.runtime;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.query.schedule.entities.ScheduleTask;
import com.pb.spectrum.query.schedule.exception.QuerySchedulerException;

/**
 * Only runtime nodes receive these calls, point-to-point and synchronously (async = false), so a
 * caller waits for the registration or removal to finish.
 */
@RemoteManager(beanName = "queryScheduleRuntimeManager", nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false)
public interface QueryScheduleRuntimeManager
{

	/**
	 * Registers schedule to call back during the scheduled time
	 * If the schedule is not enabled, which will not get registered and returns null
     * It returns a QueryScheduleRuntimeMetadata
	 * @param queryScheduleTask - schedule with actions
	 * @return QueryScheduleRuntimeMetadata
	 * @throws QuerySchedulerException - exception
	 */
	QueryScheduleRuntimeMetadata registerSchedule(ScheduleTask queryScheduleTask) throws QuerySchedulerException;

	/**
	 * UnRegister the schedule given the ScheduleId
	 * @param scheduleId - given schedule id to delete
	 * @throws QuerySchedulerException - if the schedule could not be deleted
     */
	void unregisterSchedule(String scheduleId) throws QuerySchedulerException;
}
