/*
 * Node of a tree built from ModuleAction records. The constructor copies the id, both names and
 * the action flag once, and these never change afterwards. The children list starts empty, and
 * callers build the tree by adding nodes to the list that getChildrens() returns.
 */
package com.selnoto.bpms.console.service.model;

import java.util.ArrayList;
import java.util.List;

import com.selnoto.bpms.console.model.ModuleAction;

/** A module of the access-control tree, with its children. */
public class ModuleDetails {

    private final Integer id;
    private final String moduleName;
    private final String nativeName;
    private final boolean isAction;
    /**
     * The reference is final but the list is mutable; getChildrens() hands out this very list, and
     * adding to it is the only way to attach children.
     */
    private final List<ModuleDetails> childrens = new ArrayList<ModuleDetails>();

    public ModuleDetails(ModuleAction module) {
        id = module.getId();
        moduleName = module.getModuleName();
        nativeName = module.getNativeName();
        isAction = module.getIsAction();
    }

    public Integer getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public boolean getIsAction() {
        return isAction;
    }

    public List<ModuleDetails> getChildrens() {
        return childrens;
    }
}
