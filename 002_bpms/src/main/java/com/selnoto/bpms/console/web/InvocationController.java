/*
 * Resolves a BPEL process from a request's pid (or from an instance id), loads its compiled
 * definition and lists its operations, then either redirects to a web-service invocation page for
 * one operation or renders the "invocation" view for the user to choose. validate must run first:
 * it sets the pid and the _validated flag that beforeExecute checks. beforeExecute then fills the
 * shared fields (_properties, _baseURL, _cbpPath, _instantiate), collecting problems in _errors.
 * execute and InvokeAction.execute read those fields. getRedirectionString builds the redirect
 * from a configured base address and the chosen operation.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.helper.CBPHelper;
import com.selnoto.bpms.console.utils.HTTPUtils;
import com.selnoto.bpms.console.web.bean.InvocationCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

public class InvocationController extends SecuredController {

    private static final Logger LOG = LoggerFactory.getLogger(InvocationController.class);

    private static final String PROPERTIES_LOCATION = "wsi-integration.properties";

    private static final String WSI_LINK_KEY = "com.selnoto.bpms.bean.InvocationBean.wsi.url";

    private static final String WSI_URL_PARAM = "com.selnoto.bpms.wsi.url";

    public static class InvocationAction extends ConsoleAction<InvocationCommand> {

        /**
         * Set by validate; while false, beforeExecute skips every lookup and leaves the shared
         * fields null.
         */
        protected boolean _validated;

        protected Properties _properties;

        protected String _baseURL;

        protected String _cbpPath;

        /**
         * True means the pid value is a process id; false means it is an instance id that must be
         * mapped to its process. The flag is also passed on when operations are listed.
         */
        protected boolean _instantiate = false;

        protected String _defaultView;

        @Override
        public void beforeExecute() {
            if (_validated) {
                try {
                    _properties = readConfig();

                    // Boolean.valueOf yields false for a missing parameter or anything other than
                    // "true" in any case, so by default the value is treated as an instance id.
                    _instantiate = Boolean.valueOf(_request.getParameter("instantiate"));

                    String pid = _command.getPid();

                    // get the pid if the param is Iid
                    if (!_instantiate) {
                        // Written back to the command so later steps and the view see the process
                        // id rather than the instance id.
                        pid = getPidFromIid(pid);
                        _command.setPid(pid);
                    }

                    // get relevant info about the process
                    TProcessInfo processInfo = CBPHelper.getProcessInfo(pid);
                    _baseURL = CBPHelper.getBasePath(processInfo);
                    // A missing base URL or compiled path is recorded without stopping, so both
                    // can be reported together.
                    if (_baseURL == null) {
                        _errors.add(new ActionError("com_selnoto_bpms_console_invocation_cbp_not_found", "Base URL not found"));
                    }

                    _cbpPath = CBPHelper.getCbpPath(processInfo);
                    if (_cbpPath == null) {
                        _errors.add(new ActionError("com_selnoto_bpms_console_invocation_cbp_not_found", "Compiled BPEL not found"));
                    }

                } catch (Exception ex) {
                    // Any failure lands here, including a non-numeric instance id or a missing
                    // properties file, and execute then skips the process lookup.
                    _errors.add(new ActionError("com_selnoto_bpms_console_invocation_invoke_failed", ActionError.getStackTrace(ex)));
                }
            }
            super.beforeExecute();
        }

        @Override
        public boolean validate() {
            // A pid already bound on the command wins over the raw request parameter.
            String pid = _command.getPid() == null ? _request.getParameter("pid") : _command.getPid();
            _validated = pid != null;
            if (!_validated) {
                _errors.add(new ActionError("com_selnoto_bpms_console_invocation_invoke_failed", "Invocation failed for process : null"));
            } else {
                _command.setPid(pid);
            }
            // The missing-pid case is only reported through _errors; the return value comes from
            // the superclass.
            return super.validate();
        }


        @Override
        public ModelAndView execute() {
            // do we have an error or not?
            if (_errors.isEmpty()) {
                try {
                    OProcess process = CBPHelper.retrieveProcess(_cbpPath);
                    if (process != null) {
                        // extract all operation in this process
                        List<InvocationCommand.Operation> ops = CBPHelper.fetchOperationsList(process, _instantiate);
                        _command.setOperations(ops);
                    }
                    // With exactly one operation there is nothing to choose, so the user is sent
                    // directly to the invocation page; zero or several operations render the list.
                    if (_command.getOperations().size() == 1) {
                        InvocationCommand.Operation operation = _command.getOperations().get(0);
                        return new ModelAndView(new RedirectView(getRedirectionString(operation)));
                    }
                } catch (RuntimeException e) {
                    _errors.add(new ActionError("com_selnoto_bpms_console_invocation_invoke_failed", ActionError.getStackTrace(e)));
                }
            }
            return new ModelAndView("invocation", _command.toMap());
        }

        public ModelAndView getErrorView() {
            return new ModelAndView("invocation", _command.toMap());
        }

        @Override
        protected void fillModel(Map<String, Object> model) {
            super.fillModel(model);
            model.putAll(_command.toMap());
        }


        /**
         * Opens a management connection per call and closes it in finally, even when the lookup
         * fails. Every failure, including a non-numeric id from Long.valueOf, is rethrown
         * unchecked.
         */
        protected String getPidFromIid(String iid) throws ConnectivityException {
            try {
                ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
                try {
                    TInstanceInfo instanceInfo = conn.getInstanceInfo(Long.valueOf(iid)).getInstanceInfo();
                    return instanceInfo.getPid();
                } finally {
                    BpelManagementFactory.close(conn);
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Depends on beforeExecute having set _properties and _baseURL.
         */
        protected String getRedirectionString(InvocationCommand.Operation operation) {
            try {

                // compute the WSI url
                String wsiUriIntern = _properties.getProperty(WSI_LINK_KEY);
                // A JVM system property overrides the value from the properties file.
                String wsiUri = System.getProperty(WSI_URL_PARAM, wsiUriIntern);
                // Parts are appended as they are, e.g. wsiUri "W", baseUrl "B", namespace "N",
                // port type "P" and operation "op" give
                // "W?baseUrl=B&portTypeNS=N&portTypeName=P&operation=op".
                String redirect = wsiUri
                        + "?" + "baseUrl=" + _baseURL
                        + "&" + "portTypeNS=" + operation.getPortType().getNamespaceURI()
                        + "&" + "portTypeName=" + operation.getPortType().getLocalPart()
                        + "&" + "operation=" + operation.getName();
                LOG.debug("Redirect: " + redirect);

                // resolve the URI, falling back to the unresolved one
                String uri;
                // HTTPUtils resolves the string against the current request. If that fails, the
                // raw string is used so the redirect still happens.
                try {
                    uri = HTTPUtils.resolveURI(redirect, _request).toString();
                } catch (Exception ex) {
                    uri = redirect;
                }

                return uri;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }


        /**
         * Reread from the classpath on every beforeExecute. The stream is closed in finally, and a
         * missing resource or a load error is rethrown with a "Cannot load property file" message.
         */
        private static Properties readConfig() {
            try {
                InputStream is = InvocationController.class.getClassLoader().getResourceAsStream(PROPERTIES_LOCATION);
                if (is == null)
                    throw new RuntimeException("Couldn't find " + PROPERTIES_LOCATION + " in the default classpath.");
                Properties properties = new Properties();
                try {
                    properties.load(is);
                } catch (IOException ex) {
                    throw new RuntimeException(ex.getMessage(), ex);
                } finally {
                    IOUtils.closeQuietly(is);
                }
                return properties;
            } catch (Exception ex) {
                throw new RuntimeException("Cannot load property file: " + ex.getMessage(), ex);
            }
        }

    }

    /**
     * Handles the user's choice from the list, reusing validate and beforeExecute from the parent
     * but rebuilding the operations from the compiled process rather than trusting the command.
     */
    public static class InvokeAction extends InvocationAction {

        @Override
        public ModelAndView execute() {
            List<InvocationCommand.Operation> ops = new ArrayList<InvocationCommand.Operation>();
            OProcess process = CBPHelper.retrieveProcess(_cbpPath);
            if (process != null) {
                ops = CBPHelper.fetchOperationsList(process, _instantiate);
            }
            LOG.debug("InvokeAction: " + _command.toMap());
            // the first selected ID is the operation to invoke
            if (_command.getSelectedID().size() > 0) {
                String operation = _command.getSelectedID().get(0);
                LOG.debug("select operation: " + operation);
                for (InvocationCommand.Operation op : ops) {
                    LOG.debug("check operation: " + op.getName());
                    if (op.getName().equals(operation)) {
                        String redirect = getRedirectionString(op);
                        LOG.debug("redirect to: " + redirect);
                        // The false flag tells Spring not to prefix the URL with the context path,
                        // since the address is already complete.
                        return new ModelAndView(new RedirectView(redirect, false));
                    }
                }
            }
            // Reached when nothing is selected, no operation name matches or the process could not
            // be loaded.
            this._errors.add(new ActionError("com_selnoto_bpms_console_invocation_invoke_failed", "Invocation failed"));
            return new ModelAndView("invocation", _command.toMap());
        }
    }


}
