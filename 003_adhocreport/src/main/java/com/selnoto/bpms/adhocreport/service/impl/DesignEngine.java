/*
 * Puts the static BirtDesignEngine helpers behind a Spring service, so callers reach the BIRT
 * design engine through IAdHocDesignEngine; both methods only delegate and keep no state of their
 * own.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.birt.engine.BirtDesignEngine;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IAdHocDesignEngine;

import org.eclipse.birt.report.model.api.IDesignEngine;
import org.springframework.stereotype.Service;

@Service("adhocreport.designEngine")
public class DesignEngine implements IAdHocDesignEngine {

    public IDesignEngine initDesignEngine() throws ReportingException {
        return BirtDesignEngine.initBirtEngine();
    }

    public IDesignEngine getDesignEngine() {
        return BirtDesignEngine.getBirtEngine();
    }

}
