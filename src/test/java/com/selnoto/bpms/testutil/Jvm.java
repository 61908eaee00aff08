/*
 * Helps tests run a main class in a separate JVM and pick a port. run builds a java command from
 * the current runtime and class path, sorts the caller's strings into system properties and
 * program arguments, and waits for the process while its combined output goes to a file that is
 * read back into the result.
 */
package com.selnoto.bpms.testutil;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a main class in a forked JVM (for code that ends with System.exit) and picks free ports. */
public class Jvm {

    public static class Result {
        public int exit;
        public String output;
    }

    public static Result run(Class<?> main, File dir, String... argsAndProps) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // Opens java.lang to class-path code in the child; the launcher accepts this option only
        // from Java 9 on.
        cmd.add("--add-opens");
        cmd.add("java.base/java.lang=ALL-UNNAMED");
        cmd.add("-Duser.home=" + dir);
        List<String> args = new ArrayList<String>();
        // Strings starting with -D go before the class name as JVM options; all others follow it
        // as program arguments in their given order.
        for (String a : argsAndProps) {
            (a.startsWith("-D") ? cmd : args).add(a);
        }
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(args);
        File out = new File(dir, "jvm.out");
        // stderr is merged into stdout and both go to jvm.out in dir, which is also the working
        // directory and user.home of the child.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // A child still running after 120 seconds is killed.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        Result r = new Result();
        r.exit = p.exitValue();
        r.output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        return r;
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed before returning so the
        // caller can bind that number itself.
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }
}
