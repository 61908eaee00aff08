/*
 * Lists process instances for the current user's chosen filter and runs list actions (delete,
 * resume, suspend, terminate, invoke) on the selected instances. Each request goes through
 * beforeExecute, then validate, then execute, which calls executeInternal and renders the
 * "instances" view through fillModel. beforeExecute settles sort order and pager input, then loads
 * the user's filters and the instance list into the shared fields filters, instances and
 * instancesMap. Selection actions look up the chosen ids in instancesMap, check each instance's
 * status, run the action over one management connection, and then reload filters and instances so
 * the page shows the result.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.dao.hibernate.FilterDao;
import com.selnoto.bpms.console.helper.InstancesHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;
import com.selnoto.bpms.console.web.bean.Instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.InstanceManagement;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class InstancesController extends SecuredController {

    private static final Logger LOG = LoggerFactory.getLogger(InstancesController.class);

    /**
     * Builds the label used in per-instance error messages, for example process "Order" with iid
     * "42" gives "Order(42)".
     */
    private static String getInstanceName(InstanceProcessSummaryModel instance) {
        return instance.getProcessName() + "(" + instance.getIid() + ")";
    }

    /**
     * Base listing action that the search, filter change and selection actions below extend; by
     * itself it only loads and shows the list.
     */
    public static class InstancesAction extends ConsoleAction<Instances> {
        public static final String TABLE_ID = "instances";
        /**
         * Maps each loaded instance by its numeric iid so the selection actions can resolve the
         * ids a user ticked; filled by loadInstances.
         */
        protected final Map<Long, InstanceProcessSummaryModel> instancesMap = new HashMap<Long, InstanceProcessSummaryModel>();
        /**
         * Holds the full filtered list after loadInstances; fillModel later replaces it with just
         * the slice for the current page.
         */
        protected List<InstanceProcessSummaryModel> instances;
        /**
         * The user's saved filters, with the unsaved working filter put in front when that is the
         * current one.
         */
        protected final List<Filter> filters = new ArrayList<Filter>();

        @Deprecated
        protected Collection<FilterProperty> properties = Collections.EMPTY_LIST;

        /**
         * Reloads the user's saved filters and makes sure a current filter exists, falling back to
         * the default one and storing it in the state.
         */
        protected void loadFilters() {
            FilterDao dao = FilterDao.getInstance();
            try {
                // Cleared first because the same action may load filters twice, once in
                // beforeExecute and again after a list action.
                filters.clear();
                filters.addAll(dao.getFilters(getUsername()));
                
                // Set current filter
                if (_state.getFilter() != null)
                    _command.setCurrentFilter(_state.getFilter().getId());
                else {
                    _command.setCurrentFilter(FiltersController.DEFAULT_FILTER_ID);
                    _state.setFilter(FiltersController.DEFAULT_FILTER);
                }
                
                // An unsaved filter comes from no DAO lookup, so it is added by hand at index 0 to
                // keep it selectable in the filter list.
                if (_state.getFilter().getId() == FiltersController.UNSAVED_FILTER_ID)
                    filters.add(0, _state.getFilter());

            } catch (Exception ex) {
                // A failure here does not stop the request; it is logged and shown to the user as
                // an error message.
                LOG.error(ex.getMessage(), ex);
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_filtersRetrieve_ex", null, ActionError
                                .getStackTrace(ex), null, null));
            }
        }

        @SuppressWarnings("deprecation")
        protected void loadInstances() {
            try {
                String orderBy = _state.getOrderBy();
                String sortBy = _state.getSortBy();

                // Request parameters act only as a fallback when the state holds no sort values.
                if (orderBy == null || orderBy == "") {
                    orderBy = _request.getParameter("orderBy");
                    _state.setOrderBy(orderBy);
                }
                if (sortBy == null || sortBy == "") {
                    sortBy = _request.getParameter("sortBy");
                    _state.setSortBy(sortBy);
                }
                
                // Turns the direction into a sign prefix on the sort key, for example "desc" with
                // "last-active" gives "-last-active". Any other direction throws and is reported
                // through the catch below, as is a null orderBy.
                if (orderBy.equalsIgnoreCase("desc"))
                    sortBy = "-" + sortBy;
                else if (orderBy.equalsIgnoreCase("asc"))
                    sortBy = "+" + sortBy;
                else 
                    throw new IllegalStateException("Invalid order: " + orderBy);

                // A filter=no parameter drops the current filter for the default one before
                // querying.
                if ("no".equals(_request.getParameter("filter"))) {
                    _state.setFilter(FiltersController.DEFAULT_FILTER);
                }
                Filter filter = _state.getFilter();
                
                List<String> selectedState = new ArrayList<String>();
                // Failure is queried as Active for this listing only; the filter's state is named back after.
                List<State> failureStates = new ArrayList<State>();
                // Collects state names for the later check: "Active" also adds "In Progress". A
                // "Failure" state is renamed to "Active" for the query and marks the filter active
                // only. With Failure selected alone, selectedState ends as ["Active"].
                if (filter.getSelectedStates() != null) {
                    for (FilterState f : filter.getSelectedStates()){
                        State state = f.getState();
                        if ("Active".equals(state.getName())){
                            selectedState.add("In Progress");
                        }
                        if ("Failure".equals(state.getName())){
                            state.setName("Active");
                            failureStates.add(state);
                            filter.setActiveOnly(true);
                        }
                        selectedState.add(state.getName());
                    }
                }

                // The finally block renames each changed state back to "Failure" even if the query
                // throws, so the stored filter keeps its own state names.
                try {
                    instances = InstancesHelper.getInstances(filter, sortBy, filter.getFilterProperties(), 0);
                } finally {
                    for (State state : failureStates) {
                        state.setName("Failure");
                    }
                }
                
                // In active-only mode an instance is kept if it has failures or if its state is
                // one of the collected names; every other instance is dropped.
                if (filter != null && filter.isActiveOnly()) {
                    List<InstanceProcessSummaryModel> failedInstances = new ArrayList<InstanceProcessSummaryModel>();
                    for (InstanceProcessSummaryModel instance : instances) {
                        if (instance.getFailures() == null && !selectedState.contains(instance.getState())) continue;
                        failedInstances.add(instance);
                    }
                    instances = failedInstances;
                }
                
                // Long.valueOf parses the iid string; a non-numeric iid throws and ends up in the
                // catch below.
                for (InstanceProcessSummaryModel instance : instances) {
                    instancesMap.put(Long.valueOf(instance.getIid()), instance);
                }

                // The table size is the count after the filtering above, so page numbers match the
                // rows the user can see.
                Pager pager = _command.getPager();
                pager.setTableSize(instances.size());
                pager.calculate();
            } catch (Exception ex) {
                LOG.error(ex.getMessage(), ex);
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_instancesRetrieve_ex", null, ActionError
                                .getStackTrace(ex), null, null));
            }
        }

        /**
         * Prepares each request: picks sort values, binds pager input, loads the data and then
         * saves any page changes to the session state.
         */
        public void beforeExecute() {
            super.beforeExecute();
            boolean isIncorrectCurrentPageOrPageSize = false;

            // The order comes from the command first, then the earlier state, else "desc"; the
            // sort key below falls back the same way to "last-active".
            _state.setOrderBy(_command.getOrderBy() == null
                    ? _state.getOrderBy() == null
                            ? "desc"
                            : _state.getOrderBy()
                    : _command.getOrderBy());
            _state.setSortBy(_command.getSortBy() == null
                    ? _state.getSortBy() == null
                            ? "last-active"
                            : _state.getSortBy()
                    : _command.getSortBy());
            // A non-numeric page or page size yields an error and sets the flag, so the bad values
            // are never saved to the session.
            try {
                _command.getPager().bind(TABLE_ID, _request);
            } catch (NumberFormatException e) {
                _errors.add(new ActionError(
                        "com_selnoto_bpms_console_instances_toolbar_pageSizeOrCurrentPage", null));
                isIncorrectCurrentPageOrPageSize = true;
            }
            loadFilters();
            loadInstances();

            // Current page and page size are saved only when the request changed them, so later
            // requests keep the user's paging.
            if (!isIncorrectCurrentPageOrPageSize) {
                ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState
                        .getCurrentInstance(_request);
                if (_command.getPager().isSaveCurrentPageChanged(TABLE_ID, _request)) {
                    int currentPage = _command.getPager().getCurrentPage();
                    state.setCurrentPage(currentPage);
                }
                if (_command.getPager().isPageSizeChanged(TABLE_ID, _request)) {
                    int pageSize = _command.getPager().getPageSize();
                    state.setInstancesItemsPerPage(pageSize);
                }
            }
        }

        /**
         * Runs the subclass hook, then always renders the list view, errors included.
         */
        public ModelAndView execute() {
            executeInternal();
            return getDefaultView();
        }

        protected ModelAndView getDefaultView() {
            return new ModelAndView("instances", createModel());
        }

        /**
         * Errors are shown on the same list page, so no separate error view exists.
         */
        public ModelAndView getErrorView() {
            return getDefaultView();
        }

        /**
         * Hook for subclasses; the plain listing needs no work beyond what beforeExecute already
         * loaded.
         */
        protected void executeInternal() {

        }

        /**
         * Puts the current page of instances and the page's display values into the view model.
         */
        protected void fillModel(Map<String, Object> model) {
            super.fillModel(model);

            Pager pager = _command.getPager();
            ConsoleApplicationState state = (ConsoleApplicationState) ConsoleApplicationState
                    .getCurrentInstance(_request);
            // The pager takes its page size and page from the session state, so the slice below
            // uses the saved paging, not only this request's values.
            pager.setPageSize(state.getInstancesItemsPerPage());
            pager.setCurrentPage(state.getCurrentPage());
            pager.calculate();
            // Slices to the page range, for example rows 20 to 40 on page two of size 20; with no
            // list or an empty table the page shows an empty list.
            if (instances != null && pager.getTableSize() != 0)
                instances = instances.subList(pager.getRangeStart(), pager.getRangeEnd());
            else
                instances = Collections.EMPTY_LIST;

            model.put("command", _command);
            model.put("instances", instances);
            model.put("properties", state.getFilter().getFilterProperties());
            // Six fixed columns plus one per filter property, so two properties give a colspan of
            // 8.
            model.put("colspan", state.getFilter().getFilterProperties().size() + 6);
            // Number of blank rows that pad a short page, for example a page size of 20 with 7
            // rows gives 13.
            model.put("extraLines", pager.getPageSize() - instances.size());

            // The default filter always comes first, followed by the unsaved filter if any and
            // then the saved ones.
            List<Filter> filtersWithDefault = new ArrayList<Filter>(filters.size() + 1);

            filtersWithDefault.add(FiltersController.DEFAULT_FILTER);
            filtersWithDefault.addAll(filters);
            model.put("filters", filtersWithDefault);
            model.put("pager", pager);

            model.put("sortBy", state.getSortBy());
            model.put("orderBy", state.getOrderBy());

        }

        /**
         * The plain listing takes no user selection, so there is nothing to reject.
         */
        @Override
        public boolean validate() {
            return true;
        }

    }

    /**
     * Switches to the filter the user picked; it is stored before super.beforeExecute so that call
     * loads the list with the new filter.
     */
    public static class FilterChangeAction extends InstancesAction {

        @Override
        public void beforeExecute() {
            Filter f = FilterDao.getInstance().getFilter(_command.getCurrentFilter());
            _state.setFilter(f);
            super.beforeExecute();
        }
    }

    /**
     * Search from the toolbar: rewrites the current filter's properties from the submitted name
     * and value lists, then loads the list once with them.
     */
    public static class FindAction extends InstancesAction {
        @Override
        public boolean validate() {
            return super.validate();
        }

        protected void executeInternal() {
            super.executeInternal();

            Filter filter = _state.getFilter();
            List<FilterProperty> props = filter.getFilterProperties();
            // The property list is cleared and refilled in place, so the old search terms are
            // replaced, not merged.
            props.clear();
            Iterator<String> names = _command.getPropertyName().iterator();
            Iterator<String> values = _command.getPropertyValue().iterator();
            // Names drive the loop; a name with no matching value gets an empty string, and values
            // beyond the last name are ignored.
            while (names.hasNext()) {
                FilterProperty p = new FilterProperty();
                p.setName(names.next());
                if (values.hasNext())
                    p.setValue(values.next());
                else
                    p.setValue("");
                props.add(p);
            }

            // A search turns off the all-states flag on the filter before the list is loaded.
            filter.setAllStates(false);
            filter.setFilterProperties(props);

            _state.setFilter(filter);

            // Calls the base loader directly because this class's own loadInstances does nothing.
            super.loadInstances();
        }

        @Deprecated
        public static Map<String, String> convertListToMap(List<String> names, List<String> values) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            Iterator<String> it = names.iterator();
            Iterator<String> it2 = values.iterator();
            while (it.hasNext() && it2.hasNext()) {
                map.put(it.next(), it2.next());
            }
            return map;
        }

        @Override
        protected void loadInstances() {
            InstancesController.LOG.debug("loading instances lazy");
            // do nothing, to prevent the loading
        }

        @Override
        public void beforeExecute() {
            super.beforeExecute();
        }

    }

    /**
     * Common flow for actions on ticked instances: validate resolves and checks the selection,
     * executeInternal applies the action to each instance that passed.
     */
    private static abstract class OnListAction extends InstancesAction {
        /**
         * Instances that passed validateSelection; only these are acted on.
         */
        protected Collection<InstanceProcessSummaryModel> validInstances;

        /**
         * Rejects an empty selection. Otherwise it loads instances to fill instancesMap, reports
         * ids that are not in the current list, and keeps the rest that pass the subclass check.
         * It returns true even when none pass.
         */
        public boolean validate() {
            long[] selectedIID = getCommand().getSelectedID();

            if (selectedIID == null || selectedIID.length == 0) {
                _errors
                        .add(new ActionError(
                                -1,
                                null,
                                "com_selnoto_bpms_console_instances_toolbar_noItemsSelected", null,
                                null, null, null));
                return false;
            }

            loadInstances();

            validInstances = new ArrayList<InstanceProcessSummaryModel>(selectedIID.length);

            for (long iid : selectedIID) {
                InstanceProcessSummaryModel instance = instancesMap.get(Long
                        .valueOf(iid));

                if (instance == null) {
                    _errors
                            .add(new ActionError(-1, null,
                                    "com_selnoto_bpms_console_instances_not_found",
                                    new Object[] { "(id = " + iid + ")" }, null, null, null));
                    continue;
                }

                if (validateSelection(iid, instance)) {
                    validInstances.add(instance);
                }
            }
            return true;
        }

        /**
         * Opens one management connection for all instances and closes it in finally. A
         * connectivity failure stops the remaining instances and is reported; afterwards filters
         * and instances are reloaded to show the new statuses.
         */
        protected void executeInternal() {
            super.executeInternal();

            ProcessManagementConnection conn = BpelManagementFactory.getInstance()
                    .createConnection();
            try {
                for (InstanceProcessSummaryModel instance : validInstances)
                    executeActionForInstance(Long.parseLong(instance.getIid()), instance, conn);
            } catch (ConnectivityException ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_errors_cantConnect", null, ActionError
                                .getStackTrace(ex), null, null));
                LOG.error(ex.getMessage(), ex);
            } finally {
                com.selnoto.bpms.console.connectivity.BpelManagementFactory.close(conn);
            }
            loadFilters();
            loadInstances();
        }

        /**
         * Subclass check of whether the action fits the instance's status; on false it is expected
         * to add its own error message.
         */
        protected abstract boolean validateSelection(long iid,
                InstanceProcessSummaryModel instance);

        /**
         * Subclass action on one instance; failures are recorded in _errors rather than thrown, so
         * the remaining instances still run.
         */
        protected abstract void executeActionForInstance(long iid,
                InstanceProcessSummaryModel instance, InstanceManagement mgmt);
    }

    public static class InvokeAction extends OnListAction {
        /**
         * The instance given to the last executeActionForInstance call; validate allows at most
         * one selected id.
         */
        private InstanceProcessSummaryModel instance;

        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {

            if (!InstancesHelper.isInvocable(instance.getStatus())) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unInvocableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null));
                return false;
            }
            return true;
        }

        /**
         * Makes no call on the connection; it only keeps the instance so fillModel can pass its
         * iid to the view.
         */
        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            this.instance = instance;

        }

        /**
         * The view gets the iid under "isInvocable" only when no error was raised during the
         * request.
         */
        protected void fillModel(Map<String, Object> model) {
            super.fillModel(model);
            if (_errors.isEmpty() && instance != null) {
                model.put("isInvocable", instance.getIid());
            }
        }

        protected final void executeInternal() {
            super.executeInternal();
        }

        /**
         * Allows a single selected instance; an empty or null selection is rejected by the base
         * validate.
         */
        public boolean validate() {
            if (_command.getSelectedID() != null && _command.getSelectedID().length > 1) {
                _errors
                        .add(new ActionError(
                                -1,
                                null,
                                "com_selnoto_bpms_console_instances_toolbar_selectOnlyOneInstance",
                                null, null, null, null));
                return false;
            }
            return super.validate();
        }
    }

    public static class DeleteAction extends OnListAction {
        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {
            if (!InstancesHelper.isDeletable(instance.getStatus())) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unDeletableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null));
                return false;
            }
            return true;
        }

        /**
         * Authorization is checked for each instance. The delete is sent as a query string, for
         * example "iid = 42".
         */
        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            try {
                if (isAuthorized())
                    mgmt.delete("iid = " + String.valueOf(iid));
                else
                    _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted",
                            "Action execution not permitted"));
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_deleteAllInstancesFailed",
                        new Object[] { getInstanceName(instance) }, ActionError.getStackTrace(ex),
                        null, null));
                LOG.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Deletes every instance in the current filtered list rather than the ticked ones.
     */
    public static class DeleteAllAction extends DeleteAction {

        @Override
        public boolean validate() {
            // Starts from all loaded instances and removes those whose status does not allow
            // deletion; each removed one adds its own error message.
            loadInstances();
            validInstances = new ArrayList<InstanceProcessSummaryModel>(instances);
            for (InstanceProcessSummaryModel instance : instances) {
                if (!validateSelection(Long.valueOf(instance.getIid()), instance)) {
                    validInstances.remove(instance);
                }
            }
            return true;
        }

    }

    /**
     * Resumes each selected instance whose status allows it; a failure on one instance is reported
     * and the loop goes on.
     */
    public static class ResumeAction extends OnListAction {
        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            try {
                mgmt.resume(iid);
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_resumeInstanceFailed",
                        new Object[] { getInstanceName(instance) }, ActionError.getStackTrace(ex),
                        null, null));
                LOG.error(ex.getMessage(), ex);
            }

        }

        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {

            if (!InstancesHelper.isResumable(instance.getStatus())) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unResumableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null));
                return false;
            }
            return true;
        }
    }

    /**
     * Terminates each selected instance whose status allows termination.
     */
    public static class TerminateAction extends OnListAction {

        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            try {
                mgmt.terminate(iid);
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_terminateInstanceFailed",
                        new Object[] { getInstanceName(instance) }, ActionError.getStackTrace(ex),
                        null, null));
                LOG.error(ex.getMessage(), ex);
            }
        }

        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {
            if (!InstancesHelper.isTerminatable(instance.getStatus())) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unTerminatableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null));
                return false;
            }
            return true;
        }
    }

    /**
     * Same status check and error messages as TerminateAction, but calls terminateRecursive on the
     * connection.
     */
    public static class TerminateRecursiveAction extends OnListAction {

        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            try {
                mgmt.terminateRecursive(iid);
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_terminateInstanceFailed",
                        new Object[] { getInstanceName(instance) }, ActionError.getStackTrace(ex),
                        null, null));
                LOG.error(ex.getMessage(), ex);
            }
        }

        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {
            if (!InstancesHelper.isTerminatable(instance.getStatus())) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unTerminatableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null));
                return false;
            }
            return true;
        }
    }

    /**
     * Suspends each selected instance whose status allows it; a rejected instance is also written
     * to the log.
     */
    public static class SuspendAction extends OnListAction {
        protected void executeActionForInstance(long iid, InstanceProcessSummaryModel instance,
                InstanceManagement mgmt) {
            try {
                mgmt.suspend(iid);
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_suspendInstanceFailed",
                        new Object[] { getInstanceName(instance) }, ActionError.getStackTrace(ex),
                        null, null));
                LOG.error(ex.getMessage(), ex);
            }
        }

        protected boolean validateSelection(long iid, InstanceProcessSummaryModel instance) {
            if (!InstancesHelper.isSuspendable(instance.getStatus())) {
                _errors.add((new ActionError(-1, null,
                        "com_selnoto_bpms_console_instances_toolbar_unSuspendableInstance",
                        new Object[] { getInstanceName(instance) }, null, null, null)));
                LOG.error("Instance cannot be suspended");
                return false;
            }
            return true;
        }
    }
}
