// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): a SOAP binding of a WSDL, with
// the addresses of the ports that use it and its operations.
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;

public class WsdlInterface {

    public static final String SOAP11_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";

    private final WsdlContext wsdlContext;
    private final Binding binding;
    private final String[] endpoints;
    private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();

    public WsdlInterface(WsdlContext wsdlContext, Binding binding, String[] endpoints) {
        this.wsdlContext = wsdlContext;
        this.binding = binding;
        this.endpoints = endpoints;
        for (Object operation : binding.getBindingOperations()) {
            operations.add(new WsdlOperation(this, (BindingOperation) operation));
        }
    }

    /** The binding's local name. */
    public String getName() {
        return binding.getQName().getLocalPart();
    }

    public String[] getEndpoints() {
        return endpoints;
    }

    public WsdlOperation getOperationByName(String name) {
        for (WsdlOperation operation : operations) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }

    public WsdlContext getWsdlContext() {
        return wsdlContext;
    }

    public Binding getBinding() {
        return binding;
    }

    public boolean isSoap12() {
        return WsdlOperation.extension(binding.getExtensibilityElements(), SOAP12Binding.class) != null;
    }

    /** The namespace of the SOAP envelope of the binding's version (1.1 or 1.2). */
    public String getSoapEnvelopeNamespace() {
        return isSoap12() ? SOAP12_ENVELOPE : SOAP11_ENVELOPE;
    }
}
