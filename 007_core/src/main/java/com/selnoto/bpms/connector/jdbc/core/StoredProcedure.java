/*
 * Holds a text string given at construction; getText returns it unchanged.
 */
package com.selnoto.bpms.connector.jdbc.core;

public class StoredProcedure {

    private String text;

    public StoredProcedure(String text_) {
        text = text_;

    }

    public String getText() {
        return text;
    }

}
