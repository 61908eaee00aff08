/*
 * Holds the result of one deployment request (the deploy path, whether it was deployed and any
 * error text) and turns it into a model map for the view.
 */
package com.selnoto.bpms.console.web.bean;

import java.util.HashMap;
import java.util.Map;

public class DeploymentCommand {

    private String _deployPath;
    private boolean _deployed;
    private String _error;

    public String getError() {
        return _error;
    }

    public void setError(String error) {
        _error = error;
    }

    public String getDeployPath() {
        return _deployPath;
    }

    public void setDeployPath(String deployPath) {
        _deployPath = deployPath;
    }

    /**
     * The error text goes under the key "errorMessage", not "error"; null fields are stored as
     * null values rather than left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>(10);
        map.put("deployPath", _deployPath);
        map.put("deployed", _deployed);
        map.put("errorMessage", _error);
        return map;
    }

    public boolean isDeployed() {
        return _deployed;
    }

    public void setDeployed(boolean deployed) {
        _deployed = deployed;
    }
}
