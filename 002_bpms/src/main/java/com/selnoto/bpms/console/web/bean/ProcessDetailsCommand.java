/*
 * Command bean for a process details page. It holds a pid, a ProcessModel with properties and
 * resource documents, the diagram size and availability, a name filter and the active tab. toMap
 * copies the pid, process and diagram fields into a map under their field names, leaving out the
 * filter and active tab. The nested types are plain holders, except DocumentEntry, which defines
 * equality by name and source.
 */
package com.selnoto.bpms.console.web.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class ProcessDetailsCommand {
    
    private String _pid;
    
    private ProcessModel _process;
    
    /**
     * Boxed so that an unset size stays null, which toMap passes on as null.
     */
    private Integer _diagramHeight;
    
    private Integer _diagramWidth;
    
    private boolean _diagramAvailable;
    
    private String _filterProcessName;
    
    private String _activeTab;
    
    public Integer getDiagramHeight() {
        return _diagramHeight;
    }

    public void setDiagramHeight(Integer diagramHeight) {
        _diagramHeight = diagramHeight;
    }

    public Integer getDiagramWidth() {
        return _diagramWidth;
    }

    public void setDiagramWidth(Integer diagramWidth) {
        _diagramWidth = diagramWidth;
    }

    public ProcessModel getProcess() {
        return _process;
    }

    public void setProcess(ProcessModel process) {
        _process = process;
    }
    
    /**
     * Each call builds a new map, so later changes to the command's fields do not alter a map
     * already returned; the ProcessModel itself is put by reference.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("diagramHeight", _diagramHeight);
        map.put("diagramWidth", _diagramWidth);
        map.put("process", _process);
        map.put("pid", _pid);
        map.put("diagramAvailable", _diagramAvailable);
        return map;
    }

    public String getPid() {
        return _pid;
    }

    public void setPid(String pid) {
        this._pid = pid;
    }

    public boolean isDiagramAvailable() {
        return _diagramAvailable;
    }

    public void setDiagramAvailable(boolean diagramAvailable) {
        _diagramAvailable = diagramAvailable;
    }
    
    public String getFilterProcessName() {
        return _filterProcessName;
    }
    
    public void setFilterProcessName(String filterProcessName) {
        _filterProcessName = filterProcessName;
    }
    
    public String getActiveTab() {
        return _activeTab;
    }
    
    public void setActiveTab(String activeTab) {
        _activeTab = activeTab;
    }

    /**
     * Name and value pair shown in a process's property list.
     */
    public static class ProcessProperty {

        private String _name;

        private String _value;

        public ProcessProperty(String name, String value) {
            _name = name;
            _value = value;
        }

        public String getName() {
            return _name;
        }

        public void setName(String name) {
            _name = name;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String value) {
            _value = value;
        }
    }

    /**
     * A resource document of a process, described by name, source and type.
     */
    public static class DocumentEntry {

        private String _name;

        private String _source;

        private String _type;

        public DocumentEntry(String name, String source, String type) {
            _name = name;
            _source = source;
            _type = type;
        }

        public String getName() {
            return _name;
        }

        public void setName(String name) {
            _name = name;
        }

        public String getSource() {
            return _source;
        }

        public void setSource(String source) {
            _source = source;
        }

        public String getType() {
            return _type;
        }

        public void setType(String type) {
            _type = type;
        }
        
        /**
         * Hashes the name alone; because equals also requires equal names, equal entries always
         * share a hash. Entries with the same name but different sources share a hash yet stay
         * unequal.
         */
        public int hashCode() {
            return ObjectUtils.hashCode(_name);
        }
        
        public boolean equals(Object obj) {
            // Object.equals is identity, so an entry equals itself without further checks.
            if (super.equals(obj)) {
                return true;
            } else if (!(obj instanceof DocumentEntry)) {
                return false;
            }
            
            DocumentEntry entry = (DocumentEntry) obj;
            // Type is ignored: entries with the same name and source but different types are
            // equal, so a HashSet keeps only one of them. ObjectUtils.equals treats two nulls as
            // equal.
            return ObjectUtils.equals(entry._name, this._name) &&
                   ObjectUtils.equals(entry._source, this._source);
        }
    }

    /**
     * Process description holding the given pid, properties in insertion order, and an initially
     * empty resource list.
     */
    public static class ProcessModel {

        private String _pid;

        private String _namespace;

        private String _name;

        private String _packageName;

        private String _lifeCycle;

        /**
         * Getters return the live lists, so callers can add to them directly; the setters replace
         * them whole.
         */
        private List<ProcessProperty> _properties;

        private List<DocumentEntry> _resources;

        public ProcessModel(String pid) {
            _pid = pid;
            _properties = new ArrayList<ProcessProperty>();
            _resources = new LinkedList<DocumentEntry>();
        }

        public String getLifeCycle() {
            return _lifeCycle;
        }

        public void setLifeCycle(String lifeCycle) {
            _lifeCycle = lifeCycle;
        }

        public String getName() {
            return _name;
        }

        public void setPid(String pid) {
            _pid = pid;
        }

        public String getPid() {
            return _pid;
        }

        public void setName(String name) {
            _name = name;
        }

        public String getNamespace() {
            return _namespace;
        }

        public void setNamespace(String namespace) {
            _namespace = namespace;
        }

        public List<ProcessProperty> getProperties() {
            return _properties;
        }

        public void setProperties(List<ProcessProperty> properties) {
            _properties = properties;
        }

        public List<DocumentEntry> getResources() {
            return _resources;
        }

        public void setResources(List<DocumentEntry> resources) {
            _resources = resources;
        }

        public String getPackageName() {
            return _packageName;
        }

        public void setPackageName(String packageName) {
            _packageName = packageName;
        }
    }
}
