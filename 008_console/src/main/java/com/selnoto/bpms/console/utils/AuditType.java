/*
 * Declares the two audit categories, WORKFLOW and INSTANCES, with no behaviour attached.
 */
package com.selnoto.bpms.console.utils;

public enum AuditType  {
	WORKFLOW, INSTANCES
}
