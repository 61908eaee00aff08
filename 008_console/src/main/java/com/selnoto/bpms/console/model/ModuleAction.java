/*
 * Entity for module_action rows, which form a tree through parent_id. Each row reaches its parent
 * lazily and loads its children eagerly, ordered by id. Mapping is on the getters, and the named
 * queries select rows by id order, by having a nativeName, or by moduleName.
 */
package com.selnoto.bpms.console.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * A console module, or an action of one (isAction, under its parent). nativeName is
 * "resource:action" for the actions the access interceptor checks. The rows ship with the part's
 * SQL.
 */
@Entity
@Table(name = "module_action")
@NamedQueries({
    // get_bpms_modules returns every row, children included, in id order. get_native_name skips
    // rows whose nativeName is null. get_modules_by_name needs the :name parameter bound.
    @NamedQuery(name = "get_bpms_modules", query = "from ModuleAction m order by m.id"),
    @NamedQuery(name = "get_native_name", query = "from ModuleAction m where m.nativeName is not null"),
    @NamedQuery(name = "get_modules_by_name", query = "from ModuleAction m where m.moduleName = :name")
})
public class ModuleAction {

    private Integer id;
    private String moduleName;
    private String nativeName;
    private boolean isActive;
    private boolean isAction;
    private ModuleAction parent;
    // Starts as an empty list, so a new entity never has null children.
    private List<ModuleAction> childrens = new ArrayList<ModuleAction>();

    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "module_name")
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Column(name = "native_name")
    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    // With getter mapping the persistent property takes its name, isActive, from this getter, and
    // that is the name queries must use.
    @Column(name = "is_active")
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Column(name = "is_action")
    public boolean getIsAction() {
        return isAction;
    }

    public void setIsAction(boolean isAction) {
        this.isAction = isAction;
    }

    // Loaded lazily and kept out of JSON, so serialising a module does not reach its parent.
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_id")
    public ModuleAction getParent() {
        return parent;
    }

    public void setParent(ModuleAction parent) {
        this.parent = parent;
    }

    // This is the inverse side of parent: each child's parent_id holds the link, so adding to this
    // list alone stores nothing. LazyCollectionOption.FALSE loads the children with their module,
    // and each child loads its own children in turn.
    @JsonIgnore
    @OneToMany(mappedBy = "parent")
    @LazyCollection(LazyCollectionOption.FALSE)
    @OrderBy("id")
    public List<ModuleAction> getChildrens() {
        return childrens;
    }

    // Replaces the whole list. The stored links still follow each child's parent.
    public void setChildrens(List<ModuleAction> childrens) {
        this.childrens = childrens;
    }
}
