/*
 * Sets roles.caseSensitive=false in a copy of the classpath users file and points tempo.users at
 * the copy. It then checks the admin flag for breadmin and alice. The property is set in a
 * @BeforeClass method, which runs before any test instance of this class gets its Spring context.
 */
package com.selnoto.bpms.dt.deploy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** With roles.caseSensitive=false in the users file: the rules administrator's role still makes an admin. */
public class BreRoleCaseTest extends BreFixture {

    @BeforeClass
    public static void caseInsensitiveRoles() throws Exception {
        Properties users = new Properties();
        // Starts from the classpath users file, so every other setting stays as it was.
        users.load(BreRoleCaseTest.class.getResourceAsStream("/tempo-users.properties"));
        users.setProperty("roles.caseSensitive", "false");
        // A temporary file, because the setting is passed as a file path.
        File file = File.createTempFile("users", ".properties");
        OutputStream out = new FileOutputStream(file);
        try {
            users.store(out, null);
        } finally {
            out.close();
        }
        // Points tempo.users at the modified copy.
        System.setProperty("tempo.users", file.getPath());
    }

    @Autowired
    WebApplicationContext wac;

    @Test
    public void adminRolesMatchWhateverTheirCase() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        // breadmin must still count as admin with case-insensitive role matching, and alice must
        // not.
        assertTrue(json(mvc.perform(get("/access/admin").session(session("breadmin")))).get("isbreadmin").asBoolean());
        assertFalse(json(mvc.perform(get("/access/admin").session(session("alice")))).get("isbreadmin").asBoolean());
    }
}
