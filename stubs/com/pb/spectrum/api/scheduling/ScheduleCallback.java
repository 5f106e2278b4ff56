// Stand-in for the Spectrum platform's scheduling API: a bean that the scheduler calls when a schedule fires.
package com.pb.spectrum.api.scheduling;

import java.io.Serializable;

public interface ScheduleCallback {
    void callback(Serializable payload);
}
