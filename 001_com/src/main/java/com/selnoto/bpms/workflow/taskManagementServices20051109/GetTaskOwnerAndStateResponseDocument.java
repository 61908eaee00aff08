package com.selnoto.bpms.workflow.taskManagementServices20051109;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;

/**
 * An XML document.
 * This is a document type.
 * (@generated)
 */
public interface GetTaskOwnerAndStateResponseDocument extends XmlObject {
  /**
   * typesystem generated code
   * (@generated)
   */
  public static final org.apache.xmlbeans.SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
      GetTaskOwnerAndStateResponseDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C")
      .resolveHandle("gettaskownerandstateresponseb1acdoctype");

  /**
   * (@generated)
   * <br>Checked element
   */
  public GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse getGetTaskOwnerAndStateResponse();

  /**
   * (@generated)
   */
  public void setGetTaskOwnerAndStateResponse(
      GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse getTaskOwnerAndStateResponse);

  /**
   * (@generated)
   */
  public GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse addNewGetTaskOwnerAndStateResponse();

  /**
   * An XML getTaskOwnerAndStateResponse element.
   * This is a complex type.
   * (@generated)
   */
  public interface GetTaskOwnerAndStateResponse extends XmlObject {
    /**
     * typesystem generated code
     * (@generated)
     */
    public static final org.apache.xmlbeans.SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
        GetTaskOwnerAndStateResponse.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C")
        .resolveHandle("gettaskownerandstateresponse0d7delemtype");

    /**
     * (@generated)
     */
    public TaskOwnerAndState getTask();

    /**
     * (@generated)
     */
    public void setTask(TaskOwnerAndState task);

    /**
     * (@generated)
     */
    public TaskOwnerAndState addNewTask();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
      /**
       * (@generated)
       */
      public static GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse newInstance() {
        return (GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse) XmlBeans.getContextTypeLoader()
            .newInstance(
                GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse.type,
                null);
      }

      /**
       * (@generated)
       */
      public static GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse newInstance(
          XmlOptions options) {
        return (GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse) XmlBeans.getContextTypeLoader()
            .newInstance(
                GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse.type,
                options);
      }

      private Factory() {
      } // No instance of this class allowed
    }
  }

  /**
   * A factory class with static methods for creating instances
   * of this type.
   */

  public static final class Factory {
    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument newInstance() {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().newInstance(
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument newInstance(XmlOptions options) {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().newInstance(
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.lang.String xmlAsString)
        throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.lang.String xmlAsString,
        XmlOptions options) throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(File file) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(file,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(File file, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(file,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.net.URL u) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(u,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.net.URL u, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(u,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.io.InputStream is)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(is,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.io.InputStream is,
        XmlOptions options) throws XmlException, IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(is,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.io.Reader r) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(r,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(java.io.Reader r, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(r,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(XMLStreamReader sr) throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(sr,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(XMLStreamReader sr, XmlOptions options)
        throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(sr,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(org.w3c.dom.Node node)
        throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(node,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateResponseDocument parse(org.w3c.dom.Node node, XmlOptions options)
        throws XmlException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(node,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    public static GetTaskOwnerAndStateResponseDocument parse(XMLInputStream xis)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(xis,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    public static GetTaskOwnerAndStateResponseDocument parse(XMLInputStream xis, XmlOptions options)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (GetTaskOwnerAndStateResponseDocument) XmlBeans.getContextTypeLoader().parse(xis,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
          GetTaskOwnerAndStateResponseDocument.type, null);
    }

    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
          GetTaskOwnerAndStateResponseDocument.type, options);
    }

    private Factory() {
    } // No instance of this class allowed
  }
}
