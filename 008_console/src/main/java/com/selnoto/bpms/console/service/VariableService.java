/*
 * Reads and updates BPEL process variables through the process management API from
 * ServiceInstanceHolder. A read returns the variable's XML text under "variable". It also returns,
 * under "errorOnly", whether the user may only modify variables on error, which is worked out from
 * the access service's module list. An API call failure, a missing value, an access lookup error,
 * and an update rejected through the response text each become a BPMSConsoleException with its own
 * message key.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.TVariableInfo;
import org.apache.ode.bpel.pmapi.VariableInfoDocument;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("console.variableService")
public class VariableService {
    
    @Autowired
    @Qualifier("console.accessService")
    private AccessService accessService;

    /**
     * Returns the variable data for given scope id and variable name
     * @param scopeId String
     * @param variableName String
     * @return Map<String,Object>
     * @throws BPMSConsoleException in case of any error
     */
    public Map<String,Object> getVariableData(String scopeId,String variableName,User user) throws BPMSConsoleException{
        Map<String,Object> resultMap = new HashMap<String, Object>();
        String variableData = null;

        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        VariableInfoDocument variableInfoDocument = null;
        try {
            // API exceptions are rethrown under exception.get.variable, with the scope and name as
            // message arguments.
            variableInfoDocument = pmapi.getVariableInfo(scopeId, variableName);
        }
        catch (Exception e) {
            throw new BPMSConsoleException("exception.get.variable","Error while fetching variable data for scope "+scopeId+" and variable name "+variableName,new Object[]{scopeId,variableName});
        }
        // A null document or a variable without a value leaves variableData null, which is thrown
        // as exception.null.variable below.
        if (variableInfoDocument != null) {
            TVariableInfo variableInfo = variableInfoDocument.getVariableInfo();
            if(variableInfo.getValue() != null ) {
                variableData = variableInfo.getValue().xmlText();
            }
        }

        if(variableData == null) {
            throw new BPMSConsoleException("exception.null.variable","Variable data is found to be null for scope "+scopeId+" and variable name "+variableName,new Object[]{scopeId,variableName});
        }
        try {
            // Checked only after the data is found, so a missing variable is reported before any
            // access lookup.
            boolean errorOnlyAccess = hasErrorOnlyModificationAccess(user);
            resultMap.put("errorOnly",errorOnlyAccess);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.access.var.mod","Error while getting access information for variable modification for variable:"+variableName+" and scope:"+scopeId,e,new Object[]{variableName,scopeId});
        }

        resultMap.put("variable",variableData);
        return resultMap;
    }

    /**
     * Super admins are never restricted, so they get false. Otherwise the first module named
     * Variable Modification On Error Only is fetched, and true means the user has it. An empty
     * module list makes get(0) throw, which getVariableData wraps as exception.access.var.mod.
     */
    private boolean hasErrorOnlyModificationAccess(User user) throws BPMSConsoleException {
        if (user.isSuperAdmin()) {
            return false;
        }
        List<ModuleAction> varModModuleList = accessService.getModulesByName("Variable Modification On Error Only");
        ModuleAction varModModule = varModModuleList.get(0);
        return accessService.verifyIsModuleAccessible(user, varModModule.getId());
    }

    /**
     * Updates variable data for given scope id and variable name.
     * @param scopeId String
     * @param variableName String
     * @param variableData String
     * @throws BPMSConsoleException in case of error
     */
    public void updateVariable(String scopeId,String variableName,String variableData) throws BPMSConsoleException{
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        String resposne = null;
        try {
            resposne = pmapi.updateVariableInfo(scopeId, variableName,variableData);
        }
        catch (Exception e) {
            throw new BPMSConsoleException("exception.update.variable","Error while updating variable data for scope "+scopeId+", variable name "+variableName+" and data\n"+variableData,new Object[]{scopeId,variableName,variableData});
        }
        // This exact response text is treated as a failure and mapped to its own key, with the
        // response as an extra argument. Any other response, or null, counts as success.
        if (resposne != null && resposne.equals("Exception occurred Please try again")){
            throw new BPMSConsoleException("exception.update.variable.xml","Error while updating variable data for scope "+scopeId+", variable name "+variableName+" and data\n"+variableData,new Object[]{scopeId,variableName,variableData,resposne});
        }
    }
}
