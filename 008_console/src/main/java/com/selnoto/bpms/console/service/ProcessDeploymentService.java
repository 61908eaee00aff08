/*
 * Deploys and undeploys process packages through a remote DeployClient. ProcessHelper builds the
 * client from the caller's token, and this class then points it at the endpoint URI and HTTP
 * timeout read from Configuration. deployProcess sends one package and turns a remote failure or a
 * rejected result into a BPMSConsoleException that carries the server's messages.
 * undeployProcesses walks a list of process ids with a single client, skipping ids that have no
 * assembly and logging rejected ones. It returns only the ids whose undeploy succeeded.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.utils.Configuration;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.DeploymentResult;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * This class is responsible for deployment,undeployment of the processes.
 */
@Service("console.processDeploymentService")
public class ProcessDeploymentService {

	private static final Logger logger = Logger
			.getLogger(ProcessDeploymentService.class);

	@Autowired
	@Qualifier("console.consoleConfiguration")
	private Configuration configuration;

	@Autowired
	@Qualifier("console.processHelper")
	private ProcessHelper processHelper;

	/**
	 * This is used to deploy the process.
	 */
	public void deployProcess(String fileName, InputStream inputStream,
			String token, String userName) throws BPMSConsoleException {

		String endPointUrl = configuration.getDeploymentServiceURI();

		int timeout = configuration.getDeploymentTimeout();

		// The package name is derived from the uploaded file name alone, and the stream is passed
		// to the client unread.
		String packageName = processHelper
				.resolvePackageNameFromFile(fileName);

		DeployClient deployClient = processHelper.getDeployClient(token);

		deployClient.setEndpointURL(endPointUrl);

		deployClient.setHttpTimeout(timeout);

		// The client's user is overridden only when a user name is supplied.
		if (userName != null) {
			deployClient.setUser(userName);
		}

		DeploymentResult deploymentResult = null;
		try {
			deploymentResult = deployClient.deployAssembly(packageName,
					inputStream);
		} catch (RemoteException e) {
			throw new BPMSConsoleException("exception.deploy.process",
					"Error while deploying process with file name:" + fileName,
					e, new Object[] { fileName, e.getMessage() });
		}

		// A result that is not successful becomes an exception whose text joins every message
		// description, each followed by a newline. For example, messages A and B give "A\nB\n".
		if (!deploymentResult.isSuccessful()) {
			List<DeploymentMessage> deploymentMessages = deploymentResult
					.getMessages();
			StringBuilder stringBuilder = new StringBuilder();

			for (DeploymentMessage deploymentMessage : deploymentMessages) {
				stringBuilder.append(deploymentMessage.getDescription());
				stringBuilder.append("\n");
			}

			throw new BPMSConsoleException("exception.deploy.process",
					stringBuilder.toString(), new Object[] { fileName,
							stringBuilder.toString() });
		}
	}

	/**
	 * This method undeploys the processes.
	 */
	public List<String> undeployProcesses(List<String> processIds, String token)
			throws BPMSConsoleException {
		List<String> successfulProcesses = new ArrayList<String>();

		String endPointUrl = configuration.getDeploymentServiceURI();

		int timeout = configuration.getDeploymentTimeout();

		DeployClient deployClient = processHelper.getDeployClient(token);

		deployClient.setEndpointURL(endPointUrl);

		deployClient.setHttpTimeout(timeout);

		// Ids are processed one at a time in list order, so ids ahead of a failing one are already
		// undeployed on the server.
		for (String processId : processIds) {

			AssemblyId assembly = processHelper.getAssemblyId(processId);

			// An id with no resolvable assembly is logged and left out of the returned list, but
			// the loop continues.
			if (assembly == null) {
				logger.error("Not able to resolve assembly Id for process with id: "
						+ processId);
				continue;
			}

			DeploymentResult deploymentResult = null;

			try {
				deploymentResult = deployClient.undeployAssembly(assembly);
			} catch (RemoteException e) {
				// A transport failure ends the whole batch, and the thrown exception replaces the
				// return value. The caller therefore never receives the ids that were already
				// undeployed.
				throw new BPMSConsoleException("exception.undeploy.process",
						"Error while un-deploying process(es) with id(s):"
								+ processIds, e, new Object[] { processIds });
			}

			if (!deploymentResult.isSuccessful()) {
				List<DeploymentMessage> deploymentMessages = deploymentResult
						.getMessages();
				StringBuilder stringBuilder = new StringBuilder();

				for (DeploymentMessage deploymentMessage : deploymentMessages) {
					stringBuilder.append(deploymentMessage.getDescription());
					stringBuilder.append("\n");
				}
				// A rejected undeploy is only logged here. Callers detect it by comparing the
				// returned list with processIds.
				logger.error(stringBuilder.toString());
			} else {
				successfulProcesses.add(processId);
			}
		}
		return successfulProcesses;
	}

	public Configuration getConsoleConfiguration() {
		return configuration;
	}

	public void setConsoleConfiguration(Configuration consoleConfiguration) {
		this.configuration = consoleConfiguration;
	}

}
