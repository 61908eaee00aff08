/*
 * Maps one grant of a module action to a role in the module_action_access table, with a lazy link
 * to the ModuleAction through module_action_id. The named queries list the active modules, actions
 * and module ids that roles may use, count the grants for a module, delete grants, and list the
 * roles of a module.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "module_action_access")
@NamedQueries({
    // Each role query lowercases the stored role but not the parameter, so callers must pass
    // lowercase role names to get matches.
    @NamedQuery(name=ModuleActionAccess.GET_ACCESSIBLE_MODULES, query="select DISTINCT n.modules from ModuleActionAccess n where lower(n.role) in (:roles) and n.modules.isActive = true"),
    @NamedQuery(name=ModuleActionAccess.GET_ACCESSIBLE_MODULES_ID, query="select DISTINCT n.modules.id from ModuleActionAccess n where lower(n.role) = (:role) and n.modules.isActive = true"),
    @NamedQuery(name=ModuleActionAccess.DELETE_BPMS_MODULES_ACCESS, query="delete from ModuleActionAccess n where lower(n.role) = (:role) and n.modules.id in (:moduleids)"),
    @NamedQuery(name=ModuleActionAccess.SELECT_MODULES_IDS, query="select n.modules.id from ModuleActionAccess n where lower(n.role) = (:role) and n.modules.id in (:moduleids)"),
    @NamedQuery(name=ModuleActionAccess.SELECT_BY_NATIVE, query="select count(n.modules.id) from ModuleActionAccess n where lower(n.role) in (:roles) and n.modules.id = (:moduleid)"),
    @NamedQuery(name=ModuleActionAccess.GET_ACCESSIBLE_ACTIONS, query="select n.modules from ModuleActionAccess n where lower(n.role) in (:roles) and n.modules.isAction = true and n.modules.parent.id = (:parentId) and n.modules.isActive = true"),
    @NamedQuery(name=ModuleActionAccess.GET_ACTIONS, query="select m from ModuleAction m where m.isAction = true and m.parent.id = (:parentId) and m.isActive = true"),
    @NamedQuery(name=ModuleActionAccess.GET_MODULE_ROLES, query="select n.role from ModuleActionAccess n where n.modules.id = (:moduleId)"),
})
public class ModuleActionAccess {

	// These are the names to pass to getNamedQuery. Some values differ from the constant names,
	// such as SELECT_MODULES_IDS holding "select_module_id", so use the constant rather than the
	// literal.
	public static final String GET_ACCESSIBLE_MODULES = "get_accessible_modules";
	public static final String GET_ACCESSIBLE_MODULES_ID = "get_accessible_modules_id";
	public static final String DELETE_BPMS_MODULES_ACCESS = "delete_bpms_modules_access";
	public static final String SELECT_MODULES_IDS = "select_module_id";
	public static final String SELECT_BY_NATIVE = "select_by_native";
	public static final String GET_ACCESSIBLE_ACTIONS = "get_accessible_actions";
	public static final String GET_ACTIONS = "get_actions";
	public static final String GET_MODULE_ROLES = "get_module_roles";
	
	private int id;
	private String role;
	private ModuleAction modules;
	
	@GeneratedValue
   @Id
   @Column(name = "id")
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	@Column(name = "role")
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
   // Lazy: the ModuleAction is fetched only when first read, which needs an open session.
   @ManyToOne(fetch = FetchType.LAZY)
   @JoinColumn(name = "module_action_id")
	public ModuleAction getModules() {
		return modules;
	}
	public void setModules(ModuleAction modules) {
		this.modules = modules;
	}
}
