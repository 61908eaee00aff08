/*
 * Gives typed Java access, through XmlBeans, to an XML document whose root element carries a
 * participantToken string. The static type fields resolve their schema types once from a named
 * type system through this interface's class loader. Each nested Factory then hands its type to
 * the thread's context type loader, which creates an empty instance or parses XML from a string,
 * file, URL, byte stream, reader, StAX reader, DOM node or XMLInputStream. A document from
 * newInstance starts without its root element, so addNewGetCustomColumnsRequest comes before
 * setting the token, while a parsed document exposes the element through
 * getGetCustomColumnsRequest.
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
public interface GetCustomColumnsRequestDocument extends XmlObject {
	/**
	 * Evaluated once, when the interface is first initialized: the type system named by the string
	 * is loaded through this interface's own class loader, and the handle picks the document type
	 * out of it. Every Factory method reads this field, so an error thrown here stops the
	 * interface from initializing, and every Factory method then fails with it.
	 */
	public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
			GetCustomColumnsRequestDocument.class.getClassLoader(),
			"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
			"getcustomcolumnsrequest7660doctype");

	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */

	public static final class Factory {
		/**
		 * Creates an empty document of this type with default settings; because it passes null,
		 * calling newInstance(null) on the overload below gives the same result.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument newInstance() {
			// The loader comes from the calling thread's context class loader, while the type it
			// is given was resolved through this interface's class loader in the type field.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							null);
		}

		/**
		 * Gives the same result as the no-argument form, except that the caller's XmlOptions reach
		 * the loader unchanged and apply only to this one instance.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument newInstance(
				XmlOptions options) {
			// The cast matches because the loader is asked for an instance of exactly this type.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							options);
		}

		/** @param xmlAsString
		 *            the string value to parse */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.lang.String xmlAsString) throws XmlException {
			// The string is the XML text itself, not a path. The loader builds the result as this
			// document type, so input whose root element the type does not accept ends in
			// XmlException, and element values are not checked against the schema until validate()
			// is called on the result.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							null);
		}

		/**
		 * Lets the caller pass XmlOptions for this parse only; with null it behaves exactly like
		 * the one-argument form above.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.lang.String xmlAsString, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							options);
		}

		/** @param file
		 *            the file from which to load an xml document */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.File file) throws XmlException, java.io.IOException {
			// Besides XmlException for XML that cannot be parsed, reading the file itself can fail
			// with IOException, which this overload and the other file, URL, stream and reader
			// overloads all declare.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						file,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		/**
		 * File form with caller options; null options make it equal to the one-argument File
		 * overload.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						file,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * The loader opens and reads the URL itself, so a resource that cannot be reached surfaces
		 * as IOException rather than XmlException.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.net.URL u) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						u,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		/**
		 * URL form with caller options, used for this single parse.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						u,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * Takes raw bytes and leaves character decoding to the parser, unlike the Reader
		 * overloads, whose characters are already decoded.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.InputStream is) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						is,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		/**
		 * Byte-stream form with caller options; null gives the same result as the overload above.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						is,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * The Reader supplies characters that are already decoded, so the step from bytes to
		 * characters happens in the Reader, not in the parser.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.Reader r) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							null);
		}

		/**
		 * Reader form with caller options for this parse.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							options);
		}

		/**
		 * Reads from a StAX XMLStreamReader; like the DOM overloads it declares only XmlException,
		 * so callers need no IOException handling for it.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				javax.xml.stream.XMLStreamReader sr) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							null);
		}

		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader()
					.parse(
							sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
							options);
		}

		/**
		 * Builds the document from an existing DOM node instead of raw XML text and returns it as
		 * this document type.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				org.w3c.dom.Node node) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						node,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				org.w3c.dom.Node node, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						node,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * Accepts the XmlBeans XMLInputStream type; problems reading that stream are declared as
		 * XMLStreamException next to XmlException.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		/**
		 * XMLInputStream form with caller options for this parse.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument) XmlBeans
					.getContextTypeLoader().parse(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * Builds no document: it wraps xis in a stream that validates its content against this
		 * document type, using default options.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						null);
		}

		/**
		 * Validating wrapper as above, with the caller's options passed on to the loader.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
						xis,
						com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.type,
						options);
		}

		/**
		 * Together with the final modifier, this private constructor leaves Factory as a holder of
		 * static methods that cannot be instantiated or subclassed.
		 */
		private Factory() {
		} // No instance of this class allowed
	}

	/**
	 * Gets the "getCustomColumnsRequest" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest getGetCustomColumnsRequest();

	/**
	 * Sets the "getCustomColumnsRequest" element
	 */
	void setGetCustomColumnsRequest(
			com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest getCustomColumnsRequest);

	/**
	 * Appends and returns a new empty "getCustomColumnsRequest" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest addNewGetCustomColumnsRequest();

	/**
	 * An XML getCustomColumnsRequest.
	 */
	public interface GetCustomColumnsRequest extends XmlObject {
		/**
		 * Resolved from the same type system as the document type but through a different handle,
		 * so it names the element's content type; the document's getter, setter and addNew method
		 * all work with objects of this type.
		 */
		public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
				GetCustomColumnsRequest.class.getClassLoader(),
				"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
				"getcustomcolumnsrequest5105elemtype");

		/**
		 * A factory class with static methods for creating instances of this
		 * type.
		 */

		public static final class Factory {
			/**
			 * This Factory has only newInstance methods and no parse methods, so XML for this
			 * element is read through the document Factory and then reached with
			 * getGetCustomColumnsRequest.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest newInstance() {
				// The element made here stands alone, outside any document, until it is handed to
				// setGetCustomColumnsRequest on a document.
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest.type,
								null);
			}

			/**
			 * Same as the form above, but with the caller's XmlOptions; passing null makes the two
			 * identical.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest newInstance(
					XmlOptions options) {
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest.type,
								options);
			}

			/**
			 * Private for the same reason as the document Factory's constructor: this class only
			 * groups static creation methods.
			 */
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
	}
}
