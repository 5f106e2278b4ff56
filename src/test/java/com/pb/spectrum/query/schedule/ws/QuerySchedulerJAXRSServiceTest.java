/*
 * Runs the REST service inside the context SpectrumHost.start builds, with entities saved to a
 * file in a temporary folder and an H2 in-memory database, so each test checks the service
 * together with persistence and the scheduler. add stores a schedule whose query selects 1 to ${n}
 * with n = 3 and exports to <name>.csv every minute, then reads it back by name; registered asks
 * the scheduler for a next fire time, and status gives the HTTP status of a thrown
 * WebApplicationException. restart rebuilds the context on the same file, which is how
 * redeployment is tested.
 */
package com.pb.spectrum.query.schedule.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.api.scheduling.ProductScheduleManager;
import com.pb.spectrum.api.scheduling.ScheduleException;
import com.pb.spectrum.host.SpectrumHost;
import com.pb.spectrum.query.core.entities.Query;
import com.pb.spectrum.query.core.entities.QueryExportFileConfig;
import com.pb.spectrum.query.schedule.entities.QueryScheduleEntity;
import com.pb.spectrum.query.schedule.entities.Recurrence;
import com.pb.spectrum.query.schedule.entities.Schedule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

/** Each job of the REST service, through the module's context as the host joins it. */
class QuerySchedulerJAXRSServiceTest {
    @TempDir
    Path dir;
    private GenericApplicationContext context;
    private QuerySchedulerJAXRSService service;

    @BeforeEach
    void start() {
        restart();
    }

    @AfterEach
    void stop() {
        context.close();
    }

    private void restart() {
        // The first call, from start, has no context yet; later calls close the old context before
        // building a new one on the same file.
        if (context != null) {
            context.close();
        }
        // Entities go to entities.ser in the test's folder, so a restart within the same test
        // reads back what was stored before.
        context = SpectrumHost.start(dir.resolve("entities.ser").toFile(), "jdbc:h2:mem:");
        service = context.getBean(QuerySchedulerJAXRSService.class);
    }

    private QueryScheduleEntity add(String name, String queryName, boolean enabled) {
        Query query = new Query();
        query.setSql("SELECT X FROM SYSTEM_RANGE(1, ${n})");
        query.setParameters(Map.of("n", "3"));
        QueryExportFileConfig file = new QueryExportFileConfig();
        file.setPath(dir.resolve(name + ".csv").toString());
        Recurrence recurrence = new Recurrence();
        recurrence.setNthMinute(1);
        Schedule schedule = new Schedule();
        schedule.setRecurrence(recurrence);
        QueryScheduleEntity entity = new QueryScheduleEntity();
        entity.setScheduleName(name);
        entity.setQueryName(queryName);
        entity.setQuery(query);
        entity.setQueryExportFileConfig(file);
        entity.setSchedule(schedule);
        entity.setEnabled(enabled);
        // 200 means the schedule was stored; reading it back by name returns what the service
        // saved, including scheduleId and nextRun, not the entity passed in.
        assertEquals(200, service.addSchedule(entity).getStatus());
        return service.getSchedule(name);
    }

    private boolean registered(String scheduleId) {
        try {
            // A ScheduleException, thrown for an unknown id or a trigger with no next fire time,
            // counts as not registered.
            return context.getBean(ProductScheduleManager.class).getNextFireTime(scheduleId) != null;
        } catch (ScheduleException e) {
            return false;
        }
    }

    private static int status(Runnable call) {
        // Fails the test if the call returns normally; otherwise gives the status of the response
        // the exception carries, such as 404 or 409.
        return assertThrows(WebApplicationException.class, call::run).getResponse().getStatus();
    }

    @Test
    void listsSchedules() {
        add("a", "numbers", true);
        add("b", "numbers", false);
        // Sorted because the test does not rely on the order getAllSchedules returns; the disabled
        // b is listed too.
        assertEquals(List.of("a", "b"), service.getAllSchedules().stream()
                .map(QueryScheduleEntity::getScheduleName).sorted().collect(Collectors.toList()));
    }

    @Test
    void getsScheduleByNameInAnyCase() {
        add("Daily", "numbers", true);
        // Lookup ignores case: DAILY finds Daily, and an unknown name throws with 404.
        assertEquals("Daily", service.getSchedule("DAILY").getScheduleName());
        assertEquals(404, status(() -> service.getSchedule("unknown")));
    }

    @Test
    void namesSchedulesOfAQuery() {
        add("a", "numbers", true);
        add("b", "other", true);
        add("c", "numbers", false);
        // Only names come back, for enabled and disabled schedules alike; b belongs to another
        // query and is left out.
        assertEquals(List.of("a", "c"), service.getSchedulesByQueryName("numbers").stream().sorted().collect(Collectors.toList()));
    }

    @Test
    void addRegistersAndResolvesParameters() {
        QueryScheduleEntity added = add("a", "numbers", true);
        assertTrue(registered(added.getScheduleId()));
        assertNotNull(added.getNextRun());
        // ${n} is replaced by the parameter value 3 when the schedule is added.
        assertEquals("SELECT X FROM SYSTEM_RANGE(1, 3)", added.getQuery().getResolvedSql());
        // Adding again under a name that already exists is refused with 409.
        assertEquals(409, status(() -> service.addSchedule(added)));
    }

    @Test
    void updateRegistersAsEnabledChanges() {
        QueryScheduleEntity entity = add("a", "numbers", true);
        String first = entity.getScheduleId();
        entity.setEnabled(false);
        service.updateSchedule(entity);
        // Disabling removes the trigger of the old scheduleId.
        assertFalse(registered(first));

        entity.setEnabled(true);
        service.updateSchedule(entity);
        // Read again because the new scheduleId is set on the stored entity, not on the one passed
        // to updateSchedule.
        entity = service.getSchedule("a");
        String second = entity.getScheduleId();
        assertNotEquals(first, second);
        assertTrue(registered(second));

        // Updating an enabled schedule with no change still registers it anew: a new scheduleId,
        // and the old trigger is gone.
        service.updateSchedule(entity);
        String third = service.getSchedule("a").getScheduleId();
        assertNotEquals(second, third);
        assertFalse(registered(second));
        assertTrue(registered(third));
    }

    @Test
    void deleteUnregisters() {
        String scheduleId = add("a", "numbers", true).getScheduleId();
        add("b", "numbers", false);
        // Deleting the disabled b leaves a's registration alone.
        assertEquals(200, service.deleteSchedule("b").getStatus());
        assertTrue(registered(scheduleId));
        // Deleting by A, in another case, still removes a and its trigger; deleting it a second
        // time gives 404.
        assertEquals(200, service.deleteSchedule("A").getStatus());
        assertFalse(registered(scheduleId));
        assertTrue(service.getAllSchedules().isEmpty());
        assertEquals(404, status(() -> service.deleteSchedule("a")));
    }

    @Test
    void deploymentRegistersStoredEnabledSchedulesAgain() {
        String before = add("a", "numbers", true).getScheduleId();
        add("b", "numbers", false);
        // After the restart the enabled schedule is registered again under a new id, while the
        // disabled one has no scheduleId.
        restart();
        String after = service.getSchedule("a").getScheduleId();
        assertNotEquals(before, after);
        assertTrue(registered(after));
        assertNull(service.getSchedule("b").getScheduleId());
    }

    @Test
    void scheduledRunExportsAndRecordsTheRun() throws Exception {
        // Added disabled so the per-minute cron is never registered before the switch below.
        QueryScheduleEntity entity = add("a", "numbers", false);
        entity.getSchedule().setRecurrence(null);
        // An interval of 1 with no recurrence makes the first run come within the wait below.
        entity.getSchedule().setInterval(1);
        entity.setEnabled(true);
        service.updateSchedule(entity);
        Path file = dir.resolve("a.csv");
        // Polls up to 100 times at 100 ms, about ten seconds, stopping as soon as a run is
        // recorded.
        for (int i = 0; i < 100 && service.getSchedule("a").getLastRun() == null; i++) {
            Thread.sleep(100);
        }
        entity = service.getSchedule("a");
        assertNotNull(entity.getLastRun());
        assertTrue(entity.getNextRun().after(entity.getLastRun()));
        // The CSV holds the column header X, then the rows 1 to 3 that SYSTEM_RANGE(1, 3) yields.
        assertEquals(List.of("X", "1", "2", "3"), Files.readAllLines(file));
    }
}
