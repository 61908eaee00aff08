// Stand-in for the maker's task attachment service SOAP endpoint (processes/tas): "add" stores a file
// (base64 payload) or a text in the program's database and answers its URL, "delete" removes it; a GET
// of that URL serves the content to its creator and the authorized users and roles (none given: anyone
// signed in), known by the singleLogin token cookie.
package org.selnoto.tempo.workflow.tas.server;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.axiom.om.OMElement;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.ws.SoapServlet;
import org.springframework.jdbc.core.JdbcTemplate;

public class TASServlet extends SoapServlet {

    private static final long serialVersionUID = 1L;

    public static final String NS = "http://www.selnoto.com/BPMS/Workflow/TaskAttachmentService/";

    private JdbcTemplate jdbc;

    public void init() {
        jdbc = new JdbcTemplate(beans().getBean("dataSource", DataSource.class));
    }

    protected String namespace() {
        return NS;
    }

    protected OMElement invoke(String action, OMElement request, HttpServletRequest http) throws Fault {
        OMElement credentials = child(request, "authCredentials");
        User user = user(credentials == null ? null : text(credentials, "participantToken"));
        OMElement reply = element(action + "Response", null, null);
        if ("add".equals(action)) {
            OMElement metadata = child(request, "attachmentMetadata");
            String text = text(request, "plaintext");
            byte[] content = text != null ? utf8(text) : Base64.decodeBase64(utf8(String.valueOf(text(request, "payload"))));
            OMElement users = child(credentials, "authorizedUsers");
            OMElement roles = child(credentials, "authorizedRoles");
            jdbc.update("insert into tempo_tas_file (file_name, mime_type, content, created_by, authorized_users, authorized_roles) values (?, ?, ?, ?, ?, ?)",
                    text(metadata, "filename"), text(metadata, "mimeType"), content, user.getName(),
                    users == null ? "" : StringUtils.join(texts(users, "user"), ","), roles == null ? "" : StringUtils.join(texts(roles, "role"), ","));
            long id = jdbc.queryForObject("select max(id) from tempo_tas_file where created_by = ?", Long.class, user.getName());
            String uri = (String) http.getAttribute("javax.servlet.forward.request_uri");
            element("url", reply, http.getScheme() + "://" + http.getServerName() + ":" + http.getServerPort()
                    + (uri == null ? http.getRequestURI() : uri) + "?file=" + id);
        } else if ("delete".equals(action)) {
            String url = String.valueOf(text(request, "attachmentURL"));
            if (jdbc.update("delete from tempo_tas_file where id = ? and created_by = ?", fileId(url), user.getName()) == 0) {
                throw new Fault("No attachment " + url + " of " + user.getName(), "unavailableAttachmentFault");
            }
            element("status", reply, "OK");
        } else {
            throw new Fault("Unknown action " + action, "unknownActionFault");
        }
        return reply;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        List<Map<String, Object>> files = jdbc.queryForList("select * from tempo_tas_file where id = ?", fileId("?file=" + request.getParameter("file")));
        User user = null;
        for (Cookie c : request.getCookies() == null ? new Cookie[0] : request.getCookies()) {
            try {
                user = "singleLogin".equals(c.getName()) ? user(c.getValue()) : user;
            } catch (Fault e) {
                // not signed in with this token
            }
        }
        if (files.isEmpty() || user == null || !mayRead(files.get(0), user)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No attachment for you at this address");
            return;
        }
        response.setContentType((String) files.get(0).get("mime_type"));
        response.getOutputStream().write((byte[]) files.get(0).get("content"));
    }

    private static boolean mayRead(Map<String, Object> file, User user) {
        List<String> users = Arrays.asList(((String) file.get("authorized_users")).split(","));
        List<String> roles = Arrays.asList(((String) file.get("authorized_roles")).split(","));
        boolean open = StringUtils.isEmpty((String) file.get("authorized_users")) && StringUtils.isEmpty((String) file.get("authorized_roles"));
        boolean role = false;
        for (String r : user.getRoles()) {
            role |= roles.contains(r);
        }
        return open || role || users.contains(user.getName()) || user.getName().equals(file.get("created_by"));
    }

    private static long fileId(String url) {
        String id = StringUtils.substringAfterLast(url, "file=");
        return StringUtils.isNumeric(id) && !id.isEmpty() ? Long.parseLong(id) : -1;
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
