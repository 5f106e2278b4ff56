// Stand-in for the Spectrum product SDK: what the platform calls to deploy a module's deployables.
package com.pb.spectrum.api.productsdk;

public interface DeploymentManager {
    boolean accepts(Object deployable);

    void deploy(Object deployable);

    void undeploy(Object deployable);
}
