/*
 * Carries one decision table's descriptive data as a serializable bean: its id, package and path,
 * edit and update flags, timestamps held as Long values, an owner package, a version, nested
 * permission lists, a list of related ids and lock state. The no-argument constructor seeds the
 * permissions map with view and edit entries, each holding empty user and role lists, and sets
 * type to "dt". Every other field keeps its Java default until a setter fills it.
 */
package com.selnoto.bpms.dt.deploy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreDT implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String package_name;
	private String relativepath;
	private boolean editable;
	private String type;
	private boolean updationSupported;
	private String access;
	private Long updatedTime;
	private Long deployedTime;
	private String ownerPackage;
	private String name;
	private Long version;
	/**
	 * The outer key is the action ("view" or "edit" after construction), the inner key is "user"
	 * or "role", and the list holds the names given that access. The initial capacity of 0 still
	 * lets the map grow on the first put.
	 */
	private Map<String, Map<String, List<String>>> permissions = new HashMap<String, Map<String, List<String>>>(0);

	private List<Long> dtIdList = new ArrayList<Long>();

	private boolean locked;
	private String lockedBy;

	public BreDT() {
		// Raw Map and ArrayList types are used here, so these puts compile unchecked, and the
		// lists only match List<String> as long as only strings are added to them.
		Map view = new HashMap();
		view.put("user", new ArrayList());
		view.put("role", new ArrayList());
		getPermissions().put("view", view);
		Map edit = new HashMap();
		edit.put("user", new ArrayList());
		edit.put("role", new ArrayList());
		getPermissions().put("edit", edit);
		// The type starts as "dt", but setType can overwrite it.
		type = "dt";
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPackage_name() {
		return this.package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getRelativepath() {
		return this.relativepath;
	}

	public void setRelativepath(String relativepath) {
		this.relativepath = relativepath;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUpdationSupported() {
		return updationSupported;
	}

	public void setUpdationSupported(boolean updationSupported) {
		this.updationSupported = updationSupported;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public Long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public Long getDeployedTime() {
		return deployedTime;
	}

	public void setDeployedTime(Long deployedTime) {
		this.deployedTime = deployedTime;
	}

	public String getOwnerPackage() {
		return ownerPackage;
	}

	public void setOwnerPackage(String ownerPackage) {
		this.ownerPackage = ownerPackage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public Map<String, Map<String, List<String>>> getPermissions() {
		return permissions;
	}

	/**
	 * Replaces the whole map, so the seeded view and edit entries are gone unless the new map
	 * carries them; passing null makes getPermissions return null.
	 */
	public void setPermissions(Map<String, Map<String, List<String>>> permissions) {
		this.permissions = permissions;
	}

	public List<Long> getDtIdList() {
		return dtIdList;
	}

	public void setDtIdList(List<Long> dtIdList) {
		this.dtIdList = dtIdList;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean isLocked) {
		this.locked = isLocked;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(String lockedBy) {
		this.lockedBy = lockedBy;
	}

}
