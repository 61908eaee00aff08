// Stand-in for the maker's rules engine (com.selnoto.bre): lists the fact fields ("Class.field", the class's simple name) of the
// classes found under the given top-level package folders of an extracted archive.
package com.selnoto.bre.dtmodel.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class FieldFinder {

    private static final Logger log = Logger.getLogger(FieldFinder.class);

    public static String[] findFieldsFromDir(List<File> dirs) {
        Set<String> fields = new TreeSet<String>();
        for (File dir : dirs) {
            File root = dir.getAbsoluteFile().getParentFile();
            List<String> classNames = new ArrayList<String>();
            listClasses(dir, dir.getName(), classNames);
            URLClassLoader loader = null;
            try {
                loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, FieldFinder.class.getClassLoader());
                for (String name : classNames) {
                    try {
                        for (Class<?> c = Class.forName(name, false, loader); c != null && c != Object.class; c = c.getSuperclass()) {
                            for (Field f : c.getDeclaredFields()) {
                                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                                    fields.add(Class.forName(name, false, loader).getSimpleName() + "." + f.getName());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        log.warn("Cannot read fact class " + name + ": " + e);
                    }
                }
            } catch (IOException e) {
                log.warn("Cannot read fact classes under " + dir + ": " + e);
            } finally {
                try {
                    if (loader != null) {
                        loader.close();
                    }
                } catch (IOException e) {
                    log.warn(e);
                }
            }
        }
        return fields.toArray(new String[0]);
    }

    private static void listClasses(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                listClasses(f, prefix + "." + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + "." + f.getName().substring(0, f.getName().length() - ".class".length()));
            }
        }
    }
}
