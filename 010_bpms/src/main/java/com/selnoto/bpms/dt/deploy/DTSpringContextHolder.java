package com.selnoto.bpms.dt.deploy;

import org.springframework.context.ApplicationContext;

/**
 * Gives the deployment side (DTComponentManager) the beans of the Spring context the decision
 * table part runs in.
 */
public class DTSpringContextHolder {

    private final ApplicationContext context;

    public DTSpringContextHolder(ApplicationContext context) {
        this.context = context;
    }

    public Object getBean(String name) {
        return context.getBean(name);
    }
}
