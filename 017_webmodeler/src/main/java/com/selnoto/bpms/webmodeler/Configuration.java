/*
 * Mutable holder for the auto-save switch and its interval; these default to false and 0 until
 * set, and nothing here checks the interval's range.
 */
package com.selnoto.bpms.webmodeler;

public class Configuration {

	    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    public long getAutoSaveInterval() {
        return autoSaveInterval;
    }

    public void setAutoSaveInterval(long autoSaveInterval) {
        this.autoSaveInterval = autoSaveInterval;
    }

    private boolean autoSaveEnabled;

	    private long autoSaveInterval;
	
}
