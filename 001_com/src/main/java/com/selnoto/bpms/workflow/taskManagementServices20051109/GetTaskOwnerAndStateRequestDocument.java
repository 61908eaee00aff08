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
public interface GetTaskOwnerAndStateRequestDocument extends XmlObject {
  /**
   * typesystem generated code
   * (@generated)
   */
  public static final org.apache.xmlbeans.SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
      GetTaskOwnerAndStateRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C")
      .resolveHandle("gettaskownerandstaterequeste944doctype");

  /**
   * (@generated)
   * <br>Checked element
   */
  public GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest getGetTaskOwnerAndStateRequest();

  /**
   * (@generated)
   */
  public void setGetTaskOwnerAndStateRequest(
      GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest getTaskOwnerAndStateRequest);

  /**
   * (@generated)
   */
  public GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest addNewGetTaskOwnerAndStateRequest();

  /**
   * An XML getTaskOwnerAndStateRequest element.
   * This is a complex type.
   * (@generated)
   */
  public interface GetTaskOwnerAndStateRequest extends XmlObject {
    /**
     * typesystem generated code
     * (@generated)
     */
    public static final org.apache.xmlbeans.SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
        GetTaskOwnerAndStateRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C")
        .resolveHandle("gettaskownerandstaterequest0ccdelemtype");

    /**
     * (@generated)
     */
    public java.lang.String getTaskId();

    /**
     * (@generated)
     */
    public org.apache.xmlbeans.XmlString xgetTaskId();

    /**
     * (@generated)
     */
    public void setTaskId(java.lang.String taskId);

    /**
     * (@generated)
     */
    public void xsetTaskId(org.apache.xmlbeans.XmlString taskId);

    /**
     * (@generated)
     */
    public java.lang.String getParticipantToken();

    /**
     * (@generated)
     */
    public org.apache.xmlbeans.XmlString xgetParticipantToken();

    /**
     * (@generated)
     */
    public void setParticipantToken(java.lang.String participantToken);

    /**
     * (@generated)
     */
    public void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
      /**
       * (@generated)
       */
      public static GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest newInstance() {
        return (GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest) XmlBeans.getContextTypeLoader()
            .newInstance(
                GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest.type,
                null);
      }

      /**
       * (@generated)
       */
      public static GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest newInstance(
          XmlOptions options) {
        return (GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest) XmlBeans.getContextTypeLoader()
            .newInstance(
                GetTaskOwnerAndStateRequestDocument.GetTaskOwnerAndStateRequest.type,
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
    public static GetTaskOwnerAndStateRequestDocument newInstance() {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().newInstance(
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument newInstance(XmlOptions options) {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().newInstance(
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.lang.String xmlAsString)
        throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.lang.String xmlAsString,
        XmlOptions options) throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(File file) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(file,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(File file, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(file,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.net.URL u) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(u,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.net.URL u, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(u,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.io.InputStream is)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(is,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.io.InputStream is,
        XmlOptions options) throws XmlException, IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(is,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.io.Reader r) throws XmlException,
        IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(r,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(java.io.Reader r, XmlOptions options)
        throws XmlException, IOException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(r,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(XMLStreamReader sr) throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(sr,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(XMLStreamReader sr, XmlOptions options)
        throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(sr,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(org.w3c.dom.Node node)
        throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(node,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    /**
     * (@generated)
     */
    public static GetTaskOwnerAndStateRequestDocument parse(org.w3c.dom.Node node, XmlOptions options)
        throws XmlException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(node,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    public static GetTaskOwnerAndStateRequestDocument parse(XMLInputStream xis) throws XmlException,
        org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(xis,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    public static GetTaskOwnerAndStateRequestDocument parse(XMLInputStream xis, XmlOptions options)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return (GetTaskOwnerAndStateRequestDocument) XmlBeans.getContextTypeLoader().parse(xis,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException,
        org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
          GetTaskOwnerAndStateRequestDocument.type, null);
    }

    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
        throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
          GetTaskOwnerAndStateRequestDocument.type, options);
    }

    private Factory() {
    } // No instance of this class allowed
  }
}
