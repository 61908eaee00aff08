/*
 * Declares lookups of ad hoc tasks by a parent task id, and of single tempo or PA tasks by id or
 * by task id string.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.WorkflowAdhocTask;
import com.selnoto.bpms.console.model.WorkflowPATask;
import com.selnoto.bpms.console.model.WorkflowTempoTask;

import java.util.List;

public interface IWorkflowAdhocTaskDao{

	List<WorkflowAdhocTask> fetchAdHocTasksbyPATaskId(Long paTaskId);

	WorkflowTempoTask fetchPATaskIfExists(String workflowPATaskId);
	
	WorkflowTempoTask fetchTempoTaskById(Long paTaskId);
	
	WorkflowPATask fetchPATaskById(Long paTaskId);
}
