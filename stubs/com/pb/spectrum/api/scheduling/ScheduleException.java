// Stand-in for the Spectrum platform's scheduling API.
package com.pb.spectrum.api.scheduling;

public class ScheduleException extends Exception {
    public ScheduleException(String message) {
        super(message);
    }

    public ScheduleException(Throwable cause) {
        super(cause);
    }
}
