package com.pb.spectrum.query.schedule.deployable;

import com.pb.spectrum.api.productsdk.DeployableManager;
import com.pb.spectrum.api.productsdk.DeploymentManager;

/**
 * This class Represents the Deployment Manager Interface for Query Schedules.
 */
@DeployableManager
public interface QueryScheduleDeploymentManager extends DeploymentManager{

}
