package com.selnoto.bpms.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.log4j.Logger;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import com.selnoto.bpms.h2.H2NetworkLifeCycleListener7;
import com.selnoto.bpms.h2.ScriptToolh2db;
import com.selnoto.bpms.license.LicenseMonitor;

/**
 * The program's start: the licence check, then an embedded Tomcat that carries the H2 TCP server
 * and runs the web application at /ode.
 *
 * Settings (system properties): bpms.home (working folder, default "work"), http.port (8080),
 * h2.port (9092), h2.baseDir (default bpms.home/db), bpms.webapp (default target/ode).
 */
public class BpmsServer {

    private static final Logger logger = Logger.getLogger(BpmsServer.class);

    public static final String DB_NAME = "bpmsdb";

    public static void main(String[] args) throws Exception {
        File home = new File(System.getProperty("bpms.home", "work")).getAbsoluteFile();
        File tomcatDir = new File(home, "tomcat");
        tomcatDir.mkdirs();
        // as a Tomcat start does, catalina.home is set before anything else runs
        System.setProperty("catalina.home", tomcatDir.getPath());
        System.setProperty("catalina.base", tomcatDir.getPath());
        if (System.getProperty("com.selnoto.bpms.configDirectory") == null) {
            System.setProperty("com.selnoto.bpms.configDirectory", new File(home, "conf").getPath());
        }
        LicenseMonitor.start();
        String webapp = System.getProperty("bpms.webapp", "target/ode");
        Tomcat tomcat = start(home, Integer.getInteger("http.port", 8080), webapp);
        tomcat.getServer().await();
    }

    /**
     * Everything that follows the licence check: the database on first start, then Tomcat with the
     * H2 TCP server and the web application at /ode.
     */
    public static Tomcat start(File home, int port, String webappDir) throws Exception {
        // the parts' settings place their folders inside the working folder
        System.setProperty("bpms.home", home.getAbsolutePath());
        File dbDir = new File(System.getProperty("h2.baseDir", new File(home, "db").getPath())).getAbsoluteFile();
        System.setProperty("h2.baseDir", dbDir.getPath());
        createDatabase(dbDir);

        final Tomcat tomcat = new Tomcat();
        File tomcatDir = new File(home, "tomcat");
        tomcatDir.mkdirs();
        tomcat.setBaseDir(tomcatDir.getAbsolutePath());
        tomcat.setPort(port);
        tomcat.getConnector();
        // JNDI for the web application: its META-INF/context.xml binds the program's database (java:comp/env/jdbc/BPMSDB)
        tomcat.enableNaming();
        tomcat.getServer().addLifecycleListener(new H2NetworkLifeCycleListener7());

        Context context = tomcat.addWebapp("/ode", new File(webappDir).getAbsolutePath());
        WebappLoader loader = new WebappLoader(BpmsServer.class.getClassLoader());
        loader.setDelegate(true);
        context.setLoader(loader);
        // jars' manifest Class-Path entries (iText's name jars that are not there) are not looked for
        ((StandardJarScanner) context.getJarScanner()).setScanManifest(false);

        // the connector binds its port (a free one for 0) before the web application starts: the parts read it as http.port
        tomcat.init();
        port = tomcat.getConnector().getLocalPort();
        System.setProperty("http.port", String.valueOf(port));
        tomcat.start();
        // Ctrl-C or kill: Tomcat stops, and with it what the parts do at their stop and the H2 TCP server
        Runtime.getRuntime().addShutdownHook(new Thread("bpms-stop") {
            public void run() {
                if (tomcat.getServer().getState().isAvailable()) {
                    try {
                        tomcat.stop();
                        tomcat.destroy();
                    } catch (Exception e) {
                        logger.error("Stopping the program failed", e);
                    }
                }
            }
        });
        logger.info("The web application runs at http://localhost:" + port + "/ode");
        return tomcat;
    }

    /**
     * On first start: ScriptToolh2db's CREATE, then each part's SQL (classpath sql/*.sql) with EXECUTESCRIPTS.
     */
    static void createDatabase(File dbDir) throws Exception {
        File db = new File(dbDir, DB_NAME);
        if (new File(dbDir, DB_NAME + ".mv.db").exists()) {
            return;
        }
        dbDir.mkdirs();
        try {
            scriptTool("create", db.getPath());
            Resource[] scripts = new PathMatchingResourcePatternResolver().getResources("classpath*:sql/*.sql");
            Arrays.sort(scripts, new Comparator<Resource>() {
                public int compare(Resource a, Resource b) {
                    return a.getFilename().compareTo(b.getFilename());
                }
            });
            for (Resource script : scripts) {
                logger.info("Applying " + script.getFilename());
                File tmpDir = Files.createTempDirectory("bpms-sql").toFile();
                File copy = new File(tmpDir, script.getFilename());
                try {
                    InputStream in = script.getInputStream();
                    try {
                        Files.copy(in, copy.toPath());
                    } finally {
                        in.close();
                    }
                    scriptTool("executescripts", db.getPath(), copy.getPath());
                } finally {
                    copy.delete();
                    tmpDir.delete();
                }
            }
        } catch (Exception e) {
            // a half-made database is removed so that the next start sets it up again
            new File(dbDir, DB_NAME + ".mv.db").delete();
            throw e;
        }
    }

    private static void scriptTool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(ScriptToolh2db.class.getName());
        command.addAll(Arrays.asList(args));
        int exit = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (exit != 0) {
            throw new IllegalStateException("ScriptToolh2db " + Arrays.toString(args) + " ended with " + exit);
        }
    }
}
