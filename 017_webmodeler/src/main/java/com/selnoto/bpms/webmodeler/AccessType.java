package com.selnoto.bpms.webmodeler;

/**
 * A permission on a diagram: the code is stored in DiagramAccess.accessType, the type is the name the
 * browser and the share request use.
 */
public enum AccessType {
    VIEW(10, "view"), COMMENT(20, "comment"), EDIT(30, "edit"), OWNER(40, "owner");

    private final int code;
    private final String type;

    private AccessType(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
