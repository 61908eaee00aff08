/*
 * Resolves user ids to display names and tests role overlap, through an organization user service
 * looked up once from a shared bean factory when this object is built. Both name lookups log and
 * swallow OrganizationMappingException and return a fallback, so mapping failures never reach
 * callers.
 */
package com.selnoto.bpms.webmodeler.service;

import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.stereotype.Service;

@Service("webmodeler.utilityService")
public class UtilityService {

    private static final Logger LOG = Logger.getLogger(UtilityService.class);

    private OrganizationUserService organizationUserService;

    /**
     * Runs the lookup at construction. If the "shareSpringContext" factory or the
     * "orgMapping.userService" bean can't be found, this bean can't be created.
     */
    public UtilityService(){
        // Look up the organization user service from the shared Spring context
        BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator.getInstance();
        BeanFactoryReference bf = beanFactoryLocator.useBeanFactory("shareSpringContext");
        organizationUserService = (OrganizationUserService)bf.getFactory().getBean("orgMapping.userService");
    }

    /**
     * Falls back to the id itself when the lookup fails or returns anything but exactly one entry.
     * Looking up "u1" with no result gives "u1".
     */
    public String getDisplayName(String userId){

        List<String> userIds = new ArrayList<String>(1);
        userIds.add(userId);

        String displayName = userId;
        try{
            List<OrgUserID> displayNames = organizationUserService.getDisplayNames(userIds);
            if (null != displayNames && displayNames.size() == 1){
                displayName = displayNames.get(0).getUserName();
            }
        } catch (OrganizationMappingException e) {
            LOG.error("Error while retrieving user Display name for : " + userId, e);
        }

        return displayName;
    }

    /**
     * A null or empty input returns a new empty list without calling the service, and a mapping
     * failure also yields an empty list.
     */
    public List<OrgUserID> getDisplayNames(List<String> userIds){
        List<OrgUserID> users = new ArrayList<OrgUserID>(0);

        if(null == userIds || userIds.isEmpty()){
            return users;
        }

        try{
            if (!userIds.isEmpty()){
                users = organizationUserService.getDisplayNames(userIds);
            }
        } catch (OrganizationMappingException e) {
            LOG.error("Error while retrieving user Display name for  " + userIds, e);
        }

        return users;
    }

    /**
     * True when the two lists share at least one element: ["a","b"] and ["b"] gives true, and an
     * empty list on either side gives false.
     */
    public boolean containsAny(List<String> roles, List<String> currentUserRoles){
        return CollectionUtils.containsAny(roles, currentUserRoles);
    }
}
