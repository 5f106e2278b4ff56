// Stand-in for the Spectrum platform's remoting API: marks a manager interface that the platform
// exposes to other nodes. Nothing here reads it.
package com.pb.spectrum.api.remoting;

public @interface RemoteManager {
    String beanName();

    NodeFilter nodeType();

    MessageType destinationType();

    boolean async();
}
