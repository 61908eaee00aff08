package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IAdHocReportEngine;
import com.selnoto.bpms.adhocreport.service.IDataExtractionService;
import com.selnoto.bpms.adhocreport.tasks.ReportTask;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Implemented interface for extracting data from report on background either
 * with preview timeout or execution timeout.
 */
@Service("adhocreport.dataExtractionService")
public class DataExtractionService implements IDataExtractionService {

	@Autowired
	@Qualifier("adhocreport.utilityService")
    private UtilityService utilityService;
	
	
	public ReportItemResult extractReportResult(String reportLocation,
			IAdHocReportEngine adHocReportEngine,
			Map<String, String> parameters, int limit,
			boolean preview) throws ReportingException {
		ReportItemResult resultSet = null;
		IReportEngine reportEngine = adHocReportEngine.getReportEngine();
		// The report is copied to a uniquely named temporary file, and that copy's path is what
		// gets passed to task.run. The design itself is opened from the original location. The
		// copy is made before the try, so if copying fails the exception propagates and the
		// finally delete never runs.
		String tempReportLocation = copyFileToTempDirectory(reportLocation);
		try {
			IReportRunnable reportDesign = reportEngine
					.openReportDesign(reportLocation);
			resultSet =  executeReport(reportEngine, reportDesign,
					tempReportLocation, parameters, limit, preview);

		} catch (Exception e) {
			// ReportingException is rethrown unchanged so the timeout and execution codes reach
			// the caller. Anything else is wrapped as failure.report.result.extraction.
			if(e instanceof ReportingException){
				throw (ReportingException)e;
			}
			throw new ReportingException(
					"failure.report.result.extraction", null, e);
		} finally {
			// The temporary copy is removed after both success and failure.
			utilityService.deleteFile(new File(tempReportLocation));
		}
		return resultSet;
	}

	/**
	 * Executes report in a background thread and returns a
	 * {@link ReportItemResult} object containing data extracted from report.
	 * Data is extracted so as to get widget details about the report.
	 * 
	 * @param reportEngine
	 *            BIRT report engine
	 * @param reportDesign
	 *            opened report design
	 * @param destinationReportLocation
	 *            Report file
	 * @param parameters
	 *            report parameters, may be null
	 * @param limit
	 *            maximum rows per query
	 * @param preview
	 *            whether the preview timeout or the execution timeout applies
	 * @return extracted result set
	 * @throws Exception
	 */
	private ReportItemResult executeReport(IReportEngine reportEngine,
			IReportRunnable reportDesign, String destinationReportLocation,
			Map<String, String> parameters, int limit, boolean preview)
			throws Exception {

		ReportItemResult resultSet = new ReportItemResult();
		Set<String> errors  = new HashSet<String>();

		// ReportTask needs BIRT's concrete ReportEngine, so any other IReportEngine implementation
		// fails here with ClassCastException.
		final IRunTask task = new ReportTask(
				(org.eclipse.birt.report.engine.api.impl.ReportEngine) reportEngine, reportDesign, resultSet, errors);

		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				task.setParameterValue(parameter.getKey(),
						parameter.getValue());
				
			}
		}
		
		task.setMaxRowsPerQuery(limit);

		// The task runs on its own thread so that join can bound it with a timeout. Runnable
		// cannot throw checked exceptions, so EngineException is wrapped. That RuntimeException
		// ends the worker thread and is never seen by this method.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					task.run(destinationReportLocation);
				} catch (EngineException e) {
					throw new RuntimeException(e);
				}

			}
		});
		thread.start();
		if (preview) {
			thread.join(utilityService.getPreviewTimeout());
		} else {
			thread.join(utilityService.getExecutionTimeout());
		}
		// A thread still alive after join means the timeout expired. The engine task is cancelled
		// and the thread interrupted. This method does not wait for the thread to end before
		// throwing, as an expression that never ends would hold it for good.
		if (thread.isAlive()) {
			task.cancel();
			thread.interrupt();
			String errorMessage = "For report "+ destinationReportLocation
					+ ", one of the expressions is either taking a long time for execution or it might be having an infinite loop.";
			throw new ReportingException( "expression.fault",  errorMessage,  new Object[] { destinationReportLocation });
		}
		// Errors are collected into the shared set by ReportTask. Each message goes on its own
		// line, and the joined text is used both in the message and as the single argument.
		if(errors.size()>0){
			StringBuilder builder = new StringBuilder();
			for(String exception : errors){
				builder.append(exception+"\n");
			}
			throw new ReportingException(
					"failure.report.execution",
					"Error during execution of report. " + builder.toString(),
					new Object[] { builder.toString() });
		}

		return resultSet;
	}

	/**
	 * Copies report file to server temp directory.
	 * 
	 * @param reportLocation
	 *            Report file name.
	 * @return Copied temporary report file name.
	 * 
	 * @throws ReportingException
	 */
	private String copyFileToTempDirectory(String reportLocation)
			throws ReportingException {
		File reportFile = new File(reportLocation);
		// The UUID is appended after the full file name, extension included. For example,
		// "sales.rptdesign" becomes "sales.rptdesign" followed by 36 UUID characters. This keeps
		// concurrent runs of the same report on distinct paths.
		String tempReportLocation = utilityService.getTempDirectory()
				+ File.separator + reportFile.getName()
				+ UUID.randomUUID();
		File tempReportFile = new File(tempReportLocation);
		utilityService.copyFile(reportFile, tempReportFile);
		return tempReportLocation;
	}

}
