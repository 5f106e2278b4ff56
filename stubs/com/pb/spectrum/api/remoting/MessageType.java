// Stand-in for the Spectrum platform's remoting API: how a remote manager is called.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
