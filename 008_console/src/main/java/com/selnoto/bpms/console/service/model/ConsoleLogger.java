/*
 * Plain holder pairing a logger name with a level given as text; the no-argument constructor and
 * setters let a binder fill it one property at a time.
 */
package com.selnoto.bpms.console.service.model;

/** A log4j logger's name and level. */
public class ConsoleLogger {
    private String name;
    private String level;

    public ConsoleLogger() {
    }

    public ConsoleLogger(String name, String level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
