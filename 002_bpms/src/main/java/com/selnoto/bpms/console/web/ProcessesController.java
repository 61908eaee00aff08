/*
 * Backs the console's process list page: each request action loads every deployed package and
 * process, marks those the submitted command selected, and renders the "processes" view with the
 * list and a summary. The list-based actions open a BPEL management connection, run their
 * operation on the selected entries (start, undeploy, retire, activate), close the connection and
 * then reload the list with nothing selected. Undeploy, retire and activate also call the
 * deployment web service, and each failure becomes an ActionError, so one bad entry does not stop
 * the rest. The filter action turns the command's status and process name into an unsaved instance
 * filter and redirects to the instances page.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.config.ConsoleConfiguration;
import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.dao.hibernate.FilterDao;
import com.selnoto.bpms.console.helper.ProcessHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.web.bean.Processes;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;
import com.selnoto.bpms.console.web.bean.ProcessesSummaryModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ProcessManagement;
import org.apache.ode.bpel.pmapi.TProcessStatus;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class ProcessesController extends SecuredController {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessesController.class);
    
    /**
     * Base action: loads the list before validation and puts the list and summary into the view
     * model; the subclasses reuse its list and helpers.
     */
    public static class ProcessesAction extends ConsoleAction<Processes> {
        /**
         * Rows for the current request, both packages and processes. loadProcesses refills it,
         * selection flags live on its elements, and fillModel and the list actions read it.
         */
        protected final Collection<ProcessesGroupsModel> _processes = new ArrayList<ProcessesGroupsModel>();
        
        @Override
        public final void beforeValidation() {
            super.beforeValidation();
            // Loads with select=true, so validation sees the entries ticked in the submitted
            // command.
            loadProcesses(true);
        }
        
        public ModelAndView execute() {
            return getDefaultView();
        }
        
        protected ModelAndView getDefaultView() {
            // getErrorView delegates here too, so errors show on the same list page; a subclass
            // that overrides this method also changes the error view.
            return new ModelAndView("processes", createModel());
        }
        
        public ModelAndView getErrorView() {
            return getDefaultView();
        }
        
        protected void loadProcesses(final boolean select) {
            // Cleared before refetching so a reload replaces the rows instead of appending to
            // them.
            _processes.clear();
            try {
                _processes.addAll(ProcessHelper.fetchAllProcessList());
            } catch (RuntimeException ex) {
                LOG.error(ex.getMessage(), ex);
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_cantConnect", ActionError.getStackTrace(ex)));
            }
            // true applies the command's selection; false clears all flags, which the list actions
            // use after they change server state.
            if (select) {
                selectProcesses();
            } else {
                unSelectProcesses();
            }
        }
        
        /**
         * Builds a fresh client on each call from the configured deployment URI and timeout.
         */
        protected org.selnoto.deploy.deployment.ws.DeployClient createDeployClient() {
            org.selnoto.deploy.deployment.ws.DeployClient deploy = new org.selnoto.deploy.deployment.ws.DeployClient();
            String uri = ConsoleConfiguration.getInstance().getDeploymentServiceURI();
            String token = com.selnoto.bpms.console.web.DeploymentServlet.getToken(_request);
            deploy.setEndpointURL(uri);
            deploy.setHttpTimeout(ConsoleConfiguration.getInstance().getDeploymentTimeout());
            // The request token is passed on only when one exists; otherwise the client is used
            // without it.
            if (token != null)
                deploy.setToken(token);
            return deploy;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void fillModel(Map model) {
            super.fillModel(model);
            // The summary is recomputed from the current rows every time the model is built, so
            // counts match what is shown, including after a reload.
            _processesSummary.update(_processes);
            model.put("processes", _processes);
            model.put("summary", _processesSummary);
        }

        public void selectProcesses() {
            // Packages and processes are matched against separate lists from the command, so a
            // package id and a process id with the same text do not select each other.
            Collection<String> packages = this._command.getSelectedPackages();
            LOG.debug("Command selected packages: " + packages);
            Collection<String> pids = this._command.getSelectedID();
            LOG.debug("Command selected PIDs: " + pids);
            
            for( ProcessesGroupsModel process : _processes ) {
                boolean selected;
                if( process.isPackage() ) {
                    // A row is selected only if its pid appears in the matching list; rows not
                    // listed are explicitly set to false.
                    selected = packages.contains(process.getPid());
                } else  {
                    selected = pids.contains(process.getPid());
                }
                process.setSelected(selected);
            }
        }

        public void unSelectProcesses() {
            for( ProcessesGroupsModel process : _processes ) {
                process.setSelected(false);
            }
        }
        
        /**
         * Greedy first group: for "billing-2/main" the name is "billing" and the version "2"; for
         * "a-b-7/x" the name is "a-b" because the match backtracks to the last "-" before digits
         * and "/".
         */
        static Pattern versionPattern = Pattern.compile("(.*)-(\\d*)/(.*)");
        /**
         * Fallback for ids with no "-version": "billing/main" gives the name "billing".
         */
        static Pattern noVersionPattern = Pattern.compile("(.*)/(.*)");
        /**
         * Parses a package id into an AssemblyId, versioned when a non-negative version was read;
         * returns null if building the id throws.
         */
        protected AssemblyId createAssemblyId(String s)  {
            String assemblyName = null;
            int assemblyVersion = -1;
            AssemblyId assembly = null;
            try {
                LOG.debug("undeploy process-id: " + s);
                Matcher match = versionPattern.matcher(s); 
                if (match.matches()) {
                    assemblyName = match.group(1);
                    try {
                        // An empty digit group, as in "name-/x", or a number too large for int
                        // makes parseInt throw; the version then stays -1 and an unversioned id is
                        // built.
                        assemblyVersion = Integer.parseInt(match.group(2));
                    } catch (Exception ex) {
                        // ignore can't parse the version
                    }
                } else {
                    match = noVersionPattern.matcher(s);
                    if (match.matches()) {
                        assemblyName = match.group(1);
                    }
                }
                
                LOG.debug("Undeploy: assembly="+assemblyName+" version: "+ assemblyVersion);
                // -1 is the "no version" marker, so only a parsed value of 0 or more picks the
                // versioned constructor.
                if (assemblyVersion >= 0) {
                    assembly = new AssemblyId(assemblyName, assemblyVersion);
                } else {
                    assembly = new AssemblyId(assemblyName);
                }
                
            } catch (Exception ex) {
                LOG.error("Undeploy: assembly="+assemblyName+" version: "+ assemblyVersion);
                LOG.error(ex.getMessage(), ex);
            }
            return assembly;
        }

        /**
         * Shared summary model, filled from _processes in fillModel.
         */
        protected final ProcessesSummaryModel _processesSummary = new ProcessesSummaryModel();
    }
    
    /**
     * Template for actions that work on the selected rows: selection is checked in validate, then
     * execute runs the subclass operation inside an open management connection.
     */
    private static abstract class OnListAction extends ProcessesAction {
        @Override
        public final ModelAndView execute() {
            // The connection is opened before the try block, so the finally block closes it once
            // it exists, whether the operation finishes or throws.
            ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
            try {
                ArrayList<ProcessesGroupsModel> selected = new ArrayList<ProcessesGroupsModel>();
                for (ProcessesGroupsModel process : _processes) {
                    if (process.isSelected())
                        selected.add(process);
                }
                // The subclass receives only the selected rows, in list order.
                execute(selected, conn);
            } catch (ConnectivityException ex) {
                this._errors.add(new ActionError(-1, null, 
                    "com_selnoto_bpms_console_errors_cantConnect", null, ActionError.getStackTrace(ex), null, null));
                LOG.warn("Can't connect to server", ex);
            } finally {
                BpelManagementFactory.close(conn);
            }
            // Reloads after the operation so the page shows the new server state, with all
            // selections cleared.
            loadProcesses(false);
            // Goes through ProcessesAction.execute, which renders the default view with the
            // reloaded list.
            return super.execute();
        }

        protected abstract void execute(final List<ProcessesGroupsModel> selected, ProcessManagement mngm);

        public boolean validate() {
            ArrayList<ProcessesGroupsModel> selected = new ArrayList<ProcessesGroupsModel>();
            for (ProcessesGroupsModel process : _processes) {
                if (process.isSelected())
                    selected.add(process);
            }
            // An empty selection is rejected here, before any subclass rule runs, so subclass
            // validate(List) always gets at least one row.
            if (selected.isEmpty()) {
                this._errors.add(new ActionError(-1, null, 
                    "com_selnoto_bpms_console_processes_toolbar_noProcessSelected", null, null, null, null));
                return false;
            }
            LOG.debug("Validate selected: " + selected);
            boolean valid = validate(selected);
            LOG.debug("Validate result: " +  valid);
            return valid;
        }
        
        /**
         * Default rule: processes only; subclasses override it to accept packages only or any mix.
         */
        boolean validate(List<ProcessesGroupsModel> selected) {
            return isOnlyProcesses(selected);
        }
        
        /**
         * Stops at the first package-less row and records a single error, however many rows break
         * the rule.
         */
        final boolean isOnlyPackages(List<ProcessesGroupsModel> selected) {
            for (ProcessesGroupsModel process : selected) {
                if (!process.isPackage()) {
                    this._errors.add(new ActionError(-1, null, 
                        "com_selnoto_bpms_console_processes_toolbar_selectOnlyPackages", null, null, null, null));
                    return false;
                }
            }
            return true;
        }

        /**
         * Mirror of isOnlyPackages: one error at the first package row, then false.
         */
        final boolean isOnlyProcesses(List<ProcessesGroupsModel> selected) {
            for (ProcessesGroupsModel process : selected) {
                if (process.isPackage()) {
                    this._errors.add(new ActionError(-1, null, 
                        "com_selnoto_bpms_console_processes_toolbar_selectOnlyProcesses", null, null, null, null));
                    return false;
                }
            }
            return true;
        }

    }
        
    public static class StartAction extends OnListAction {
        
        /**
         * Pid of the process to start. It stays null when the chosen process is retired, and
         * fillModel reads it afterwards.
         */
        protected String selectedPid;

        @Override
        protected void execute(final List<ProcessesGroupsModel> selected, ProcessManagement mngm) {
            // Only the first row is looked at because of the return inside the loop; validate
            // guarantees there is exactly one.
            for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
                final ProcessesGroupsModel process = (ProcessesGroupsModel) iterator.next();
                // A retired process cannot be started; its pid goes into the error message and
                // selectedPid stays unset.
                if (TProcessStatus.RETIRED.equals(process.getStatusEnum())) {
                    _errors.add(new ActionError(-1, null, 
                        "com_selnoto_bpms_console_processes_toolbar_initiateProcessFailed", 
                        new Object[] { process.getPid() }, null, null, null));
                } else {
                    this.selectedPid = process.getPid();
                }
                return;
            }
        }

        @SuppressWarnings("unchecked")
        protected void fillModel(Map model) {
            super.fillModel(model);
            // isStartable reaches the view only if no error was recorded, including errors from
            // the connection or reload steps.
            if (_errors.isEmpty() && selectedPid != null)
                model.put("isStartable", selectedPid);
        }
        
        /**
         * Overrides the default rule: exactly one item, and it must be a process, not a package.
         */
        boolean validate(List<ProcessesGroupsModel> selected) {
           if (selected.size() != 1) {
               this._errors.add(new ActionError(-1, null, 
                   "com_selnoto_bpms_console_processes_toolbar_selectOnlyOneProcess", null, null, null, null));
               return false;
           } else {
               return isOnlyProcesses(selected);
           }
        }
    }

    /**
     * Undeploys selected packages through the deployment service; the management connection it
     * receives is not used.
     */
    public static class UndeployAction extends OnListAction {
        /**
         * Same patterns as ProcessesAction; these static fields hide the inherited ones inside
         * this class.
         */
        static Pattern versionPattern = Pattern.compile("(.*)-(\\d*)/(.*)");
        static Pattern noVersionPattern = Pattern.compile("(.*)/(.*)");

        @Override
        protected void execute(final List<ProcessesGroupsModel> selected, ProcessManagement mngm) {

            // Unauthorized users get a single not-permitted error and nothing is undeployed.
            if (isAuthorized()) {
                String uri = ConsoleConfiguration.getInstance().getDeploymentServiceURI();
                String token = com.selnoto.bpms.console.web.DeploymentServlet.getToken(_request);
                org.selnoto.deploy.deployment.ws.DeployClient deploy = new org.selnoto.deploy.deployment.ws.DeployClient();
                deploy.setEndpointURL(uri);
                deploy.setHttpTimeout(ConsoleConfiguration.getInstance().getDeploymentTimeout());
                if (token != null)
                    deploy.setToken(token);

                for (ProcessesGroupsModel process : selected) {
                    String assemblyName = null;
                    int assemblyVersion = -1;
                    // Process rows are skipped without a message; validate already restricts the
                    // selection to packages.
                    if (process.isPackage()) {
                        try {
                            String s = process.getPid();
                            LOG.debug("undeploy process-id: " + s);
                            Matcher match = versionPattern.matcher(s); 
                            if (match.matches()) {
                                assemblyName = match.group(1);
                                try {
                                    assemblyVersion = Integer.parseInt(match.group(2));
                                } catch (Exception ex) {
                                    // ignore can't parse the version
                                }
                            } else {
                                match = noVersionPattern.matcher(s);
                                // An id matching neither pattern is only logged and skipped, so no
                                // error reaches the page for it.
                                if (!match.matches()) {
                                    LOG.warn("Undeploy: unexpected assembly-id format="+s);
                                    continue;
                                } else {
                                    assemblyName = match.group(1);
                                }
                            }
                            
                            LOG.debug("Undeploy: assembly="+assemblyName+" version: "+ assemblyVersion);
                            org.selnoto.deploy.deployment.AssemblyId assembly;
                            if (assemblyVersion >= 0) {
                                assembly = new org.selnoto.deploy.deployment.AssemblyId(assemblyName, assemblyVersion);
                            } else {
                                assembly = new org.selnoto.deploy.deployment.AssemblyId(assemblyName);
                            }
                            // Each package is undeployed separately; an exception is caught per
                            // package and the loop goes on to the next one.
                            deploy.undeployAssembly(assembly);
                        } catch (Exception ex) {
                            LOG.error("Undeploy: assembly="+assemblyName+" version: "+ assemblyVersion);
                            LOG.error(ex.getMessage(), ex);
                            // Any failure here, not only a network one, is reported with the
                            // cannot-connect message plus the stack trace.
                            this._errors.add(new ActionError("com_selnoto_bpms_console_errors_cantConnect", ActionError.getStackTrace(ex)));
                        }
                    }
                }
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted",
                        "Action execution not permitted"));
            }        

        }

        public boolean validate(List<ProcessesGroupsModel> selected) {
            return isOnlyPackages(selected);
        }

    }

    /**
     * Retires packages or active processes in the BPEL engine and then in the deployment service.
     */
    public static class RetireAction extends OnListAction {
        @Override
        protected void execute(final List<ProcessesGroupsModel> selected, ProcessManagement mngm) {
            AssemblyId assemblyId = null;
            if (isAuthorized()) {
                for( ProcessesGroupsModel process : selected ) {
                    try  {
                        if( process.isPackage() ) {
                            LOG.debug("Retire: " + process.getPid());
                            // The engine is updated first; if that call throws, the deployment
                            // service is not contacted for this row.
                            mngm.setPackageRetired(process.getPid(), true);
                            assemblyId =  createAssemblyId(process.getPid());
                            // createDeployClient builds a new client for every row.
                            createDeployClient().retireAssembly(assemblyId);
                        } else {
                            // Processes that are not ACTIVE are left alone with no message, so
                            // retiring an already retired process does nothing.
                            if( process.getStatusEnum() == TProcessStatus.ACTIVE ) {
                                LOG.debug("Retire: " + process.getPid());
                                // The process pid is parsed as a QName string, for example
                                // "{ns}name".
                                mngm.setRetired(QName.valueOf(process.getPid()), true);
                                
                                Object[] pkgAndVersion = ProcessHelper.resolvePackageNameAndVersion(process.getPackageName());
                                // The resolved version is turned into text before parsing, so both
                                // 4 and "4" give 4; a non-numeric value throws and is reported as
                                // a retire failure.
                                assemblyId = new AssemblyId(((String)pkgAndVersion[0]), Integer.parseInt(String.valueOf(pkgAndVersion[1])));
                                // Colons in the process name become slashes before it is sent to
                                // the deployment service, so "ns:order" becomes "ns/order".
                                createDeployClient().retireProcess(assemblyId, process.getName().replaceAll(":","/"));
                            }
                        }
                    } catch (Exception ex)  {
                        // The assembly id is logged only when one was built; the error is added
                        // either way.
                        if( assemblyId != null )
                            LOG.error("Error while retiring: assembly="+assemblyId.getAssemblyName()+" version: "+ assemblyId.getAssemblyVersion());
                        LOG.error(ex.getMessage(), ex);
                        this._errors.add(new ActionError("com_selnoto_bpms_console_processes_toolbar_retire_failed", ActionError.getStackTrace(ex)));
                    }
                }
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted",
                        "Action execution not permitted"));
            }
        }

        @Override
        boolean validate(List<ProcessesGroupsModel> selected) {
            return true;
        }
    }

    /**
     * Reverses RetireAction: clears the retired flag in the engine, then activates in the
     * deployment service.
     */
    public static class ActivateAction extends OnListAction {
        @Override
        protected void execute(final List<ProcessesGroupsModel> selected, ProcessManagement mngm) {
            AssemblyId assemblyId = null;
            if (isAuthorized()) {
                for( ProcessesGroupsModel process : selected ) {
                    try  {
                        if( process.isPackage() ) {
                            LOG.debug("Activate: " + process.getPid());
                            mngm.setPackageRetired(process.getPid(), false);
                            assemblyId =  createAssemblyId(process.getPid());
                            createDeployClient().activate(assemblyId);
                        } else {
                            LOG.debug("Activate: " + process.getPid());
                            mngm.setRetired(QName.valueOf(process.getPid()), false);
                            
                            Object[] pkgAndVersion = ProcessHelper.resolvePackageNameAndVersion(process.getPackageName());
                            // Same version handling as in retire: the value is converted to text
                            // and then parsed as an int.
                            assemblyId = new AssemblyId(((String)pkgAndVersion[0]), Integer.parseInt(String.valueOf(pkgAndVersion[1])));
                            createDeployClient().activateProcess(assemblyId, process.getName().replaceAll(":","/"));
                        }
                    } catch (Exception ex)  {
                        if( assemblyId != null )
                            LOG.error("Error while activating : Assembly="+assemblyId.getAssemblyName()+" version: "+ assemblyId.getAssemblyVersion(), ex);
                        // Each failing row adds its own error and the loop goes on.
                        this._errors.add(new ActionError("com_selnoto_bpms_console_processes_toolbar_activate_failed_2", ActionError.getStackTrace(ex)));
                    }
                }
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted",
                        "Action execution not permitted"));
            }
        }

        @Override
        boolean validate(List<ProcessesGroupsModel> selected) {
            return true;
        }
    }
    
    /**
     * Does not touch the process list; it stores a filter in the session-wide application state
     * and sends the user to the instances page.
     */
    public static class FilterInstancesAction extends ProcessesAction {
        public ModelAndView execute() {
            Boolean failuresOnly = false;
            List<FilterState> stateList = new LinkedList<FilterState>();
            if (!StringUtils.isEmpty(this._command.getFilterStatus())) {
                String status = this._command.getFilterStatus();
                // The "Failure" status is looked up as the "Active" state with the active-only
                // flag set, so the filter stays on active instances.
                if ("Failure".equals(status)){
                    status = "Active";
                    failuresOnly = true;
                    
                }
                // The state is looked up by name from the filter store; the result is used as
                // returned, with no null check here.
                State state = FilterDao.getInstance().getState(status);
                FilterState fstate = new FilterState();
                fstate.setState(state);
                stateList.add(fstate);
            }
            FilterProcess process = new FilterProcess();
            process.setName(this._command.getFilterProcessName());
            List<FilterProcess> processesList = new LinkedList<FilterProcess>();
            // The list always holds one entry, even when the process name is empty or null.
            processesList.add(process);
            Filter filter = new Filter();
            // An empty status means all states, and stateList is then empty.
            filter.setAllStates(StringUtils.isEmpty(this._command.getFilterStatus()));
            filter.setSelectedStates(stateList);
            // processesList was just given one entry, so this always sets false and the single
            // named process is used.
            filter.setAllProcesses(processesList.isEmpty());
            filter.setSelectedProcesses(processesList);
            // Marks the filter as not saved, so it is kept only in the application state.
            filter.setId(FiltersController.UNSAVED_FILTER_ID);
            filter.setActiveOnly(failuresOnly);
            ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState
                    .getCurrentInstance(_request);
            // The instances page is expected to read the filter from the application state after
            // the redirect.
            state.setFilter(filter);
            return getDefaultView();
        }
        
        @Override
        protected ModelAndView getDefaultView() {
            // The redirect also replaces the error view, since getErrorView calls getDefaultView.
            return Constants.REDIRECTION_TO_INSTANCES;
        }
    }
}
