/*
 * Implements the ad hoc reporting service over two stores: a database of report records, reached
 * through the DAO, and the report design files those records point to under a configured upload
 * directory. Each operation that takes a report id loads the record first, builds the absolute
 * file path from the upload root and the record's location, and passes that path to the parser,
 * extraction or updation service together with the shared design or report engine. Runs add
 * resolveReportResult to pair each parsed report item with its data set and the extracted rows.
 * Failures are funnelled into ReportingException, keeping an existing message when present and
 * otherwise wrapping the cause under a message key. The engines and the upload directory are
 * initialised once at startup, before any of these calls are served.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dao.ReportDAO;
import com.selnoto.bpms.adhocreport.dto.CreateRequest;
import com.selnoto.bpms.adhocreport.dto.Page;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.UpdateRequest;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.model.Report;
import com.selnoto.bpms.adhocreport.model.ReportAccess;
import com.selnoto.bpms.adhocreport.service.IAdHocDesignEngine;
import com.selnoto.bpms.adhocreport.service.IAdHocReportEngine;
import com.selnoto.bpms.adhocreport.service.IDataExtractionService;
import com.selnoto.bpms.adhocreport.service.IReportParserService;
import com.selnoto.bpms.adhocreport.service.IReportService;
import com.selnoto.bpms.adhocreport.service.IReportUpdationService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service("adhocreport.reportService")
public class ReportService implements ApplicationContextAware, IReportService {
	
	private static final Logger logger = Logger.getLogger( ReportService.class );
	
	@Autowired
	@Qualifier("adhocreport.reportParserService")
	private IReportParserService reportParserService;
	
	@Autowired
	@Qualifier("adhocreport.dataExtractionService")
	private IDataExtractionService dataExtractionService;
	
	@Autowired
	@Qualifier("adhcoreprot.reportUpdationService")
	private IReportUpdationService reportUpdationService;
	
	/**
	 * Package-private, unlike the other collaborators; only resolveReportResult uses it, to turn
	 * one report item plus the raw extraction result into a per-item result.
	 */
	@Autowired
	@Qualifier("adhocreport.resultResolver")
	ReportResultResolver reportResultResolver;
	
	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;
	
	@Autowired
	@Qualifier("adhocreport.reportEngine")
	private IAdHocReportEngine adHocReportEngine;
	
	@Autowired
	@Qualifier("adhocreport.designEngine")
	private IAdHocDesignEngine adHocDesignEngine;
	
	@Autowired
	@Qualifier("adhocreport.reportDAO")
	private ReportDAO reportDAO;
	
	/**
	 * Set by Spring through setApplicationContext and handed to the report engine at startup; not
	 * read anywhere else here.
	 */
	private ApplicationContext context;
	
	/**
	 * Root directory for every report file; each Report location is stored relative to it and
	 * joined with File.separator, so moving this directory breaks every stored location.
	 */
	@Value("${com.selnoto.bam.report.upload.path}")
	private String reportUploadPath;
		
	@PostConstruct
	public void startReportingEngine()throws ReportingException {
		adHocDesignEngine.initDesignEngine();
        adHocReportEngine.initReportEngine(context);
        utilityService.initReportDirectory(reportUploadPath);
	}
	
	@Transactional( readOnly = true )
	public Map< String, Object > getAllBaseReports( final Page page )throws ReportingException {
		// Returns a map with two keys: "reports" holds one page of metadata and "total" holds the
		// full count, so a caller can work out the page count; for example, a total of 45 with
		// page size 20 means 3 pages.
		final Map< String, Object > reportMap = new HashMap< String, Object >();
		List< Report > baseReports = null;
		long reportCount = 0L;
		try {
			// Paging comes straight from the Page object and this overload takes no user or role
			// filter, unlike the one below.
			baseReports = reportDAO.listAllNonExecutableReports( page.getRequiredPage(), page.getPageSize() );
			reportCount = reportDAO.countAllNonExecutableReports();
			final List< ReportMetadata > reportMetadata = utilityService.convertReportToReportMetadata( baseReports );
			reportMap.put( "reports", reportMetadata );
			reportMap.put( "total", reportCount );
		} catch (Exception e) {
			final String errorMessage = "Error while getting data definitions";
			// A ReportingException is rethrown as it is, only getting the generic message when it
			// has none; unlike most methods here, no error data is attached in that case. Any
			// other exception is wrapped under "failure.get.base.reports".
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.get.base.reports", errorMessage, e );
		}
		return reportMap;
	}
	@Transactional( readOnly = true )
	public Map< String, Object > getAllBaseReports( final String user, 
			final List< String > roles, 
			final Page page )throws ReportingException {
		final Map< String, Object > reportMap = new HashMap< String, Object >();
		List< Report > baseReports = null;
		long reportCount = 0L;
		try {
			// The boolean passed to listReports and countReports is the only difference from
			// getAllUserReports, which passes true; both calls must use the same flag so that
			// "total" matches the listed set.
			baseReports = reportDAO.listReports( user, roles, false, page.getRequiredPage(), page.getPageSize() );
			reportCount = reportDAO.countReports( user, roles, false );
			final List< ReportMetadata > reportMetadata = utilityService.convertReportToReportMetadata( baseReports );
			reportMap.put( "reports", reportMetadata );
			reportMap.put( "total", reportCount );
		} catch (Exception e) {
			final String errorMessage = "Error while getting data definitions for user: " + user;
			// Any exception is wrapped here, including a ReportingException from the DAO or
			// converter, with the user name as error data.
			throw new ReportingException( "failure.list.base.reports", errorMessage, e, new Object[]{ user } );
		}
		return reportMap;
		
	}
	@Transactional( readOnly = true )
	public Map< String, Object > getAllUserReports( final String user, 
			final List< String > roles, 
			final Page page )throws ReportingException {
		final Map< String, Object > reportMap = new HashMap< String, Object >();
		List< Report > baseReports = null;
		long reportCount = 0L;
		try {
			// Same flow as the base-report listing, but passing true to the DAO filter.
			baseReports = reportDAO.listReports( user, roles, true, page.getRequiredPage(), page.getPageSize() );
			reportCount = reportDAO.countReports( user, roles, true );
			final List< ReportMetadata > reportMetadata = utilityService.convertReportToReportMetadata( baseReports );
			reportMap.put( "reports", reportMetadata );
			reportMap.put( "total", reportCount );
		} catch (Exception e) {
			final String errorMessage = "Error while getting reports for user: " + user;
			throw new ReportingException( "failure.get.user.reports", errorMessage, e, new Object[]{ user } );
		}
		return reportMap;
	}
	
	/**
	 * Get data sets of a report
	 * 
	 * @param reportId, long, id of report
	 * @return List<ReportDataSet>
	 * @throws ReportingException
	 */
	@Transactional( readOnly = true )
	public List< ReportDataSet > getReportDataSets( final long reportId )throws ReportingException {
		try {
			// The lookup sits inside the try, so the not-found exception thrown below passes
			// through the catch, and since it already has a message it is rethrown unchanged.
			final Report report = reportDAO.getReport( reportId );
			if( report == null ) {
				throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
			}
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			// The parser reads the design file on disk through the design engine; the map keys are
			// discarded and only the data sets are returned, in the map's iteration order.
			final Map< String, ReportDataSet > dataSetMap = reportParserService.getDataSets( reportLocation, adHocDesignEngine );
			// A new list is built so the caller gets a modifiable list rather than the map's value
			// view.
			final List< ReportDataSet > dataSets = new ArrayList< ReportDataSet >();
			dataSets.addAll( dataSetMap.values() );
			return dataSets;
		} catch (Exception e) {
			final String errorMessage = "Error while getting data sets for report: " + reportId;
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
					exception.setErrorData( new Object[]{ reportId } );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.get.data.sets", errorMessage, e, new Object[]{ reportId } );
		}
	}
	
	/**
	 * Get Report metadata
	 * 
	 * @param reportId, long, id of report whose metadata is going to be retrieved
	 * @return ReportMetadata
	 * @throws ReportingException
	 */
	@Transactional( readOnly = true )
	public ReportMetadata getReportMetadata( final long reportId ) throws ReportingException {
		// This lookup is outside any try, so DAO exceptions reach the caller unwrapped; only a
		// missing record becomes a "no.user.report" ReportingException.
		final Report report = reportDAO.getReport( reportId );
		if( report != null ) {
			return utilityService.convertReportToReportMetadata( report );
		}
		throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
	}
	
	/**
	 * Get Reportdetails
	 * 
	 * @param reportId, long, id of report
	 * @return ReportInfo
	 * @throws ReportingException
	 */
	@Transactional(readOnly=true)
	public ReportInfo getReportDetails( final long reportId ) throws ReportingException {
		final Report report = reportDAO.getReport( reportId );
		if( report != null ) {
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			ReportInfo reportInfo = null;
			try {
				// Only the parse step is guarded, with the same keep-or-wrap rule as elsewhere;
				// the metadata conversion below runs after the file was read and is not wrapped.
				reportInfo = reportParserService.getReportDetails( reportLocation, adHocDesignEngine );
			} catch (Exception e) {
				final String errorMessage = "Error while getting details for report: " + reportId;
				if( e instanceof ReportingException ) {
					ReportingException exception = ( ReportingException )e;
					if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
						exception.setErrorMessage( errorMessage );
						exception.setErrorData( new Object[]{ reportId } );
					}
					throw ( ReportingException )e;
				} 
				throw new ReportingException( "failure.get.report.details", errorMessage, e, new Object[]{ reportId } );
			}
			final ReportMetadata metadata = utilityService.convertReportToReportMetadata( report );
			// The file-derived details and the database metadata are combined into one ReportInfo,
			// so the returned object reflects both stores.
			reportInfo.setMetadata( metadata );
			return reportInfo;
		}
		throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
	}
	
	/**
	 * Get Report result
	 * 
	 * @param reportId, long, id of report
	 * @param parameters, Map<String, String>, report params
	 * @param limit, int, maximum number of rows to be retrieved
	 * @return List<ReportItemResult>
	 * @throws ReportingException
	 */
	@Transactional( readOnly = true )
	public List<ReportItemResult> executeReport( final long reportId, 
			final Map<String, String> parameters, final int limit ) throws ReportingException {
		try {
			final Report report = reportDAO.getReport( reportId );
			if( report == null ) {
				throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
			}
			// The file is read twice: once for item and data set details, once by the extraction
			// service for rows; both must see the same file for items and rows to line up.
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			final ReportInfo reportInfo = reportParserService.getReportDetails( reportLocation, adHocDesignEngine );
			// Caller parameters and row limit are passed through; the final false differs from the
			// preview path, which passes true together with null parameters.
			final ReportItemResult resultSet = dataExtractionService.extractReportResult( reportLocation, adHocReportEngine, 
					parameters, limit, false );
			return resolveReportResult( reportInfo, resultSet );
		} catch (Exception e) {
			final String errorMessage = "Error while executing report: " + reportId;
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
					exception.setErrorData( new Object[]{ reportId } );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.execute.report.details", errorMessage, e, new Object[]{ reportId } );
		}		
	}
	@Transactional
	public void updateReport( final long reportId, final UpdateRequest request) throws ReportingException {
		final Report report = reportDAO.getReport( reportId );
		if( report != null ) {
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			try {
				// The design file is rewritten first; the name, description and modification time
				// are copied onto the record only after that call returns, so a failure in the
				// file update leaves the record unchanged.
				reportUpdationService.updateReport( reportLocation, request, adHocDesignEngine );
				// request.getMetadata() must be non-null; a null here raises NullPointerException,
				// which the catch wraps under "failure.report.updation".
				report.setName( request.getMetadata().getName() );
				report.setDescription( request.getMetadata().getDescription() );
				report.setModifiedOn( new Date() );
				reportDAO.updateReport( report );
			} catch (Exception e) {
				final String errorMessage = "Error while updating report: " + reportId;
				if( e instanceof ReportingException ) {
					ReportingException exception = ( ReportingException )e;
					if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
						exception.setErrorMessage( errorMessage );
						exception.setErrorData( new Object[]{ reportId } );
					}
					throw ( ReportingException )e;
				} 
				throw new ReportingException( "failure.report.updation", errorMessage, e, new Object[]{ reportId } );
			}
		} else {
			throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
		}
	}
	@Transactional
	public void createReport( final long reportId, final CreateRequest request, final String user ) throws ReportingException {
		// reportId names the source definition the new report is built from; it is not changed,
		// and a missing source is reported as "no.data.definition".
		final Report report = reportDAO.getReport( reportId );
		if( report != null ) {
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			try {
				// The updation service writes a new file under the upload root and returns its
				// file name, which becomes the new record's location relative to that root.
				final String fileName = reportUpdationService.createReport( reportLocation, reportUploadPath, request, adHocDesignEngine );
				// The new record is created with the flag true and the given user, where uploads
				// below use false.
				final Report newReport = new Report( request.getMetadata().getName(), request.getMetadata().getDescription(), fileName, true, user );
				reportDAO.saveReport( newReport );
			} catch (Exception e) {
				final String errorMessage = "Error while creating report: " + reportId;
				if( e instanceof ReportingException ) {
					ReportingException exception = ( ReportingException )e;
					if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
						exception.setErrorMessage( errorMessage );
						exception.setErrorData( new Object[]{ reportId } );
					}
					throw ( ReportingException )e;
				} 
				throw new ReportingException( "failure.report.creation", errorMessage, e, new Object[]{ reportId } );
			}
		} else {
			throw new ReportingException( "no.data.definition", "Data definition with Id " + reportId + " is not found.", new Object[]{ reportId } );
		}
	}
	@Transactional( readOnly = true )
	public List< ReportItemResult > previewReport( final long reportId, final CreateRequest request )throws ReportingException {
		final Report report = reportDAO.getReport( reportId );
		String newReportLocation = null;
		if( report != null ) {
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			try {
				// The preview is built from the same source file, but the generated file goes to
				// the temp directory, so nothing is saved to the database or the upload root.
				final String tempDirectoryPath = utilityService.getTempDirectory();
				final String fileName = reportUpdationService.createReport( reportLocation, tempDirectoryPath, request, adHocDesignEngine );
				// Set only after createReport returns, so the finally block has a path to delete
				// only when a file was actually produced.
				newReportLocation = tempDirectoryPath + File.separator + fileName;
				// The result list is computed before the finally block runs, so deleting the temp
				// file afterwards does not affect what is returned.
				return executeReport( newReportLocation );
			} catch (Exception e) {
				final String errorMessage = "Error while creating a report for preview";
				if( e instanceof ReportingException ) {
					ReportingException exception = ( ReportingException )e;
					if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
						exception.setErrorMessage( errorMessage );
					}
					throw ( ReportingException )e;
				} 
				// Wrapped errors carry an empty error-data array here, since there is no single id
				// to report for a preview.
				throw new ReportingException( "failure.report.creation", errorMessage, e, new Object[0] );
			} finally {
				// Runs on success and failure alike; a failed delete is only logged, so the
				// preview result or the original exception still reaches the caller.
				if( !StringUtils.isEmpty( newReportLocation ) ) {
					final File reportFile = new File( newReportLocation );
					if( reportFile.exists() ) {
						try {
							FileUtils.forceDelete( reportFile );
						} catch (IOException e) {
							logger.warn( "Not able to delete intermediate report file: " + newReportLocation );
						}
					}	
				}
			}
		} else {
			throw new ReportingException( "no.data.definition", "Data definition with Id " + reportId + " is not found.", new Object[]{ reportId } );
		}
	}
	/**
	 * Execute report
	 * 
	 * @param reportLocation, String, absolute path of report file
	 * @return List<ReportItemResult>
	 * @throws ReportingException
	 */
	private List<ReportItemResult> executeReport( final String reportLocation ) throws ReportingException {
		// Works on an absolute path rather than an id, so it serves files outside the upload root
		// such as preview files; error data holds that path.
		ReportInfo reportInfo;
		try {
			reportInfo = reportParserService.getReportDetails( reportLocation, adHocDesignEngine );
			// Preview extraction passes no parameters and caps rows at the configured preview
			// maximum from the utility service.
			final ReportItemResult resultSet = dataExtractionService.extractReportResult( reportLocation, adHocReportEngine, 
					null, utilityService.getMaxPreviewRows(), true );
			return resolveReportResult( reportInfo, resultSet );
		} catch (Exception e) {
			final String errorMessage = "Error while executing report: " + reportLocation;
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
					exception.setErrorData( new Object[]{ reportLocation } );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.execute.report.details", errorMessage, e, new Object[]{ reportLocation } );
		}
	}
	
	/**
	 * Resolve report result
	 * 
	 * @param reportInfo, ReportInfo
	 * @param resultSet, ReportItemResult
	 * @return List<ReportItemResult>
	 */
	private List<ReportItemResult> resolveReportResult( final ReportInfo reportInfo, 
			final ReportItemResult resultSet ) {
		// Produces one result per report item, in the order reportInfo.getItems() returns them.
		final List<ReportItemResult> reportResult = new ArrayList<ReportItemResult>();
		final Map<Long, ReportDataSet> dataSetMap = new HashMap<Long, ReportDataSet>();
		// Indexes data sets by id so each item's lookup is a single map get; if two data sets
		// share an id, the later one wins.
		for( ReportDataSet dataSet : reportInfo.getDataSets() ) {
			dataSetMap.put( dataSet.getId(), dataSet );
		}
		for( ReportInfo.ReportItem reportItem : reportInfo.getItems() ) {
			// An item whose data set id is not in the map gets null here, and that null is passed
			// on to the resolver as it is.
			final ReportDataSet dataSet = dataSetMap.get( reportItem.getDataSetId() );
			final ReportItemResult reportItemResult = 
				reportResultResolver.resolveReportResult( reportItem, resultSet, dataSet );
			reportResult.add( reportItemResult );
		}
		return reportResult;
	}

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		// Called by Spring during bean setup, before startReportingEngine.
		this.context = context;
	}
	@Transactional
	public long uploadReport( final InputStream reportStream, 
			String fileName, 
			final String username, 
			final List<String> errors ) throws ReportingException {
		try {
			// The check is case-sensitive, so a name like "x.RPTDESIGN" is rejected. A null
			// fileName raises NullPointerException, which the catch wraps under
			// "failure.upload.report.details".
			if( !fileName.endsWith( ".rptdesign" ) ) {
				throw new ReportingException( "invalid.file", "Files without .rptdesign extension are not supported.", new Object[]{ fileName } );
			}
			final String uploadedFileName = reportUpdationService.uploadReport( reportStream, 
					fileName, reportUploadPath, adHocDesignEngine, errors );
			// replace removes every occurrence of ".rptdesign", not only the suffix, when deriving
			// the display name.
			String reportName = uploadedFileName.replace(".rptdesign", "");
			// When the stored name differs from the requested one, the last underscore is turned
			// into a hyphen; for example "sales.rptdesign" stored as "sales_2.rptdesign" gives the
			// name "sales-2". If the name is unchanged, underscores stay, so "my_report.rptdesign"
			// gives "my_report".
			if( !uploadedFileName.equals( fileName ) ) {
				int index = reportName.lastIndexOf( "_" );
				if( index != -1 ) {
					reportName = reportName.substring( 0, index ) + "-" + reportName.substring( index+1 );
				}
			}
			
			// The description is left null, and the location is the stored file name relative to
			// the upload root.
			final Report report = new Report( reportName, 
					null, 
					uploadedFileName, 
					false, 
					username );
			// The uploader gets an access entry on the new report; it is added to the report's
			// collection before saving, so it is saved in the same call.
			final ReportAccess reportAccess = new ReportAccess( report, username, false );
			report.getReportAccess().add( reportAccess );
			reportDAO.saveReport( report );
			// The id is read after saveReport, relying on the save to have assigned it.
			return report.getReportId();
		} catch (Exception e) {
			final String errorMessage = "Error while uploading report: " + fileName;
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
					exception.setErrorData( new Object[]{ fileName } );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.upload.report.details", errorMessage, e, new Object[]{ fileName } );
		}
	}
	@Transactional
	public List< Long > deleteReports(final String user, final List< Long > reportIds)throws ReportingException {
		// Only the records the DAO reports as authorized for this user are deleted; the rest are
		// left alone and reported back.
		final List< Report > authorizedReports = reportDAO.listAuthorizedReports( user, reportIds );
		final List< Long > authorizedReportIds = new ArrayList< Long >();
		for(Report authorizedReport: authorizedReports){
			authorizedReportIds.add( authorizedReport.getReportId() );
		}
		// The bulk delete is skipped for an empty list, so no DAO call is made when nothing is
		// authorized.
		if( authorizedReports.size() > 0 ) {
			reportDAO.deleteReports( authorizedReportIds );
		}
		// Files are removed after the rows; a file that is already missing is skipped and a failed
		// delete is only logged, so it does not stop the remaining deletions.
		for(Report report: authorizedReports){
			final String reportLocation = 
				reportUploadPath + File.separator + report.getLocation();
			final File reportFile = new File( reportLocation );
			if( reportFile.exists() ) {
				try {
					FileUtils.forceDelete( reportFile );
				} catch (IOException e) {
					logger.warn( "Not able to delete report file " + reportLocation );
				}
			}	
		}
		// Modifies the caller's list in place, so it must be modifiable; for example, a request
		// for [1, 2, 3] with 1 and 3 authorized deletes those two and returns [2].
		reportIds.removeAll( authorizedReportIds );
		if( reportIds.size() > 0 ) {
			logger.warn( "User " + user + " is not authorized to delete reports " + reportIds );
		}
		return reportIds;
	}
	@Transactional
	public List< Long > deleteBaseReports( final String user, 
			final List< String > roles, final List< Long > reportIds )throws ReportingException {
		// Only records that exist and report isExecutable() as false are accepted; executable
		// reports and unknown ids fall through to the returned list.
		final List< Report > authorizedReports = new ArrayList< Report >();
		final List< Long > authorizedReportIds = new ArrayList< Long >();
		// Each Long is unboxed to long, so a null element in reportIds raises NullPointerException
		// before anything is deleted.
		for( long reportId: reportIds ){
			final Report report = reportDAO.getReport( reportId );
			if( report != null && !report.isExecutable() ) {
				authorizedReports.add( report );
				authorizedReportIds.add( reportId );
			}
		}
		if( authorizedReports.size() > 0 ) {
			reportDAO.deleteReports( authorizedReportIds );
		}
		for(final Report report: authorizedReports ){
			final String reportLocation = 
				reportUploadPath + File.separator + report.getLocation();
			final File reportFile = new File( reportLocation );
			if( reportFile.exists() ) {
				try {
					FileUtils.forceDelete( reportFile );
				} catch (IOException e) {
					logger.warn( "Not able to delete data definition file " + reportLocation );
				}
			}	
		}
		// As in deleteReports, the caller's list is trimmed in place; for [5, 6] where 6 is
		// executable, only 5 is deleted and [6] is returned.
		reportIds.removeAll( authorizedReportIds );
		if( reportIds.size() > 0 ) {
			logger.warn( "User " + user + " is not authorized to delete data definitions " + reportIds );
		}
		return reportIds;
	}
	@Transactional
	public void updateDefinition(long reportId, List<ReportDataSource> dataSources, String name, String description) throws ReportingException {
		final Report report = reportDAO.getReport( reportId );
		if( report != null ) {
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			try {
				// The data sources in the design file are rewritten first; only after that call
				// returns are the name, description and modification time saved, and a null name
				// or description is stored as given.
				reportUpdationService.updateDataSources( reportLocation, dataSources, adHocDesignEngine );
				report.setName( name );
				report.setDescription( description );
				report.setModifiedOn( new Date() );
				reportDAO.updateReport( report );
			} catch (Exception e) {
				final String errorMessage = "Error while updating data source in data definition: " + reportId;
				if( e instanceof ReportingException ) {
					ReportingException exception = ( ReportingException )e;
					if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
						exception.setErrorMessage( errorMessage );
						exception.setErrorData( new Object[]{ reportId } );
					}
					throw ( ReportingException )e;
				} 
				throw new ReportingException( "failure.report.updation", errorMessage, e, new Object[]{ reportId } );
			}
		} else {
			throw new ReportingException( "no.data.definition", "Data definition with Id " + reportId + " is not found.", new Object[]{ reportId } );
		}
	}

	/* (non-Javadoc)
	 * @see com.selnoto.bpms.adhocreport.service.IReportService#getReportDataSources(long)
	 */
	@Transactional(readOnly=true)
	public List<ReportDataSource> getReportDataSources(long reportId) throws ReportingException {
		try {
			final Report report = reportDAO.getReport( reportId );
			if( report == null ) {
				throw new ReportingException( "no.user.report", "User report with Id " + reportId + " is not found.", new Object[]{ reportId } );
			}
			final String reportLocation = reportUploadPath + File.separator + report.getLocation();
			// As with data sets, only the values of the parser's map are kept, copied into a new
			// list in the map's iteration order.
			final Map< String, ReportDataSource > dataSourceMap = 
				reportParserService.getDataSources( reportLocation, adHocDesignEngine );
			final List< ReportDataSource > dataSources = new ArrayList< ReportDataSource >();
			dataSources.addAll(dataSourceMap.values());
			return dataSources;
		} catch (Exception e) {
			final String errorMessage = "Error while getting data sources for report: " + reportId;
			if( e instanceof ReportingException ) {
				ReportingException exception = ( ReportingException )e;
				if( StringUtils.isEmpty( exception.getErrorMessage() ) ) {
					exception.setErrorMessage( errorMessage );
					exception.setErrorData( new Object[]{ reportId } );
				}
				throw ( ReportingException )e;
			} 
			throw new ReportingException( "failure.get.data.sources", errorMessage, e, new Object[]{ reportId } );
		}
	}	
}
