/*
 * Spring MVC controller that lists or reschedules scheduled jobs through JdbcDelegate and answers
 * with the monitoringJsonView view. With action=getJobs it puts under "odejobs" the jobs due
 * between ten minutes from now and one calendar month after that. Any other request parses the ts
 * parameter and updates the job named by jobid to that time.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.dao.JdbcDelegate;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class OdeJobController implements Controller {

	private static final Logger LOG = LoggerFactory.getLogger(OdeJobController.class);
	
	private DataSource datasource = null;
	/**
	 * 600000 ms is ten minutes, the offset from now at which the job window starts.
	 */
	private int time = 600000;
	
	public void setDataSource(final DataSource dataSource) {
		this.datasource = dataSource;
	}

	private DataSource getDataSource() {
		LOG.debug("DataSource=" + this.datasource);
		return this.datasource;
	}
	
	public ModelAndView handleRequest(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		
		Calendar cal = Calendar.getInstance();
		
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		// A new delegate is built for each request over the injected data source, so setDataSource
		// must have been called first.
		JdbcDelegate delegateReq = new JdbcDelegate(this.getDataSource());
		
		DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String action = request.getParameter("action");
		String jobid = request.getParameter("jobid");
		String timestamp = request.getParameter("ts");
		
		if(action != null && action.equalsIgnoreCase("getJobs")){
			// Example: for a request at time T, the window runs from T plus ten minutes to the
			// same clock time one calendar month later.
			cal.setTimeInMillis(System.currentTimeMillis() + time);
			
			//Adding one month's time from tenth minute
			cal.add(Calendar.MONTH, 1);
			
			//Call backend to fetch the jobs between tenth minute to 1 month from tenth minute
			LOG.debug("fromTime=" +(System.currentTimeMillis() + time) + "toTime=" +cal.getTimeInMillis());
			model.put("odejobs",getOdeJObs(System.currentTimeMillis() + time,cal.getTimeInMillis(),delegateReq));
			
		}
        else{
      
        	try {
				// A missing ts is sent to the same catch as a malformed one: it is logged, nothing
				// is updated, and the model gets no message.
				if(timestamp == null){
					throw new ParseException("Missing timestamp", 0);
				}
				// ts must match dd-MM-yyyy HH:mm:ss in the JVM's default time zone, and it is
				// converted to epoch milliseconds for the update.
				cal.setTime(df.parse(timestamp));
				//Once updated count should be +1
				int count = updateOdeJOb(jobid,cal.getTimeInMillis(),delegateReq);
				// The message is added only when the delegate reports a positive count.
				if(count > 0){
					model.put("message","Succesfully Updated");
				}
				
			} catch (ParseException e) {
				LOG.error("Exception while parsing the date foramt",e);
			}
		
		}
		
		return new ModelAndView("monitoringJsonView", model);
	}
	
	private List<Map<String,String>> getOdeJObs(long fromTime,long toTime,JdbcDelegate delegateReq){
		
		return delegateReq.getOdejob(fromTime,toTime);
       
	}
	
	private int updateOdeJOb(String jobid,long ts,JdbcDelegate delegateReq){		
		return delegateReq.updateOdeJOb(jobid,ts);	
	}
}
