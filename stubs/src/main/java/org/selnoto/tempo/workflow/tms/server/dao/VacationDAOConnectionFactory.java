// Stand-in for the maker's task-management vacation store (org.selnoto.tempo.workflow.tms.server.dao,
// bean tms.vacationDAOConnectionFactory): connections to tempo_vacation in the program's database.
package org.selnoto.tempo.workflow.tms.server.dao;

import javax.sql.DataSource;

public class VacationDAOConnectionFactory {

    private final DataSource dataSource;

    public VacationDAOConnectionFactory(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VacationDAOConnection openConnection() {
        return new VacationDAOConnection(dataSource);
    }
}
