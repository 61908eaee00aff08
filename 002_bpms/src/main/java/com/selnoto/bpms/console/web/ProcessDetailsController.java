/*
 * Handles the process details page and the actions started from it, each as a nested action class
 * built on ProcessDetailsAction. validate picks the process id, beforeExecute loads the process
 * from the BPEL management connection along with its SVG diagram size, and fillModel copies the
 * results into the view model and marks which tab is open. Subclasses change execute: starting
 * checks that the process is active, retiring and activating change its state in the engine and
 * then in the deployment service, viewing instances stores a filter and redirects, and undeploying
 * hands the package to the processes controller. Failures are gathered in _errors rather than
 * thrown, so the page still renders.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.config.ConsoleConfiguration;
import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.helper.ProcessHelper;
import com.selnoto.bpms.console.helper.SVGHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.web.bean.ProcessDetailsCommand;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.bpel.pmapi.TProcessStatus;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.w3c.dom.svg.SVGDocument;

public class ProcessDetailsController extends SecuredController {    
    /**
     * The fields are filled in a fixed order: validate sets _pid and validated, beforeExecute uses
     * them to load _process and the diagram size, and fillModel copies everything into the model.
     */
    public static class ProcessDetailsAction extends ConsoleAction<ProcessDetailsCommand> {
        protected ProcessDetailsCommand.ProcessModel _process;
        protected String _pid;
        protected boolean _diagramAvailable;
        protected Long _diagramWidth;
        protected Long _diagramHeight;
        /**
         * Stays false until validate finds a pid. While it is false, beforeExecute skips every
         * lookup, and the model gets null process and diagram values.
         */
        protected boolean validated = false;

        /**
         * This method is final, so no subclass can skip the loading. An SVG failure is only logged
         * and leaves _diagramAvailable false, so the page renders without a diagram.
         */
        @Override
        public final void beforeExecute() {
        	super.beforeExecute();
            if (validated){
            	populateProcessDetails(_pid);
                // fetch SVG
                try {                
                	SVGDocument svg = SVGHelper.getProcessSVG(_pid, true);
                	fillDiagramInfo(svg);
                } catch (Exception except) {
                    LOG.error("Error handling SVG document", except);
                }
            }
        }


        /*
         * Validation of the input string
         *
         * @see com.selnoto.bpms.console.web.ConsoleAction#validate()
         */
        public boolean validate() {
        	// The "pid" request parameter takes precedence. The command's pid is used only when
        	// that parameter is absent.
        	this._pid = _request.getParameter("pid")==null ? _command.getPid():_request.getParameter("pid");
        	validated = (this._pid != null);
            if(!validated)
                _errors.add(new ActionError("com_selnoto_bpms_console_processDetails_failed","Process Details cannot be retrieved"));
            
            // The result comes from super.validate(). The pid check here only sets validated and
            // adds an error to _errors.
            return super.validate();
        }
        
        
        @Override
        public ModelAndView execute() {
            return getDefaultView();
        }

        protected ModelAndView getDefaultView() {
            return new ModelAndView("processDetails", createModel());
        }

        /**
         * Errors render the same details page, so error messages appear next to whatever details
         * were loaded.
         */
        public ModelAndView getErrorView() {
            return getDefaultView();
        }

        @Override
        protected void fillModel(Map<String, Object> model) {
            super.fillModel(model);
            model.put("diagramHeight", this._diagramHeight);
            model.put("diagramWidth", this._diagramWidth);
            model.put("process", this._process);
            model.put("pid", this._pid);
            model.put("diagramAvailable", this._diagramAvailable);
            model.put("isRetirable", isRetirable());
            String activeTab = _command.getActiveTab();
            model.put("activeTab", activeTab);
            
            //initial state of tabs objects
            model.put("tab_info", "notActiveTab");
            model.put("div_info", "notvisibletab");

            model.put("tab_diagram", "notActiveTab");
            model.put("div_diagram", "notvisibletab");

            model.put("tab_resources", "notActiveTab");
        	model.put("div_resources", "notvisibletab");
            
        	//check if the tab is active/visible
        	if ( ProcessDetailsController.TAB_RESOURCES.equals(activeTab) ) {
        		model.put("tab_resources", "ActiveTab");
        		model.put("div_resources", "visibletab");
	        }else if (ProcessDetailsController.TAB_DIAGRAM.equals(activeTab) ) {
	            model.put("tab_diagram", "ActiveTab");
	            model.put("div_diagram", "visibletab");
	        }else{
	            model.put("tab_info", "ActiveTab");
	            model.put("div_info", "visibletab");
	        }
        }

        
        protected boolean isRetirable() {
            // True when the lifecycle string equals the name of TProcessStatus.ACTIVE, and also
            // true when no process has been loaded. For example, a lifecycle of "RETIRED" gives
            // false.
            return _process != null ? TProcessStatus.ACTIVE.toString().equals(_process.getLifeCycle()) : true;
        }
        
        /**
         * Opens a management connection, reads the TProcessInfo for the pid and turns it into a
         * ProcessModel. If the engine finds no process, _process is set to null and an error is
         * recorded. A connectivity failure is logged and recorded, while any other exception is
         * only recorded. An exception thrown before the assignment near the end leaves _process
         * unchanged. The connection is closed in every case by the finally block.
         */
        protected void populateProcessDetails(String pid) {        	
        	ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
            try {
            	
                // QName.valueOf reads the pid in the "{namespace}localPart" form, or as a local
                // part alone when no braces are present.
                TProcessInfo processInfo = conn.getProcessInfo(QName.valueOf(pid)).getProcessInfo();
                if (processInfo != null) {
                    ProcessDetailsCommand.ProcessModel process = new ProcessDetailsCommand.ProcessModel(processInfo.getPid());
                    List<ProcessDetailsCommand.ProcessProperty> properties = new LinkedList<ProcessDetailsCommand.ProcessProperty>();

                    if (processInfo.getProperties() != null) {
	                    for (TProcessProperties.Property property : processInfo.getProperties().getPropertyList())
	                        properties.add(new ProcessDetailsCommand.ProcessProperty(property.xgetName().getStringValue(), property.xmlText()));
                    }

	                process.setProperties(properties);
	                process.setLifeCycle(processInfo.getStatus().toString());
                    // Without definition info, the name and namespace stay unset on the model.
                    QName processName = (processInfo.getDefinitionInfo() != null) ? processInfo.getDefinitionInfo().getProcessName() : null;
	                if (processName != null) {
	                    process.setName(processName.getLocalPart());
	                    process.setNamespace(processName.getNamespaceURI());
	                }
	
	                List<ProcessDetailsCommand.DocumentEntry> documents = new LinkedList<ProcessDetailsCommand.DocumentEntry>();
                    if (processInfo.getDocuments() != null) {
	                    for (TDocumentInfo docInfo : processInfo.getDocuments().getDocumentList()) {
	                        documents.add(new ProcessDetailsCommand.DocumentEntry(docInfo.getName(), docInfo.getSource(), docInfo.getType()));
	                    }
                    }
	                process.setResources(documents);
	                process.setPackageName(processInfo.getDeploymentInfo().getPackage());	                
                    _process = process;
                }
                else {
                    _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_processDetails_not_found", null, "Process not found", null, null));
                    _process = null;
                } 

            } catch (ConnectivityException ex) {
                _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_errors_cantConnect", null, ActionError.getStackTrace(ex), null, null));
                LOG.error(ex.getMessage(), ex);
            } catch (Exception ex) {
                _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_processDetails_processDetailsRetrieveFailed", null, ActionError.getStackTrace(ex), null, null));
            } finally {
                BpelManagementFactory.close(conn);
            }            
        }
        
        /**
         * The endpoint and timeout come from ConsoleConfiguration. The request's token is attached
         * only when DeploymentServlet returns one.
         */
        protected DeployClient createDeployClient() {
            DeployClient deploy = new DeployClient();
            String uri = ConsoleConfiguration.getInstance().getDeploymentServiceURI();
            String token =  DeploymentServlet.getToken(_request);
            deploy.setEndpointURL(uri);
            deploy.setHttpTimeout(ConsoleConfiguration.getInstance().getDeploymentTimeout());
            if(token != null)
                deploy.setToken(token);
            return deploy;
        }

        private void fillDiagramInfo(SVGDocument svg) {
            // compute diagram dimensions scaled to a width of 900
            if (_process != null) {
                if (svg != null) {
                    _diagramAvailable = true;
                    try {
                        // Both sides are multiplied by the same ratio, so the diagram keeps its
                        // proportions while its width is scaled to SVGHelper.MAX_DIAGRAM_WIDTH.
                        // Any failure while measuring marks the diagram unavailable.
                        double ratio = SVGHelper.MAX_DIAGRAM_WIDTH / SVGHelper.getDiagramWidth(svg);
                        _diagramWidth = Math.round(ratio * SVGHelper.getDiagramWidth(svg));
                        _diagramHeight = Math.round(ratio * SVGHelper.getDiagramHeight(svg));
                    } catch (Exception ex) {
                        LOG.error("Error computing SVG dimensions", ex);
                        _diagramAvailable = false;
                    }
                }
            }            
        }
    }
    
    /**
     * Starting is allowed only when isRetirable is true, that is, when the process is active or
     * was not loaded. For a loaded retired process, execute clears validated and adds an error, so
     * fillModel leaves out "isStartable". The details loaded in beforeExecute are still shown.
     */
    public static class StartAction extends ProcessDetailsAction {
        @Override
        public ModelAndView execute() {
            if (!isRetirable()) {
                validated = false;
                _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_processDetails_initiateProcessFailed", null, null, null, null));
            }
            return super.execute();
        }
        
        @Override
        protected void fillModel(Map<String, Object> model) {
            super.fillModel(model);
            if (_errors.isEmpty() && validated) {
                model.put("isStartable", _pid);
            }
        }
    }
    
    public static class RetireAction extends ProcessDetailsAction { 
    	
    		@Override public ModelAndView execute() {
                // Details are reloaded so that _process holds the package name and process name
                // needed below. An exception in either step is caught and recorded.
                populateProcessDetails(_pid);
                                
                if (isAuthorized()) {
                	
                    try {
                    	//Step One: De-activate the process.
                    	ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
                        // Retiring is done in a fixed order. The engine first marks the process
                        // retired, then the deployment service retires it inside its assembly. An
                        // exception in either step is recorded in _errors, and the connection is
                        // closed in the finally block.
                        try {
                            conn.setRetired(QName.valueOf(_pid), true);
                    	
                            //Step Two: Actually retire the process
                            Object [] pkgAndVersion = ProcessHelper.resolvePackageNameAndVersion(_process.getPackageName());
                            // The package name is resolved into a name and a version.
                            // String.valueOf followed by parseInt accepts the version whether it
                            // is returned as a String or as a number object.
                            AssemblyId assemblyId = new AssemblyId(  (String) pkgAndVersion[0],   Integer.parseInt( String.valueOf(pkgAndVersion[1])));
                            // Colons in the process name become slashes before the name is passed
                            // to the deployment service.
                            createDeployClient().retireProcess(assemblyId, _process.getName().replaceAll(":", "/"));
                            
                        } catch (ConnectivityException ex) {
                            _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_errors_cantConnect", null, ActionError.getStackTrace(ex), null, null));
                        } catch (Exception ex) {
                            _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_processes_toolbar_retire_failed", null, ActionError.getStackTrace(ex), null, null));
                        }
                        finally{
                        	BpelManagementFactory.close(conn);
                        }
                    }  
                    catch (Exception e) {
                        _errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_errors_cantConnect", null, ActionError.getStackTrace(e), null, null));
                				LOG.error(e.getMessage(), e);
    					}                    

                } else {
                    _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted", "Action execution not permitted"));
                }
                return super.execute();
    		}
            
    	}
    
    /**
     * Mirrors RetireAction. The engine marks the process not retired, then the deployment service
     * reactivates it in its assembly. The same name conversions apply.
     */
    public static class ActivateAction extends ProcessDetailsAction {

		@Override public ModelAndView execute() {
            populateProcessDetails(_pid);
            
            if (isAuthorized()) {

            	//Step One: Re-activate the process.
            	try{
            		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
                    try {
                        conn.setRetired(QName.valueOf(_pid), false);
                        //Step Two: Actually re-activate the process

                        Object [] pkgAndVersion = ProcessHelper.resolvePackageNameAndVersion(_process.getPackageName());
                        AssemblyId assemblyId = new AssemblyId(  (String) pkgAndVersion[0],   Integer.parseInt( String.valueOf(pkgAndVersion[1])));
                        createDeployClient().activateProcess(assemblyId, _process.getName().replaceAll(":", "/"));

                    } catch (ConnectivityException ex) {
                        _errors.add(new ActionError("com_selnoto_bpms_console_errors_cantConnect", ActionError.getStackTrace(ex)));

                    } catch (Exception ex) {
                        _errors.add(new ActionError("com_selnoto_bpms_console_processes_toolbar_activate_failed", ActionError.getStackTrace(ex)));
                    	
                    }
                    finally{
                    	// Here the connection is closed directly rather than through
                    	// BpelManagementFactory.close.
                    	conn.close();
                    }

            	}
            	catch (Exception ex){
            		_errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_errors_cantConnect", null, ActionError.getStackTrace(ex), null, null));
            		 LOG.error(ex.getMessage(), ex);
            	}

            
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted", "Action execution not permitted"));
            }
            return super.execute();
		}
    	
    }
    
    /**
     * Builds an unsaved filter that covers every state of a single process, stores it in the
     * session's application state, and then redirects to the instances list. The process name
     * comes from the command's pid, not from _pid.
     */
    public static class ViewInstancesAction extends ProcessDetailsAction {
        
        @Override
        public ModelAndView execute() {
            FilterProcess p = new FilterProcess();
            p.setName(_command.getPid());
            List<FilterProcess> lp = new LinkedList<FilterProcess>();
            lp.add(p);
            Filter f = new Filter();
            f.setAllStates(true);
            f.setAllProcesses(false);
            f.setSelectedProcesses(lp);
            f.setId(FiltersController.UNSAVED_FILTER_ID);
            ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState.getCurrentInstance(_request);
            state.setFilter(f);
            return getDefaultView();
        }
        
        @Override
        protected ModelAndView getDefaultView() {
            // Overriding getDefaultView makes execute redirect instead of rendering the details
            // page.
            return Constants.REDIRECTION_TO_INSTANCES;
        }
    }
    
    /**
     * Refuses when no process was loaded or the user is not authorized, and then renders the
     * details page with an error. Otherwise the package is undeployed through the other
     * controller's action using this request.
     */
    public static class UndeployAction extends ProcessDetailsAction {
        ProcessesController.UndeployAction action = new ProcessesController.UndeployAction();
        @Override
        public ModelAndView execute() {
            // The process's package is undeployed by a ProcessesController.UndeployAction given
            // this request; the role check is this action's own.
            if (_process == null || !isAuthorized()) {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted", "Action execution not permitted"));
                return new ModelAndView("processDetails", createModel());
            }
            action.setRequest(_request);
            // The process's package name is wrapped as a single ProcessesGroupsModel. The action's
            // return value is discarded, so the redirect to the process list happens whatever it
            // does.
            action.execute(Collections.singletonList(new ProcessesGroupsModel(_process.getPackageName(), true, -1, _process.getPackageName())), null);
            return getDefaultView();
        }
        @Override
        protected ModelAndView getDefaultView() {
            return Constants.REDIRECTION_TO_PROCESSES;
        }
    }

    /**
     * These values are compared with the command's activeTab in fillModel. TAB_INFO is the tab
     * shown whenever the other two do not match.
     */
    public static final String TAB_INFO = "tab1";
    
    public static final String TAB_DIAGRAM = "tab2";
    
    public static final String TAB_RESOURCES = "tab3";

    
    
    private static final Logger LOG = LoggerFactory.getLogger(ProcessDetailsController.class);
}
