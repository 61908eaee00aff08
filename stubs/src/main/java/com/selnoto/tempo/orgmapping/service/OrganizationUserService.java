// Stand-in for the maker's organisation mapping user service (bean orgMapping.userService in the
// shareSpringContext factory, beanRefFactory.xml): display names from the sign-in users settings.
package com.selnoto.tempo.orgmapping.service;

import java.util.ArrayList;
import java.util.List;

import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.User;

import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

public class OrganizationUserService {

    /**
     * One entry per known user id, in the given order; unknown ids are left out. An id may carry the
     * users file's realm ("realm\\user"); the answer keeps the id as given.
     */
    public List<OrgUserID> getDisplayNames(List<String> userIds) throws OrganizationMappingException {
        if (userIds == null) {
            throw new OrganizationMappingException("No user ids given");
        }
        List<OrgUserID> result = new ArrayList<OrgUserID>();
        for (String id : userIds) {
            String realm = UserStore.get().getRealm() + "\\";
            User user = UserStore.get().find(id.startsWith(realm) ? id.substring(realm.length()) : id);
            if (user != null) {
                result.add(new OrgUserID(id, user.getDisplayName()));
            }
        }
        return result;
    }
}
