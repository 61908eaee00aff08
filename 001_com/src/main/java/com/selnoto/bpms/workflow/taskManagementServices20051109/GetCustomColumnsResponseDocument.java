/*
 * Maps an XML response document onto Java types with XmlBeans; its root element carries one
 * customColumn value, reachable as a plain String or as an XmlString. The type fields look up
 * their schema types once from a named type system through this interface's class loader. Both
 * nested Factory classes pass those types to the thread's context type loader, which creates blank
 * instances or parses XML from text, files, URLs, byte streams, readers, StAX readers, DOM nodes
 * and XMLInputStreams. A blank document has no root element yet, so addNewGetCustomColumnsResponse
 * is called before setCustomColumn.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface GetCustomColumnsResponseDocument extends XmlObject {
	/**
	 * Runs once at interface initialization: the named type system is loaded with this interface's
	 * class loader, and the handle selects the response document type. Each Factory method below
	 * passes this field on, so a failure here leaves the interface uninitialized and all of those
	 * methods unusable.
	 */
	public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
			GetCustomColumnsResponseDocument.class.getClassLoader(),
			"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
			"getcustomcolumnsresponsec810doctype");

	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */

	public static final class Factory {
		/**
		 * Returns a blank response document built with default options; because it passes null, it
		 * is equivalent to newInstance(null) on the overload below.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument newInstance() {
			// The type loader is the one tied to the current thread's context class loader; only
			// the schema type passed in comes from this interface.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							null);
		}

		/**
		 * Caller-supplied XmlOptions go to the loader unchanged and affect only the instance
		 * created by this call.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument newInstance(
				XmlOptions options) {
			// The cast holds because the loader is asked for an instance of exactly this response
			// type.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							options);
		}

		/** @param xmlAsString
		 *            the string value to parse */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.lang.String xmlAsString) throws XmlException {
			// Parses the XML text held in the string, which is not a path. The loader builds the
			// result as this document type, so text whose root element this type does not accept
			// raises XmlException. Element values are not checked against the schema here; call
			// validate() on the result for that.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							null);
		}

		/**
		 * Passing null options gives the same outcome as the single-argument string form.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.lang.String xmlAsString, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							options);
		}

		/** @param file
		 *            the file from which to load an xml document */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.File file) throws XmlException, java.io.IOException {
			// Two kinds of failure are declared: IOException when the file cannot be read, and
			// XmlException when its content cannot be parsed as this document.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						file,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * File parse with per-call options; null matches the one-argument File form.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						file,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * The URL is fetched by the loader, so a failure to read it is reported as IOException,
		 * separately from XmlException for bad content.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.net.URL u) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						u,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * URL parse with per-call options; null matches the one-argument URL form.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						u,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * Reads undecoded bytes, so working out the character encoding is the parser's job here,
		 * not the caller's.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.InputStream is) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						is,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * Byte-stream parse with options for this call.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						is,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * Characters arrive already decoded by the Reader, so the Reader, not the parser, decides
		 * how the underlying bytes are interpreted.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.Reader r) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							null);
		}

		/**
		 * Reader parse with per-call options.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							options);
		}

		/**
		 * Consumes events from a StAX XMLStreamReader; as with the DOM forms, only XmlException is
		 * declared, so no IOException handling is needed.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				javax.xml.stream.XMLStreamReader sr) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							null);
		}

		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
							options);
		}

		/**
		 * Takes an existing DOM node as the source instead of XML text and returns the content as
		 * this response document type.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				org.w3c.dom.Node node) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						node,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * DOM form with per-call options.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				org.w3c.dom.Node node, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						node,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * Works on the XmlBeans XMLInputStream; read failures on that stream are declared as
		 * XMLStreamException in addition to XmlException.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * Options variant of the XMLInputStream parse.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument) XmlBeans
					.getContextTypeLoader().parse(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * Returns no document; it wraps xis in a stream that validates its content against this
		 * response document type, using default options.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						null);
		}

		/**
		 * Same validating wrapper, with the caller's options given to the loader.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.type,
						options);
		}

		/**
		 * Private, in a final class, so Factory cannot be instantiated or extended and serves only
		 * as a group of static methods.
		 */
		private Factory() {
		} // No instance of this class allowed
	}

	/**
	 * Gets the "getCustomColumnsResponse" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse getGetCustomColumnsResponse();

	/**
	 * Sets the "getCustomColumnsResponse" element
	 */
	void setGetCustomColumnsResponse(
			com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse getCustomColumnsResponse);

	/**
	 * Appends and returns a new empty "getCustomColumnsResponse" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse addNewGetCustomColumnsResponse();

	/**
	 * An XML getCustomColumnsResponse.
	 */
	public interface GetCustomColumnsResponse extends XmlObject {
		/**
		 * Looked up in the same type system as the document type under a different handle, giving
		 * the element content type that the document's get, set and addNew methods use.
		 */
		public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
				GetCustomColumnsResponse.class.getClassLoader(),
				"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
				"getcustomcolumnsresponse07fdelemtype");

		/**
		 * A factory class with static methods for creating instances of this
		 * type.
		 */

		public static final class Factory {
			/**
			 * Only creation methods exist here, with no parse methods, so XML for this element is
			 * parsed through the document Factory and then reached with
			 * getGetCustomColumnsResponse.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse newInstance() {
				// The result is a free-standing element that sits inside no document until it is
				// passed to setGetCustomColumnsResponse.
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse.type,
								null);
			}

			/**
			 * Differs from the form above only in passing the caller's XmlOptions; null makes the
			 * two identical.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse newInstance(
					XmlOptions options) {
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse.type,
								options);
			}

			/**
			 * Blocks instances of this factory, as the outer Factory's constructor does.
			 */
			private Factory() {
			} // No instance of this class allowed
		}

		/**
		 * Gets the "customColumn" element
		 */
		java.lang.String getCustomColumn();

		/**
		 * Gets (as xml) the "customColumn" element
		 */
		org.apache.xmlbeans.XmlString xgetCustomColumn();

		/**
		 * Sets the "customColumn" element
		 */
		void setCustomColumn(java.lang.String customColumn);

		/**
		 * Sets (as xml) the "customColumn" element
		 */
		void xsetCustomColumn(org.apache.xmlbeans.XmlString customColumn);
	}
}
