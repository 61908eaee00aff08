/*
 * Starts the analytics Spring context from analytics-independent-config.xml, which creates the
 * statistics service and its scheduler. Every 10 seconds it then prints each scheduled process
 * with the time left until its next calculation.
 */
package com.selnoto.bpms.analytics.main;

import com.selnoto.bpms.analytics.service.StatisticsService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AnalyticsMain {

    public static void main(String args[]) throws InterruptedException {
	ApplicationContext ctx = new ClassPathXmlApplicationContext("analytics-independent-config.xml");
	StatisticsService service = ctx.getBean("statisticsService", StatisticsService.class);
	// Never exits; the calculations run on the service's executor threads while this thread only
	// reports.
	while (true) {
	    Map<String, ScheduledFuture<?>> processTaskMap = service.getProcessTaskMap();
	    Set<Map.Entry<String, ScheduledFuture<?>>> entrySet = processTaskMap.entrySet();
	    System.out.println("\n\n\nProcess\t\t\t\tNext Scheduled Calculation");
	    System.out.println("*********************************************************************");
	    for (Iterator<Map.Entry<String, ScheduledFuture<?>>> iterator = entrySet.iterator(); iterator.hasNext();) {
		Map.Entry<String, ScheduledFuture<?>> entry = iterator.next();
		String process = entry.getKey();
		ScheduledFuture<?> task = entry.getValue();
		// Splits the remaining delay into hours, minutes and seconds: 3725 s gives 1 hr with 125 s
		// left, then 2 mins and 5 secs.
		long time = task.getDelay(TimeUnit.SECONDS);
		long delayInHr = time / (3600);
		time = time - (delayInHr * 60 * 60);
		long delayInMin = time / 60;
		time = time - (delayInMin * 60);
		long delayInSec = time;
		System.out.println(process + "\t\t\t\t[" + delayInHr + " hrs  " + delayInMin + " mins  " + delayInSec + " secs]");
	    }
	    Thread.sleep(10000);
	}
    }

}
