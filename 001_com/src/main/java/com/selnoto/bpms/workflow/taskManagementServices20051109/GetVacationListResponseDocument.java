/*
 * Binds an XML response document to typed Java objects through Apache XMLBeans. The outer
 * interface stands for the whole document and the nested GetVacationListResponse interface for its
 * root element. That element holds an indexed, repeatable list of VacationMetadata entries that
 * can be read, replaced, inserted, appended or removed. Every static Factory method gets the type
 * loader of the calling thread's context class loader and passes it one of the two static type
 * fields to name the schema type wanted, then casts the result wherever an XML object comes back.
 * The type fields are resolved by handle from a named schema type system when each interface is
 * first initialized, so factory calls rely on that lookup.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface GetVacationListResponseDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Makes an empty response document with default options; a root element has to be added
         * before any VacationMetadata entries can be appended to it.
         */
        public static GetVacationListResponseDocument newInstance() {
            // The loader returns an instance of whatever type it is asked for, which is why
            // casting to this interface holds for GetVacationListResponseDocument.type.
            return (GetVacationListResponseDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetVacationListResponseDocument.type, null);
        }

        /**
         * Hands XmlOptions to the new instance; the overload above is this call with null options.
         */
        public static GetVacationListResponseDocument newInstance(
                XmlOptions options) {
            return (GetVacationListResponseDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetVacationListResponseDocument.type, options);
        }

        /**
         * Parses XML held in a String; the whole text must be present, and rejected input raises
         * XmlException.
         */
        public static GetVacationListResponseDocument parse(java.lang.String xmlAsString)
                throws XmlException {
            // Each parse overload below repeats this chain: context loader, input source, this
            // document's type, options, cast.
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetVacationListResponseDocument.type, null);
        }

        /**
         * Parsing options, such as whitespace stripping or line-number recording, are passed
         * through next to the fixed document type.
         */
        public static GetVacationListResponseDocument parse(java.lang.String xmlAsString,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetVacationListResponseDocument.type, options);
        }

        /**
         * Reads a file and parses it; an unreadable file surfaces as IOException, separate from
         * XmlException for content the parser rejects.
         */
        public static GetVacationListResponseDocument parse(java.io.File file)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetVacationListResponseDocument.type, null);
        }

        /**
         * Same file parse with options forwarded; the single-argument overload passes null.
         */
        public static GetVacationListResponseDocument parse(java.io.File file,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetVacationListResponseDocument.type, options);
        }

        /**
         * Retrieves the resource behind the URL and parses it; network or protocol trouble comes
         * back as IOException.
         */
        public static GetVacationListResponseDocument parse(java.net.URL u)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(java.net.URL u,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetVacationListResponseDocument.type, options);
        }

        /**
         * Parses raw bytes and leaves the choice of character decoding to the XML parser.
         */
        public static GetVacationListResponseDocument parse(java.io.InputStream is)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(java.io.InputStream is,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetVacationListResponseDocument.type, options);
        }

        /**
         * Parses characters already decoded by the Reader, in contrast to the byte-stream overload
         * above.
         */
        public static GetVacationListResponseDocument parse(java.io.Reader r)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(java.io.Reader r,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetVacationListResponseDocument.type, options);
        }

        /**
         * Builds the document from events pulled out of a StAX XMLStreamReader; only XmlException
         * is declared, not IOException.
         */
        public static GetVacationListResponseDocument parse(javax.xml.stream.XMLStreamReader sr)
                throws XmlException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(javax.xml.stream.XMLStreamReader sr,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetVacationListResponseDocument.type, options);
        }

        /**
         * Loads from a DOM node already in memory, for callers that received the response as a W3C
         * tree.
         */
        public static GetVacationListResponseDocument parse(org.w3c.dom.Node node)
                throws XmlException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(org.w3c.dom.Node node,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetVacationListResponseDocument.type, options);
        }

        /**
         * Consumes the XMLBeans XMLInputStream event source; read problems arrive as that
         * package's XMLStreamException.
         */
        public static GetVacationListResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetVacationListResponseDocument.type, null);
        }

        public static GetVacationListResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetVacationListResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetVacationListResponseDocument.type, options);
        }

        /**
         * Returns a wrapping event stream that checks events against the response document type as
         * the caller reads them; unlike the parse methods, it builds no document and needs no
         * cast.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetVacationListResponseDocument.type, null);
        }

        /**
         * Same wrapper, with XmlOptions passed through; the one-argument form passes null.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetVacationListResponseDocument.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * @return the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse
            getGetVacationListResponse();

    /**
     * Copies the contents of the argument
     * into the root element of this document.
     */
    void setGetVacationListResponse(
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse getVacationListResponse);

    /**
     * @return a new, empty instance that is configured to be assigned or substituted for the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse addNewGetVacationListResponse();

    /**
     * An XML GetVacationListResponse.
     *
     * This is a complex type.
     */
    public interface GetVacationListResponse extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a detached root-element instance with an empty VacationMetadata list; the
             * nested Factory has no parse methods, so XML input goes through the outer document
             * Factory.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse newInstance() {
                // Resolves the nested interface's own type, not the document type, so the cast
                // targets GetVacationListResponse.
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse.type,
                                null);
            }

            /**
             * Variant that hands XmlOptions to the new element instance.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse newInstance(
                    XmlOptions options) {
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse.type,
                                options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * @return list of com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata
         */
        com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[] getUserVacationArray();

        /**
         * Returns element with index i in list
         * of com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata
         */
        com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata getUserVacationArray(int i);

        /**
         * @return number of com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata
         */
        int sizeOfUserVacationArray();

        /**
         * Copies the contents of the array into the list.
         */
        void setUserVacationArray(
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[] userVacation);

        /**
         * Copies the contents of the argument into the object
         * at the specified index of the list
         */
        void setUserVacationArray(
                int i,
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata userVacation);

        /**
         * Inserts and returns a new com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata instance
         * into the list at the specified index.
         */
        com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata insertNewUserVacation(int i);

        /**
         * Appends and returns a new com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata instance.
         */
        com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata addNewUserVacation();

        /**
         * Removes the nth com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata instance from the list.
         */
        void removeUserVacation(int i);

        /**
         * Schema type of the root element that holds the VacationMetadata list. It is found by
         * handle in the same named type system as the document type, but through the nested
         * interface's class loader.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.GetVacationListResponse.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getvacationlistresponse4fb7elemtype");
    }

    /**
     * Schema type of the whole response document, used by every static method of the outer
     * Factory; if the named type system cannot be loaded through this interface's class loader,
     * the failure appears on the interface's first initialization.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getvacationlistresponsef059doctype");
}
