/*
 * Binds an XML request document to typed Java objects through Apache XMLBeans. The outer interface
 * stands for the whole document and its nested GetVacationListRequest interface for the root
 * element, which carries one participantToken value that can be read and written either as a plain
 * String or as an XmlString. Each static Factory method fetches the type loader of the calling
 * thread's context class loader and hands it one of the two static type fields, so the loader
 * knows which schema type to build or parse into. Apart from the validating wrappers, each method
 * casts the result. The type fields come from a named schema type system resolved when each
 * interface is first initialized.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface GetVacationListRequestDocument extends XmlObject {
    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Starts an empty request document with default options; the root element and its
         * participantToken must be added before the document carries a request.
         */
        public static GetVacationListRequestDocument newInstance() {
            // The loader builds an instance of exactly the type passed in, which is why the cast
            // to this interface holds.
            return (GetVacationListRequestDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetVacationListRequestDocument.type, null);
        }

        /**
         * Passes XmlOptions to the new instance; the no-argument form above is this call with
         * null.
         */
        public static GetVacationListRequestDocument newInstance(
                XmlOptions options) {
            return (GetVacationListRequestDocument) XmlBeans
                    .getContextTypeLoader().newInstance(
                            GetVacationListRequestDocument.type, options);
        }

        /**
         * Turns XML text into a typed request document; text the parser rejects raises
         * XmlException, and nothing is returned.
         */
        public static GetVacationListRequestDocument parse(java.lang.String xmlAsString)
                throws XmlException {
            // Each parse overload follows this shape: context loader, input source, fixed document
            // type, options, then a cast.
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetVacationListRequestDocument.type, null);
        }

        /**
         * Parsing options, such as whitespace stripping, go to the loader together with the fixed
         * document type.
         */
        public static GetVacationListRequestDocument parse(java.lang.String xmlAsString,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, GetVacationListRequestDocument.type, options);
        }

        /**
         * Parses a file; read failures surface as IOException and rejected content as
         * XmlException, so callers can tell the two apart.
         */
        public static GetVacationListRequestDocument parse(java.io.File file)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(java.io.File file,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(file, GetVacationListRequestDocument.type, options);
        }

        /**
         * Reads the resource at the URL before parsing it; connection or protocol problems surface
         * as IOException.
         */
        public static GetVacationListRequestDocument parse(java.net.URL u)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(java.net.URL u,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(u, GetVacationListRequestDocument.type, options);
        }

        /**
         * Takes raw bytes and leaves character decoding to the XML parser.
         */
        public static GetVacationListRequestDocument parse(java.io.InputStream is)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(java.io.InputStream is,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(is, GetVacationListRequestDocument.type, options);
        }

        /**
         * Takes characters that the Reader has already decoded from bytes.
         */
        public static GetVacationListRequestDocument parse(java.io.Reader r)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(java.io.Reader r,
                XmlOptions options)
                throws XmlException, java.io.IOException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(r, GetVacationListRequestDocument.type, options);
        }

        /**
         * Pulls events from a StAX reader instead of raw text; only XmlException is declared here.
         */
        public static GetVacationListRequestDocument parse(javax.xml.stream.XMLStreamReader sr)
                throws XmlException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(javax.xml.stream.XMLStreamReader sr,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(sr, GetVacationListRequestDocument.type, options);
        }

        /**
         * Loads from a DOM node the caller already holds, such as a Document or Element produced
         * by another parser.
         */
        public static GetVacationListRequestDocument parse(org.w3c.dom.Node node)
                throws XmlException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(org.w3c.dom.Node node,
                XmlOptions options)
                throws XmlException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(node, GetVacationListRequestDocument.type, options);
        }

        /**
         * Reads from an XMLBeans XMLInputStream, whose read errors come back as that package's
         * XMLStreamException.
         */
        public static GetVacationListRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetVacationListRequestDocument.type, null);
        }

        public static GetVacationListRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (GetVacationListRequestDocument) XmlBeans.getContextTypeLoader()
                    .parse(xis, GetVacationListRequestDocument.type, options);
        }

        /**
         * Returns a wrapper around the event stream that checks events against the request
         * document type as they are read; no document is created and no cast is needed.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetVacationListRequestDocument.type, null);
        }

        /**
         * Same wrapper, with XmlOptions passed through; the single-argument version passes null.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                XmlOptions options)
                throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, GetVacationListRequestDocument.type, options);
        }

        private Factory() {
        } // No instance of this class allowed
    }

    /**
     * @return the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest
            getGetVacationListRequest();

    /**
     * Copies the contents of the argument
     * into the root element of this document.
     */
    void setGetVacationListRequest(
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest getVacationListRequest);

    /**
     * @return a new, empty instance that is configured to be assigned or substituted for the root element of this document.
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest addNewGetVacationListRequest();

    /**
     * An XML GetVacationListRequest.
     *
     * This is a complex type.
     */
    public interface GetVacationListRequest extends XmlObject {
        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Creates a detached root-element instance; this nested Factory has no parse methods,
             * so XML input is read through the outer document Factory.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest newInstance() {
                // Uses the nested interface's type field, so the result is the element type
                // GetVacationListRequest rather than a document.
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest.type,
                                null);
            }

            /**
             * Variant with XmlOptions for the new element instance.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest newInstance(
                    XmlOptions options) {
                // Like the no-argument form, this resolves the nested type, not the document type.
                return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest) XmlBeans
                        .getContextTypeLoader().newInstance(
                                com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest.type,
                                options);
            }

            private Factory() {
            } // No instance of this class allowed
        }

        /**
         * Gets the "participantToken" element
         */
        java.lang.String getParticipantToken();

        /**
         * Gets (as xml) the "participantToken" element
         */
        org.apache.xmlbeans.XmlString xgetParticipantToken();

        /**
         * Sets the "participantToken" element
         */
        void setParticipantToken(java.lang.String participantToken);

        /**
         * Sets (as xml) the "participantToken" element
         */
        void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken);

        /**
         * Schema type of the root element that holds participantToken, looked up by handle in the
         * shared type system through the nested interface's own class loader.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.GetVacationListRequest.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getvacationlistrequest6d5delemtype");
    }

    /**
     * Schema type of the whole request document, passed on by every static method of the outer
     * Factory; a type system that cannot be loaded here makes the first initialization of this
     * interface fail.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(
                        com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument.class
                                .getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("getvacationlistrequesta0f7doctype");
}
