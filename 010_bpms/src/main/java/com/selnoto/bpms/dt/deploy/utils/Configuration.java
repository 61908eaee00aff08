/*
 * Holds the configured temporary directory path as a plain string, with no checks on it.
 */
package com.selnoto.bpms.dt.deploy.utils;

public class Configuration {
    private String breTempDir;

    public  String getBreTempDir() {
        return breTempDir;
    }

    public void setBreTempDir(String breTempDir) {
        this.breTempDir = breTempDir;
    }

}
