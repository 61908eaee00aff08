package com.selnoto.bpms.dt.deploy.utils;

/**
 * This enum is used to represent status of the action
 * performed on dt.
 *
 */
public enum BreAction {
    /**
     * One constant per kind of action recorded against a decision table.
     */
    Updated,
    Deployed,
    Locked,
    Unlocked,
    Restored;
}
