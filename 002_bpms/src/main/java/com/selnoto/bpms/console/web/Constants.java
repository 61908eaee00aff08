/*
 * Shared names used by the console controllers: Spring view names, the .htm URLs the console
 * serves, build property keys, paging defaults and monitoring values. The URL constants feed
 * RedirectView, so the redirects below send the browser to a new request rather than rendering a
 * view directly.
 */
package com.selnoto.bpms.console.web;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Console constants.
 *
 */
public class Constants
{
    /**
     * Logical view names handed to ModelAndView, as DeploymentController and
     * AddMarkerAtLogController do.
     */
    public static final String LOGIN_VIEW = "login";
    public static final String PROCESSES_VIEW = "processes";
    public static final String PROCESS_DETAILS_VIEW = "processDetails";
    public static final String INVOCATION_VIEW = "invocation";
    public static final String DEPLOYMENT_VIEW = "deployment";
    public static final String INSTANCES_VIEW = "instances";
    public static final String INSTANCE_DETAILS_VIEW = "instanceDetails";
    public static final String TOOLS_VIEW = "tools";
    public static final String FILTERS_VIEW = "filters";
    public static final String STATISTICS_VIEW = "statistics";
    public static final String LOG4J_CONFIG_VIEW = "log4jConfig";
    public static final String ERROR_VIEW = "genError";
    public static final String SUCCESS_VIEW = "success";
    public static final String DOWNLOAD_FILE_VIEW = "downloadFile";
    public static final String ADD_MARKER_AT_LOG = "logMarker";

    /**
     * Redirect targets; LOGIN_URL, PROCESSES_URL and INSTANCES_URL back the prebuilt redirects
     * below.
     */
    public static final String LOGIN_URL = "login.htm";
    public static final String PROCESSES_URL = "processes.htm";
    public static final String INSTANCES_URL = "instances.htm";
    public static final String TOOLS_URL = "tools.htm";
    public static final String FILTERS_URL = "filters.htm";
    public static final String ERROR_URL = "genError.htm";
    /**
     * Keys that ConsoleAction looks up in the BpmsVersionsServlet properties to fill "version" and
     * "build" in the model.
     */
    public static final String BPMS_VERSION_PROP = "bpms-version";
    public static final String BPMS_BUILD_NUMBER_PROP = "bpms-build-number";

    /**
     * Each of these is a single ModelAndView instance, shared by every caller that returns it.
     */
    public static final ModelAndView REDIRECTION_TO_LOGIN = new ModelAndView(new RedirectView(LOGIN_URL));
    public static final ModelAndView REDIRECTION_TO_PROCESSES = new ModelAndView(new RedirectView(PROCESSES_URL));
    public static final ModelAndView REDIRECTION_TO_INSTANCES = new ModelAndView(new RedirectView(INSTANCES_URL));
    public static final ModelAndView TOOLS_VIEW_MODEL = new ModelAndView(TOOLS_VIEW);
    /**
     * Initial page sizes for ConsoleApplicationState's instance list and instance event list.
     */
    public static final int DEFAULT_INSTANCES_PER_PAGE = 25;
    public static final int DEFAULT_INSTANCE_EVENTS_PER_PAGE = 500;
    public static final String FILTER_SUCCESS_MESSAGE_NAME ="successMessage";
    public static final String FILTER_SUCCESS_MESSAGE_VALUE ="Filter is successfully saved";
    /**
     * Monitoring_view is the view that DataListController returns for monitoring data.
     */
    public static final String Monitoring_view="monitoringJsonView";
    public static final String Monitoring_State="Failure";
    public static final String Monitoring_State_Completed="Completed";
	public static final String SORT_ORDER = "-last-active";
    public static final String IMAGE_VIEW = "image";
}
