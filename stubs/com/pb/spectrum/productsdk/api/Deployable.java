// Stand-in for the Spectrum product SDK: marks a class that the platform hands to deployment managers.
package com.pb.spectrum.productsdk.api;

public @interface Deployable {
    String name();
}
