/*
 * Gives read-only, transactional access to ad hoc tasks and their parent tasks by passing each
 * lookup straight to the ad hoc task DAO. It adds no logic of its own, so nulls and errors are
 * whatever the DAO returns or throws.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.IWorkflowAdhocTaskDao;
import com.selnoto.bpms.console.model.WorkflowAdhocTask;
import com.selnoto.bpms.console.model.WorkflowPATask;
import com.selnoto.bpms.console.model.WorkflowTempoTask;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("console.adhocService")
public class AdhocService {

	 /**
	  * The only collaborator; every method is a single delegation to it.
	  */
	 @Autowired
	 @Qualifier("console.workflowAdhocTaskDao")
	 private IWorkflowAdhocTaskDao dao;
	 
	    @Transactional(readOnly = true)
	    public List<WorkflowAdhocTask> getAdHocTasksbyPATaskId(Long paTaskId) {
	        return dao.fetchAdHocTasksbyPATaskId(paTaskId);
	    }

	    /**
	     * Takes the id as a String, unlike the other lookups here, and returns the tempo task
	     * rather than the tempo_pa row.
	     */
	    @Transactional(readOnly = true)
	    public WorkflowTempoTask getPATaskIfExists(String paTaskId) {
	        return dao.fetchPATaskIfExists(paTaskId);
	    }
	    
	    @Transactional(readOnly = true)
	    public WorkflowTempoTask getTaskById(Long taskId) {
	        return dao.fetchTempoTaskById(taskId);
	    }
	    
	    /**
	     * Returns the tempo_pa mapping, whose linked WorkflowTempoTask shares the same id.
	     */
	    @Transactional(readOnly = true)
	    public WorkflowPATask getPATaskById(Long taskId) {
	        return dao.fetchPATaskById(taskId);
	    }

}
