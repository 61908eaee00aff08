package com.selnoto.bpms.workflow.taskManagementServices20051109;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Task metadata with an optional "taskState" value and two independent repeated string lists,
 * "userOwner" and "roleOwner". An indexed accessor takes i from 0 to the matching sizeOf...Array()
 * minus one, and counts only the elements of the list it names. Inserting at i shifts later
 * entries of that list, and the array setters replace the whole list at once. Because taskState
 * may be absent, isSetTaskState tells a missing element apart from a present one, and
 * unsetTaskState removes the element rather than storing an empty value. taskState is typed as
 * XmlToken, so schema whitespace collapsing applies to it, while the owner entries are XmlString.
 * The x-prefixed methods work on those XML value objects instead of plain Java strings.
 */
public interface TaskOwnerAndStateMetadata extends XmlObject
{
    /**
     * The type is looked up once, at interface initialization, by handle in the type system
     * reached through this interface's class loader. The system name must match the one used by
     * TaskOwnerAndState, because both types come from the same compiled schema resources. A
     * failure while loading that system surfaces on first use of this interface, and every Factory
     * method below depends on this field.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans.typeSystemForClassLoader(TaskOwnerAndStateMetadata.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("taskownerandstatemetadatad66etype");
    
    /**
     * Gets the "taskState" element
     */
    java.lang.String getTaskState();
    
    /**
     * Gets (as xml) the "taskState" element
     */
    org.apache.xmlbeans.XmlToken xgetTaskState();
    
    /**
     * True if has "taskState" element
     */
    boolean isSetTaskState();
    
    /**
     * Sets the "taskState" element
     */
    void setTaskState(java.lang.String taskState);
    
    /**
     * Sets (as xml) the "taskState" element
     */
    void xsetTaskState(org.apache.xmlbeans.XmlToken taskState);
    
    /**
     * Unsets the "taskState" element
     */
    void unsetTaskState();
    
    /**
     * Gets array of all "userOwner" elements
     */
    java.lang.String[] getUserOwnerArray();
    
    /**
     * Gets ith "userOwner" element
     */
    java.lang.String getUserOwnerArray(int i);
    
    /**
     * Gets (as xml) array of all "userOwner" elements
     */
    org.apache.xmlbeans.XmlString[] xgetUserOwnerArray();
    
    /**
     * Gets (as xml) ith "userOwner" element
     */
    org.apache.xmlbeans.XmlString xgetUserOwnerArray(int i);
    
    /**
     * Returns number of "userOwner" element
     */
    int sizeOfUserOwnerArray();
    
    /**
     * Sets array of all "userOwner" element
     */
    void setUserOwnerArray(java.lang.String[] userOwnerArray);
    
    /**
     * Sets ith "userOwner" element
     */
    void setUserOwnerArray(int i, java.lang.String userOwner);
    
    /**
     * Sets (as xml) array of all "userOwner" element
     */
    void xsetUserOwnerArray(org.apache.xmlbeans.XmlString[] userOwnerArray);
    
    /**
     * Sets (as xml) ith "userOwner" element
     */
    void xsetUserOwnerArray(int i, org.apache.xmlbeans.XmlString userOwner);
    
    /**
     * Inserts the value as the ith "userOwner" element
     */
    void insertUserOwner(int i, java.lang.String userOwner);
    
    /**
     * Appends the value as the last "userOwner" element
     */
    void addUserOwner(java.lang.String userOwner);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "userOwner" element
     */
    org.apache.xmlbeans.XmlString insertNewUserOwner(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "userOwner" element
     */
    org.apache.xmlbeans.XmlString addNewUserOwner();
    
    /**
     * Removes the ith "userOwner" element
     */
    void removeUserOwner(int i);
    
    /**
     * Gets array of all "roleOwner" elements
     */
    java.lang.String[] getRoleOwnerArray();
    
    /**
     * Gets ith "roleOwner" element
     */
    java.lang.String getRoleOwnerArray(int i);
    
    /**
     * Gets (as xml) array of all "roleOwner" elements
     */
    org.apache.xmlbeans.XmlString[] xgetRoleOwnerArray();
    
    /**
     * Gets (as xml) ith "roleOwner" element
     */
    org.apache.xmlbeans.XmlString xgetRoleOwnerArray(int i);
    
    /**
     * Returns number of "roleOwner" element
     */
    int sizeOfRoleOwnerArray();
    
    /**
     * Sets array of all "roleOwner" element
     */
    void setRoleOwnerArray(java.lang.String[] roleOwnerArray);
    
    /**
     * Sets ith "roleOwner" element
     */
    void setRoleOwnerArray(int i, java.lang.String roleOwner);
    
    /**
     * Sets (as xml) array of all "roleOwner" element
     */
    void xsetRoleOwnerArray(org.apache.xmlbeans.XmlString[] roleOwnerArray);
    
    /**
     * Sets (as xml) ith "roleOwner" element
     */
    void xsetRoleOwnerArray(int i, org.apache.xmlbeans.XmlString roleOwner);
    
    /**
     * Inserts the value as the ith "roleOwner" element
     */
    void insertRoleOwner(int i, java.lang.String roleOwner);
    
    /**
     * Appends the value as the last "roleOwner" element
     */
    void addRoleOwner(java.lang.String roleOwner);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "roleOwner" element
     */
    org.apache.xmlbeans.XmlString insertNewRoleOwner(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "roleOwner" element
     */
    org.apache.xmlbeans.XmlString addNewRoleOwner();
    
    /**
     * Removes the ith "roleOwner" element
     */
    void removeRoleOwner(int i);
    
    /**
     * A factory class with
     * static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty instance with no taskState and empty owner lists, using the loader
         * bound to the calling thread's context class loader. Null options means defaults. The
         * cast throws ClassCastException if that loader maps the type to another class.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        /**
         * Options are forwarded as given, so null matches the no-argument form.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata newInstance( XmlOptions options ) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.lang.String xmlAsString )
            throws XmlException
        {
          // Parses the string as this type. Malformed XML raises XmlException. Schema rules, such
          // as the allowed element order, are only checked when validate is called on the result.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.lang.String xmlAsString, XmlOptions options )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( File file )
            throws XmlException, IOException
        {
          // Reading the file can also fail with IOException, separately from XmlException for bad
          // content.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( File file, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.net.URL u )
            throws XmlException, IOException
        {
          // The URL form has the same two failure paths as the file form: IOException for reading
          // and XmlException for content.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.net.URL u, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.io.InputStream is )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.io.InputStream is, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.io.Reader r )
            throws XmlException, IOException
        {
          // The Reader already delivers characters, so an encoding named in the XML declaration is
          // not used to decode them.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( java.io.Reader r, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( javax.xml.stream.XMLStreamReader sr )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( Node node )
            throws XmlException
        {
          // Builds the instance from the given DOM node instead of from serialized text.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( Node node, XmlOptions options )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /**
         * Stream-based parsing can additionally raise XMLStreamException from the source stream.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( XMLInputStream xis )
            throws XmlException, XMLStreamException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata parse( XMLInputStream xis, XmlOptions options )
            throws XmlException, XMLStreamException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /**
         * Returns a wrapping stream that checks events against this type as they are consumed.
         * Null options means defaults.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis )
            throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options )
            throws XmlException, XMLStreamException
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata.type, options );
        }
        
        /**
         * The class exists only to group static methods, and the private constructor blocks
         * instantiation.
         */
        private Factory() { } // No instance of this class allowed
    }
}
