/*
 * Holds the web report settings: the JNDI datasource name comes from a system property, while the
 * default roles and the report upload path come from the given properties, with defaults when they
 * are absent.
 */
package com.selnoto.bpms.webreport;

import java.util.ArrayList;
import java.util.Properties;

import org.springframework.util.SystemPropertyUtils;

public class BAMConfiguration {
    private static final String DEFAULT_DATASOURCE_JNDI = "java:comp/env/jdbc/BPMSDB";
    private static final String DEFAULT_REPORT_UPLOAD_PATH = "${SELNOTO_CONF}/../reports/";
    public String jndiDatasource;
    public String[] defaultRoles;
    public String reportUploadPath;
    
    public void init(Properties props){
        jndiDatasource = System.getProperty("com.selnoto.bpms.jndi.bpmsdb", DEFAULT_DATASOURCE_JNDI);
        defaultRoles = BAMConfiguration.parseCommaDelimited(props.getProperty("defaultRoles", ""));
        
        reportUploadPath = props.getProperty("com.selnoto.bam.report.upload.path", DEFAULT_REPORT_UPLOAD_PATH);
        // Resolves placeholders such as ${SELNOTO_CONF} from system properties.
        reportUploadPath = SystemPropertyUtils.resolvePlaceholders(reportUploadPath);
    }
    /**
     * Splits on commas without trimming. Empty items between commas are kept but a trailing comma
     * adds none, so "a,,b," gives [a, , b] and an empty string gives an empty array.
     */
    public static String[] parseCommaDelimited(String delimited) {
        ArrayList<String> list = new ArrayList<String>();
        StringBuffer buf = new StringBuffer(delimited);        
        while (buf.length() > 0) {
            int pos = 0;
            for (; pos < buf.length(); ++pos)
                if (buf.charAt(pos) == ',') break;
            String item = buf.substring(0, pos);
            list.add(item);
            buf = buf.delete(0, pos + 1);
        }        
        return list.toArray(new String[list.size()]);
    }
}
