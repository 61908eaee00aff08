// Stand-in for the maker's task-management store (org.selnoto.tempo.workflow.tms.server.dao, bean
// tms.taskDAOFactory): opens connections to the task store.
package org.selnoto.tempo.workflow.tms.server.dao;

public interface ITaskDAOConnectionFactory {

    ITaskDAOConnection openConnection();
}
