/*
 * Keeps the WsdlContext and reads it only for its schema type loader and URL. assertRequest moves
 * one XmlCursor down the request: to the root, into Body, optionally into the rpc wrapper, then
 * across the parts as siblings in order. A structural problem stops the walk and returns just that
 * error, while the schema errors that validate finds are gathered for every part it reaches.
 * asErrors turns the gathered texts into the returned array. A failure to load the schemas is
 * thrown as a WSIntegrationException rather than returned.
 */
package com.selnoto.bpms.wsi.utils;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.testsuite.AssertionError;

/**
 * Checks a SOAP request for an operation of a WSDL: well-formed XML, an Envelope of the binding's SOAP
 * version with a Body and, unless only the envelope is checked, the Body holding the operation's input
 * parts (wrapped in the operation's element for rpc style), each valid against the WSDL's schemas.
 */
public class WsdlValidator {

	private final WsdlContext wsdlContext;

	public WsdlValidator(WsdlContext wsdlContext) {
		this.wsdlContext = wsdlContext;
	}

	/** One error for each problem found; none when the request is valid. */
	public AssertionError[] assertRequest(String request, WsdlOperation operation, boolean envelopeOnly)
			throws WSIntegrationException {
		List<String> errors = new ArrayList<String>();
		XmlCursor cursor;
		try {
			cursor = XmlObject.Factory.parse(request).newCursor();
		} catch (XmlException e) {
			return asErrors(errors, "The request is not well-formed XML: " + e.getMessage());
		}
		String soapNS = operation.getInterface().getSoapEnvelopeNamespace();
		// The cursor starts on the document itself; this step moves it onto the root element.
		cursor.toFirstChild();
		if (!new QName(soapNS, "Envelope").equals(cursor.getName())) {
			return asErrors(errors, "The request's root element is " + cursor.getName() + ", not the Envelope of namespace " + soapNS);
		}
		// Only a direct child of the Envelope counts; on success, the cursor stands on the Body.
		if (!cursor.toChild(soapNS, "Body")) {
			return asErrors(errors, "The request's Envelope has no Body");
		}
		// The error list is still empty here, so the result is an empty array.
		if (envelopeOnly) {
			return asErrors(errors);
		}
		QName wrapper = operation.getRpcWrapperName();
		if (wrapper != null) {
			if (!cursor.toFirstChild() || !wrapper.equals(cursor.getName())) {
				return asErrors(errors, "The Body does not hold the element " + wrapper + " of operation " + operation.getName());
			}
		}
		// The schemas are loaded only once the structure up to the parts has passed.
		SchemaTypeLoader types;
		try {
			types = wsdlContext.getSchemaTypeLoader();
		} catch (Exception e) {
			throw new WSIntegrationException(MessageCodes.EXCEPTION_IMPORT_WSDL, "Error while reading the schemas of WSDL "
					+ wsdlContext.getUrl(), e, new Object[] {wsdlContext.getUrl()});
		}
		// more tells whether the cursor stands on an element. For example, with parts a and b and
		// a Body holding a then c, a is validated, then c meets b and yields "Missing part b …
		// found c".
		boolean more = cursor.toFirstChild();
		for (Part part : operation.getInputParts()) {
			// A part without an element name is expected as an element with its unqualified part
			// name.
			QName expected = part.getElementName() != null ? part.getElementName() : new QName(part.getName());
			if (!more || !expected.equals(cursor.getName())) {
				errors.add("Missing part " + part.getName() + " (element " + expected + ") of operation " + operation.getName()
						+ (more ? ", found " + cursor.getName() : ""));
				return asErrors(errors);
			}
			validate(cursor.getObject(), part, types, errors);
			more = cursor.toNextSibling();
		}
		// With zero input parts, any element in the Body or wrapper ends up here.
		if (more) {
			errors.add("Unexpected element " + cursor.getName() + " after the parts of operation " + operation.getName());
		}
		return asErrors(errors);
	}

	/** An element part is validated as that element, a type part's content as that type. */
	private static void validate(XmlObject partElement, Part part, SchemaTypeLoader types, List<String> errors) {
		SchemaType type = part.getElementName() != null ? types.findDocumentType(part.getElementName())
				: types.findType(part.getTypeName());
		if (type == null) {
			errors.add("The schemas declare no " + (part.getElementName() != null ? "element " + part.getElementName()
					: "type " + part.getTypeName()) + " for part " + part.getName());
			return;
		}
		List<XmlError> found = new ArrayList<XmlError>();
		try {
			XmlOptions save = new XmlOptions();
			// An element part is written with its outer tag, so it parses as a document of that
			// element. A type part is written as its content only, to parse as that type.
			if (part.getElementName() != null) {
				save.setSaveOuter();
			}
			// A parse failure lands in the catch below; validation problems are collected in
			// found.
			types.parse(partElement.xmlText(save), type, null).validate(new XmlOptions().setErrorListener(found));
		} catch (XmlException e) {
			errors.add("Part " + part.getName() + ": " + e.getMessage());
		}
		for (XmlError error : found) {
			errors.add("Part " + part.getName() + ": " + error.getMessage());
		}
	}

	/**
	 * The extra texts are appended to the caller's list itself, which therefore grows too.
	 */
	private static AssertionError[] asErrors(List<String> errors, String... more) {
		for (String error : more) {
			errors.add(error);
		}
		AssertionError[] result = new AssertionError[errors.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new AssertionError(errors.get(i));
		}
		return result;
	}
}
