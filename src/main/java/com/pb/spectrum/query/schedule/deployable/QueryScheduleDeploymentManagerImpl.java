package com.pb.spectrum.query.schedule.deployable;

import com.pb.spectrum.query.schedule.QueryScheduleConfigurationManager;

/**
 * This class represents the Deployment Manager implementation for Query
 * Schedule
 */
public class QueryScheduleDeploymentManagerImpl implements QueryScheduleDeploymentManager {

	/**
	 * Set through the setter; deploy needs it before it is called.
	 */
	private QueryScheduleConfigurationManager queryScheduleConfigurationManager;

	/**
	 * This method is responsible to check whether Query Schedule Deployment Manager can perform deployment or not
	 *
	 * @param deployableObj
	 * 				{@link QueryScheduleDeployableFactory} will be passed as the input.           
	 * @return true if it is {@link QueryScheduleDeployableFactory} [else false]
	 */
	@Override
	public boolean accepts(Object deployableObj) {
		// Only a QueryScheduleDeployableFactory is accepted; any other object, null included, is
		// declined.
		return deployableObj instanceof QueryScheduleDeployableFactory;
	}

	/**
	 * This method is responsible to deploy all enabled Query Schedules
	 *
	 * @param deployObject
	 * 				{@link QueryScheduleDeployableFactory} will be passed as the input.           
	 */
	@Override
	public void deploy(Object deployObject) {
		// The argument is ignored. All enabled schedules are re-registered, and a failing schedule
		// is logged rather than thrown.
		queryScheduleConfigurationManager.deploySchedules();
	}

	@Override
	public void undeploy(Object deployObject) {

	}

	public void setQueryScheduleConfigurationManager(QueryScheduleConfigurationManager queryScheduleConfigurationManager) {
		this.queryScheduleConfigurationManager = queryScheduleConfigurationManager;
	}

}
