package com.selnoto.bpms.connector.jdbc.core;

/**
 * This class is used to check limits and throw an exception if they are exceeded
 *
 */
public class LimitChecker {

    private long maxSize;
    private long current;

    public LimitChecker(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The total keeps growing until reset. With maxSize 10, adding 6 and then 5 throws, and the
     * total stays at 11.
     */
    public void addChars(long numberOfChars) {
        current = current + numberOfChars;
        if (current > maxSize) {
            throw new RuntimeException(Messages.getString("LimitChecker.1", String
                    .valueOf(maxSize)));
        }
    }

    /**
     * Returns its argument so a check can wrap a value inline. A null argument throws.
     */
    public String addString(String stringForCheck) {
        this.addChars(stringForCheck.length());
        return stringForCheck;
    }

    public void reset() {
        this.current = 0;
    }

}
