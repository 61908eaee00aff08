/*
 * Ties one asynchronous Axis2 service call to one task ID and records its outcome in the
 * tempo_pending_task table. A reply message deletes the task's row, while an error or fault keeps
 * the row and sets its status to 1 with a fresh last_updated time. onComplete releases what the
 * call held: the entry in FormValidationServlet.asyncTaskMap, the task's lock in the shared
 * TaskInstanceLockManager, and the service client. Each database method runs a single statement in
 * its own transaction and logs failures instead of rethrowing them.
 */
package com.selnoto.bpms.gi;

import com.selnoto.bpms.common.AxisUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormCallback implements AxisCallback {
	
	protected static final Logger LOG = LoggerFactory.getLogger(FormCallback.class);
	
	private String taskID;
	/**
	 * Supplies a new connection for each database method, and those connections are released
	 * through its close methods.
	 */
	private JDBCConnection jdbcConnection;
	private ServiceClient serviceClient;
	/**
	 * Must already hold a lock for taskID, because unlock throws IllegalStateException when the ID
	 * is not locked.
	 */
	private TaskInstanceLockManager lockManager;
	private AxisUtil util;
	
	public FormCallback(String taskID, JDBCConnection jdbcConnection, 
			ServiceClient serviceClient, TaskInstanceLockManager lockManager) {
		this.taskID = taskID;
		this.jdbcConnection = jdbcConnection;
		this.serviceClient = serviceClient;
		this.lockManager = lockManager;
		util = new AxisUtil();
	}

	public void onComplete() {
		LOG.debug("Processing of task " + taskID + " is complete.");
		try {
			// The order is remove, unlock, then close. An exception in any step skips the later
			// steps and is only logged.
			FormValidationServlet.asyncTaskMap.remove(this.taskID);
			lockManager.unlock(taskID);
			util.closeClient(serviceClient);
		} catch (Exception e) {	
			LOG.error("Error while closing the Axis services",e);
		}

	}

	public void onError(Exception exception) {
		LOG.warn("Error in processing task " + taskID + ".", exception);
		// The row is kept and marked with status 1 rather than deleted.
		updateTaskStatus(taskID, 1);
	}

	public void onFault(MessageContext exception) {
		LOG.warn("Fault in processing of task " + taskID + ".", exception);
		updateTaskStatus(taskID, 1);
	}

	public void onMessage(MessageContext context) {
		LOG.debug("Processing of task " + taskID + " is successful.");
		deleteTask(taskID);
	}

	private void updateTaskStatus(String taskID, int status) {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = jdbcConnection.getConnection();
			// Autocommit is turned off so the statement and the commit form one transaction that
			// rollback can undo. It is set back to true in finally before the connection is
			// closed.
			connection.setAutoCommit(false);
			statement = connection.prepareStatement("update tempo_pending_task set status=?, last_updated=? where taskID=?");
			statement.setInt(1, status);
			statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			statement.setString(3, taskID);
			// The update count is ignored, so an ID with no row is a silent no-op.
			statement.executeUpdate();
			connection.commit();
		} catch(Exception e) {
			LOG.warn("Error while updating status of task " + taskID + " to status " + 
					status + ".", e);
			try {
				if(connection != null) {
					connection.rollback();
				}
			} catch (SQLException e1) {
				LOG.warn("Error during transaction rollback.", e1);
			}
		} finally {
			if(connection != null) {
				try {
					connection.setAutoCommit(true);
				} catch (Exception e) {
					LOG.warn("Error while set auto commit to true.", e);
				}
			}
			
			// The statement is closed before its connection. Both may be null if getConnection or
			// prepareStatement failed.
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);
		}
	}
	
	private void deleteTask(String taskID) {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = jdbcConnection.getConnection();
			connection.setAutoCommit(false);
			// A missing row deletes nothing and is not reported.
			statement = connection.prepareStatement("delete from tempo_pending_task where taskID=?");
			statement.setString(1, taskID);
			statement.executeUpdate();
			connection.commit();
		} catch(Exception e) {
			LOG.warn("Error while deleting task " + taskID + ".", e);
			try {
				if(connection != null) {
					connection.rollback();
				}
			} catch (SQLException e1) {
				LOG.warn("Error during transaction rollback.", e1);
			}
		} finally {
			if(connection != null) {
				try {
					connection.setAutoCommit(true);
				} catch (Exception e) {
					LOG.warn("Error while set auto commit to true.", e);
				}
			}
			
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);
		}
	}

}
