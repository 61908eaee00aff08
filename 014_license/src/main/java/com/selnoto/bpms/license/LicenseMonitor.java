/*
 * Checks the enterprise license when the server starts and then on a repeating schedule. It logs
 * warnings as expiry approaches and ends the JVM with System.exit when the license is missing,
 * expired at startup, past its grace period, or not valid for the detected server. start runs the
 * startup check on the calling thread, then gives one LicenseStatusHandler to a single-thread
 * scheduler that reruns it every twelve hours from the next time the cron expression matches. All
 * license data comes from SelnotoSigner's static cache, and the scheduler reference is the only
 * state kept here; stop uses it to halt the checks.
 */
package com.selnoto.bpms.license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import com.selnoto.bpms.license.SelnotoSigner.LicenseExpiry;

public class LicenseMonitor {

    private static final Logger logger = Logger.getLogger(LicenseMonitor.class);
    /**
     * Shared formatter used only to render expiry and grace-end dates as year-month-day in log
     * messages.
     */
    private static final SimpleDateFormat DATE_LOG_FOMRAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sets only the first run time; later runs are spaced by RECHECK_PERIOD, not by this
     * expression.
     */
    private static final String CRON_EXPRESSION = "0 0 0,12 * * ?";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, counted from the end of one check to the start of the
     * next.
     */
    private static final long RECHECK_PERIOD = 12L * 60L * 60L * 1000L; // twelve hours
    
    /**
     * Maps the key returned by getServer to the server name shown in the unsupported-server
     * message; hasOption looks up the same key as a license property.
     */
    private static final Map<String, String> SERVER_LICENSE_MAPPING = new HashMap<String, String>(){
    	private static final long serialVersionUID = 1L;
    	{
    		put("tomcat_ee", "Tomcat");
    		put("jboss", "JBoss");
    	};
    };

    /**
     * Set by start only after the startup check passes. It stays null if start was never called or
     * failed earlier, and stop allows for that.
     */
    private static ScheduledExecutorService licenseMonitorExecutor;

    /**
     * The delay is measured before startup validation, and the scheduler is created only after it.
     * A process that exits during validation therefore never starts a background thread. Any
     * exception, such as a rejected cron expression, is logged and ends the JVM.
     */
    public static void start() {
        try {
            CronExpression expression = new CronExpression(CRON_EXPRESSION);
            Date nextValidTime = expression.getNextValidTimeAfter(new Date());
            // Milliseconds until the next match; a match 30 minutes away gives 1,800,000.
            long initialDelay = nextValidTime.getTime()
                    - System.currentTimeMillis();

            LicenseStatusHandler licenseStatusHandler = new LicenseStatusHandler();
            // startup validation
            startupValidation(licenseStatusHandler);

            licenseMonitorExecutor = Executors
                    .newSingleThreadScheduledExecutor();
            // With a fixed delay, each interval counts from the end of the previous check, so a
            // slow check pushes later runs back rather than overlapping them.
            licenseMonitorExecutor.scheduleWithFixedDelay(licenseStatusHandler,
                    initialDelay, RECHECK_PERIOD, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            logger.error(
                    "Error while processing sample.suite license. Please contact support@vendor.example for assistance",
                    e);
            System.exit(0);
        }
    }

	/**
	 * The server is checked first. Startup is stricter than the periodic check: an expired license
	 * still inside its grace period ends the JVM here instead of only warning. RUNNING passes
	 * without logging.
	 */
	private static void startupValidation(LicenseStatusHandler licenseStatusHandler) {
		String detectedServer = getServer();
		// hasOption reads the property named by the server key and accepts it only while that date
		// plus the grace period is not yet past.
		if(!SelnotoSigner.hasOption(detectedServer)){
			String msg = "Your sample.suite license is not valid for " + SERVER_LICENSE_MAPPING.get(detectedServer) + ". "
					+ "Server is shutting down now. "
					+ "Please contact sales@vendor.example for assistance.";
			logger.fatal(msg);
			System.exit(0);
		}
		
		// The date string is read without the validity check so that past dates can still be shown
		// in the messages.
		LicenseExpiry expiry = SelnotoSigner
                .isLicenseValid("enterprise");
        String dateString = SelnotoSigner
                .getKeyDateWithoutValidation("enterprise");
        if (expiry == LicenseExpiry.EXPIRING) {
            licenseStatusHandler.handleExpiringLicense(dateString);
        } else if (expiry == LicenseExpiry.EXPIRED
                || expiry == LicenseExpiry.GRACE_PERIOD_OVER) {
            licenseStatusHandler.handleStartupExpiredLicense(dateString);
        } else if (expiry == LicenseExpiry.NO_LICENSE) {
            licenseStatusHandler.handleInvalidLicense();
        }
	}

    /**
     * shutdownNow interrupts a check in progress and drops the pending one; a second call is
     * skipped by the isShutdown test.
     */
    public static void stop() {
        if (licenseMonitorExecutor != null
                && !licenseMonitorExecutor.isShutdown()) {
            licenseMonitorExecutor.shutdownNow();
        }
    }

    /**
     * One instance serves both the startup check and every scheduled run. It keeps no fields, so
     * each run only re-evaluates the license dates against the current time.
     */
    private static class LicenseStatusHandler implements Runnable {

        @Override
        public void run() {
            // Once a license has loaded, SelnotoSigner answers from its cache. Each run therefore
            // compares the same dates with a new current time rather than rereading the file.
            LicenseExpiry expiry = SelnotoSigner.isLicenseValid("enterprise");
            String dateString = SelnotoSigner.getKeyDateWithoutValidation("enterprise");
            if (expiry == LicenseExpiry.EXPIRING) {
                handleExpiringLicense(dateString);
            } else if (expiry == LicenseExpiry.EXPIRED) {
                handleExpiredLicense(dateString);
            } else if (expiry == LicenseExpiry.GRACE_PERIOD_OVER) {
            	handleGracePeriodOverLicense(dateString);
            } else if (expiry == LicenseExpiry.NO_LICENSE) {
                handleInvalidLicense();
            }
        }
        
		/**
		 * Parses the stored date with the license format, reformats it for the log, and ends the
		 * JVM. A date that fails to parse also ends it, after logging the error.
		 */
		private void handleGracePeriodOverLicense(String dateString) {
			try {
            	DateFormat dateFormat = new SimpleDateFormat(SelnotoSigner.DATE_FORMAT);
        		Date date = dateFormat.parse(dateString);
        		String expiryDate = DATE_LOG_FOMRAT.format(date);
            	String msg = "sample.suite license has expired on " + expiryDate + ". "
            			+ SelnotoSigner.getGracePeriod() + "-day grace period has ended. "
            			+ "Server is shutting down now. "
            			+ "Please contact sales@vendor.example for license renewal.";
            	logger.fatal(msg);
            	System.exit(0);
            } catch (ParseException e) {
                logger.error(
                        "Error while parsing sample.suite license. Please contact support@vendor.example for assistance",
                        e);
                System.exit(0);
            }
		}

		private void handleInvalidLicense() {
            String msg = "sample.suite license is not found or invalid. "
                    + "Please contact sales@vendor.example for assistance, or "
                    + "sign up for Enterprise Edition trial (http://www.vendor.example/try-enterprise-edition-free-for-45-days/).";
            logger.fatal(msg);
            System.exit(0);
		}

		/**
		 * Only warns: the server keeps running until a later check finds the grace period over.
		 */
		private void handleExpiredLicense(String dateString) {
            try {
            	DateFormat dateFormat = new SimpleDateFormat(SelnotoSigner.DATE_FORMAT);
        		Date date = dateFormat.parse(dateString);
        		String expiryDate = DATE_LOG_FOMRAT.format(date);
        		
        		Calendar calendar = Calendar.getInstance();
        		calendar.setTime(date);
        		// Moves the calendar forward by the configured grace days. With a 30-day grace
        		// period the logged end date is 30 days after the expiry date; with a missing or
        		// non-numeric setting it equals the expiry date.
        		SelnotoSigner.addGracePeriod(calendar);
        		String graceDate = DATE_LOG_FOMRAT.format(calendar.getTime());
        		
            	String msg = "sample.suite license has expired on " + expiryDate + ". "
            			+ "After " + SelnotoSigner.getGracePeriod() + "-day grace period (ending on " + graceDate + "), "
            			+ "server will shut down. "
            			+ "Please contact sales@vendor.example for license renewal.";
            	logger.warn(msg);
            } catch (ParseException e) {
                logger.error(
                        "Error while parsing sample.suite license. Please contact support@vendor.example for assistance",
                        e);
                System.exit(0);
            }
			
		}
		
		/**
		 * Used only at startup, where both EXPIRED and GRACE_PERIOD_OVER end the JVM.
		 */
		private void handleStartupExpiredLicense(String dateString) {
            try {
            	DateFormat dateFormat = new SimpleDateFormat(SelnotoSigner.DATE_FORMAT);
        		Date date = dateFormat.parse(dateString);
        		String expiryDate = DATE_LOG_FOMRAT.format(date);
            	String msg = "sample.suite license has expired on " + expiryDate + ". "
            			+ "Server is shutting down now. "
            			+ "Please contact sales@vendor.example "
            			+ "for license renewal.";
            	logger.fatal(msg);
            	System.exit(0);
            } catch (ParseException e) {
                logger.error(
                        "Error while parsing sample.suite license. Please contact support@vendor.example for assistance",
                        e);
                System.exit(0);
            }
			
		}

		/**
		 * Reached when the expiry date is now or within the next month; it only logs.
		 */
		private void handleExpiringLicense(String dateString) {
            try {
            	DateFormat dateFormat = new SimpleDateFormat(SelnotoSigner.DATE_FORMAT);
        		Date date = dateFormat.parse(dateString);
        		String expiryDate = DATE_LOG_FOMRAT.format(date);
        		
            	String msg = "sample.suite license will expire on " + expiryDate + ". "
            			+ "Please contact sales@vendor.example for license renewal.";
            	logger.warn(msg);
            } catch (ParseException e) {
                logger.error(
                        "Error while parsing sample.suite license. Please contact support@vendor.example for assistance",
                        e);
                System.exit(0);
            }
		}
    }
    
	/**
	 * Detects the container from system properties. JBoss wins when both are set, an empty value
	 * counts as unset, and the fallback key has no entry in the mapping.
	 */
	private static String getServer() {
	    String jbossHome = System.getProperty("jboss.home.dir");
	    String catalinaHome = System.getProperty("catalina.home");
	    if (jbossHome != null && !jbossHome.isEmpty()) {
	        return "jboss";
	    }
	    if (catalinaHome != null && !catalinaHome.isEmpty()) {
	        return "tomcat_ee";
	    }
	    return "NO_SERVER_DETECTED";
	}

}
