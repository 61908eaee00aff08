/*
 * Declares the role-to-module access operations: listing modules and actions, granting and
 * revoking a role's modules, and checking whether any of several roles can reach a module.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.model.ModuleActionAccess;

import java.util.List;

public interface IAccessDao {
    List<ModuleAction> getModules();
    
    List<ModuleAction> getModulesAccess(List<String> roles);

    /**
     * Overload by parameter type: a single role yields module ids, while a role list yields
     * ModuleAction objects.
     */
    List<Integer> getModulesAccess(String role);

    void addModuleForRole(ModuleActionAccess access);
    
    void removeModuleForRole(String role, List<Integer> modules);

    List<Integer> getModulesIds(String role, List<Integer> modules);

    boolean verifyIsModuleAccessible(List<String> roles, Integer moduleId);

    List<ModuleAction> getNativeNames();

    List<ModuleAction> getModules(String name);

    List<ModuleAction> getAccessibleActions(List<String> roles, Integer parentId);
    
    List<ModuleAction> getActionsByParentId(Integer parentId);

    List<String> getModuleSpecificRoles(int moduleId);
}
