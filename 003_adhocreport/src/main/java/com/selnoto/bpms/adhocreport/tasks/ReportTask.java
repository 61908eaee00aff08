/*
 * A caller builds the task with a result object and an error set it owns, optionally sets the page
 * handler, row limit and progressive viewing, then calls a run overload. Every overload ends in
 * run(String), which runs the design through a fresh BIRT run task. Only when the error set is
 * still empty does it open the written document and call extract. extract uses findItem and
 * chartBindings to find each result set's chart bindings and columnPosition to place its columns.
 * The task appends to the caller's result and errors without clearing them, so an error set that
 * is not empty at the start skips extraction.
 */
package com.selnoto.bpms.adhocreport.tasks;

import com.selnoto.bpms.adhocreport.dto.Column;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult.ResultRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.core.archive.FolderArchive;
import org.eclipse.birt.core.archive.IDocArchiveWriter;
import org.eclipse.birt.core.archive.compound.IArchiveFile;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IDataExtractionTask;
import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IEngineTask;
import org.eclipse.birt.report.engine.api.IExtractionResults;
import org.eclipse.birt.report.engine.api.IPageHandler;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IResultMetaData;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.impl.ReportEngine;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.springframework.util.StringUtils;

/**
 * Runs a report design into a report document and extracts the rows of every report item into
 * one flat result: the columns of all items side by side (table bindings by name; a chart's data
 * set bindings and, per value series, its aggregate named as BIRT names the binding, with quotes
 * and white space removed), row i holding row i of each item. Failures are added to the errors
 * instead of being thrown, so a caller that runs the task on another thread sees them.
 */
public class ReportTask extends AbstractReportTask implements IRunTask {

	/**
	 * Columns already in the result are reused by name in columnPosition, and new rows are
	 * appended after any existing ones.
	 */
	private final ReportItemResult result;
	private final Set<String> errors;
	/**
	 * Passed unchanged to BIRT's run task unless setMaxRowsPerQuery replaces it.
	 */
	private int maxRowsPerQuery = -1;
	private IPageHandler reportPageHandler;
	private boolean progressive;

	public ReportTask(ReportEngine engine, IReportRunnable runnable, ReportItemResult result, Set<String> errors) {
		super(engine, runnable, IEngineTask.TASK_RUN);
		this.result = result;
		this.errors = errors;
	}

	public void setPageHandler(IPageHandler callback) {
		this.reportPageHandler = callback;
	}

	public void setMaxRowsPerQuery(int maxRows) {
		this.maxRowsPerQuery = maxRows;
	}

	public void enableProgressiveViewing(boolean enabled) {
		this.progressive = enabled;
	}

	/**
	 * Runs the design into the report document at reportDocName (the file is replaced), then reads
	 * the items' rows from it.
	 */
	public void run(String reportDocName) throws EngineException {
		// This object only holds settings; each call creates a separate BIRT run task and forwards
		// the settings to it.
		IRunTask runTask = engine.createRunTask(getReportRunnable());
		IReportDocument document = null;
		try {
			runTask.setAppContext(getAppContext());
			runTask.setLocale(getULocale());
			runTask.setParameterValues(getParameterValues());
			runTask.setMaxRowsPerQuery(maxRowsPerQuery);
			runTask.setPageHandler(reportPageHandler);
			runTask.enableProgressiveViewing(progressive);
			runTask.run(reportDocName);
			addErrors(runTask.getErrors());
			// The whole set is tested, not just this run's errors, so an entry left from earlier
			// also skips extraction.
			if (errors.isEmpty()) {
				document = engine.openReportDocument(reportDocName);
				extract(document);
			}
		} catch (Exception e) {
			// A failure with no message is recorded as the text "null", because String.valueOf
			// turns the null reference into that string.
			errors.add(String.valueOf(e.getMessage()));
		} finally {
			// Runs on success and failure alike; document stays null when extraction was skipped
			// or opening it failed.
			runTask.close();
			if (document != null) {
				document.close();
			}
		}
	}

	/** Runs into a document in the system temporary folder, removed afterwards. */
	public void run() throws EngineException {
		try {
			// createTempFile creates an empty file, and run(String) then writes the document to
			// that path.
			java.io.File document = java.io.File.createTempFile("adhocreport", ".rptdocument");
			try {
				run(document.getPath());
			} finally {
				document.delete();
			}
		} catch (java.io.IOException e) {
			errors.add(String.valueOf(e.getMessage()));
		}
	}

	public void run(IDocArchiveWriter archive) throws EngineException {
		// Only the archive's name is used, as the document path; nothing is written through the
		// archive object.
		run(archive.getName());
	}

	public void run(FolderArchive archive) throws EngineException {
		run(archive.getName());
	}

	public void setReportDocument(IArchiveFile archive) {
		throw new UnsupportedOperationException("The rows are read from the document written by run(String)");
	}

	public void setReportDocument(String reportDocName) {
		throw new UnsupportedOperationException("The rows are read from the document written by run(String)");
	}

	private void addErrors(List<?> runErrors) {
		if (runErrors != null) {
			for (Object error : runErrors) {
				// errors is a Set, so repeated messages collapse into one entry.
				errors.add(error instanceof Throwable ? String.valueOf(((Throwable) error).getMessage()) : String.valueOf(error));
			}
		}
	}

	private void extract(IReportDocument document) throws Exception {
		ModuleHandle design = (ModuleHandle) getReportRunnable().getDesignHandle();
		IDataExtractionTask extraction = engine.createDataExtractionTask(document);
		// Parallel lists: entry k holds the rows and the result positions of the k-th result set.
		List<List<Object[]>> itemRows = new ArrayList<List<Object[]>>();
		List<int[]> itemColumns = new ArrayList<int[]>();
		try {
			for (Object item : extraction.getResultSetList()) {
				IResultSetItem resultSet = (IResultSetItem) item;
				// binding to read -> column name in the result
				Map<String, String> bindings = new LinkedHashMap<String, String>();
				IResultMetaData metaData = resultSet.getResultMetaData();
				for (int i = 0; i < metaData.getColumnCount(); i++) {
					// For a table column, the binding that is read and the result column name are
					// the same.
					bindings.put(metaData.getColumnName(i), metaData.getColumnName(i));
				}
				for (String binding : chartBindings(findItem(design, resultSet.getResultSetName()))) {
					// The value is the binding with all white space and double quotes removed; for
					// example x "y" becomes xy. A key that matches a column name keeps its first
					// position in the LinkedHashMap.
					bindings.put(binding, StringUtils.trimAllWhitespace(binding).replaceAll("\"", ""));
				}
				// positions[c] is the result index of this item's c-th binding. Items with equally
				// named columns share one index.
				int[] positions = new int[bindings.size()];
				int next = 0;
				for (String name : bindings.values()) {
					positions[next++] = columnPosition(name);
				}
				extraction.selectResultSet(resultSet.getResultSetName());
				IExtractionResults results = extraction.extract();
				List<Object[]> rows = new ArrayList<Object[]>();
				IDataIterator iterator = results.nextResultIterator();
				// A null iterator leaves the item with no rows, but its columns have already been
				// added to the result.
				if (iterator != null) {
					while (iterator.next()) {
						Object[] row = new Object[bindings.size()];
						int column = 0;
						for (String binding : bindings.keySet()) {
							row[column++] = iterator.getValue(binding);
						}
						rows.add(row);
					}
					iterator.close();
				}
				results.close();
				itemRows.add(rows);
				itemColumns.add(positions);
			}
		} finally {
			extraction.close();
		}
		// Rows run to the longest item, so a shorter item leaves its columns null in the later
		// rows.
		int rowCount = 0;
		for (List<Object[]> rows : itemRows) {
			rowCount = Math.max(rowCount, rows.size());
		}
		for (int r = 0; r < rowCount; r++) {
			// The size is final here, because every column was added while the positions were
			// built above.
			Object[] values = new Object[result.getColumns().size()];
			for (int item = 0; item < itemRows.size(); item++) {
				List<Object[]> rows = itemRows.get(item);
				int[] positions = itemColumns.get(item);
				// The r < rows.size() test skips an item that has no row r.
				for (int c = 0; r < rows.size() && c < positions.length; c++) {
					// The first non-null value wins for a shared column. For example, if items A
					// and B both have "x", B fills "x" only where A's value is null.
					if (values[positions[c]] == null) {
						values[positions[c]] = rows.get(r)[c];
					}
				}
			}
			ResultRow row = new ResultRow();
			for (Object value : values) {
				row.getData().add(value);
			}
			result.getRows().add(row);
		}
		result.setColumnCount(result.getColumns().size());
		// Counts the result's whole row list, including any rows it held before this run.
		result.setRowCount(result.getRows().size());
	}

	/** The position of the named column in the result, added when new. */
	private int columnPosition(String name) {
		// Names are compared with equals, so matching is case-sensitive. New columns are appended,
		// so existing indexes never shift.
		for (int i = 0; i < result.getColumns().size(); i++) {
			if (result.getColumns().get(i).getName().equals(name)) {
				return i;
			}
		}
		result.getColumns().add(new Column(name, name, null));
		return result.getColumns().size() - 1;
	}

	/** The report item whose result set has this name: its name, or ELEMENT_ and its id. */
	private static DesignElementHandle findItem(ModuleHandle design, String resultSetName) {
		// Tries the element name first, then parses the id after ELEMENT_. For example, ELEMENT_42
		// looks up id 42, while a non-numeric suffix gives null, which chartBindings treats as no
		// chart.
		DesignElementHandle item = design.findElement(resultSetName);
		if (item == null && resultSetName.startsWith("ELEMENT_")) {
			try {
				item = design.getElementByID(Long.parseLong(resultSetName.substring("ELEMENT_".length())));
			} catch (NumberFormatException e) {
				item = null;
			}
		}
		return item;
	}

	/** The aggregate bindings BIRT makes for a chart item's value series; none for other items. */
	private static List<String> chartBindings(DesignElementHandle item) throws Exception {
		List<String> bindings = new ArrayList<String>();
		if (item instanceof ExtendedItemHandle) {
			IReportItem reportItem = ((ExtendedItemHandle) item).getReportItem();
			// Other extended items yield a model that is not a Chart and add no bindings.
			Object model = reportItem == null ? null : reportItem.getProperty("chart.instance");
			if (model instanceof Chart) {
				Chart chart = (Chart) model;
				// Only the first base series definition is passed. A chart without one throws
				// here, and run(String) records that as an error.
				SeriesDefinition base = ChartUtil.getBaseSeriesDefinitions(chart).get(0);
				for (SeriesDefinition orthogonal : ChartUtil.getAllOrthogonalSeriesDefinitions(chart)) {
					for (Object series : orthogonal.getSeries()) {
						for (Query query : ((org.eclipse.birt.chart.model.component.Series) series).getDataDefinition()) {
							// One binding is added for each data definition query of each value
							// series.
							bindings.add(ChartUtil.generateBindingNameOfValueSeries(query, orthogonal, base));
						}
					}
				}
			}
		}
		return bindings;
	}
}
