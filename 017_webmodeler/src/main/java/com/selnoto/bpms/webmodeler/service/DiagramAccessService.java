/*
 * Prepares access entries for a diagram and lists the diagrams a user may import, leaving the
 * storage work to DiagramDAO. An update resolves the action to an AccessType code and turns each
 * user and role into a DiagramAccess entry with that code. It then hands the entries and the
 * collected names to the DAO in one call, inside a transaction that a DiagramValidationException
 * rolls back. The listing passes the user's name, roles and super-admin flag on in a read-only
 * transaction.
 */
package com.selnoto.bpms.webmodeler.service;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.EntityType;
import com.selnoto.bpms.webmodeler.dao.DiagramDAO;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.model.DiagramAccess;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Shares diagrams with users and roles, and lists the ready diagrams a user may take.
 */
@Service("webmodeler.diagramAccessService")
public class DiagramAccessService {

    @Autowired
    private DiagramDAO diagramDAO;

    /**
     * The given users and roles get the action ("view", "comment" or "edit") on the diagram: it
     * replaces what they held before and every other holder of that action.
     */
    @Transactional(rollbackFor = DiagramValidationException.class)
    public void updateAccessPermission(Diagram diagram, List<String> users, List<String> roles, String action,
            String updatedBy) throws DiagramValidationException {
        // The action is resolved first, so an unsupported action throws before any entry is built
        // or the DAO is called.
        int actionCode = accessType(action).getCode();
        Set<DiagramAccess> holders = new HashSet<DiagramAccess>();
        // This is a set, so a name given twice, or a user and a role with the same name, is passed
        // only once.
        Set<String> entityNames = new HashSet<String>();
        // A null list counts as empty; with both lists null, the DAO gets empty sets.
        if (users != null) {
            for (String user : users) {
                holders.add(new DiagramAccess(user, EntityType.USER.getCode(), actionCode));
                entityNames.add(user);
            }
        }
        if (roles != null) {
            for (String role : roles) {
                holders.add(new DiagramAccess(role, EntityType.ROLE.getCode(), actionCode));
                entityNames.add(role);
            }
        }
        diagramDAO.setAccessHolders(diagram.getUUID(), holders, actionCode, entityNames, updatedBy);
    }

    /**
     * The match is an exact, case-sensitive equals on getType, so a null action, or a name in
     * another case, matches nothing and throws.
     */
    private static AccessType accessType(String action) throws DiagramValidationException {
        for (AccessType type : AccessType.values()) {
            if (type.getType().equals(action)) {
                return type;
            }
        }
        throw new DiagramValidationException("exception.action.not.supported", "Action " + action + " is not supported", action);
    }

    @Transactional(readOnly = true)
    public List<String> listReadyToImportAccessibleDiagramIds(User user, List<AccessType> types) throws DiagramValidationException {
        return diagramDAO.listReadyToImportAccessibleDiagramUUIDs(user.getName(), user.getRoles(), types, user.isSuperAdmin());
    }
}
