/*
 * Exposes a repeated key-value child element of one fixed qualified name as a typed list that
 * callers can read, replace, insert into, append to and remove from. Each method first takes the
 * lock from monitor() and calls check_orphaned() to refuse work on a node detached from its
 * document, then delegates to the store from get_store(), matching children by the QName constant.
 * Index-based reads and writes act only on existing children in document order, and only the
 * insert and add methods create new ones.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.CustomMetadataKeyValueType;
import com.selnoto.bpms.workflow.taskManagementServices20051109.CustomMetadataType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A complex type holding a list of "customMetadataKeyValue" elements.
 *
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.CustomMetadataType
 */
public class CustomMetadataTypeImpl extends XmlComplexContentImpl implements CustomMetadataType {
    public CustomMetadataTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Every method picks children by this qualified name, so sibling elements with any other name
     * never count toward sizes or indexes.
     */
    private static final QName CUSTOMMETADATAKEYVALUE = new QName(
            "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/",
            "customMetadataKeyValue");

    /**
     * Gets array of all "customMetadataKeyValue" elements
     */
    public CustomMetadataKeyValueType[] getCustomMetadataKeyValueArray() {
        // Holding the monitor() lock for the whole call keeps the lookup and the array copy from
        // interleaving with other edits made through the same store.
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // The list is filled with the live child objects in document order, and the array is
            // sized from it, so with no matching children an empty array is returned, not null.
            get_store().find_all_element_users(CUSTOMMETADATAKEYVALUE, targetList);
            CustomMetadataKeyValueType[] result = new CustomMetadataKeyValueType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "customMetadataKeyValue" element
     */
    public CustomMetadataKeyValueType getCustomMetadataKeyValueArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            CustomMetadataKeyValueType target = null;
            // find_element_user yields null when fewer than i+1 matching children exist, for
            // example i = 2 with two children; that case becomes an IndexOutOfBoundsException
            // instead of a null return.
            target = (CustomMetadataKeyValueType) get_store().find_element_user(
                    CUSTOMMETADATAKEYVALUE, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "customMetadataKeyValue" element
     */
    public int sizeOfCustomMetadataKeyValueArray() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(CUSTOMMETADATAKEYVALUE);
        }
    }

    /**
     * Sets array of all "customMetadataKeyValue" element
     */
    public void setCustomMetadataKeyValueArray(CustomMetadataKeyValueType[] customMetadataKeyValueArray) {
        synchronized (monitor()) {
            check_orphaned();
            // arraySetterHelper rewrites the whole run of matching children to match the given
            // array, adding or removing children as needed.
            arraySetterHelper(customMetadataKeyValueArray, CUSTOMMETADATAKEYVALUE);
        }
    }

    /**
     * Sets ith "customMetadataKeyValue" element
     */
    public void setCustomMetadataKeyValueArray(int i, CustomMetadataKeyValueType customMetadataKeyValue) {
        synchronized (monitor()) {
            check_orphaned();
            CustomMetadataKeyValueType target = null;
            target = (CustomMetadataKeyValueType) get_store().find_element_user(
                    CUSTOMMETADATAKEYVALUE, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // set copies the given value's content into the existing child, so position i keeps
            // its place and the argument object itself is not attached to the document.
            target.set(customMetadataKeyValue);
        }
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "customMetadataKeyValue"
     * element
     */
    public CustomMetadataKeyValueType insertNewCustomMetadataKeyValue(int i) {
        synchronized (monitor()) {
            check_orphaned();
            CustomMetadataKeyValueType target = null;
            // The new empty child is placed before the current i-th match, and later ones shift up
            // by one; the returned object is live, so filling it in edits the document.
            target = (CustomMetadataKeyValueType) get_store().insert_element_user(
                    CUSTOMMETADATAKEYVALUE, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "customMetadataKeyValue"
     * element
     */
    public CustomMetadataKeyValueType addNewCustomMetadataKeyValue() {
        synchronized (monitor()) {
            check_orphaned();
            CustomMetadataKeyValueType target = null;
            // Unlike the insert method, this always places the new child after the last matching
            // one.
            target = (CustomMetadataKeyValueType) get_store().add_element_user(
                    CUSTOMMETADATAKEYVALUE);
            return target;
        }
    }

    /**
     * Removes the ith "customMetadataKeyValue" element
     */
    public void removeCustomMetadataKeyValue(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Removing the i-th match shifts every later child's index down by one, so removing in
            // a loop must run from the highest index down.
            get_store().remove_element(CUSTOMMETADATAKEYVALUE, i);
        }
    }
}
