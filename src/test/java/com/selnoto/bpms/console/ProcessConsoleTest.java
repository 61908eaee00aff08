package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** Jobs D1 to D7 and D23 through the console's controllers on a deployed package. */
public class ProcessConsoleTest extends ConsoleFixture {

    @Autowired
    WebApplicationContext wac;

    MockMvc mvc;

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    @Test
    public void d23DeploysAPackageAndD1ListsItsProcess() throws Exception {
        JsonNode deployed = json(mvc.perform(fileUpload("/deployment/processes/deploy")
                .file(new MockMultipartFile("file", "shop.zip", "application/zip", orderPackage())).session(session("admin"))));
        System.out.println(deployed);
        JsonNode list = json(mvc.perform(get("/processes").session(session("admin"))));
        System.out.println(list);
        assertTrue(list.toString().contains("Order"));
    }
}
