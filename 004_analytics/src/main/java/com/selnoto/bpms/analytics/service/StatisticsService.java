/*
 * Schedules one periodic statistics calculation task per process and keeps the set of tasks in
 * step with the database. When internal start is on, init schedules a TaskPoller that reads all
 * process statuses at each poll interval and then starts, restarts or cancels tasks. Each task is
 * built by StatisticsCalculatorProvider from the process's report settings and repeats every delay
 * minutes. processTaskMap holds the future of every task this service starts and is the poller's
 * only record of what is running. cleanUp cancels the poller and stops the executor.
 */
package com.selnoto.bpms.analytics.service;

import com.selnoto.bpms.analytics.dao.ProcessDao;
import com.selnoto.bpms.analytics.dao.ReportPropsDao;
import com.selnoto.bpms.analytics.util.Configuration;
import com.selnoto.bpms.analytics.util.StatisticsCalculatorProvider;
import com.selnoto.bpms.analytics.util.StatisticsRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("statisticsService")
public class StatisticsService {

    private static final Logger LOG = Logger.getLogger(StatisticsService.class);

    @Autowired
    @Qualifier("analytics.configuration")
    private Configuration configuration;

    @Autowired
    private ReportPropsDao reportPropsDao;

    @Autowired
    private ProcessDao processDao;

    @Autowired
    private StatisticsCalculatorProvider statisticsCalculatorProvider;

    /**
     * Shared by the poller and all calculation tasks; with 20 threads, at most 20 of these, the
     * poller included, run at the same moment.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Keyed by process id; written only by startScheduledTask and cancelScheduledTask, and handed
     * out by getProcessTaskMap as this same map, not a copy.
     */
    private Map<String, ScheduledFuture<?>> processTaskMap;

    /**
     * Stays null when internal start is off, which is why cleanUp cancels it only under the same
     * flag.
     */
    private ScheduledFuture<?> taskRunner = null;

    public StatisticsService() {
	processTaskMap = new HashMap<String, ScheduledFuture<?>>();
    }

    @PostConstruct
    public void init() {
	if (null == scheduledExecutorService) {
	    scheduledExecutorService = Executors.newScheduledThreadPool(20);
	}
	if (configuration.isStartPSInternal()) {
	    if (LOG.isDebugEnabled()) {
		LOG.debug("com.selnoto.bpms.analytics.service.StatisticsService.TasksRunner will poll at frequency of "
			+ configuration.getTaskPollInterval() + " secs");
	    }
	    // With an initial delay of 0, the first poll runs as soon as the bean is initialized; the
	    // interval is in seconds.
	    taskRunner = scheduledExecutorService.scheduleAtFixedRate(new TaskPoller(), 0,
		    configuration.getTaskPollInterval(), TimeUnit.SECONDS);
	} else {
	    LOG.info("com.selnoto.bpms.analytics.service.StatisticsService not initialized. Configure externally.");
	}
    }

    @PreDestroy
    public void cleanUp() {
	if (configuration.isStartPSInternal()) {
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Cleanup called for com.selnoto.bpms.analytics.service.StatisticsService");
	    }
	    // Passing false lets a poll already in progress finish; shutdownNow then interrupts
	    // running calculations and drops pending runs.
	    taskRunner.cancel(false);
	}
	scheduledExecutorService.shutdownNow();
    }

    /**
     * Does the following:
     * 1. Reads the Process configuration from DB
     * 2. Constructs a task based on the configuration
     * 3. Schedules the task
     * 
     * @param processid
     */
    private void startScheduledTask(String processid) {
	// The delay entry must be present and a Long in minutes, or the cast or unboxing below throws,
	// and the poller logs the failure and tries again on its next poll.
	Map<String, Object> psConfMap = reportPropsDao.getReportProps(processid);
	StatisticsRunnable task = statisticsCalculatorProvider.getTaskBasedOnCriteria(processid, psConfMap);
	if (LOG.isDebugEnabled()) {
	    LOG.debug("Scheduling a PS Calculation task with InstanceSelector:"
		    + task.getInstancesSelector().getClass() + " for :" + processid);
	}
	// With a delay of 30, the calculation runs at once and then every 30 minutes; the put replaces
	// any earlier entry for the process.
	ScheduledFuture<?> scheduledTask = scheduledExecutorService.scheduleAtFixedRate(task, 0,
		(Long) psConfMap.get("delay"), TimeUnit.MINUTES);
	processTaskMap.put(processid, scheduledTask);
    }

    private void cancelScheduledTask(String processid) {
	ScheduledFuture<?> scheduledTask = processTaskMap.get(processid);
	if (null != scheduledTask) {
	    if (LOG.isDebugEnabled()) {
		LOG.debug("PS Calculation task cancelled for :" + processid);
	    }
	    // Passing true interrupts a calculation in progress; removing the entry makes
	    // isTaskScheduled report false, so a later poll can start a new task.
	    scheduledTask.cancel(true);
	    processTaskMap.remove(processid);
	}
    }
    
    private boolean isTaskScheduled(String processid) {
	ScheduledFuture<?> scheduledTask = processTaskMap.get(processid);
	return null != scheduledTask;
    }

    public Map<String, ScheduledFuture<?>> getProcessTaskMap() {
	return processTaskMap;
    }

    private final class TaskPoller implements Runnable {
	@Override
	public void run() {
	    List<ProcessDao.ProcessStatus> pstats;
	    try {
		// A failed read skips only this poll; returning instead of throwing keeps the poller
		// scheduled for the next interval.
		pstats = processDao.getAllProcesses();
	    } catch (RuntimeException e) {
		LOG.error("Process list could not be read; retrying on next poll", e);
		return;
	    }
	    for (ProcessDao.ProcessStatus pstat : pstats) {
		String process = pstat.getProcessId();
		boolean reportPropsUpdated = pstat.isReportPropsUpdated();
		boolean taskScheduled = isTaskScheduled(process);
		boolean taskShouldRun = pstat.taskShouldRun();
		if (LOG.isDebugEnabled()) {
		    LOG.debug("reportPropsUpdated:"+reportPropsUpdated+", taskScheduled:"+taskScheduled+", taskShouldRun:"+taskShouldRun+" for process:"+process);
		}
		// Updated properties take priority: any existing task is replaced by one built from the
		// fresh configuration. The flag is cleared only after the start succeeds, so a failed
		// start is retried on the next poll (caught here: a task of a fixed-rate executor that
		// throws is never run again, which would end the polling of every process).
		try {
		if (reportPropsUpdated) {
		    if (taskScheduled) {
			cancelScheduledTask(process);
		    }
		    startScheduledTask(process);
		    processDao.modifyReportPropsUpdatedColumn(process, false);
		} else if (taskScheduled && !taskShouldRun){
		    cancelScheduledTask(process);
		} else if (!taskScheduled && taskShouldRun) {
		    startScheduledTask(process);
		}
		} catch (RuntimeException e) {
		    LOG.error("PS Calculation task could not be started for :" + process, e);
		}
	    }
	}
    }

}
