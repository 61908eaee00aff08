/*
 * Holds an integer value paired with a position, both public and mutable.
 */
package com.selnoto.bpms.license;

class ValueSet {
    public int value;
    public int pos;
};
