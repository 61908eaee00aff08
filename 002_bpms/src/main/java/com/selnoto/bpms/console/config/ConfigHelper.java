/*
 * Reflection helpers that load classes by name, check that they implement a required type, and
 * create them with their no-argument constructor, wrapping failures in a RuntimeException.
 * instantiateClassCollection chains the three steps for each name and adds instances in iteration
 * order.
 */
package com.selnoto.bpms.console.config;

import java.util.Collection;

public class ConfigHelper {

    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException("Can't find class " + name, ex);
        }
    }


    public static <T> Object newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("Can't instantiate class " + clazz.getName(), ex);
        }
    }

    /**
     * Passes when clazz equals intf or is a subtype of it, so intf may also be a superclass.
     */
    public static void checkInterface(Class clazz, Class intf) {
        if (!intf.isAssignableFrom(clazz)) {
            throw new RuntimeException("Class " + clazz.getName() + " should implement " + intf.getName() + " interface.");
        }
    }


    /**
     * Stops at the first failing name, leaving the instances already added in the collection.
     */
    public static void instantiateClassCollection(Collection instances, Collection<String> names, Class intfClass) {
        for (String className : names) {
            Class<?> clazz = findClass(className);
            checkInterface(clazz, intfClass);
            instances.add(newInstance(clazz));
        }
    }

}
