/*
 * Holds one shared instance, created eagerly and reachable only through getInstance because the
 * constructor is private, carrying a single string setting that any caller can read or overwrite.
 */
package com.selnoto.bpms.console.utils;

public class EventLoggingConfig {

    /**
     * Stays null until setShowEventsOnSVGDiagram is called.
     */
    String showEventsOnSVGDiagram;
    private static EventLoggingConfig eventLoggingConfig = new EventLoggingConfig();

    private EventLoggingConfig() {
    }

    public String getShowEventsOnSVGDiagram() {
        return showEventsOnSVGDiagram;
    }

    public void setShowEventsOnSVGDiagram(String showEventsOnSVGDiagram) {
        this.showEventsOnSVGDiagram = showEventsOnSVGDiagram;
    }

    public static EventLoggingConfig getInstance() {
        return eventLoggingConfig;
    }

}
