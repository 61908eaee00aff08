/*
 * Shows the deployment page. The nested action fills a DeploymentCommand from the request and
 * passes it to DEPLOYMENT_VIEW as a map.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.DeploymentCommand;

import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller showing the deployment page
 */
public class DeploymentController extends SecuredController {

    private static final Logger LOG = LoggerFactory.getLogger(DeploymentController.class);

    public static class DeploymentAction extends ConsoleAction<DeploymentCommand> {

        protected DeploymentCommand deploymentCommand;

        public DeploymentAction() {
            deploymentCommand = new DeploymentCommand();
        }

        @Override
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);

            // When a "deployed" parameter is present, its result, error and path are copied from
            // the request, and any value other than "true" gives false. Otherwise the page shows a
            // not-deployed state with an empty path.
            if (_request.getParameter("deployed") != null) {
                deploymentCommand.setDeployed(Boolean.valueOf(_request.getParameter("deployed")));
                deploymentCommand.setError(_request.getParameter("error"));
                deploymentCommand.setDeployPath(_request.getParameter("deployPath"));
            } else {
                deploymentCommand.setDeployed(false);
                deploymentCommand.setDeployPath("");
            }

             return new ModelAndView(Constants.DEPLOYMENT_VIEW, deploymentCommand.toMap());
        }

        @Override
        public ModelAndView getErrorView() {
            // The error view renders the same page from the command's current contents, so any
            // fields set before a failure still show.
            return new ModelAndView(Constants.DEPLOYMENT_VIEW, deploymentCommand.toMap());
        }
    }
}
