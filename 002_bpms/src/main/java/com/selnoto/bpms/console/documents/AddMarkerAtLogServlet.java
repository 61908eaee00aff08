/*
 * Writes a user-supplied comment into the server log as a marker block framed by separator lines
 * and prefixed with the current console user's name. A GET that carries a "comment" parameter
 * builds the block and logs it once, at the first enabled level in a fixed order. Without the
 * parameter, it logs only an error.
 */
package com.selnoto.bpms.console.documents;

import com.selnoto.bpms.console.web.ConsoleApplicationState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddMarkerAtLogServlet extends HttpServlet {

	private static final Logger LOG = LoggerFactory
			.getLogger(AddMarkerAtLogServlet.class);
	/**
	 * Separator that already ends in a newline; it goes in twice above and twice below the comment
	 * so the block stands out in a busy log.
	 */
	static final String hiphen = "--------------------------------------------------------------------------------------\n";
	
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		ConsoleApplicationState state = (ConsoleApplicationState) ConsoleApplicationState
				.getCurrentInstance(request);
		String comment = request.getParameter("comment");
		if(comment != null){
			StringBuilder toAppend = new StringBuilder();
			toAppend.append(hiphen);
			toAppend.append(hiphen);
			// A null application state or a null current user makes this line throw
			// NullPointerException before anything is logged.
			toAppend.append(state.getCurrentUser().getName() + " ");
			toAppend.append(request.getParameter("comment") + "\n");
			toAppend.append(hiphen);
			toAppend.append(hiphen);
			
			// The block is logged once, at the first enabled level in the order trace, debug,
			// warn, info, error, so it shows up whenever any of these levels is on.
			if(LOG.isTraceEnabled()) {
				LOG.trace("User Comment:\n" + toAppend);
			}else if(LOG.isDebugEnabled()){
				LOG.debug("User Comment:\n" + toAppend);
			}else if (LOG.isWarnEnabled()) {
				LOG.warn("User Comment:\n" + toAppend);
			}else if(LOG.isInfoEnabled()){
				LOG.info("User Comment:\n" + toAppend);
			}else if(LOG.isErrorEnabled()){
				LOG.error("User Comment:\n" + toAppend);
			}
			
		}else{
			LOG.error("Parameter User Comment is null");
		}
	}

}
