package com.selnoto.bpms.gi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This servlet is used to serve the static resources for GI applications,
 * specifically form and image file. Initialization parameters are as follows:
 * <ul> 	<li>defaultLocale  -  Optional.  A specific default locale, which isn't
 * 			derived from any incoming request.  Ordinarily null.
 * 		</li>
 * 		<li>enableCaching  -  Optional.  Defaults to true.  When false, no-cache
 * 			and pragma headers are sent for xml files.
 * 		</li>
 * </ul>
 */
public class StaticFileServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	
	private String defaultLocale=null;
	private boolean enableCaching=true;
	
	/** Protected, shared logger for the class. */
	protected static final Logger LOG = LoggerFactory.getLogger(StaticFileServlet.class);
	
	/** Loads the init parameters */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		defaultLocale = config.getInitParameter("defaultLocale");
		String ec = config.getInitParameter("enableCaching");
		// A blank defaultLocale counts as unset.
		if (defaultLocale!=null) {
			defaultLocale=defaultLocale.trim();
			if (defaultLocale.length()==0) {
				defaultLocale=null;
			}
		}
		if (ec!=null) {
			// parseBoolean gives false for anything but "true" in any case, so a misspelt value
			// disables caching.
			enableCaching=Boolean.parseBoolean(ec);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("defaultLocale: "+defaultLocale);
			LOG.debug("enableCaching: "+enableCaching);
		}
	}
	
    /**
     * Serves the file named by the request path, which has the form
     * /assemblyName/path/to/file, from the directory of the activated
     * GI application with that assembly name.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        // Parse out the GI package name from the path
        checkLanguageHeader(req,res);
        String path = req.getPathInfo();
        String assemblyName = null;
        String giFilePath = null;
        // Example: "/myApp/forms/a.xml" gives assemblyName "myApp" and giFilePath "/forms/a.xml".
        // "/myApp" has no second slash and ends in a 404.
        int firstSlash = path == null ? -1 : path.indexOf('/');
        if (firstSlash>=0) {
        	int secondSlash = path.indexOf('/',firstSlash+1);
        	if (secondSlash>=0) {
        		assemblyName = path.substring(firstSlash+1,secondSlash);
        		giFilePath = path.substring(secondSlash);
        	}
        }
        if (giFilePath != null) {
        	// Only the file part is decoded, after the split. "%2E%2E" becomes "..", which the
        	// canonical-path check below must catch, and '+' becomes a space.
        	giFilePath = java.net.URLDecoder.decode(giFilePath, "UTF-8");
        }
        if (LOG.isDebugEnabled()) {
        	LOG.debug("GI form request for path: "+path+"\n"+
        			"   parsed into: assemblyName: "+assemblyName+"\n"+
        			"   and giFilePath: "+giFilePath);
        }
        if (assemblyName==null) {
        	LOG.error("No assembly name found in request "+path);
        	res.sendError(404, "Unable to find a GI application resource in: "
        			+path+": invalid request.");
        	return;
        }
        
        // Now find the GI information
        DeployServlet servlet = DeployServlet.getInstance();
        ApplicationInfo info = servlet.getComponentManager().getGIAppInfo(assemblyName);
        if (LOG.isDebugEnabled()) {
        	LOG.debug("GI info: "+info);
        }
        if (info == null) {
        	if (LOG.isDebugEnabled()) {
	        	LOG.debug("Currently registered assemblies: \n");
	        	synchronized (servlet.getComponentManager()._giapps) {
	        	for (java.util.Map.Entry<String, ApplicationInfo> entry: 
			    			servlet.getComponentManager()._giapps.entrySet()) 
	            {
	        		LOG.debug("  "+entry.getKey()+" -> "+
	        			entry.getValue().componentId);
	            }
	        	}
        	}
        	res.sendError(404, "Unable to find a GI application resource in: "
        			+path+": no assembly called '"+assemblyName+"' is activated.");
        	return;
        }
               
        // Resolve the requested file inside the application directory
        File file = new File(info.appPath, giFilePath);
        if (LOG.isDebugEnabled()) {
        	LOG.debug("GI file: "+file.getAbsolutePath());
        }
        // Refuse paths that escape the application directory
        String appRoot = new File(info.appPath, ".").getCanonicalPath();
        // The separator is appended so a sibling directory such as "app2" does not pass as inside
        // "app". A request for the directory itself also fails this test.
        if (!file.getCanonicalPath().startsWith(appRoot + File.separator)) {
        	LOG.error("Requested GI file is outside the application: "+
        			file.getAbsolutePath());
        	res.sendError(404, "Unable to find a GI application resource in: "
        			+path+": invalid request.");
        	return;
        }
        if (!file.isFile()) {
        	LOG.error("Requested GI file does not exist: "+
        			file.getAbsolutePath());
        	res.sendError(404, "Unable to find a GI application resource in: "
        			+path+": the file '"+file.getAbsolutePath()+"' does not exist.");
        	return;        	
        }
        
        // The lookup is case sensitive, so "FORM.XML" gets no content type.
        String contentType = getMimeType(file.getAbsolutePath());
        if (contentType!=null) {
	        res.setContentType(contentType);
        }
        
        // Only an exact application/xml type gets no-cache headers. That includes .xsl files but
        // not .xslt.
        if (!enableCaching && contentType!=null &&
        		contentType.equalsIgnoreCase("application/xml")) {
        	res.setHeader("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0, post-check=0, pre-check=0");
        	res.setHeader("Pragma", "no-cache");
        }
        
        // Files are copied in 16 KB chunks until read returns -1. The response stream is left for
        // the container to close.
        ServletOutputStream out = res.getOutputStream();
        InputStream in = null;
        byte[] buffer = new byte[16384];
        try {
        	in = new BufferedInputStream(new FileInputStream(file));
        	int size = in.read(buffer);
        	while (size>-1) {
        		out.write(buffer,0,size);
        		size=in.read(buffer);
        	}
        } finally {
        	if (in!=null) {
        		try {
        			in.close();
        		} catch (Exception e) {
        			/* Do nothing */
        		}
        	}
        }
        return;
	}
	
	protected void checkLanguageHeader(HttpServletRequest req, HttpServletResponse res) {
		String locale = req.getHeader("accept-language");
		
		// A configured defaultLocale replaces the request header entirely.
		if (defaultLocale!=null) {
			locale=defaultLocale;
		}
		if (locale!=null) {
			locale = locale.trim();
			// Strip surrounding quotes
			if (locale.startsWith("\"") && locale.length()>1) {
				locale = locale.substring(1);
			}
			if (locale.endsWith("\"") && locale.length()>1) {
				locale = locale.substring(0,locale.length()-1);
			}
			// Only get first locale
			String[] parts = locale.split(",");
			if (parts.length>0) {
				locale=parts[0];
			}
			
			// Values of zero or one character, such as a lone quote, set no cookie.
			if (locale.length()>1) {
				res.addCookie(new Cookie("selnoto-ajax-accept-language", locale));
			}
		}
	}
	
	/**
	 * Pairs of extension and MIME type, all in lower case. The array length must be even, or the
	 * static initializer reads past the end and class loading fails.
	 */
	private static final String[] DEFAULT_MIME_MAPPINGS={
		"bmp", "image/bmp",
		"css", "text/css",
		"doc", "application/msword",
		"dtd", "application/xml-dtd",
		"gif", "image/gif",
		"gz",  "application/x-gzip",
		"htm", "text/html",
		"html", "text/html",
		"jpeg","image/jpeg",
		"jpg", "image/jpeg",
		"js",  "text/javascript",
		"png", "image/png",
		"svg", "image/svg+xml",
		"svgz","image/svg+xml",
		"swf","application/x-shockwave-flash",
		"tar", "application/x-tar",
		"txt", "text/plain",
		"xhtml","application/xhtml+xml",
		"xls", "application/vnd.ms-excel",
		"xml", "application/xml",
		"xsl", "application/xml",
		"xslt","application/xslt+xml",
		"zip", "application/zip",
	};

	private static HashMap<String,String> mimeMappings = new HashMap<String, String>();
	static {
		int i=0;
		while (i<DEFAULT_MIME_MAPPINGS.length) {
			mimeMappings.put(DEFAULT_MIME_MAPPINGS[i++],DEFAULT_MIME_MAPPINGS[i++]);
		}
	}

	/** Performs a fast mime-mapping lookup
	 * @param file
	 * @return the mime type associated with the file, as determined by {@link #findMimeMapping(String)}.
	 * <p>null if the file name is null, or has no extension, or the extension has no associated mapping.
	 */
	private String getMimeType(String file) {
		if (file == null) {
			return null;
		}
		// The dot is searched in the whole absolute path. For "/apps/v1.2/README" the extension is
		// "2/README", which has no mapping, so the result is null.
		int period=file.lastIndexOf(".");
		if (period<0) {
			return null;
		}
		String extension=file.substring(period + 1);
		if (extension.length()<1) {
			return null;
		}
		return findMimeMapping(extension);
	}
	
	private String findMimeMapping(String extension) {
		return mimeMappings.get(extension);
	}
}
