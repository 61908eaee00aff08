// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): an operation of a SOAP
// binding. Its sample request is built with XMLBeans' sample-instance writer from the compiled schemas:
// document style puts each input part into the Body (an element part as that element, a type part as
// an element named after the part); rpc style wraps the parts in an element named after the operation.
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;

public class WsdlOperation {

    private final WsdlInterface wsdlInterface;
    private final BindingOperation bindingOperation;

    WsdlOperation(WsdlInterface wsdlInterface, BindingOperation bindingOperation) {
        this.wsdlInterface = wsdlInterface;
        this.bindingOperation = bindingOperation;
    }

    public String getName() {
        return bindingOperation.getName();
    }

    public WsdlInterface getInterface() {
        return wsdlInterface;
    }

    /** A new request of the operation (the stand-in keeps no names or list of requests). */
    public WsdlRequest addNewRequest(String name) {
        return new WsdlRequest(this);
    }

    /** The SOAP action of the operation ("" when the binding names none). */
    public String getAction() {
        SOAPOperation op = extension(bindingOperation.getExtensibilityElements(), SOAPOperation.class);
        SOAP12Operation op12 = extension(bindingOperation.getExtensibilityElements(), SOAP12Operation.class);
        return nonNull(op != null ? op.getSoapActionURI() : op12 != null ? op12.getSoapActionURI() : null);
    }

    /** The element that wraps the parts in the Body for rpc style, null for document style. */
    public QName getRpcWrapperName() {
        SOAPOperation op = extension(bindingOperation.getExtensibilityElements(), SOAPOperation.class);
        SOAP12Operation op12 = extension(bindingOperation.getExtensibilityElements(), SOAP12Operation.class);
        String style = op != null ? op.getStyle() : op12 != null ? op12.getStyle() : null;
        if (style == null) {
            List<?> extensions = wsdlInterface.getBinding().getExtensibilityElements();
            SOAPBinding binding = extension(extensions, SOAPBinding.class);
            SOAP12Binding binding12 = extension(extensions, SOAP12Binding.class);
            style = binding != null ? binding.getStyle() : binding12 != null ? binding12.getStyle() : null;
        }
        if (!"rpc".equals(style)) {
            return null;
        }
        String namespace = null;
        if (bindingOperation.getBindingInput() != null) {
            List<?> extensions = bindingOperation.getBindingInput().getExtensibilityElements();
            SOAPBody body = extension(extensions, SOAPBody.class);
            SOAP12Body body12 = extension(extensions, SOAP12Body.class);
            namespace = body != null ? body.getNamespaceURI() : body12 != null ? body12.getNamespaceURI() : null;
        }
        return new QName(nonNull(namespace), getName());
    }

    /** The parts of the operation's input message, in their order. */
    public List<Part> getInputParts() {
        List<Part> parts = new ArrayList<Part>();
        javax.wsdl.Operation operation = bindingOperation.getOperation();
        if (operation != null && operation.getInput() != null && operation.getInput().getMessage() != null) {
            for (Object part : operation.getInput().getMessage().getOrderedParts(null)) {
                parts.add((Part) part);
            }
        }
        return parts;
    }

    /**
     * A sample SOAP envelope for the operation's input, every element filled with a sample value.
     * Optional elements are always built, each marked by an "Optional" comment.
     */
    public String createRequest(boolean buildOptional) {
        SchemaTypeLoader types;
        try {
            types = wsdlInterface.getWsdlContext().getSchemaTypeLoader();
        } catch (Exception e) {
            throw new IllegalStateException("The WSDL " + wsdlInterface.getWsdlContext().getUrl() + " could not be read", e);
        }
        StringBuilder body = new StringBuilder();
        for (Part part : getInputParts()) {
            if (part.getElementName() != null) {
                SchemaType element = types.findDocumentType(part.getElementName());
                if (element == null) {
                    throw new IllegalStateException("Element " + part.getElementName() + " of part " + part.getName() + " is not declared");
                }
                body.append(SampleXmlUtil.createSampleForType(element)).append('\n');
            } else {
                SchemaType type = part.getTypeName() == null ? null : types.findType(part.getTypeName());
                if (type == null) {
                    throw new IllegalStateException("Type " + part.getTypeName() + " of part " + part.getName() + " is not declared");
                }
                String sample = SampleXmlUtil.createSampleForType(type);
                String name = part.getName();
                body.append(sample.startsWith("<xml-fragment")
                        ? "<" + name + sample.substring("<xml-fragment".length()).replaceFirst("</xml-fragment>$", "</" + name + ">")
                        : "<" + name + ">" + sample + "</" + name + ">").append('\n');
            }
        }
        QName wrapper = getRpcWrapperName();
        String content = body.toString();
        if (wrapper != null) {
            content = "<ns:" + wrapper.getLocalPart() + " xmlns:ns=\"" + wrapper.getNamespaceURI() + "\">\n" + content
                    + "</ns:" + wrapper.getLocalPart() + ">\n";
        }
        return "<soapenv:Envelope xmlns:soapenv=\"" + wsdlInterface.getSoapEnvelopeNamespace() + "\">\n"
                + "<soapenv:Header/>\n<soapenv:Body>\n" + content + "</soapenv:Body>\n</soapenv:Envelope>";
    }

    @Override
    public String toString() {
        return getName();
    }

    static <T> T extension(List<?> extensions, Class<T> kind) {
        for (Object extension : extensions) {
            if (kind.isInstance(extension)) {
                return kind.cast(extension);
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
