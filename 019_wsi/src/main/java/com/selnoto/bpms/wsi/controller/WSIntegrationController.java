/*
 * Exposes two HTTP handlers for a SOAP operation described by a WSDL: a GET that returns a sample
 * request body with its endpoint, and a POST that validates and sends caller-supplied XML. Both
 * build a port type QName from the namespace and local name parameters and resolve the operation
 * through WSIntegrationService. Each answers with a map holding either a success_message entry or
 * an error_message entry. WSIntegrationException is turned into a message localised for the
 * request locale; other exceptions are not caught here.
 */
package com.selnoto.bpms.wsi.controller;

import com.selnoto.bpms.wsi.model.WSRequest;
import com.selnoto.bpms.wsi.model.WSResponse;
import com.selnoto.bpms.wsi.service.WSIntegrationService;
import com.selnoto.bpms.wsi.service.WsdlOperationDetails;
import com.selnoto.bpms.wsi.utils.WSIntegrationException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("/wsrequest")
public class WSIntegrationController {

    private static final Logger logger = Logger.getLogger(WSIntegrationController.class);

	/**
	 * Does the WSDL loading, template generation, validation and submission; the controller only
	 * shapes its results into maps.
	 */
	@Autowired
    @Qualifier("wsi.wsIntegrationService")
    WSIntegrationService wsIntegrationService;
	
	/**
	 * Resolves the message keys carried by WSIntegrationException into text for the current
	 * locale.
	 */
	@Autowired
    @Qualifier("wsi.messageSource")
    private ResourceBundleMessageSource messageSource;

    /**
     * Every call reloads the WSDL and adds a new request to the operation, so nothing is reused
     * between calls; success_message holds wsRequestTemplate, the generated sample XML, and
     * wsEndpoint.
     */
    @RequestMapping(method=RequestMethod.GET)
    public @ResponseBody
    Map<String, Object> getWebServiceRequestTemplate(@RequestParam(value="wsdlUrl") String wsdlUrl,
                                                     @RequestParam(value="portTypeName") String portTypeName,
                                                     @RequestParam(value="portTypeNS") String portTypeNS,
                                                     @RequestParam(value="operation") String operationName) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		
        QName portTypeQName = new QName(portTypeNS, portTypeName);
        try{
	        WsdlOperationDetails wsdlOperationDetails = wsIntegrationService.getWsdlOperationDetails(wsdlUrl, portTypeQName, operationName);
	        WSRequest wsRequest = wsIntegrationService.getWebServiceRequestTemplate(wsdlOperationDetails);
	        
	        Map<String, String> wsRequestMap = new HashMap<String, String>();
            wsRequestMap.put("wsRequestTemplate", wsRequest.getWsRequest().getRequestContent());
            wsRequestMap.put("wsEndpoint", wsRequest.getWsEndpoint());
            resultMap.put("success_message", wsRequestMap);
        } catch (WSIntegrationException wse) {
            logger.error(wse.getErrorMessage(), wse);
            resultMap.put("error_message", wse.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
	    
		return resultMap;
    }    
    
    
    /**
     * Looks the operation up and regenerates a request exactly as the GET does, then hands the
     * caller's XML to the service, which validates it against the WSDL before sending.
     */
    @RequestMapping(method=RequestMethod.POST)
    public @ResponseBody
    Map<String, Object> invokeWebService(@RequestParam(value="wsdlUrl") String wsdlUrl,
                                         @RequestParam(value="portTypeName") String portTypeName,
                                         @RequestParam(value="portTypeNS") String portTypeNS,
                                         @RequestParam(value="operation") String operationName,
                                         @RequestParam(value="wsRequest") String wsRequestContent) {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
        QName portTypeQName = new QName(portTypeNS, portTypeName);
        try{
	        WsdlOperationDetails wsdlOperationDetails = wsIntegrationService.getWsdlOperationDetails(wsdlUrl, portTypeQName, operationName);
	        WSRequest wsRequest = wsIntegrationService.getWebServiceRequestTemplate(wsdlOperationDetails);
	        
	        WSResponse wsResponse = wsIntegrationService.invokeWebService(wsRequest, wsRequestContent, wsdlOperationDetails);
	        
	        Map<String, Object> wsResponseMap = new HashMap<String, Object>();
	        wsResponseMap.put("status", wsResponse.getStatus());
	        
	        // error_message takes the first of these that is present: the list of validation
	        // messages, then the raw response body, then a fixed generic text. For instance, a
	        // body failing schema validation yields a list of strings, while a fault returned by
	        // the endpoint yields its XML. The status entry reaches the caller only on success,
	        // inside success_message.
	        if(wsResponse.getStatus().equals("ERROR")){
	        	if(wsResponse.getErrors() != null && !wsResponse.getErrors().isEmpty()){
	        		resultMap.put("error_message", wsResponse.getErrors());
	        	} else if(! StringUtils.isEmpty(wsResponse.getWsResponseContent())){
	        		resultMap.put("error_message", wsResponse.getWsResponseContent());
	        	} else{
	        		resultMap.put("error_message", "Error while invoking the process. Please check the logs for further details.");
	        	}
	        } else{
	        	wsResponseMap.put("wsResponseContent", wsResponse.getWsResponseContent());
	        	resultMap.put("success_message", wsResponseMap);
	        }
        } catch (WSIntegrationException wse) {
            logger.error(wse.getErrorMessage(), wse);
            resultMap.put("error_message", wse.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    /**
     * Runs the GET path once against bpms-wsi/WSI.wsdl from the classpath, on its own thread so
     * bean initialisation does not wait on WSDL loading; the result map is discarded.
     */
    @PostConstruct
    public void loadTestWsdl() {

        final URL url = getClass().getClassLoader().getResource("bpms-wsi/WSI.wsdl");

        new Thread(new Runnable(){
            @Override
            public void run() {
                // Any exception here, including one from a resource that was not found, is dropped
                // so startup carries on.
                try {
                    getWebServiceRequestTemplate(url.getPath(), "ForPool", "http://testxsd.com/testXsd/Pool0", "EventStartMessage");
                } catch (Exception e) {
                    //silent
                }
            }
        }).start();
    }
    
    
}
