/*
 * Reads and writes one paramType element. It holds two repeating child lists, column and
 * parameter, each accessed as a whole array or by index, and an optional name attribute of type
 * NMTOKEN. Every call takes the shared monitor and checks that the object is still attached before
 * using the store. Indexed getters and setters throw when the index has no element, while insert
 * and add create elements.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.ColumnType;
import com.selnoto.bpms.connectors.jdbc.ParamType;
import com.selnoto.bpms.connectors.jdbc.ParameterType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlNMTOKEN;

/**
 * An XML paramType(@http://bpms.selnoto.com/connectors/jdbc/).
 *
 * This is a complex type.
 */
public class ParamTypeImpl extends DocumentedImpl implements ParamType {
    public ParamTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Column and parameter are separate names, so the two lists are counted and indexed
     * independently.
     */
    private static final QName COLUMN_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "column");
    private static final QName PARAMETER_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "parameter");
    /**
     * Unqualified name attribute.
     */
    private static final QName NAME_QNAME = new QName("", "name");

    /**
     * Gets array of all "column" elements
     */
    public ColumnType[] getColumnArray() {
        synchronized (monitor()) {
            check_orphaned();
            // The store fills this list with every column child in document order.
            List targetList = new ArrayList();
            get_store().find_all_element_users(COLUMN_QNAME, targetList);
            // Sized exactly to the count, so an element-free paramType gives a zero-length array,
            // not null; the array is a fresh snapshot and does not grow with later adds.
            ColumnType[] result = new ColumnType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "column" element
     */
    public ColumnType getColumnArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ColumnType target = null;
            // Looks up the i-th column; with two columns, i = 2 finds nothing.
            target = (ColumnType)get_store().find_element_user(COLUMN_QNAME, i);
            if (target == null) {
                // A missing index is reported as IndexOutOfBoundsException rather than returned as
                // null.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "column" element
     */
    public int sizeOfColumnArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Gives the column count, the exclusive upper bound for the indexed column methods.
            return get_store().count_elements(COLUMN_QNAME);
        }
    }

    /**
     * Sets array of all "column" element
     */
    public void setColumnArray(ColumnType[] columnArray) {
        synchronized (monitor()) {
            check_orphaned();
            // The inherited helper replaces the whole run of column children with the array's
            // entries in one call under the lock.
            arraySetterHelper(columnArray, COLUMN_QNAME);
        }
    }

    /**
     * Sets ith "column" element
     */
    public void setColumnArray(int i, ColumnType column) {
        synchronized (monitor()) {
            check_orphaned();
            ColumnType target = null;
            // Only an existing position can be overwritten; unlike the single-element setters,
            // nothing is created here.
            target = (ColumnType)get_store().find_element_user(COLUMN_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // Copies the argument's content into the existing i-th column.
            target.set(column);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "column" element
     */
    public ColumnType insertNewColumn(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ColumnType target = null;
            // Inserts before the current i-th column: with three columns, inserting at 1 shifts
            // the old 1 and 2 to 2 and 3.
            target = (ColumnType)get_store().insert_element_user(COLUMN_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "column" element
     */
    public ColumnType addNewColumn() {
        synchronized (monitor()) {
            check_orphaned();
            ColumnType target = null;
            // Appends after the last column, so the new one has index sizeOfColumnArray() - 1.
            target = (ColumnType)get_store().add_element_user(COLUMN_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "column" element
     */
    public void removeColumn(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the i-th column; later columns move down one index.
            get_store().remove_element(COLUMN_QNAME, i);
        }
    }

    /**
     * Gets array of all "parameter" elements
     */
    public ParameterType[] getParameterArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // Parameter children in document order, collected the same way as columns.
            get_store().find_all_element_users(PARAMETER_QNAME, targetList);
            ParameterType[] result = new ParameterType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "parameter" element
     */
    public ParameterType getParameterArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // With n parameters, valid indexes run from 0 to n - 1; others throw below.
            target = (ParameterType)get_store().find_element_user(PARAMETER_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "parameter" element
     */
    public int sizeOfParameterArray() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts only parameter children, never columns.
            return get_store().count_elements(PARAMETER_QNAME);
        }
    }

    /**
     * Sets array of all "parameter" element
     */
    public void setParameterArray(ParameterType[] parameterArray) {
        synchronized (monitor()) {
            check_orphaned();
            // Replaces all parameter children with the given array's entries.
            arraySetterHelper(parameterArray, PARAMETER_QNAME);
        }
    }

    /**
     * Sets ith "parameter" element
     */
    public void setParameterArray(int i, ParameterType parameter) {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Fails rather than creating an element when index i is past the end.
            target = (ParameterType)get_store().find_element_user(PARAMETER_QNAME, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            target.set(parameter);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "parameter" element
     */
    public ParameterType insertNewParameter(int i) {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Inserts at i, shifting existing parameters from i onward up by one.
            target = (ParameterType)get_store().insert_element_user(PARAMETER_QNAME, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "parameter" element
     */
    public ParameterType addNewParameter() {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Appends as the new last parameter.
            target = (ParameterType)get_store().add_element_user(PARAMETER_QNAME);
            return target;
        }
    }

    /**
     * Removes the ith "parameter" element
     */
    public void removeParameter(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the i-th parameter; those after it shift down.
            get_store().remove_element(PARAMETER_QNAME, i);
        }
    }

    /**
     * Gets the "name" attribute
     */
    public String getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Single attribute lookup; null means no name is set.
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                return null;
            }
            // Returns the raw attribute text.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "name" attribute
     */
    public XmlNMTOKEN xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            XmlNMTOKEN target = null;
            // Returns the typed NMTOKEN attribute object, or null when absent.
            target = (XmlNMTOKEN)get_store().find_attribute_user(NAME_QNAME);
            return target;
        }
    }

    /**
     * True if has "name" attribute
     */
    public boolean isSetName() {
        synchronized (monitor()) {
            check_orphaned();
            // True whenever the attribute node exists, even if its text is empty.
            return get_store().find_attribute_user(NAME_QNAME) != null;
        }
    }

    /**
     * Sets the "name" attribute
     */
    public void setName(String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(NAME_QNAME);
            }
            // Creates the attribute on first use, then stores the text.
            target.setStringValue(name);
        }
    }

    /**
     * Sets (as xml) the "name" attribute
     */
    public void xsetName(XmlNMTOKEN name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlNMTOKEN target = null;
            target = (XmlNMTOKEN)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                target = (XmlNMTOKEN)get_store().add_attribute_user(NAME_QNAME);
            }
            // Copies the given NMTOKEN value into the attribute, creating it first if absent.
            target.set(name);
        }
    }

    /**
     * Unsets the "name" attribute
     */
    public void unsetName() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal getName returns null and isSetName returns false.
            get_store().remove_attribute(NAME_QNAME);
        }
    }
}
