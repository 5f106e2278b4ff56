package com.pb.spectrum.query.schedule.deployable;

import com.pb.spectrum.productsdk.api.Deployable;

/**
 * This is the Deployable Factory class for Query Schedules.
 */

@Deployable(name="QueryScheduleDeployable")
public class QueryScheduleDeployableFactory {
	
}
