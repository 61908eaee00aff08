/*
 * Binds an XML document to typed Java objects through Apache XMLBeans. The outer interface stands
 * for the whole document, and its nested GetUserVacationResponse interface is the single root
 * element, which holds a repeatable list of VacationMetadata entries addressed by index. Each
 * static Factory method forwards to the type loader of the calling thread's context class loader,
 * passing one of the two static type fields so the loader knows which schema type to create or
 * parse into. Apart from the validating wrappers, each method then casts the result back. Those
 * type fields are looked up by name in a schema type system when each interface is first
 * initialized, so every factory call depends on that lookup.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface GetUserVacationResponseDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Creates an empty document of this type with default options; it has no root element
         * until setGetUserVacationResponse or addNewGetUserVacationResponse supplies one.
         */
        public static GetUserVacationResponseDocument newInstance() {
            // The type loader is fetched from the thread's context class loader on each call
            // rather than cached, while the type argument was resolved once through this
            // interface's own class loader.
            return (GetUserVacationResponseDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetUserVacationResponseDocument.type, null);
        }

        /**
         * Same as the no-argument form, except that the XmlOptions are handed to the loader for
         * the new instance; the no-argument overload is this call with null options.
         */
        public static GetUserVacationResponseDocument newInstance(
                XmlOptions options) {
            return (GetUserVacationResponseDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetUserVacationResponseDocument.type, options);
        }

        /**
         * Parses a complete XML text held in memory into this document type; input the parser
         * rejects raises XmlException instead of yielding null.
         */
        public static GetUserVacationResponseDocument parse(java.lang.String xmlAsString)
                throws XmlException {
            // The cast holds because the loader is asked for exactly
            // GetUserVacationResponseDocument.type; each parse overload below repeats this pattern
            // with a different input source.
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetUserVacationResponseDocument.type, null);
        }

        /**
         * Parsing options such as whitespace stripping or line-number recording are passed along
         * to the loader; the one-argument overload passes null for them.
         */
        public static GetUserVacationResponseDocument parse(java.lang.String xmlAsString,
                XmlOptions options)
                throws XmlException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Reads the given file from disk; a file that cannot be read is reported as IOException,
         * apart from XmlException for content the parser rejects.
         */
        public static GetUserVacationResponseDocument parse(java.io.File file)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(java.io.File file,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Opens the URL and parses what it returns, so a network or protocol failure surfaces as
         * IOException.
         */
        public static GetUserVacationResponseDocument parse(java.net.URL u)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(java.net.URL u,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Parses raw bytes from the stream and leaves character decoding to the parser, whereas
         * the Reader overload further down receives characters that are already decoded.
         */
        public static GetUserVacationResponseDocument parse(java.io.InputStream is)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(java.io.InputStream is,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Takes already-decoded characters from a Reader, so the Reader's own charset settles how
         * the underlying bytes became text.
         */
        public static GetUserVacationResponseDocument parse(java.io.Reader r)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(java.io.Reader r,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Builds the document from events pulled out of a StAX XMLStreamReader; this overload
         * declares only XmlException, not IOException.
         */
        public static GetUserVacationResponseDocument parse(javax.xml.stream.XMLStreamReader sr)
                throws XmlException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(javax.xml.stream.XMLStreamReader sr,
                XmlOptions options)
                throws XmlException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Loads the document from an existing DOM node instead of text, for callers that already
         * hold a W3C tree.
         */
        public static GetUserVacationResponseDocument parse(org.w3c.dom.Node node)
                throws XmlException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(org.w3c.dom.Node node,
                XmlOptions options)
                throws XmlException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Accepts the XMLBeans-specific XMLInputStream event source; problems reading from it are
         * reported as that package's XMLStreamException, not as a javax.xml.stream exception.
         */
        public static GetUserVacationResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetUserVacationResponseDocument.type, null);
        }

        public static GetUserVacationResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetUserVacationResponseDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetUserVacationResponseDocument.type, options);
        }

        /**
         * Parses nothing itself: it wraps the given event stream so that events read through the
         * returned stream are checked against this document type, and it returns the wrapper
         * rather than a document.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetUserVacationResponseDocument.type, null);
        }

        /**
         * Options are passed through to the validating wrapper; the overload above passes null.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetUserVacationResponseDocument.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * @return the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse
            getGetUserVacationResponse();

    /**
     * Copies the contents of the argument
     * into the root element of this document.
     */
    void setGetUserVacationResponse(
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse getUserVacationResponse);

    /**
     * @return a new, empty instance that is configured to be assigned or substituted for the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse addNewGetUserVacationResponse();

    /**
     * An XML GetUserVacationResponse.
     *
     * This is a complex type.
     */
    public interface GetUserVacationResponse extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a standalone instance of the root element type; this nested Factory offers
             * only newInstance, so XML text is parsed through the outer document Factory instead.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse newInstance() {
                // Uses the nested interface's type field, not the outer document's, so the loader
                // builds a GetUserVacationResponse and the cast targets that type.
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse.type,
                                null);
            }

            /**
             * Variant that passes XmlOptions to the new element instance; the no-argument form
             * passes null.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse newInstance(
                    XmlOptions options) {
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse.type,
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
         * Schema type of the root element. It is found by handle in the same named type system as
         * the document type, but through the nested interface's class loader, and the nested
         * Factory passes it to the loader.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getuservacationresponsea951elemtype");
    }

    /**
     * Schema type of the whole document, used by every static method of the outer Factory. If the
     * named type system cannot be found through this interface's class loader, the failure shows
     * up when the interface is first initialized, before any factory method returns.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getuservacationresponse3c46doctype");
}
