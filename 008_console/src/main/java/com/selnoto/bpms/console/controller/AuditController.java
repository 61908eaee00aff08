package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.model.WorkflowAudit;
import com.selnoto.bpms.console.service.AuditService;
import com.selnoto.bpms.console.utils.AuditType;
import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/audits")
public class AuditController {

	/* The logger variable */
	private static final Logger logger = Logger
			.getLogger(AuditController.class);

	/* Reference to the Audit Service */
	@Autowired
	@Qualifier("console.auditService")
	private AuditService auditService;

	/* The Resource bundle Message source */
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	/* The organization mapping service for users */
	private OrganizationUserService orgUserService;

	public AuditController() {
		BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator
				.getInstance();
		BeanFactoryReference bf = beanFactoryLocator
				.useBeanFactory("shareSpringContext");
		orgUserService = (OrganizationUserService) bf.getFactory().getBean(
				"orgMapping.userService");
	}

	/**
	 * Retrieve the list of Workflow Audit log.</br>
	 * <em>Returns all audit types, If audit type is empty </em>
	 *
	 * @param page
	 *            the parameters for pagination
	 * @param auditType
	 *            the type of audit
	 * @return the audits
	 * <br><b>JSON Structure - Successful</b><br>
	 * { WORKFLOW_AUDIT : [ { ID : 538, AUDIT_TYPE: "WORKFLOW", AUDIT_DATE_TIME: 1458823196000, ACTION_PERFORMED: "createInstance",</br>
	 *              INSTANCE_ID: 76, USER: "userId" }, 
	                 {.........},... 
	    ]
	    }
	  <br><b>JSON Structure - Error</b<br>
	  { "error_message" : "Some error message" }
	 * 
	 */
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAudits(Page page,
			@RequestParam(value = "auditType", required = false) String auditType) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			resultMap = auditService.getWorkflowAudits(page, auditType);
			// Audit Workflow Logs contain multiple UserIDs.
			// If display names required, make a single service call
			if (StringUtils.isEmpty(auditType)
					|| auditType.equalsIgnoreCase(AuditType.WORKFLOW.toString())) {

				List<WorkflowAudit> audits = (List<WorkflowAudit>) resultMap
						.get("workflow_audit");
				if (audits != null) {
					Set<String> userIDs = new HashSet<String>();
					for (WorkflowAudit audit : audits) {
						String userID = audit.getUser();
						if (!StringUtils.isEmpty(userID)) {
							userIDs.add(userID);
						}
						if (!StringUtils.isEmpty(audit.getAssignedUsers())) {

							StringTokenizer tokenizer = new StringTokenizer(
									audit.getAssignedUsers(), ",");
							while (tokenizer.hasMoreTokens()) {
								String user = tokenizer.nextToken();
								if (!StringUtils.isEmpty(user)) {
									userIDs.add(user);
								}
							}
						}
					}

					if (!userIDs.isEmpty()) {
						try {
							List<OrgUserID> users = orgUserService
									.getDisplayNames(new ArrayList<String>(
											userIDs));
							resultMap.put("users", users);
						} catch (OrganizationMappingException e) {
							logger.warn("Not able to fetch display names for the users.");
						}
					}
				}
			}
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Retrieve the XML data of Workflow Audit log.
	 *
	 * @param auditId
	 *            the audit id
	 * @param xmlRequest
	 *            the xml request
	 * @return the audit logs
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAuditLogs(@PathVariable("id") long auditId,
			@RequestParam("xmlRequest") String xmlRequest) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {

			String auditXmlData = auditService.getWorkflowAuditXml(auditId,
					xmlRequest);
			resultMap.put("workflow_audit_xml", auditXmlData);

		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Retrieve audit logs of particular instance.
	 *
	 * @param instanceId
	 *            the instance id
	 * @param page
	 *            the parameters for the pagination
	 * @return the audits
	 * 
	 * <br><b>JSON Structure - Successful</b><br>
	 * { WORKFLOW_AUDIT : [ { ID : 372, AUDIT_TYPE: "WORKFLOW", AUDIT_DATE_TIME: 1458072163000, ACTION_PERFORMED: "createInstance",</br>
	 *              INSTANCE_ID: 57, VARIABLE_NAME: "proc_la", USER: "userId" }, 
	                 {.........},... 
	    ]
	    }
	  <br><b>JSON Structure - Error</b<br>
	  { "error_message" : "Some error message" }
	 * 
	 */
	@RequestMapping(value = "/instances/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAudits(
			@PathVariable("id") long instanceId, Page page) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			resultMap = auditService.getWorkflowAuditsByInstance(instanceId,
					page);
			List<WorkflowAudit> audits = (List<WorkflowAudit>) resultMap
					.get("workflow_audit");
			if (audits != null) {
				Set<String> userIDs = new HashSet<String>();
				for (WorkflowAudit audit : audits) {
					String userID = audit.getUser();
					userIDs.add(userID);
					if (!StringUtils.isEmpty(audit.getAssignedUsers())) {
						StringTokenizer tokenizer = new StringTokenizer(
								audit.getAssignedUsers(), ",");
						while (tokenizer.hasMoreTokens()) {
							userIDs.add(tokenizer.nextToken());
						}
					}
				}
				if (!userIDs.isEmpty()) {
					try {
						List<OrgUserID> users = orgUserService
								.getDisplayNames(new ArrayList<String>(userIDs));
						resultMap.put("users", users);
					} catch (OrganizationMappingException e) {
						logger.warn("Not able to fetch display names for the users.");
					}
				}
			}

		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}
}
