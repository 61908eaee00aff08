/*
 * Builds the statistics page. It adds the current user's name and the build version and number,
 * and applies any enable or disable request for statistics collection. It then snapshots every
 * named stopwatch into a StatisticsCommand row, picks a sorter from sortBy and orderBy, and sorts
 * the rows before rendering the "statistics" view. The four sorters and the chosen sorter are
 * controller fields shared by all requests, and choosing one sets its order in place, so choosing
 * and sorting run together inside one lock on the controller.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.config.ConsoleConfiguration;
import com.selnoto.bpms.console.versions.BpmsVersionsServlet;
import com.selnoto.bpms.console.web.bean.StatisticsCommand;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.selnoto.common.stats.stopwatch.StopwatchFactory;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.web.controller.SecuredController;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class StatisticsController extends SecuredController {

    /**
     * Created once per controller and reused; setAscSortOrder and setDescSortOrder change them in
     * place, which is why they are only touched under the lock.
     */
    protected final StatisticsSorter nameSorter = new StatisticsSortByName();
    protected final StatisticsSorter minTimeSorter = new StatisticsSortByMinTime();
    protected final StatisticsSorter maxTimeSorter = new StatisticsSortByMaxTime();
    protected final StatisticsSorter avgTimeSorter = new StatisticsSortByAvgTime();

    /**
     * Holds the last sorter chosen by fillSorting; it is null until the first request.
     */
    protected StatisticsSorter sorter;

    protected ModelAndView securedShowForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        fillCurrentUserProperties(model, request);
        fillBuildProperties(model);
        fillStatisticsEnabled(model, request);
        fillStatistics(model);
        // Without the lock, a concurrent request asking the same sorter for the other order could
        // flip its sortOrder while this request is still sorting.
        synchronized (this) {
            fillSorting(model, request);
            // The instanceof test is false only for null, and fillSorting assigns a sorter on
            // every branch.
            if (sorter instanceof StatisticsSorter) {
                @SuppressWarnings("unchecked")
                List<StatisticsCommand> stat = (List<StatisticsCommand>) model.get("stat");
                // fillStatistics always stores a list under "stat", so this check only guards the
                // cast.
                if (stat != null) {
                    Collections.sort(stat, sorter);
                }
            }
        }
        return new ModelAndView("statistics", model);
    }

    private void fillCurrentUserProperties(Map<String, Object> model, HttpServletRequest request) {
        // The cast expects the request's application state to be a ConsoleApplicationState.
        ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState.getCurrentInstance(request);
        User currentUser = state.getCurrentUser();
        model.put("currentUser", currentUser.getName());
    }

    private void fillBuildProperties(Map<String, Object> model) {
        Properties buildProperties = BpmsVersionsServlet.getBPMSVersionsProperties();
        // With no build properties, the version and build keys are left out of the model.
        if (buildProperties != null) {
            model.put("version", buildProperties.getProperty("bpms-version"));
            model.put("build", buildProperties.getProperty("bpms-build-number"));
        }
    }

    private void fillStatisticsEnabled(Map<String, Object> model, HttpServletRequest request) {
        ConsoleConfiguration consoleConfiguration = ConsoleConfiguration.getInstance();
        String enabled = request.getParameter("enabled");
        // StringUtils.equals accepts null, so an absent or unrecognised enabled parameter changes
        // nothing and only the current setting is reported.
        if (StringUtils.equals(enabled, "enable")) {
            consoleConfiguration.setStatisticsEnabled(true);
        } else if (StringUtils.equals(enabled, "disable")) {
            consoleConfiguration.setStatisticsEnabled(false);
            // Disabling also calls disposeAll on the stopwatch factory, after the flag has been
            // turned off.
            StopwatchFactory.disposeAll();
        }
        model.put("statisticsEnabled", consoleConfiguration.isStatisticsEnabled());
    }

    private void fillStatistics(Map<String, Object> model) {
        // Collections.sort later reorders this list in place under the chosen sorter.
        List<StatisticsCommand> stat = new LinkedList<StatisticsCommand>();
        for (String stopwatchName : StopwatchFactory.getNames()) {
            // Adds one row per stopwatch name, each built from a snapshot taken as the loop
            // reaches that name.
            stat.add(new StatisticsCommand(StopwatchFactory.snapshot(stopwatchName)));
        }
        model.put("stat", stat);
    }

    private void fillSorting(Map<String, Object> model, HttpServletRequest request) {
        String sortBy = request.getParameter("sortBy");
        String orderBy = request.getParameter("orderBy");
        // The defaults are name and desc; sortBy and orderBy are put into the model with these
        // effective values.
        if (StringUtils.isEmpty(sortBy)) {
            sortBy = "name";
        }
        if (StringUtils.isEmpty(orderBy)) {
            orderBy = "desc";
        }
        model.put("sortBy", sortBy);
        model.put("orderBy", orderBy);
        // Any sortBy other than minTime, maxTime or avgTime falls to the name sorter, and any
        // orderBy other than asc means descending. Example: sortBy=avgTime with no orderBy sets
        // avgTimeSorter to -1 and puts the sort_desc icon only in sortByAvgTime, with empty
        // strings for the other three keys.
        if ("minTime".equals(sortBy)) {
            if ("asc".equals(orderBy)) {
                minTimeSorter.setAscSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "<img src=\"images/icons/sort_asc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "");
            } else {
                minTimeSorter.setDescSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "<img src=\"images/icons/sort_desc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "");
            }
            sorter = minTimeSorter;
        } else if ("maxTime".equals(sortBy)) {
            if ("asc".equals(orderBy)) {
                maxTimeSorter.setAscSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "<img src=\"images/icons/sort_asc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByAvgTime", "");
            } else {
                maxTimeSorter.setDescSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "<img src=\"images/icons/sort_desc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByAvgTime", "");
            }
            sorter = maxTimeSorter;
        } else if ("avgTime".equals(sortBy)) {
            if ("asc".equals(orderBy)) {
                avgTimeSorter.setAscSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "<img src=\"images/icons/sort_asc.gif\" border=\"0\" alt=\"\"/>");
            } else {
                avgTimeSorter.setDescSortOrder();
                model.put("sortByName", "");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "<img src=\"images/icons/sort_desc.gif\" border=\"0\" alt=\"\"/>");
            }
            sorter = avgTimeSorter;
        } else {
            if ("asc".equals(orderBy)) {
                nameSorter.setAscSortOrder();
                model.put("sortByName", "<img src=\"images/icons/sort_asc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "");
            } else {
                nameSorter.setDescSortOrder();
                model.put("sortByName", "<img src=\"images/icons/sort_desc.gif\" border=\"0\" alt=\"\"/>");
                model.put("sortByMinTime", "");
                model.put("sortByMaxTime", "");
                model.put("sortByAvgTime", "");
            }
            sorter = nameSorter;
        }
    }

}
