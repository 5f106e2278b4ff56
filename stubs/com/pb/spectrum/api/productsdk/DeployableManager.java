// Stand-in for the Spectrum product SDK: marks a deployment manager interface.
package com.pb.spectrum.api.productsdk;

public @interface DeployableManager {
}
