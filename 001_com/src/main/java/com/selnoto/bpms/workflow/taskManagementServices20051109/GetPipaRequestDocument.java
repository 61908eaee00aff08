/*
 * Lets Java code build and read, through XmlBeans, a request document whose root element carries
 * two strings, read with getPipaurl and getParticipantToken, each also available as an XmlString.
 * Its type fields resolve schema types once from a named type system through this interface's
 * class loader. The two nested Factory classes pass those types to the thread's context type
 * loader, which creates empty objects or parses XML from text, files, URLs, byte streams, readers,
 * StAX readers, DOM nodes and XMLInputStreams. A new empty document needs addNewGetPipaRequest
 * before setPipaurl or setParticipantToken can be called on its root element.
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
public interface GetPipaRequestDocument extends XmlObject {
	/**
	 * Initialized once with the interface: the named type system is loaded through this
	 * interface's class loader, and the handle picks out the request document type. Every Factory
	 * method below passes this shared type along, so a failure here prevents the interface from
	 * initializing and leaves all of them unusable.
	 */
	public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
			GetPipaRequestDocument.class.getClassLoader(),
			"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
			"getpiparequest3bc8doctype");

	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */

	public static final class Factory {
		/**
		 * Returns an empty request document using default options; because it passes null,
		 * newInstance(null) on the next overload behaves the same.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument newInstance() {
			// Instances come from the loader bound to the calling thread's context class loader,
			// while the type argument was resolved through this interface's own class loader.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * The caller's XmlOptions are forwarded without change and apply only to the instance made
		 * by this call.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument newInstance(
				XmlOptions options) {
			// The cast matches because the loader creates an instance of exactly this request
			// type.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, options);
		}

		/** @param xmlAsString
		 *            the string value to parse */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.lang.String xmlAsString) throws XmlException {
			// Treats the string as XML text, not as a path. The result is built as this document
			// type, so a root element the type does not accept gives XmlException, and element
			// values are not checked against the schema unless validate() is called on the result.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * With null options this is the same as the one-argument string form.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.lang.String xmlAsString, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(xmlAsString,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/** @param file
		 *            the file from which to load an xml document */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.File file) throws XmlException, java.io.IOException {
			// IOException covers failure to read the file and XmlException covers content that
			// cannot be parsed as this document; every file, URL, stream and reader overload
			// declares both.
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(file,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * File parse with options for this call only.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(file,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * The loader opens the URL itself, so an unreachable resource is reported as IOException,
		 * not XmlException.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.net.URL u) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(u,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * URL parse with per-call options; null matches the one-argument URL form.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(u,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Bytes are handed over undecoded, so character decoding is done by the parser.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.InputStream is) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(is,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * Byte-stream parse with caller options.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(is,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * The Reader has already turned bytes into characters, so the decoding done by the Reader
		 * stands.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.Reader r) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * Reader parse with caller options.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(r,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Reads from a StAX XMLStreamReader and, like the DOM forms, declares only XmlException,
		 * so no IOException handling is needed.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				javax.xml.stream.XMLStreamReader sr) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(sr,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Uses an existing DOM node as the source instead of XML text and returns it as this
		 * request document type.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				org.w3c.dom.Node node) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(node,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * DOM form with per-call options.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				org.w3c.dom.Node node, XmlOptions options) throws XmlException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(node,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Takes the XmlBeans XMLInputStream; errors reading it are declared as XMLStreamException
		 * beside XmlException.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(xis,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type, null);
		}

		/**
		 * Options variant of the XMLInputStream parse.
		 */
		public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument) XmlBeans
					.getContextTypeLoader().parse(xis,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Creates no document: the returned stream wraps xis and validates its content against
		 * this request document type with default options.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
							xis,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							null);
		}

		/**
		 * Validating wrapper with the caller's options.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans
					.getContextTypeLoader()
					.newValidatingXMLInputStream(
							xis,
							com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.type,
							options);
		}

		/**
		 * Private constructor of a final class, so Factory cannot be instantiated or subclassed
		 * and only groups static methods.
		 */
		private Factory() {
		} // No instance of this class allowed
	}

	/**
	 * Gets the "getPIPARequest" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest getGetPipaRequest();

	/**
	 * Sets the "getPIPARequest" element
	 */
	void setGetPipaRequest(
			com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest getPipaRequest);

	/**
	 * Appends and returns a new empty "getPIPARequest" element
	 */
	com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest addNewGetPipaRequest();

	/**
	 * An XML getPIPARequest.
	 */
	public interface GetPipaRequest extends XmlObject {
		/**
		 * Comes from the same type system as the document type through another handle; it names
		 * the root element's content type that getGetPipaRequest, setGetPipaRequest and
		 * addNewGetPipaRequest use.
		 */
		public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
				GetPipaRequest.class.getClassLoader(),
				"schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle(
				"getpiparequeste07delemtype");

		/**
		 * A factory class with static methods for creating instances of this
		 * type.
		 */

		public static final class Factory {
			/**
			 * There are no parse methods here, only creation, so XML for this element is parsed
			 * with the document Factory, after which getGetPipaRequest returns it.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest newInstance() {
				// The new element belongs to no document until it is passed to setGetPipaRequest.
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest.type,
								null);
			}

			/**
			 * Same as the form above but forwarding the caller's XmlOptions; null makes the two
			 * identical.
			 */
			public static com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest newInstance(
					XmlOptions options) {
				return (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest) XmlBeans
						.getContextTypeLoader()
						.newInstance(
								com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest.type,
								options);
			}

			/**
			 * Prevents instances, like the document Factory's private constructor.
			 */
			private Factory() {
			} // No instance of this class allowed
		}

		/**
		 * Gets the "PIPAURL" element
		 */
		java.lang.String getPipaurl();

		/**
		 * Gets (as xml) the "PIPAURL" element
		 */
		org.apache.xmlbeans.XmlString xgetPipaurl();

		/**
		 * Sets the "PIPAURL" element
		 */
		void setPipaurl(java.lang.String pipaurl);

		/**
		 * Sets (as xml) the "PIPAURL" element
		 */
		void xsetPipaurl(org.apache.xmlbeans.XmlString pipaurl);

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
