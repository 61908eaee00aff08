package com.selnoto.bpms.webreport;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

public class Constants {
  // MVC VIEW NAMES
  public static final String REPORTS_VIEW = "reports";
  
  // MVC Action URLS
  public static final String REPORTS_URL = "reports.htm";
  
  // Re-Usable Model Views used by Action Methods
  public static final ModelAndView REDIRECTION_TO_REPORTS = new ModelAndView(new RedirectView(REPORTS_URL));
}
