/*
 * Answers and changes which console modules and actions each role may use. Every query goes
 * through IAccessDao, and super-admin users or roles bypass the per-role grants and see every
 * module. Each public method except getModuleSpecificRoles catches any failure and rethrows it as
 * a BPMSConsoleException carrying a message key. The module list is returned as a tree of
 * ModuleDetails, and updateAccess both revokes and grants module access inside one transaction.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.IAccessDao;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.model.ModuleActionAccess;
import com.selnoto.bpms.console.service.model.ModuleDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("console.accessService")
public class AccessService {

    @Autowired
    @Qualifier("console.accessDao")
    private IAccessDao accessDao;
    /**
     * Used only by the single-role lookup, to decide whether that role is a super admin.
     */
    @Autowired
    @Qualifier("tokenService")
    private TokenService tokenService;

    /**
     * Builds the module tree from the flat module list. One set of added ids is shared across all
     * roots, so each module appears once, at the place it is first reached. For example, if the
     * DAO returns child 5 before its parent 1, module 5 is placed at the top level and then
     * skipped under 1.
     */
    @Transactional(readOnly = true)
    public List<ModuleDetails> getListOfModules() throws BPMSConsoleException {
        List<ModuleDetails> response = new ArrayList<ModuleDetails>();
        try {
            List<ModuleAction> modules = accessDao.getModules();

            HashSet<Integer> addedModuleIds = new HashSet<Integer>();
            for (ModuleAction module : modules) {
                addModule(module, response, addedModuleIds);
            }

        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.module.list", "Error while getting module list", e);
        }

        return response;
    }

    /**
     * Skips an inactive module together with its whole subtree. The id is recorded before
     * recursing, so a module reached again through another parent or a cycle is not added twice.
     */
    private void addModule(ModuleAction module, List<ModuleDetails> response, HashSet<Integer> addedModuleIds) {
        if (!addedModuleIds.contains(module.getId()) && module.getIsActive()) {
            ModuleDetails moduleDetails = new ModuleDetails(module);
            response.add(moduleDetails);
            addedModuleIds.add(moduleDetails.getId());
            List<ModuleAction> childrens = module.getChildrens();
            for (ModuleAction child : childrens) {
                addModule(child, moduleDetails.getChildrens(), addedModuleIds);
            }
        }

    }

    /**
     * Admins get the id of every module. Other users get the union of the grants for each role,
     * and the set removes ids granted to more than one role. A null roles list for a non-admin
     * fails inside the try and is rethrown as BPMSConsoleException.
     */
    @Transactional(readOnly = true)
    public Set<Integer> getListOfAccessibleModules(List<String> roles, boolean isAdmin) throws BPMSConsoleException {
        Set<Integer> response = new HashSet<Integer>();
        try {

            if (isAdmin) {
                for (ModuleAction moduleAction : accessDao.getModules()) {
                    response.add(moduleAction.getId());
                }
            } else {
                for (String role : roles) {
                    response.addAll(accessDao.getModulesAccess(role));
                }

            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.accessible.module", "Error while getting module list for "
                    + roles, e, new Object[] { roles });
        }
        return response;
    }

    /**
     * Unlike the list-of-roles variant, the super-admin check is made on the role itself through
     * the token service, and the result is a list, so ids are kept as the DAO returns them.
     */
    @Transactional(readOnly = true)
    public List<Integer> getListOfAccessibleModules(String role) throws BPMSConsoleException {
        List<Integer> response = new ArrayList<Integer>();
        try {
            if (tokenService.isSuperAdmin(role)) {
                for (ModuleAction moduleAction : accessDao.getModules()) {
                    response.add(moduleAction.getId());
                }
            } else {
                response.addAll(accessDao.getModulesAccess(role));
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.accessible.module", "Error while getting module list for "
                    + role, e, new Object[] { role });
        }
        return response;
    }

    /**
     * Removes before adding. Because every failure is rethrown as the exception type named in
     * rollbackFor, a failure while adding also undoes the removals. Only ids not yet granted are
     * inserted: a role holding {1, 2} asked to add [2, 3] gets back [2] from getModulesIds, so
     * only 3 is inserted. An id repeated in addAccess is inserted once per occurrence, and an id
     * that matches no module is saved with a null module.
     */
    @Transactional(rollbackFor = BPMSConsoleException.class)
    public void updateAccess(String role, List<Integer> removeAccess, List<Integer> addAccess)
            throws BPMSConsoleException {
        try {
            if (removeAccess != null && !removeAccess.isEmpty()) {

                accessDao.removeModuleForRole(role, removeAccess);
            }
            Map<Integer, ModuleAction> modules = getMap(accessDao.getModules());
            if (addAccess != null) {
                List<Integer> moduleIds = accessDao.getModulesIds(role, addAccess);

                for (Integer moduleId : addAccess) {
                    if (!moduleIds.contains(moduleId)) {

                        ModuleActionAccess maa = new ModuleActionAccess();
                        maa.setRole(role);
                        maa.setModules(modules.get(moduleId));
                        accessDao.addModuleForRole(maa);
                    }

                }
            }

        } catch (Exception e) {
            throw new BPMSConsoleException("exception.updating.module.access", "Error while updating module access for "
                    + role, e, new Object[] { role });
        }

    }

    /**
     * If two modules share a native name, the one later in the DAO result overwrites the earlier
     * one.
     */
    @Transactional(readOnly = true)
    public Map<String, Integer> getNativeNames() throws BPMSConsoleException {
        Map<String, Integer> response = new HashMap<String, Integer>();
        try {
            List<ModuleAction> modules = accessDao.getNativeNames();
            for (ModuleAction module : modules) {
                response.put(module.getNativeName(), module.getId());
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.native.name", "Error while getting native names ", e);
        }
        return response;
    }

    /**
     * A super admin is granted access without any DAO call, so roles is still null in any error
     * message from that path.
     */
    @Transactional(readOnly = true)
    public boolean verifyIsModuleAccessible(User user, Integer moduleId) throws BPMSConsoleException {
        boolean response = false;
        List<String> roles = null;
        try {
            if (user.isSuperAdmin()) {
                response = true;
            } else {
                roles = Arrays.asList(user.getRoles());
                response = accessDao.verifyIsModuleAccessible(roles, moduleId);
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.verify.access", "Error while verifying access for roles " + roles,
                    e, new Object[] { roles });
        }
        return response;
    }

    /**
     * Maps action id to module name. A super admin gets every action under the parent, and other
     * users get only those their roles allow.
     */
    @Transactional(readOnly = true)
    public Map<Integer, String> getAccessibleActions(User user, Integer parentId) throws BPMSConsoleException {
        Map<Integer, String> response = new HashMap<Integer, String>();
        List<String> roles = null;
        try {

            roles = Arrays.asList(user.getRoles());
            List<ModuleAction> actions = null;

            if (user.isSuperAdmin()) {
                actions = accessDao.getActionsByParentId(parentId);
            } else {
                actions = accessDao.getAccessibleActions(roles, parentId);
            }

            for (ModuleAction action : actions) {
                response.put(action.getId(), action.getModuleName());
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.accessible.module", "Error while getting module list for "
                    + roles, e, new Object[] { roles });
        }
        return response;
    }

    /**
     * Errors are wrapped with an empty message key and text.
     */
    @Transactional(readOnly = true)
    public List<ModuleAction> getModulesByName(String name) throws BPMSConsoleException {
        List<ModuleAction> modules = new ArrayList<ModuleAction>();
        try {
            modules.addAll(accessDao.getModules(name));
        } catch (Exception e) {
            throw new BPMSConsoleException("", "", e, new Object[] {});

        }
        return modules;

    }

    /**
     * If ids repeat, the last module with that id wins.
     */
    private Map<Integer, ModuleAction> getMap(List<ModuleAction> modules) {
        Map<Integer, ModuleAction> moduleMap = new HashMap<Integer, ModuleAction>();
        for (ModuleAction module : modules) {
            moduleMap.put(module.getId(), module);
        }
        return moduleMap;
    }

    /**
     * Exceptions from the DAO propagate unchanged, unlike in the other public methods.
     */
    @Transactional(readOnly = true)
    public List<String> getModuleSpecificRoles(int moduleId) {
        return accessDao.getModuleSpecificRoles(moduleId);
    }

}
