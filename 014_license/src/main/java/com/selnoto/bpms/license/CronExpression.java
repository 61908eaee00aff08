package com.selnoto.bpms.license;

import java.text.ParseException;

/**
 * Cron expression of the licence re-check schedule; the parsing is quartz's.
 */
public class CronExpression extends org.quartz.CronExpression {

    private static final long serialVersionUID = 1L;

    public CronExpression(String cronExpression) throws ParseException {
        super(cronExpression);
    }
}
