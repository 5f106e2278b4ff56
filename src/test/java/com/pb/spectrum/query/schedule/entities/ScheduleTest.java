/*
 * Checks that a Schedule with a start time, interval, range and recurrence reads back equal after
 * Schedule.serialize then deserialize, and that LongValueDateAdapter.unmarshal gives null rather
 * than throwing for text that is not a number.
 */
package com.pb.spectrum.query.schedule.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ScheduleTest {
    @Test
    void serializedScheduleReadsBackEqual() throws Exception {
        Schedule schedule = new Schedule();
        schedule.setStartTime(new Date(1800000000000L));
        schedule.setInterval(30);
        schedule.setRange(new Range());
        schedule.getRange().setRepeatCount(4);
        schedule.setRecurrence(new Recurrence());
        schedule.getRecurrence().setDays(new Days());
        // Day values are strings, so "2" here is the same kind of value the cron tests put in the
        // day-of-week field.
        schedule.getRecurrence().getDays().getDay().add("2");
        assertEquals(schedule, Schedule.deserialize(Schedule.serialize(schedule)));
    }

    @Test
    void dateAdapterIgnoresValuesThatAreNotNumbers() throws Exception {
        assertNull(new LongValueDateAdapter().unmarshal("tomorrow"));
    }
}
