/*
 * Drives the soapUI library to turn a WSDL location, a port type QName and an operation name into
 * a WsdlOperationDetails, then into a request template, then into a submitted call.
 * getWsdlOperationDetails loads the WSDL into a fresh WsdlProject, picks the bindings whose port
 * type matches, and keeps the first one with an endpoint. Its result goes to
 * getWebServiceRequestTemplate and then, with that template, to invokeWebService. Library failures
 * are wrapped in WSIntegrationException with a message key and arguments for localisation, and no
 * state is kept between calls.
 */
package com.selnoto.bpms.wsi.service;

import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.Tools;
import com.selnoto.bpms.wsi.model.WSRequest;
import com.selnoto.bpms.wsi.model.WSResponse;
import com.selnoto.bpms.wsi.utils.WSIntegrationException;
import com.selnoto.bpms.wsi.utils.WsdlValidator;

import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("wsi.wsIntegrationService")
public class WSIntegrationService {

    private static final Logger logger = Logger.getLogger(WSIntegrationService.class);
	
	/**
	 * Fails with operation.not.found when the chosen interface lacks the named operation;
	 * getWsdlInterface only returns an interface with at least one endpoint, so the first endpoint
	 * always exists and is the one used.
	 */
	public WsdlOperationDetails getWsdlOperationDetails(String wsdlPath, QName portTypeQName, String operationName) 
			throws WSIntegrationException{

		WsdlProject wsdlProject = null;
		try{
			wsdlProject = new WsdlProject();
		} catch(Exception exception) {
			throw new WSIntegrationException("exception.create.wsdl.project", "Error while creating WSDL Project", exception);
		}
		
		WsdlContext wsdlContext = getWsdlContext(wsdlProject, wsdlPath);
		
		WsdlInterface wsdlInterface = getWsdlInterface(wsdlPath, portTypeQName, operationName, wsdlProject, wsdlContext);
		
		WsdlOperation wsdlOperation = wsdlInterface.getOperationByName(operationName);
		
		if(null == wsdlOperation) {
			throw new WSIntegrationException("operation.not.found",
					"Not able to find required operation " + operationName + " for port type " + portTypeQName + " in given WSDL Definition " + wsdlPath,
					new Object[] {operationName, portTypeQName.toString(), wsdlPath});
		}
		
		WsdlOperationDetails wsdlOperationDetails = new WsdlOperationDetails(wsdlContext, wsdlOperation, wsdlInterface.getEndpoints()[0]);
		
		return wsdlOperationDetails;
	}
	
	public WSRequest getWebServiceRequestTemplate(WsdlOperationDetails wsdlOperationDetails)
			throws WSIntegrationException{
		WsdlOperation wsdlOperation = wsdlOperationDetails.getWsdlOperation();
		
		// Each call adds another request named Request to the operation; createRequest(true)
		// builds the sample XML including optional elements.
		WsdlRequest wsdlRequest = wsdlOperation.addNewRequest("Request");
		
		wsdlRequest.setRequestContent(wsdlOperation.createRequest(true));
		
		return new WSRequest(wsdlRequest, wsdlOperationDetails.getWsEndpoint());
	}
	
	/**
	 * Matches bindings by port type first, then walks them in WSDL iteration order and returns the
	 * first whose interface has an endpoint. Example: port type P bound by B1 with no service port
	 * and by B2 with one gives B2. Both failure cases use the binding.not.found key with the same
	 * arguments.
	 */
	private WsdlInterface getWsdlInterface(String wsdlPath, QName portTypeQName, String operationName, WsdlProject wsdlProject, WsdlContext wsdlContext)
			throws WSIntegrationException{
		
		List<String> bindings = getWsdlBindings(wsdlProject, wsdlContext, portTypeQName);
		if(null == bindings || bindings.isEmpty()){
			throw new WSIntegrationException("binding.not.found",
					"Not able to find required interface binding for port type " + portTypeQName + " and operation " + operationName 
					+ " in given WSDL Definition " + wsdlPath,
					new Object[] {portTypeQName.toString(), operationName, wsdlPath});
		}
		// All bindings in the WSDL are loaded once here and then looked up by name for each
		// candidate.
		WsdlInterface[] wsdlInterfaces = getWsdlInterfaceBindings(wsdlProject, wsdlContext, wsdlPath);
		
		WsdlInterface wsdlInterface = null;
		for(String bindingName : bindings){
			wsdlInterface = getRequiredWsdlInterface(wsdlInterfaces, bindingName);
			if(wsdlInterface.getEndpoints().length > 0){
				return wsdlInterface;
			}
		}
		
		throw new WSIntegrationException("binding.not.found",
				"Not able to find interface binding with an endpoint for port type " + portTypeQName + " and operation " + operationName
				+ " in given WSDL Definition " + wsdlPath,
				new Object[] {portTypeQName.toString(), operationName, wsdlPath});
	}
	
	/**
	 * Checks the XML against the operation's schema with WsdlValidator and flattens each assertion
	 * error to its message; an empty list means the request passed.
	 */
	public List<String> validateRequest(String request, WsdlOperation wsdlOperation, WsdlContext wsdlContext)
			throws WSIntegrationException{
		WsdlValidator validator = new WsdlValidator(wsdlContext);

        com.eviware.soapui.model.testsuite.AssertionError[] assertionErrors = validator.assertRequest(request, wsdlOperation, false);
        
        List<String> errors = new ArrayList<String>();
        for(com.eviware.soapui.model.testsuite.AssertionError assertionError : assertionErrors){
        	errors.add(assertionError.getMessage());
        }
        
        return errors;
	}
	
	public WSResponse invokeWebService(WSRequest wsRequest, String wsRequestContent, WsdlOperationDetails wsdlOperationDetails)
			throws WSIntegrationException{
		
		WsdlRequest wsdlRequest = wsRequest.getWsRequest();
		// The content is set before validation, so it stays on the request even when validation
		// fails and nothing is sent.
		wsdlRequest.setRequestContent(wsRequestContent);
		
		List<String> errors = validateRequest(wsRequestContent, wsdlOperationDetails.getWsdlOperation(), wsdlOperationDetails.getWsdlContext());
		// Validation errors end the call with status ERROR and the message list, without
		// contacting the endpoint.
		if(errors.size() > 0){
			return new WSResponse(errors, Submit.Status.ERROR.name());
		}
		
		WsdlSubmit<?> submit = null;
		try{
			// The false flag makes the submit run synchronously, so the response and status can be
			// read as soon as it returns.
			submit = wsdlRequest.submit(new WsdlSubmitContext(null), false);
		} catch(Exception exception){
			throw new WSIntegrationException("request.failure", "Error while processing request for operation " + wsdlOperationDetails.getWsdlOperation()
					+ " at endpoint " + wsdlOperationDetails.getWsEndpoint(), exception, 
					new Object[] {wsdlOperationDetails.getWsdlOperation(), wsdlOperationDetails.getWsEndpoint()});
		}
		Response response = submit.getResponse();
		
		String status = submit.getStatus().name();
        String responseMessage = response.getContentAsString();
        
        // An ERROR with an empty body gets a readable message only when the transport recorded a
        // SocketTimeoutException in the errorClass property; other empty errors keep the empty
        // body, which the controller then replaces with its generic text.
        if (status.equals(Submit.Status.ERROR.name()) && (responseMessage == null || responseMessage.isEmpty())) {
            String errorClass = response.getProperty("errorClass");
            if(errorClass != null && errorClass.equals(SocketTimeoutException.class.getName())){
            	responseMessage = "Request has timed out. Process might be taking time or having some failure(s). " +
            			"Please check the logs for further details.";
            }

        }
        
        return new WSResponse(responseMessage, status);
	}
	
	private WsdlInterface[] getWsdlInterfaceBindings(WsdlProject wsdlProject, WsdlContext wsdlContext, String wsdlPath)
			throws WSIntegrationException{
		
		WsdlInterface[] wsdlInterfaces = null;
		try{
			wsdlInterfaces = WsdlInterfaceFactory.getWsdlBindings(wsdlProject, wsdlContext, wsdlPath, true);
		} catch(Exception exception){
			throw new WSIntegrationException("exception.fetch.interface.bindings",
					"Error while fetching interface bindings from WSDL Definition " + wsdlPath, exception,
					new Object[] {wsdlPath});
		}
		
		 return wsdlInterfaces;
	}
	
	/**
	 * Scans every interface and keeps the last whose name equals the binding name, so duplicate
	 * names resolve to the later one; no match gives null.
	 */
	private WsdlInterface getRequiredWsdlInterface(WsdlInterface[] wsdlInterfaces, String bindingName){
		
		WsdlInterface requiredWsdlInterface = null;
		for (WsdlInterface wsdlInterface : wsdlInterfaces){
			if(wsdlInterface.getName().equals(bindingName)){
				requiredWsdlInterface = wsdlInterface;
			}
		}
		
		return requiredWsdlInterface;
	}
	
	private List<String> getWsdlBindings(WsdlProject wsdlProject, WsdlContext wsdlContext, QName portTypeQName)
			throws WSIntegrationException{
		
		Definition wsdlDefinition = null;
		List<String> bindings = new ArrayList<String>();
		try{
			wsdlDefinition = wsdlContext.getDefinition();
		} catch(Exception exception){
			throw new WSIntegrationException("exception.get.wsdl.definition",
					"Error while getting Definition from WSDL Context " + wsdlContext.getUrl(), exception,
					new Object[] {wsdlContext.getUrl()});
		}
		// WSDL4J returns the bindings as a raw map from QName to Binding, hence the unchecked
		// casts.
		for (Iterator bindingsIterator = wsdlDefinition.getAllBindings().entrySet().iterator(); bindingsIterator.hasNext();)
        {
            Map.Entry<?, ?> bindingEntry = (Map.Entry) bindingsIterator.next();
            Binding binding = (Binding) bindingEntry.getValue();

            QName wsdlPortTypeQName = binding.getPortType().getQName();
            String decodedNamespaceUri = null;
            try {
                decodedNamespaceUri = URLDecoder.decode(wsdlPortTypeQName.getNamespaceURI(), "UTF-8");
                wsdlPortTypeQName = new QName(decodedNamespaceUri, wsdlPortTypeQName.getLocalPart());
            } catch (Exception e) {
                logger.warn("Not able to decode Namespace URI for port type: " + wsdlPortTypeQName, e);
            }
            if (wsdlPortTypeQName.equals(portTypeQName))
            {
            	// Only the local part is kept, since the list is later matched against interface
            	// names.
            	String bindingName = binding.getQName().getLocalPart();
                bindings.add(bindingName);
            }
        }
		
		return bindings;
	}
	
    /**
     * Expands soapUI property expressions in the path against the project, normalises file
     * separators, then loads the WSDL; any load failure becomes exception.import.wsdl.
     */
    private WsdlContext getWsdlContext(WsdlProject wsdlProject, String wsdlPath)
			throws WSIntegrationException {
		PropertyExpansionContext context = new DefaultPropertyExpansionContext(wsdlProject
                .getModelItem());
        wsdlPath = PropertyExpander.expandProperties(context, wsdlPath);
        wsdlPath = Tools.normalizeFileSeparators(wsdlPath);
        WsdlContext wsdlContext = new WsdlContext(wsdlPath);
        try {
			wsdlContext.load(null);
		} catch (Exception exception) {
			throw new WSIntegrationException("exception.import.wsdl",
					"Error while importing WSDL from path " + wsdlPath, exception,
					new Object[] {wsdlPath});
		}
        
        return wsdlContext;
	}
	
}
