/*
 * Drives QueryScheduleRuntimeManagerImpl.registerSchedule against a ProductScheduleManager whose
 * scheduleCallback only records each condition and returns id1, id2 and so on, so the tests see
 * exactly the ScheduleCondition a Schedule turns into. register wraps a Schedule in an enabled
 * ScheduleTask and returns the last recorded condition; cron and recurrence build the inputs. The
 * tests pin the cron text each kind of recurrence gives and the one-time case with no recurrence.
 */
package com.pb.spectrum.query.schedule.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.api.scheduling.ProductScheduleManager;
import com.pb.spectrum.api.scheduling.ScheduleCondition;
import com.pb.spectrum.query.schedule.entities.Days;
import com.pb.spectrum.query.schedule.entities.Range;
import com.pb.spectrum.query.schedule.entities.Recurrence;
import com.pb.spectrum.query.schedule.entities.Schedule;
import com.pb.spectrum.query.schedule.entities.ScheduleTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** How a Schedule becomes a scheduler condition, as the runtime manager registers it. */
class QueryScheduleRuntimeManagerImplTest {
    /**
     * Built in the default time zone at 10:30:15 local time, so a cron built from it as start time
     * reads 15 30 10 in its seconds, minutes and hours fields.
     */
    private static final Date JANUARY_15 = new GregorianCalendar(2027, Calendar.JANUARY, 15, 10, 30, 15).getTime();
    private final List<ScheduleCondition> registered = new ArrayList<>();
    private final QueryScheduleRuntimeManagerImpl runtimeManager = new QueryScheduleRuntimeManagerImpl();

    @BeforeEach
    void setUp() throws Exception {
        runtimeManager.setQuerySchedulerCallback(new QuerySchedulerCallback());
        runtimeManager.setProductScheduleManager(new ProductScheduleManager() {
            @Override
            public String scheduleCallback(String beanName, ScheduleCondition condition, Serializable payload) {
                registered.add(condition);
                return "id" + registered.size();
            }
        });
    }

    private ScheduleCondition register(Schedule schedule, Date lastRun) throws Exception {
        ScheduleTask task = new ScheduleTask();
        task.setSchedule(schedule);
        task.setEnabled(true);
        task.setLastRun(lastRun);
        runtimeManager.registerSchedule(task);
        // Reads the last recorded condition, so a call that records nothing returns an earlier one
        // unless the list was cleared first, as the one-time test does; on an empty list it gives
        // null.
        return registered.isEmpty() ? null : registered.get(registered.size() - 1);
    }

    private String cron(Recurrence recurrence, Date startTime, Date startDate) throws Exception {
        Schedule schedule = new Schedule();
        schedule.setRecurrence(recurrence);
        schedule.setStartTime(startTime);
        // A Range is set only when a start date is given; the month-interval case is the one that
        // passes January 15 here.
        if (startDate != null) {
            schedule.setRange(new Range());
            schedule.getRange().setStartDate(startDate);
        }
        return register(schedule, null).getCronExpression();
    }

    private static Recurrence recurrence(Integer nthMinute, Integer nthHour, Integer nthDay, Integer nthMonth,
            String condition, String... days) {
        Recurrence recurrence = new Recurrence();
        recurrence.setNthMinute(nthMinute);
        recurrence.setNthHour(nthHour);
        recurrence.setNthDay(nthDay);
        recurrence.setNthMonth(nthMonth);
        recurrence.setCondition(condition);
        // Days stays null unless day values are given, as in the minute, hour and month cases.
        if (days.length > 0) {
            recurrence.setDays(new Days());
            recurrence.getDays().getDay().addAll(List.of(days));
        }
        return recurrence;
    }

    @Test
    void recurrencesBecomeCronExpressions() throws Exception {
        // nthMinute 5 puts 0/5 in the minute field with seconds 0; nthHour 2 puts 0/2 in the hour
        // field with seconds and minutes 0; with no start time the time fields are 0 and the
        // day-of-month field is ? whenever days of the week are used.
        assertEquals("0 0/5 * ? * *", cron(recurrence(5, null, null, null, null), null, null));
        assertEquals("0 0 0/2 ? * *", cron(recurrence(null, 2, null, null, null), null, null));
        // Listed days join with commas into the day-of-week field, so "2" and "4" give 2,4, and
        // the value w gives the range 2-6.
        assertEquals("0 0 0 ? * 2,4", cron(recurrence(null, null, null, null, null, "2", "4"), null, null));
        assertEquals("0 0 0 ? * 2-6", cron(recurrence(null, null, null, null, null, "w"), null, null));
        // nthDay 15 and nthMonth 3 with a January 15 start date give day 15 and months 1/3, with ?
        // for the day of the week.
        assertEquals("0 0 0 15 1/3 ?", cron(recurrence(null, null, 15, 3, null), null, JANUARY_15));
        // Condition first with day 2 gives 2#1, and condition last with day 6 gives 6l, in lower
        // case.
        assertEquals("0 0 0 ? * 2#1", cron(recurrence(null, null, null, null, "first", "2"), null, null));
        assertEquals("0 0 0 ? * 6l", cron(recurrence(null, null, null, null, "last", "6"), null, null));
        // A start time fills the time fields: 10:30:15 becomes 15 30 10.
        assertEquals("15 30 10 ? * 2", cron(recurrence(null, null, null, null, null, "2"), JANUARY_15, null));
        Recurrence given = new Recurrence();
        given.setCronExpression("0 15 10 ? * MON-FRI");
        // A recurrence's own cron expression is passed through but lower-cased, so MON-FRI comes
        // back as mon-fri.
        assertEquals("0 15 10 ? * mon-fri", cron(given, null, null));
    }

    @Test
    void oneTimeScheduleRunsOnceAndNotAgainAfterItRan() throws Exception {
        Schedule schedule = new Schedule();
        schedule.setRange(new Range());
        schedule.getRange().setStartDate(JANUARY_15);
        ScheduleCondition condition = register(schedule, null);
        // With no recurrence and no interval the condition has no cron expression, a repeat count
        // of 1 and starts at the range's start date: a single run.
        assertNull(condition.getCronExpression());
        assertEquals(1, condition.getRepeatCount());
        assertEquals(JANUARY_15, condition.getStartDate());

        // Cleared so that a null from register can only mean the second call recorded nothing.
        registered.clear();
        // lastRun one second after the start date means the single run already happened, so
        // registerSchedule records no condition.
        assertNull(register(schedule, new Date(JANUARY_15.getTime() + 1000)));
        assertTrue(registered.isEmpty());
    }
}
