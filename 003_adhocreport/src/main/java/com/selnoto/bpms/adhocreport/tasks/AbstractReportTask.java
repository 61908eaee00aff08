/*
 * Base for custom BIRT report tasks: it passes the engine, runnable and task type to EngineTask
 * and adds package-visible slots for emitter services and an executor.
 */
package com.selnoto.bpms.adhocreport.tasks;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.impl.EngineTask;
import org.eclipse.birt.report.engine.api.impl.ReportEngine;
import org.eclipse.birt.report.engine.emitter.EngineEmitterServices;
import org.eclipse.birt.report.engine.executor.ReportExecutor;

public abstract class AbstractReportTask extends EngineTask {

	AbstractReportTask(ReportEngine engine, IReportRunnable runnable,
			int taskType) {
		super(engine, runnable, taskType);
	}

	/**
	 * These fields stay null here; only code in this package can assign them.
	 */
	EngineEmitterServices services;

	ReportExecutor executor;

}
