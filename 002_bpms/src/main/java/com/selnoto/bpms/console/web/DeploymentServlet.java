/*
 * Accepts a multipart upload of a process package, writes the uploaded file to a temporary file
 * and sends it to a remote deployment service through a DeployClient. The client's endpoint and
 * timeout come from ConsoleConfiguration, and its token comes from the caller's login cookies via
 * getToken. Every outcome ends in a redirect to deployment.htm. The query string carries a
 * deployed flag, the package name and, on failure, URL-encoded error text. The temporary file is
 * deleted in the outer finally, so it never outlives the request.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.config.ConsoleConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.selnoto.deploy.deployment.DeploymentResult;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.selnoto.tempo.web.controller.ActionError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeploymentServlet extends HttpServlet {
	private static final Logger LOG = LoggerFactory
			.getLogger(DeploymentServlet.class);

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		String uri = ConsoleConfiguration.getInstance().getDeploymentServiceURI();
		int timeout = ConsoleConfiguration.getInstance().getDeploymentTimeout();
		// The token comes from the autoLogin cookie or, failing that, singleLogin; with neither
		// cookie the client is used without a token.
		String token = getToken(request);
		DeployClient deploy = new DeployClient();
		deploy.setEndpointURL(uri);
		deploy.setHttpTimeout(timeout);
		if (token != null) {
			deploy.setToken(token);
		}
		String packageName = "unknown";
		File file = null;
		try {
			FileItemFactory factory = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(factory);
			@SuppressWarnings("unchecked")
			List<FileItem> items = upload.parseRequest(request);
			for (FileItem item : items) {
				if (!item.isFormField()) {
					String fileName = item.getName();
					// strip any Windows-style client path and the extension
					int delIndex = fileName.lastIndexOf('\\');
					// Example: "C:\work\order.zip" has its last backslash at 7 and length 17, so
					// substring(8, 13) gives "order"; the last four characters are always cut,
					// whatever the extension.
					packageName = delIndex != -1 ? fileName.substring(
							delIndex + 1, fileName.length() - 4) : fileName
							.substring(0, fileName.length() - 4);
					// With several file parts only the last one is kept: the previous temp file is
					// removed and packageName is overwritten each time.
					if (file != null) {
						file.delete();
					}
					file = File.createTempFile("deployed_process", "");
					item.write(file);
				}
			}
			// No file part was uploaded; the exception is caught by the outer catch, which
			// redirects with deployed=false.
			if (file == null) {
				LOG.error("File for deployment not found.");
				throw new RuntimeException("File not found");
			}
			FileInputStream fis = new FileInputStream(file);
			// This inner try reports errors raised by the deployment call itself, while the outer
			// catch handles failures in parsing the upload or writing the temp file.
			try {
				DeploymentResult result = deploy.deployAssembly(packageName,
						fis);
				// An unsuccessful result is sent back through its toString form, via encodeParam.
				if (result.isSuccessful()) {
					LOG.debug("Deployment result: " + result);
					response
							.sendRedirect("deployment.htm?deployed=true&deployPath="
									+ encodeParam(packageName));
				} else {
					LOG.error("Deployment errors: " + result);
					response.sendRedirect("deployment.htm?deployed=false&error="
							+ encodeParam(result) + "&deployPath="
							+ encodeParam(packageName));
				}
			} catch (Exception ex) {
				LOG.error("Exception during deployment",ex);
				// The error parameter holds the message followed by the stack trace text from
				// ActionError.
				response.sendRedirect("deployment.htm?deployed=false&error="
						+ encodeParam(ex.getMessage() + ActionError.getStackTrace(ex))
						+ "&deployPath=" + encodeParam(packageName));
			} finally {
				try {
					fis.close();
				} catch (Exception ex1) {
					// ignore
				}
			}

		} catch (Exception ex) {
			LOG.error(ex.getMessage(),ex);
			response.sendRedirect("deployment.htm?deployed=false&error="
					+ encodeParam(ex.getMessage() + ActionError.getStackTrace(ex))
					+ "&deployPath=" + encodeParam(packageName));
		} finally {
			// The temp file is removed whether deployment succeeded, failed or threw.
			if (file != null) {
				file.delete();
			}
		}

	}

	/**
	 * String.valueOf turns null into "null" and any other object into its toString, which is then
	 * URL-encoded as UTF-8.
	 */
	private static String encodeParam(Object value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Returns the last cookie with the given name, or null when the request has no cookies or none
	 * match.
	 */
	static Cookie getCookie(HttpServletRequest request, String cookieName) {
		Cookie cookie = null;
		if (request.getCookies() != null) {
			for (Cookie c : request.getCookies()) {
				if (cookieName.equals(c.getName())) {
					cookie = c;
				}
			}
		}
		return cookie;
	}

	public static String getToken(HttpServletRequest request) {
		Cookie cookie = getCookie(request, "autoLogin");
		if (cookie == null) {
			cookie = getCookie(request, "singleLogin");
		}
		String token = null;
		if (cookie != null) {
			token = cookie.getValue();
		}
		return token;
	}

}
