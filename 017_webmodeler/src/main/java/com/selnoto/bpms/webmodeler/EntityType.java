package com.selnoto.bpms.webmodeler;

/**
 * Whom a DiagramAccess names: a role or a user (codes stored in DiagramAccess.entityType).
 */
public enum EntityType {
    ROLE(10), USER(20);

    private final int code;

    private EntityType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
