// Stand-in for the maker's workflow model (org.selnoto.tempo.workflow.task): a user's vacation, a row
// of tempo_vacation (stubs/src/main/resources/sql/tempo_tms.sql), with the substitute who takes the
// user's tasks meanwhile.
package org.selnoto.tempo.workflow.task;

import java.util.Date;

public class Vacation {

    private long id;
    private String user;
    private Date fromDate;
    private Date toDate;
    private String description;
    private String substitute;
    private boolean is_active;

    public Vacation(long id, String user, Date fromDate, Date toDate, String description, String substitute, boolean isActive) {
        this.id = id;
        this.user = user;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.description = description;
        this.substitute = substitute;
        this.is_active = isActive;
    }

    public long getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public String getDescription() {
        return description;
    }

    public String getSubstitute() {
        return substitute;
    }

    public boolean getIs_active() {
        return is_active;
    }
}
