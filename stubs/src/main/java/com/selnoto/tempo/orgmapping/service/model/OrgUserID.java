// Stand-in for the maker's organisation mapping (com.selnoto.tempo.orgmapping): a user id with its
// display name.
package com.selnoto.tempo.orgmapping.service.model;

public class OrgUserID {

    private final String userID;
    private final String userName;

    public OrgUserID(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /** Same user id, whatever the name: callers look a user up with new OrgUserID(id, null). */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrgUserID && (userID == null ? ((OrgUserID) o).userID == null
                : userID.equals(((OrgUserID) o).userID));
    }

    @Override
    public int hashCode() {
        return userID == null ? 0 : userID.hashCode();
    }
}
