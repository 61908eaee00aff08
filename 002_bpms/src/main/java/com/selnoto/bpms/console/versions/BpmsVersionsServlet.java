package com.selnoto.bpms.console.versions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The program's version and build number (bpms-version, bpms-build-number), read from
 * bpms-versions.properties on the class path; GET answers them as text.
 */
public class BpmsVersionsServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String VERSIONS_FILE = "bpms-versions.properties";

    /** The versions, or null when the file cannot be read. */
    public static Properties getBPMSVersionsProperties() {
        InputStream in = BpmsVersionsServlet.class.getClassLoader().getResourceAsStream(VERSIONS_FILE);
        if (in == null) {
            return null;
        }
        Properties versions = new Properties();
        try {
            try {
                versions.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return versions;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Properties versions = getBPMSVersionsProperties();
        response.setContentType("text/plain");
        if (versions != null) {
            versions.store(response.getOutputStream(), null);
        }
    }
}
