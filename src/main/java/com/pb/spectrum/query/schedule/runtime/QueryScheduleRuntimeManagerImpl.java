/*
 * Registers and unregisters query schedule tasks with the product scheduler. registerSchedule
 * serializes the task's Schedule to XML, lowercases it and unmarshals it into a ScheduleCondition.
 * It returns null for tasks that should not run. Otherwise it asks ProductScheduleManager to call
 * back the named callback bean with the task as payload. A random reference id placed on the task
 * is mapped to the scheduler's returned id inside the shared QuerySchedulerCallback, which reads
 * that map when the schedule fires. Both setters must be called before either public method is
 * used.
 */
package com.pb.spectrum.query.schedule.runtime;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.api.scheduling.ProductScheduleManager;
import com.pb.spectrum.api.scheduling.ScheduleCondition;
import com.pb.spectrum.api.scheduling.ScheduleException;
import com.pb.spectrum.query.schedule.entities.Schedule;
import com.pb.spectrum.query.schedule.entities.ScheduleTask;
import com.pb.spectrum.query.schedule.exception.ErrorCode;
import com.pb.spectrum.query.schedule.exception.QuerySchedulerException;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class QueryScheduleRuntimeManagerImpl implements QueryScheduleRuntimeManager {

    private Log log = LogFactory.getLog(getClass());

    /**
     * Bean name handed to scheduleCallback to identify which callback receives the task payload
     * when the schedule fires.
     */
    private static final String SCHEDULER_CALLBACK_BEAN = "querySchedulerCallback";

    private ProductScheduleManager productScheduleManager;
    private QuerySchedulerCallback querySchedulerCallback;

    @Override
    public QueryScheduleRuntimeMetadata registerSchedule(final ScheduleTask scheduleTask) throws QuerySchedulerException {
        QueryScheduleRuntimeMetadata scheduleRuntimeMetadata;
        try {
            // A null Schedule yields a null condition, which isRunnable rejects, so nothing is
            // scheduled and null is returned.
            ScheduleCondition scheduleCondition = createScheduleCondition(scheduleTask.getSchedule());
            if (!isRunnable(scheduleTask, scheduleCondition))
                return null;
            // The reference id must be on the task before scheduleCallback, because the task is
            // the payload the scheduler hands back to the callback.
            final String referenceId = UUID.randomUUID().toString();
            scheduleTask.setScheduleId(referenceId);
            String scheduleId = productScheduleManager.scheduleCallback(SCHEDULER_CALLBACK_BEAN, scheduleCondition, scheduleTask);

            // Without this entry the callback cannot find the scheduler id and skips updating the
            // entity's last and next run.
            querySchedulerCallback.putReferenceEntry(referenceId, scheduleId);

            scheduleRuntimeMetadata = new QueryScheduleRuntimeMetadata();
            scheduleRuntimeMetadata.setScheduleId(scheduleId);
            // The next fire time is null when the scheduler throws for this id.
            scheduleRuntimeMetadata.setNextFireTime(getNextFireTime(scheduleId, scheduleTask.getScheduleName()));

        } catch (ScheduleException | IOException | JAXBException | SAXException | ParserConfigurationException | MarshallerException e) {
            log.error("Error in adding schedule for " + scheduleTask.getType() + ": " + scheduleTask.getName(), e.getCause());
            // Every failure, from XML handling or from the scheduler, is reported as CONFLICT with
            // the original message.
            throw new QuerySchedulerException(ErrorCode.CONFLICT, e.getMessage());
        }
        return scheduleRuntimeMetadata;
    }

    @Override
    public void unregisterSchedule(final String scheduleId) throws QuerySchedulerException {
        try {
            productScheduleManager.deleteScheduledCallback(scheduleId);

            // Runs only after the scheduler delete succeeds; the entry is removed by its scheduler
            // id, because the reference id is not known here.
            querySchedulerCallback.removeReferenceEntry(scheduleId);
        } catch (ScheduleException e) {
            log.error("Error in deleting schedule for schedule:" + scheduleId, e.getCause());
            throw new QuerySchedulerException(ErrorCode.CONFLICT, e.getMessage());
        }
    }

    /**
     * A ScheduleException is logged and treated as no next run, so registration still succeeds.
     */
    private Date getNextFireTime(final String scheduleId, final String scheduleName) {
        try {
            return productScheduleManager.getNextFireTime(scheduleId);
        } catch (ScheduleException se) {
            log.info("Next Run is not applicable for the schedule - " + scheduleName);
            return null;
        }
    }

    private ScheduleCondition createScheduleCondition(final Schedule schedule) throws JAXBException, IOException,
            SAXException, ParserConfigurationException, MarshallerException {
        // The whole XML, text included, is lowercased before parsing, so the unmarshaller's
        // lowercase paths match; values such as a "W" day arrive as "w".
        String scheduleXml = schedule != null ? Schedule.serialize(schedule) : null;

        if (null != scheduleXml) {
            Document scheduleDocument = XMLUtil.createDocument(scheduleXml.toLowerCase());
            return new ScheduleUnmarshaller().unmarshall(scheduleDocument);
        } else {
            return null;
        }
    }

    /**
     * An enabled task with a condition runs if its start date is later than its last run, if its
     * repeat count is -1, or if it has never run. Example: repeat count 1, a last run set, and a
     * start date before it gives false, so a finished one-shot is not registered again.
     */
    private boolean isRunnable(final ScheduleTask task, final ScheduleCondition scheduleCondition) throws ScheduleException {
        if (scheduleCondition == null || !task.isEnabled())
            return false;
        if (scheduleCondition.getStartDate() != null && task.getLastRun() != null
                && scheduleCondition.getStartDate().after(task.getLastRun()))
            return true;
        else if (scheduleCondition.getRepeatCount() == -1 || task.getLastRun() == null) {
            return true;
        }
        return false;
    }

    public void setProductScheduleManager(ProductScheduleManager productScheduleManager) {
        this.productScheduleManager = productScheduleManager;
    }

    public void setQuerySchedulerCallback(QuerySchedulerCallback querySchedulerCallback) {
        this.querySchedulerCallback = querySchedulerCallback;
    }
}
