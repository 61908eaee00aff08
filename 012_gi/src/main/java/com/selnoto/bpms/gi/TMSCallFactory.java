package com.selnoto.bpms.gi;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * This factory returns the TMSCall bean configured in tempo-tms.xml.
 */
public class TMSCallFactory {
    
    static final Logger logger = LoggerFactory.getLogger(TMSCallFactory.class);
    
    private static ITMSCall _tmscall = null;
    
    /**
     * Builds the bean "tms.tmscall" from tempo-tms.xml in the org.selnoto.deploy.configDirectory
     * directory. It is cached in a static field shared by every factory instance.
     */
    public ITMSCall getTMSCall() {
        if (_tmscall == null) {
            Resource xmlResource;
            try {
                xmlResource = new FileSystemResource(System.getProperty("org.selnoto.deploy.configDirectory") +
                        File.separatorChar + "tempo-tms.xml");
                BeanFactory factory = new XmlBeanFactory(xmlResource);
                _tmscall = (ITMSCall) factory.getBean("tms.tmscall");
                if (logger.isDebugEnabled())
                    logger.debug("TMSCallFactory returning TMSCall " + _tmscall);
            } catch (Exception e) {
                // On failure _tmscall stays null. This call returns null, and the next call tries
                // loading again.
                logger.error("TMSCAllFactory does not provided TMSCall class to FormValidationServlet " + e.getMessage());
            }            
        }
        return _tmscall;
    }

}
