// Stand-in for the Spectrum platform's scheduler, on Quartz: a cron trigger where the condition has a
// cron expression, else a simple trigger every interval seconds for repeatCount runs (-1: without end).
// When a trigger fires, it calls callback(payload) on the Spring bean of the name it was given.
package com.pb.spectrum.api.scheduling;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ProductScheduleManager implements ApplicationContextAware, AutoCloseable {
    private static final String CONTEXT = "applicationContext";
    private final Scheduler scheduler;

    public ProductScheduleManager() throws SchedulerException {
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "ProductScheduleManager-" + UUID.randomUUID());
        properties.setProperty("org.quartz.threadPool.threadCount", "2");
        scheduler = new StdSchedulerFactory(properties).getScheduler();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        try {
            scheduler.getContext().put(CONTEXT, applicationContext);
            scheduler.start();
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    public String scheduleCallback(String beanName, ScheduleCondition condition, Serializable payload) throws ScheduleException {
        String id = UUID.randomUUID().toString();
        JobDataMap data = new JobDataMap();
        data.put("beanName", beanName);
        data.put("payload", payload);
        Date start = condition.getStartDate() != null ? condition.getStartDate() : new Date();
        try {
            ScheduleBuilder<? extends Trigger> schedule;
            if (condition.getCronExpression() != null) {
                schedule = CronScheduleBuilder.cronSchedule(condition.getCronExpression());
            } else if (condition.getRepeatCount() == -1) {
                schedule = SimpleScheduleBuilder.repeatSecondlyForever(condition.getInterval());
            } else {
                schedule = SimpleScheduleBuilder.repeatSecondlyForTotalCount(condition.getRepeatCount(),
                        Math.max(condition.getInterval(), 1));
            }
            scheduler.scheduleJob(JobBuilder.newJob(CallbackJob.class).withIdentity(id).usingJobData(data).build(),
                    TriggerBuilder.newTrigger().withIdentity(id).startAt(start).endAt(condition.getEndDate())
                            .withSchedule(schedule).build());
        } catch (RuntimeException | SchedulerException e) {
            throw new ScheduleException(e);
        }
        return id;
    }

    public void deleteScheduledCallback(String id) throws ScheduleException {
        if (id == null) {
            return;
        }
        try {
            scheduler.deleteJob(new JobKey(id));
        } catch (SchedulerException e) {
            throw new ScheduleException(e);
        }
    }

    public Date getNextFireTime(String id) throws ScheduleException {
        try {
            Trigger trigger = id == null ? null : scheduler.getTrigger(new TriggerKey(id));
            if (trigger == null || trigger.getNextFireTime() == null) {
                throw new ScheduleException("No next run for " + id);
            }
            return trigger.getNextFireTime();
        } catch (SchedulerException e) {
            throw new ScheduleException(e);
        }
    }

    @Override
    public void close() throws SchedulerException {
        scheduler.shutdown(true);
    }

    public static class CallbackJob implements Job {
        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            try {
                ApplicationContext applicationContext = (ApplicationContext) context.getScheduler().getContext().get(CONTEXT);
                JobDataMap data = context.getMergedJobDataMap();
                applicationContext.getBean(data.getString("beanName"), ScheduleCallback.class)
                        .callback((Serializable) data.get("payload"));
            } catch (SchedulerException e) {
                throw new JobExecutionException(e);
            }
        }
    }
}
