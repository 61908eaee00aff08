/*
 * Looks up user display names through the organization-mapping user service, which the constructor
 * fetches by name from the shared Spring bean factory rather than through injection.
 * getDisplayName wraps one id in a list and falls back to that id, while getDisplayNames returns
 * the service's list or an empty list.
 */
package com.selnoto.bpms.dt.deploy.service;

import com.selnoto.bpms.dt.deploy.dao.IBreDecisionTableDao;
import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dtdeployment.utilityService")
public class UtilityService {

	private static final Logger log = Logger
			.getLogger(BreUpdationService.class);

	@Autowired(required = false)
	@Qualifier("dtdeployment.breAccessService")
	private BreAccessService breAccessService;

	@Autowired
	@Qualifier("dtdeployment.breDecisionTableDao")
	private IBreDecisionTableDao breDao;

	private OrganizationUserService organizationUserService;

	/**
	 * Runs during bean creation, so the shareSpringContext factory and its orgMapping.userService
	 * bean must already be resolvable, or construction fails.
	 */
	public UtilityService() {
		BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator
				.getInstance();
		BeanFactoryReference bf = beanFactoryLocator
				.useBeanFactory("shareSpringContext");
		organizationUserService = (OrganizationUserService) bf.getFactory()
				.getBean("orgMapping.userService");
	}

	// Given one userId, this method will return the displayName, it will return
	// userId if there's no display name or not found using orgMapping
	public String getDisplayName(String userId) {
		List<String> userIds = new ArrayList<String>(1);
		userIds.add(userId);
		String displayName = userId;

		try {
			List<OrgUserID> displayNames = organizationUserService
					.getDisplayNames(userIds);
			// The service result is used only when exactly one entry comes back; zero or several
			// entries, or a null list, keep the raw userId. For example, ["jdoe"] returning one
			// entry whose user name is "John Doe" gives "John Doe".
			if (null != displayNames && displayNames.size() == 1) {
				displayName = displayNames.get(0).getUserName();
			}
		} catch (OrganizationMappingException e) {
			log.error(
					"Error while retrieving user Display name for : " + userId,
					e);
		}
		return displayName;
	}

	public List<OrgUserID> getDisplayNames(List<String> userIds) {
		List<OrgUserID> users = new ArrayList<OrgUserID>(0);
		// Null or empty input returns an empty list without calling the service; a mapping failure
		// is logged and also returns the empty list.
		if (null != userIds && !userIds.isEmpty()) {
			try {
				if(!userIds.isEmpty()){
					users = organizationUserService.getDisplayNames(userIds);
				}
			} catch (OrganizationMappingException e) {
				log.error("Error while retrieving user Display name for  "
						+ userIds, e);
			}
		}

		return users;
	}

}
