/*
 * Maps a filter definition held in XML to typed Java accessors, using Apache XMLBeans. The filter
 * has an optional unique child element, a cronExpression child element, and type,
 * rowsToSendService, rowsToFetch and duration attributes. Every accessor locks the store's
 * monitor(), calls check_orphaned(), then reads or edits the store by QName, so the object keeps
 * no state of its own beyond these constant names. Setters look up the first existing node and
 * create one only when none is found, so repeated sets overwrite in place. UniqueImpl holds the
 * repeated column elements and a scope attribute; ScopeImpl and TypeImpl hold the enumerated
 * string values.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.FilterType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/** XML Type: FilterType */
public class FilterTypeImpl extends DocumentedImpl implements FilterType {
    /**
     * The schema type is handed to the superclass, which sets up the XMLBeans value this object
     * wraps.
     */
    public FilterTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Child elements are named in the connector namespace, while the attribute names below use an
     * empty namespace and so match unqualified attributes. A namespace that does not match the XML
     * would make every lookup come back empty.
     */
    private static final QName UNIQUE$0 =
        new QName("http://bpms.selnoto.com/connectors/jdbc/", "unique");
    private static final QName CRONEXPRESSION$2 =
        new QName("http://bpms.selnoto.com/connectors/jdbc/", "cronExpression");
    private static final QName TYPE$4 = new QName("", "type");
    private static final QName ROWSTOSENDSERVICE$6 = new QName("", "rowsToSendService");
    private static final QName ROWSTOFETCH$8 = new QName("", "rowsToFetch");
    private static final QName DURATION$10 = new QName("", "duration");

    /** Gets the "unique" element */
    public FilterType.Unique getUnique() {
        // Locking monitor() serializes this call with every other accessor on the same XML store.
        // check_orphaned() runs before any store call, so an object detached from its document
        // fails early.
        synchronized (monitor()) {
            check_orphaned();
            FilterType.Unique target = null;
            // Index 0 selects the first unique element. A missing element yields null, not an
            // exception.
            target = (FilterType.Unique) get_store().find_element_user(UNIQUE$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /** True if has "unique" element */
    public boolean isSetUnique() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is counted rather than fetched, so this is true when one or more unique
            // elements exist.
            return get_store().count_elements(UNIQUE$0) != 0;
        }
    }

    /** Sets the "unique" element */
    public void setUnique(FilterType.Unique unique) {
        synchronized (monitor()) {
            check_orphaned();
            FilterType.Unique target = null;
            // An existing first element is reused, so calling setUnique twice replaces its
            // contents instead of adding a second element.
            target = (FilterType.Unique) get_store().find_element_user(UNIQUE$0, 0);
            if (target == null) {
                target = (FilterType.Unique) get_store().add_element_user(UNIQUE$0);
            }
            // The argument's content is written into the node that belongs to this document, not
            // attached as the argument object itself.
            target.set(unique);
        }
    }

    /** Appends and returns a new empty "unique" element */
    public FilterType.Unique addNewUnique() {
        synchronized (monitor()) {
            check_orphaned();
            FilterType.Unique target = null;
            // Unlike setUnique, this always appends. If a unique element already exists, the
            // document then holds two, and getUnique keeps returning the first.
            target = (FilterType.Unique) get_store().add_element_user(UNIQUE$0);
            return target;
        }
    }

    /** Unsets the "unique" element */
    public void unsetUnique() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the element at index 0 is removed; any later unique elements stay.
            get_store().remove_element(UNIQUE$0, 0);
        }
    }

    /** Gets the "cronExpression" element */
    public String getCronExpression() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Null here means the cronExpression element is absent, which is different from an
            // element with empty text.
            target = (SimpleValue) get_store().find_element_user(CRONEXPRESSION$2, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /** Gets (as xml) the "cronExpression" element */
    public XmlString xgetCronExpression() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Returns the node itself, so changes made through it change this document; null when
            // the element is absent.
            target = (XmlString) get_store().find_element_user(CRONEXPRESSION$2, 0);
            return target;
        }
    }

    /** Sets the "cronExpression" element */
    public void setCronExpression(String cronExpression) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_element_user(CRONEXPRESSION$2, 0);
            if (target == null) {
                // The element is created on demand, so the first set adds it and later sets
                // rewrite its text.
                target = (SimpleValue) get_store().add_element_user(CRONEXPRESSION$2);
            }
            target.setStringValue(cronExpression);
        }
    }

    /** Sets (as xml) the "cronExpression" element */
    public void xsetCronExpression(XmlString cronExpression) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(CRONEXPRESSION$2, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(CRONEXPRESSION$2);
            }
            // The first cronExpression element is created if missing and then takes the value of
            // the given XmlString.
            target.set(cronExpression);
        }
    }

    /** Gets the "type" attribute */
    public FilterType.Type.Enum getType() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Attributes are looked up by name alone, because an XML element carries at most one
            // attribute of a given name.
            target = (SimpleValue) get_store().find_attribute_user(TYPE$4);
            if (target == null) {
                return null;
            }
            // The stored text is mapped to the matching constant of the type enumeration declared
            // on FilterType.Type.
            return (FilterType.Type.Enum) target.getEnumValue();
        }
    }

    /** Gets (as xml) the "type" attribute */
    public FilterType.Type xgetType() {
        synchronized (monitor()) {
            check_orphaned();
            FilterType.Type target = null;
            target = (FilterType.Type) get_store().find_attribute_user(TYPE$4);
            return target;
        }
    }

    /** True if has "type" attribute */
    public boolean isSetType() {
        synchronized (monitor()) {
            check_orphaned();
            // Attribute presence is tested by a null lookup, not by counting as for the unique
            // element.
            return get_store().find_attribute_user(TYPE$4) != null;
        }
    }

    /** Sets the "type" attribute */
    public void setType(FilterType.Type.Enum type) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(TYPE$4);
            if (target == null) {
                // An attribute missing from the element is added first, so setType works the same
                // whether or not type was present.
                target = (SimpleValue) get_store().add_attribute_user(TYPE$4);
            }
            target.setEnumValue(type);
        }
    }

    /** Sets (as xml) the "type" attribute */
    public void xsetType(FilterType.Type type) {
        synchronized (monitor()) {
            check_orphaned();
            FilterType.Type target = null;
            target = (FilterType.Type) get_store().find_attribute_user(TYPE$4);
            if (target == null) {
                target = (FilterType.Type) get_store().add_attribute_user(TYPE$4);
            }
            target.set(type);
        }
    }

    /** Unsets the "type" attribute */
    public void unsetType() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getType and xgetType both return null.
            get_store().remove_attribute(TYPE$4);
        }
    }

    /** Gets the "rowsToSendService" attribute */
    public int getRowsToSendService() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // A missing attribute is detected before any conversion is attempted.
            target = (SimpleValue) get_store().find_attribute_user(ROWSTOSENDSERVICE$6);
            if (target == null) {
                // An absent attribute reads as 0, the same as an explicit 0. For example, both a
                // missing rowsToSendService and rowsToSendService="0" return 0, so callers that
                // need the difference must ask isSetRowsToSendService first.
                return 0;
            }
            return target.getIntValue();
        }
    }

    /** Gets (as xml) the "rowsToSendService" attribute */
    public XmlInt xgetRowsToSendService() {
        synchronized (monitor()) {
            check_orphaned();
            XmlInt target = null;
            // Null when absent, unlike getRowsToSendService, which falls back to 0.
            target = (XmlInt) get_store().find_attribute_user(ROWSTOSENDSERVICE$6);
            return target;
        }
    }

    /** True if has "rowsToSendService" attribute */
    public boolean isSetRowsToSendService() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(ROWSTOSENDSERVICE$6) != null;
        }
    }

    /** Sets the "rowsToSendService" attribute */
    public void setRowsToSendService(int rowsToSendService) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(ROWSTOSENDSERVICE$6);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(ROWSTOSENDSERVICE$6);
            }
            // The number is stored as attribute text; for example, 25 is written as "25".
            target.setIntValue(rowsToSendService);
        }
    }

    /** Sets (as xml) the "rowsToSendService" attribute */
    public void xsetRowsToSendService(XmlInt rowsToSendService) {
        synchronized (monitor()) {
            check_orphaned();
            XmlInt target = null;
            target = (XmlInt) get_store().find_attribute_user(ROWSTOSENDSERVICE$6);
            if (target == null) {
                target = (XmlInt) get_store().add_attribute_user(ROWSTOSENDSERVICE$6);
            }
            target.set(rowsToSendService);
        }
    }

    /** Unsets the "rowsToSendService" attribute */
    public void unsetRowsToSendService() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getRowsToSendService returns 0 and xgetRowsToSendService returns
            // null.
            get_store().remove_attribute(ROWSTOSENDSERVICE$6);
        }
    }

    /** Gets the "rowsToFetch" attribute */
    public int getRowsToFetch() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(ROWSTOFETCH$8);
            if (target == null) {
                // As with rowsToSendService, absence reads as 0, so isSetRowsToFetch is the only
                // way to tell a missing attribute from rowsToFetch="0".
                return 0;
            }
            return target.getIntValue();
        }
    }

    /** Gets (as xml) the "rowsToFetch" attribute */
    public XmlInt xgetRowsToFetch() {
        synchronized (monitor()) {
            check_orphaned();
            XmlInt target = null;
            target = (XmlInt) get_store().find_attribute_user(ROWSTOFETCH$8);
            return target;
        }
    }

    /** True if has "rowsToFetch" attribute */
    public boolean isSetRowsToFetch() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(ROWSTOFETCH$8) != null;
        }
    }

    /** Sets the "rowsToFetch" attribute */
    public void setRowsToFetch(int rowsToFetch) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(ROWSTOFETCH$8);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(ROWSTOFETCH$8);
            }
            // Creates the attribute on first use, then overwrites its text with the integer.
            target.setIntValue(rowsToFetch);
        }
    }

    /** Sets (as xml) the "rowsToFetch" attribute */
    public void xsetRowsToFetch(XmlInt rowsToFetch) {
        synchronized (monitor()) {
            check_orphaned();
            XmlInt target = null;
            target = (XmlInt) get_store().find_attribute_user(ROWSTOFETCH$8);
            if (target == null) {
                target = (XmlInt) get_store().add_attribute_user(ROWSTOFETCH$8);
            }
            target.set(rowsToFetch);
        }
    }

    /** Unsets the "rowsToFetch" attribute */
    public void unsetRowsToFetch() {
        synchronized (monitor()) {
            check_orphaned();
            // Once removed, getRowsToFetch falls back to 0.
            get_store().remove_attribute(ROWSTOFETCH$8);
        }
    }

    /** Gets the "duration" attribute */
    public GDuration getDuration() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(DURATION$10);
            if (target == null) {
                // Null is returned when the attribute is missing; there is no default duration.
                return null;
            }
            // The attribute text is parsed as an XML Schema duration; for example, "PT30S" yields
            // a GDuration of 30 seconds.
            return target.getGDurationValue();
        }
    }

    /** Gets (as xml) the "duration" attribute */
    public XmlDuration xgetDuration() {
        synchronized (monitor()) {
            check_orphaned();
            XmlDuration target = null;
            target = (XmlDuration) get_store().find_attribute_user(DURATION$10);
            return target;
        }
    }

    /** True if has "duration" attribute */
    public boolean isSetDuration() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(DURATION$10) != null;
        }
    }

    /** Sets the "duration" attribute */
    public void setDuration(GDuration duration) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(DURATION$10);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(DURATION$10);
            }
            // The GDuration is written back in XML Schema lexical form, so "PT30S" read in and set
            // again stays "PT30S".
            target.setGDurationValue(duration);
        }
    }

    /** Sets (as xml) the "duration" attribute */
    public void xsetDuration(XmlDuration duration) {
        synchronized (monitor()) {
            check_orphaned();
            XmlDuration target = null;
            target = (XmlDuration) get_store().find_attribute_user(DURATION$10);
            if (target == null) {
                target = (XmlDuration) get_store().add_attribute_user(DURATION$10);
            }
            // The value of the given XmlDuration is copied into this document's attribute node,
            // which is created if absent.
            target.set(duration);
        }
    }

    /** Unsets the "duration" attribute */
    public void unsetDuration() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getDuration and xgetDuration both return null.
            get_store().remove_attribute(DURATION$10);
        }
    }
    /** An XML unique(@http://bpms.selnoto.com/connectors/jdbc/). */
    public static class UniqueImpl extends XmlComplexContentImpl
            implements FilterType.Unique {
        /**
         * Holds an ordered list of column elements plus an optional scope attribute. Like the
         * outer type, it keeps no state beyond its QName constants.
         */
        public UniqueImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Columns are elements qualified by the connector namespace, while scope is an unqualified
         * attribute.
         */
        private static final QName COLUMN$0 =
            new QName("http://bpms.selnoto.com/connectors/jdbc/", "column");
        private static final QName SCOPE$2 = new QName("", "scope");

        /** Gets array of all "column" elements */
        public String[] getColumnArray() {
            synchronized (monitor()) {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Collects every column node in document order into the list.
                get_store().find_all_element_users(COLUMN$0, targetList);
                String[] result = new String[targetList.size()];
                // Copies each node's text into a fresh array. With no columns the result is a
                // zero-length array, never null.
                for (int i = 0, len = targetList.size(); i < len; i++) {
                    result[i] = ((SimpleValue) targetList.get(i)).getStringValue();
                }
                return result;
            }
        }

        /** Gets ith "column" element */
        public String getColumnArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Index i counts column elements only, starting at 0.
                target = (SimpleValue) get_store().find_element_user(COLUMN$0, i);
                if (target == null) {
                    // With two columns, i = 2 finds nothing, and the caller gets
                    // IndexOutOfBoundsException instead of null.
                    throw new IndexOutOfBoundsException();
                }
                return target.getStringValue();
            }
        }

        /** Gets (as xml) array of all "column" elements */
        public XmlString[] xgetColumnArray() {
            synchronized (monitor()) {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(COLUMN$0, targetList);
                XmlString[] result = new XmlString[targetList.size()];
                // The presized array is filled with the column nodes themselves, so edits through
                // the returned elements change the document.
                targetList.toArray(result);
                return result;
            }
        }

        /** Gets (as xml) ith "column" element */
        public XmlString xgetColumnArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user(COLUMN$0, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /** Returns number of "column" element */
        public int sizeOfColumnArray() {
            synchronized (monitor()) {
                check_orphaned();
                return get_store().count_elements(COLUMN$0);
            }
        }

        /** Sets array of all "column" element */
        public void setColumnArray(String[] columnArray) {
            synchronized (monitor()) {
                check_orphaned();
                // The column elements are made to match the array in count and order, replacing
                // the previous column list.
                arraySetterHelper(columnArray, COLUMN$0);
            }
        }

        /** Sets ith "column" element */
        public void setColumnArray(int i, String column) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user(COLUMN$0, i);
                if (target == null) {
                    // Only an existing column is replaced; this never grows the list, so use
                    // addColumn or insertColumn to add entries.
                    throw new IndexOutOfBoundsException();
                }
                target.setStringValue(column);
            }
        }

        /** Sets (as xml) array of all "column" element */
        public void xsetColumnArray(XmlString[] columnArray) {
            synchronized (monitor()) {
                check_orphaned();
                arraySetterHelper(columnArray, COLUMN$0);
            }
        }

        /** Sets (as xml) ith "column" element */
        public void xsetColumnArray(int i, XmlString column) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user(COLUMN$0, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                target.set(column);
            }
        }

        /** Inserts the value as the ith "column" element */
        public void insertColumn(int i, String column) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target =
                    (SimpleValue) get_store().insert_element_user(COLUMN$0, i);
                target.setStringValue(column);
            }
        }

        /** Appends the value as the last "column" element */
        public void addColumn(String column) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Appends after all existing columns, whatever their number.
                target = (SimpleValue) get_store().add_element_user(COLUMN$0);
                target.setStringValue(column);
            }
        }

        /** Inserts and returns a new empty value (as xml) as the ith "column" element */
        public XmlString insertNewColumn(int i) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Returns the empty inserted node for the caller to fill in place.
                target = (XmlString) get_store().insert_element_user(COLUMN$0, i);
                return target;
            }
        }

        /** Appends and returns a new empty value (as xml) as the last "column" element */
        public XmlString addNewColumn() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().add_element_user(COLUMN$0);
                return target;
            }
        }

        /** Removes the ith "column" element */
        public void removeColumn(int i) {
            synchronized (monitor()) {
                check_orphaned();
                // Later columns shift down one place; for example, removing index 0 from [a, b, c]
                // leaves [b, c].
                get_store().remove_element(COLUMN$0, i);
            }
        }

        /** Gets the "scope" attribute */
        public FilterType.Unique.Scope.Enum getScope() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_attribute_user(SCOPE$2);
                if (target == null) {
                    return null;
                }
                // The stored text is mapped to the matching constant of the Scope enumeration.
                return (FilterType.Unique.Scope.Enum) target.getEnumValue();
            }
        }

        /** Gets (as xml) the "scope" attribute */
        public FilterType.Unique.Scope xgetScope() {
            synchronized (monitor()) {
                check_orphaned();
                FilterType.Unique.Scope target = null;
                target = (FilterType.Unique.Scope) get_store().find_attribute_user(SCOPE$2);
                return target;
            }
        }

        /** True if has "scope" attribute */
        public boolean isSetScope() {
            synchronized (monitor()) {
                check_orphaned();
                return get_store().find_attribute_user(SCOPE$2) != null;
            }
        }

        /** Sets the "scope" attribute */
        public void setScope(FilterType.Unique.Scope.Enum scope) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_attribute_user(SCOPE$2);
                if (target == null) {
                    // The scope attribute is added if missing, so a single call both creates and
                    // sets it.
                    target = (SimpleValue) get_store().add_attribute_user(SCOPE$2);
                }
                target.setEnumValue(scope);
            }
        }

        /** Sets (as xml) the "scope" attribute */
        public void xsetScope(FilterType.Unique.Scope scope) {
            synchronized (monitor()) {
                check_orphaned();
                FilterType.Unique.Scope target = null;
                target = (FilterType.Unique.Scope) get_store().find_attribute_user(SCOPE$2);
                if (target == null) {
                    target = (FilterType.Unique.Scope) get_store().add_attribute_user(SCOPE$2);
                }
                target.set(scope);
            }
        }

        /** Unsets the "scope" attribute */
        public void unsetScope() {
            synchronized (monitor()) {
                check_orphaned();
                // After removal, getScope and xgetScope return null.
                get_store().remove_attribute(SCOPE$2);
            }
        }
        /**
         * An XML scope(@).
         *
         * This is an atomic type that is a restriction of com.selnoto.bpms.connectors.jdbc.FilterType$Unique$Scope.
         */
        public static class ScopeImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx
                implements FilterType.Unique.Scope {
            /**
             * Holds the scope attribute value as a string restricted to its enumeration. The
             * public constructor fixes the second superclass argument to false; the protected one
             * lets a subclass pass its own.
             */
            public ScopeImpl(SchemaType sType) {
                super(sType, false);
            }

            protected ScopeImpl(SchemaType sType, boolean b) {
                super(sType, b);
            }
        }
    }
    /**
     * An XML type(@). This is an atomic type that is a restriction of
     * com.selnoto.bpms.connectors.jdbc.FilterType$Type.
     */
    public static class TypeImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx
            implements FilterType.Type {
        /**
         * Holds the type attribute value as a string restricted to its enumeration. The public
         * constructor passes false as the second superclass argument, while the protected one
         * leaves that choice to a subclass.
         */
        public TypeImpl(SchemaType sType) {
            super(sType, false);
        }

        protected TypeImpl(SchemaType sType, boolean b) {
            super(sType, b);
        }
    }
}
