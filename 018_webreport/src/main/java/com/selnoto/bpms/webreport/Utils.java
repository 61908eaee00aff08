package com.selnoto.bpms.webreport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {

    /**
     * The files under dir, in it and in its sub-folders, whose names end in "." + extension ("rptdesign"
     * finds "sales.rptdesign"), each folder in name order. An empty array when dir is no folder.
     */
    public static File[] listFilesWithExtensionRecursively(File dir, String extension) {
        List<File> found = new ArrayList<File>();
        collect(dir, "." + extension, found);
        return found.toArray(new File[found.size()]);
    }

    private static void collect(File dir, String suffix, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, suffix, found);
            } else if (f.getName().endsWith(suffix)) {
                found.add(f);
            }
        }
    }
}
