package com.selnoto.bpms.workflow.taskManagementServices20051109;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Calendar;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * An XML VacationMetadata.
 * <p>
 * This is a complex type.
 * <p>
 * This type contains the following properties:
 * <ul>
 * <li>vacId : int</li>
 * <li>vacFrom : dateTime</li>
 * <li>vacTo : dateTime</li>
 * <li>vacDesc : string</li>
 * <li>vacUser : string</li>
 * </ul>
 */
public interface VacationMetadata extends XmlObject {
    /**
     * Resolved once, when the interface is first initialized, from the type system reachable
     * through this interface's own class loader. Every factory method passes this handle, so it
     * must name the type the runtime maps to VacationMetadata. If resolving it throws, the
     * interface cannot be initialized and no factory call can succeed.
     */
    SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(VacationMetadata.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("vacationmetadata52b5type");

    /**
     * Gets the "vacId" element
     */
    int getVacId();

    /**
     * Gets (as xml) the "vacId" element
     */
    org.apache.xmlbeans.XmlInt xgetVacId();

    /**
     * Sets the "vacId" element
     */
    void setVacId(int vacId);

    /**
     * Sets (as xml) the "vacId" element
     */
    void xsetVacId(XmlInt vacId);

    /**
     * Gets the "vacFrom" element
     */
    Calendar getVacFrom();

    /**
     * Gets (as xml) the "vacFrom" element
     */
    org.apache.xmlbeans.XmlDateTime xgetVacFrom();

    /**
     * Sets the "vacFrom" element
     */
    void setVacFrom(Calendar vacFrom);

    /**
     * Sets (as xml) the "vacFrom" element
     */
    void xsetVacFrom(XmlDateTime vacFrom);

    /**
     * Gets the "vacTo" element
     */
    Calendar getVacTo();

    /**
     * Gets (as xml) the "vacTo" element
     */
    org.apache.xmlbeans.XmlDateTime xgetVacTo();

    /**
     * Sets the "vacTo" element
     */
    void setVacTo(Calendar vacTo);

    /**
     * Sets (as xml) the "vacTo" element
     */
    void xsetVacTo(XmlDateTime vacTo);

    /**
     * Gets the "vacDesc" element
     */
    String getVacDesc();

    /**
     * Gets (as xml) the "vacDesc" element
     */
    org.apache.xmlbeans.XmlString xgetVacDesc();

    /**
     * Sets the "vacDesc" element
     */
    void setVacDesc(String vacDesc);

    /**
     * Sets (as xml) the "vacDesc" element
     */
    void xsetVacDesc(XmlString vacDesc);

    /**
     * Gets the "vacUser" element
     */
    String getVacUser();

    /**
     * Gets (as xml) the "vacUser" element
     */
    org.apache.xmlbeans.XmlString xgetVacUser();

    /**
     * Sets the "vacUser" element
     */
    void setVacUser(String vacUser);

    /**
     * Sets (as xml) the "vacUser" element
     */
    void xsetVacUser(XmlString vacUser);

    /**
     * A factory class with static methods for creating instances of this type.
     */
    final class Factory {
        public static VacationMetadata newInstance() {
            // Instances come from the context type loader, not from the class loader used for the
            // type above. Both must see the same schema classes or the cast fails. Null options
            // selects the default behaviour.
            return (VacationMetadata) XmlBeans.getContextTypeLoader().newInstance(VacationMetadata.type, null);
        }

        /**
         * The options are handed to the loader as given and are not inspected here.
         */
        public static VacationMetadata newInstance(XmlOptions options) {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().newInstance(VacationMetadata.type, options);
        }

        /**
         * Every parse overload hands this type to the loader as the expected type and casts the
         * result. Input that cannot be parsed is reported as XmlException.
         */
        public static VacationMetadata parse(String xmlAsString) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(xmlAsString, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(xmlAsString, VacationMetadata.type, options);
        }

        /**
         * The File, URL, InputStream and Reader overloads also throw IOException when the source
         * cannot be read.
         */
        public static VacationMetadata parse(File file) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(file, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(File file, XmlOptions options) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(file, VacationMetadata.type, options);
        }

        public static VacationMetadata parse(URL u) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(u, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(u, VacationMetadata.type, options);
        }

        public static VacationMetadata parse(InputStream is) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(is, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(is, VacationMetadata.type, options);
        }

        public static VacationMetadata parse(Reader r) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(r, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(r, VacationMetadata.type, options);
        }

        /**
         * The StAX and DOM overloads read no bytes themselves, so only XmlException is declared.
         */
        public static VacationMetadata parse(XMLStreamReader sr) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(sr, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(sr, VacationMetadata.type, options);
        }

        public static VacationMetadata parse(Node node) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(node, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(Node node, XmlOptions options) throws XmlException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(node, VacationMetadata.type, options);
        }

        /**
         * These overloads take the XMLBeans stream type rather than the StAX reader above, so they
         * may also throw its XMLStreamException.
         */
        public static VacationMetadata parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(xis, VacationMetadata.type, null);
        }

        public static VacationMetadata parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (VacationMetadata) XmlBeans.getContextTypeLoader().parse(xis, VacationMetadata.type, options);
        }

        /**
         * Returns a stream that validates the events of xis against this type instead of building
         * an object from them.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, VacationMetadata.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, VacationMetadata.type, options);
        }

        /**
         * Factory holds only static methods, and this private constructor keeps it from being
         * instantiated.
         */
        private Factory() {
        } // No instance of this class allowed
    }
}
