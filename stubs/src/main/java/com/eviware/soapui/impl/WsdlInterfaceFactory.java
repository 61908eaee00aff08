// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): the interfaces (SOAP
// bindings) of a loaded WSDL.
package com.eviware.soapui.impl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;

public class WsdlInterfaceFactory {

    /**
     * One interface for each binding of the context's WSDL (and of the WSDLs it imports), its endpoints
     * the SOAP addresses of the ports that use it. With createRequests, a sample request is built for
     * each operation, so that a schema the samples need and lack fails here. The project keeps no
     * interfaces in the stand-in, and the WSDL is the context's (url names it for the caller).
     */
    public static WsdlInterface[] getWsdlBindings(WsdlProject project, WsdlContext context, String url,
            boolean createRequests) throws Exception {
        Definition definition = context.getDefinition();
        List<WsdlInterface> interfaces = new ArrayList<WsdlInterface>();
        for (Object b : definition.getAllBindings().values()) {
            Binding binding = (Binding) b;
            List<String> endpoints = new ArrayList<String>();
            for (Object s : definition.getAllServices().values()) {
                for (Object p : ((Service) s).getPorts().values()) {
                    Port port = (Port) p;
                    if (port.getBinding() != null && binding.getQName().equals(port.getBinding().getQName())) {
                        for (Object address : port.getExtensibilityElements()) {
                            if (address instanceof SOAPAddress) {
                                endpoints.add(((SOAPAddress) address).getLocationURI());
                            } else if (address instanceof SOAP12Address) {
                                endpoints.add(((SOAP12Address) address).getLocationURI());
                            }
                        }
                    }
                }
            }
            WsdlInterface wsdlInterface = new WsdlInterface(context, binding, endpoints.toArray(new String[endpoints.size()]));
            if (createRequests) {
                for (Object o : binding.getBindingOperations()) {
                    WsdlOperation operation = wsdlInterface.getOperationByName(((BindingOperation) o).getName());
                    operation.addNewRequest("Request 1").setRequestContent(operation.createRequest(true));
                }
            }
            interfaces.add(wsdlInterface);
        }
        return interfaces.toArray(new WsdlInterface[interfaces.size()]);
    }
}
