/*
 * Stores the Spring ApplicationContext in a static field when Spring calls setApplicationContext,
 * so static getters can fetch beans by name and type from anywhere. Until that call, context is
 * null, and getPMAPI and getDeploymentService throw NullPointerException. getBean throws if the
 * named bean is absent or of another type.
 */
package com.selnoto.bpms.console.utils;

import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.selnoto.deploy.deployment.DeploymentService;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceInstanceHolder implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		ServiceInstanceHolder.context = context;
	}

	public static IProcessAndInstanceManagement getPMAPI() {
		return context.getBean("console.pmapi",
				IProcessAndInstanceManagement.class);
	}

	public static DeploymentService getDeploymentService() {
		return context.getBean("deploymentService", DeploymentService.class);
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

}
