/*
 * Serves the report list page. showForm requires a logged-in user and two license options.
 * showReports then gathers every stored ReportInfo from the DeployServlet's ComponentManager and
 * keeps those the user's roles allow and the filter parameter selects. It wraps them in ReportBean
 * objects, sorts them and places them under "reports" in the reports view. ReportsAction builds
 * the same view from createModel.
 */
package com.selnoto.bpms.webreport;

import com.selnoto.bpms.license.SelnotoSigner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.web.User;
import org.selnoto.tempo.web.controller.Action;
import org.selnoto.tempo.web.controller.UIController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/*******************************************************************************
 * The MVC Controller for Reports
 */
public class ReportsController extends UIController {
  private static final Logger	LOG						= LoggerFactory.getLogger(ReportsController.class);

  private final static String	ACTIVE_ONLY	= "ACTIVE_ONLY";
  private final static String	RETIRED_ONLY	= "RETIRED_ONLY";

  public static class ReportsBean {
  }

  public static class ReportsAction extends Action<ReportsBean> {
    @Override
    public final void beforeValidation() {
      super.beforeValidation();
    }

    public ModelAndView execute() {
      return getDefaultView();
    }

    protected ModelAndView getDefaultView() {
      return new ModelAndView(Constants.REPORTS_VIEW, createModel());
    }

    public org.springframework.web.servlet.ModelAndView getErrorView() {
      return getDefaultView();
    }

    @Override
    protected void fillModel(Map model) {
      super.fillModel(model);

    }
  }

  /**
   * Display a form to show the input.
   * 
   * @param req
   *          HTTP request
   * @param resp
   *          HTTP response
   * @throws Exception
   * @return a {@link ModelAndView}
   */
  protected ModelAndView showForm(HttpServletRequest req, HttpServletResponse resp, BindException bindEx) throws Exception {
    LOG.debug("Calling :: " + this.getClass().getName() + " , method :: showForm(..)");
    User user = getApplicationState(req).getCurrentUser();
    // An unauthenticated request fails with an exception rather than a redirect.
    if (user == null) {
      throw new IllegalStateException("User not authenticated");
    }

    // A missing license option yields a null ModelAndView after logging, so no report list is
    // produced.
    if (!SelnotoSigner.hasOption("enterprise")) {
      LOG.error("BAM is not able to validate server license. BAM initialization aborted.");
      return null;
    }
    if (!SelnotoSigner.hasOption("bam")) {
      String msg = "Your Vendorco|bpms server license does not support BAM. Please contact sales@vendor.example for assistance.";
      LOG.error(msg);
      return null;
    }

    return showReports(req, user);
  }

  /**
   * The list behind the license check: the reports the user's roles allow, by the request's filter.
   */
  ModelAndView showReports(HttpServletRequest req, User user) {
    // Check if filter is set
    String filter = req.getParameter("filter");
    // A missing filter is treated like any unrecognised value: all permitted reports are listed
    // regardless of their active flag.
    if (filter == null)
      filter = "";

    Map<String, Object> model = new HashMap<String, Object>();
    List<ReportBean> reportBeans = new ArrayList<ReportBean>();
    DeployServlet servlet = DeployServlet.getInstance();
    if (servlet != null) {
      List<ReportInfo> reports = servlet.getComponentManager().getReports();
      LOG.debug("Reports :: " + reports);
      for (ReportInfo r : reports) {
        // A report with null or empty roles is visible to everyone, which with an empty default
        // role list covers every report lacking an authorizedRoles property. A null user sees only
        // such unrestricted reports.
        if (r.roles == null || r.roles.length == 0 || user != null && user.hasOneRoleOf(r.roles)) {
          if (filter.equals(ACTIVE_ONLY)) {
            if (r.active) {
              ReportBean bean = new ReportBean(r);
              bean.span = 1;
              reportBeans.add(bean);
            }
          } else if (filter.equals(RETIRED_ONLY)) {
            if (!r.active) {
              ReportBean bean = new ReportBean(r);
              bean.span = 1;
              reportBeans.add(bean);
            }
          } else {
            ReportBean bean = new ReportBean(r);
            bean.span = 1;
            reportBeans.add(bean);
          }
        }
      }
    } else {
      // Without a servlet instance the page still renders, with an empty list.
      LOG.error("DeployServlet is null");
    }
    // Sorting relies on ReportBean.compareTo. Collections.sort is stable, so reports of one
    // assembly name and version keep the order getReports produced.
    Collections.sort(reportBeans);

    model.put("reports", reportBeans);

    return new ModelAndView(Constants.REPORTS_VIEW, model);
  }

  /**
   * Inner wrapper that exposes ReportInfo fields and parts of the component id as getters for the
   * view. showReports always sets span to 1.
   */
  public class ReportBean implements Comparable<ReportBean> {
    ReportInfo	info;
    int					span;

    ReportBean(ReportInfo info) {
      this.info = info;
    }

    public int getSpan() {
      return span;
    }

    public String getReportId() {
      return info.reportId;
    }

    public String getAssembly() {
      return info.componentId.getAssemblyId().getAssemblyName();
    }

    public int getAssemblyVersion() {
      return info.componentId.getAssemblyId().getAssemblyVersion();
    }

    /**
     * Get Label
     */
    public String getDisplayName() {
      return info.displayName;
    }

    public String getDescription() {
      return info.description;
    }

    public String getComponent() {
      return info.componentId.getComponentName();
    }

    public int compareTo(ReportBean o) {
      // Compares the other bean against this one, so the order is descending: assembly beta comes
      // before alpha, and for equal names version 3 comes before version 2.
      int result = o.getAssembly().compareTo(getAssembly());
      result = result == 0 ? (Integer.valueOf(o.getAssemblyVersion())).compareTo(Integer.valueOf(getAssemblyVersion())) : result;
      return result;
    }
  }



}
