/*
 * Builds one instance of each of nineteen generated XMLBeans message types and registers it with
 * its parser, a reader that pulls one value out, and the value expected. The round-trip test then
 * writes each message as text, validates it, parses it back with its own parser, and requires the
 * same schema type, identical text and the expected value. The second test parses documents that
 * break the schema and checks that validation fails with the expected first error; it also checks
 * an incomplete built request and a parse under the wrong root element.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Test;

/** The task-management service's messages: built, written, read back and validated against the part's schema. */
public class TaskManagementMessagesTest {

    /**
     * The namespace the generated types write; the round-trip test checks that serialised text
     * binds it to the tas prefix.
     */
    private static final String NS = "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/";

    /**
     * Small functional interfaces let Factory::parse references and lambdas be stored in the case
     * list; Parser may throw the checked XmlException.
     */
    private interface Parser<T extends XmlObject> { T parse(String xml) throws XmlException; }
    private interface Read<T extends XmlObject> { Object from(T doc); }

    /**
     * Each entry holds the built document, parser, reader and expected value at indexes 0 to 3,
     * which the checking loop reads back by position.
     */
    private final List<Object[]> cases = new ArrayList<Object[]>();

    /**
     * The type parameter ties document, parser and reader together at compile time; the loop later
     * uses them as raw types.
     */
    private <T extends XmlObject> void add(T built, Parser<T> parser, Read<T> read, Object expected) {
        cases.add(new Object[] {built, parser, read, expected});
    }

    /**
     * Builds a UTC calendar; clear zeroes minutes, seconds and milliseconds, and the month is
     * zero-based as in Calendar, so 0 is January and 11 December.
     */
    private static GregorianCalendar day(int y, int m, int d, int h) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(y, m, d, h, 0);
        return c;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void everyMessageRoundTripsAndValidates() throws Exception {
        CompleteRequestDocument complete = CompleteRequestDocument.Factory.newInstance();
        complete.addNewCompleteRequest().setTaskId("t-1");
        complete.getCompleteRequest().setParticipantToken("tok");
        add(complete, CompleteRequestDocument.Factory::parse, d -> d.getCompleteRequest().getTaskId(), "t-1");

        CountAvailableTasksRequestDocument count = CountAvailableTasksRequestDocument.Factory.newInstance();
        CountAvailableTasksRequestDocument.CountAvailableTasksRequest cr = count.addNewCountAvailableTasksRequest();
        cr.setParticipantToken("tok");
        cr.setTaskType("ACTIVITY");
        cr.setSubQuery("T._state = 'READY'");
        add(count, CountAvailableTasksRequestDocument.Factory::parse, d -> d.getCountAvailableTasksRequest().getSubQuery(), "T._state = 'READY'");

        CountAvailableTasksResponseDocument counted = CountAvailableTasksResponseDocument.Factory.newInstance();
        counted.setCountAvailableTasksResponse("7");
        add(counted, CountAvailableTasksResponseDocument.Factory::parse, d -> d.getCountAvailableTasksResponse(), "7");

        GetCustomColumnsRequestDocument columns = GetCustomColumnsRequestDocument.Factory.newInstance();
        columns.addNewGetCustomColumnsRequest().setParticipantToken("tok");
        add(columns, GetCustomColumnsRequestDocument.Factory::parse, d -> d.getGetCustomColumnsRequest().getParticipantToken(), "tok");

        GetCustomColumnsResponseDocument columnsBack = GetCustomColumnsResponseDocument.Factory.newInstance();
        columnsBack.addNewGetCustomColumnsResponse().setCustomColumn("priority");
        add(columnsBack, GetCustomColumnsResponseDocument.Factory::parse, d -> d.getGetCustomColumnsResponse().getCustomColumn(), "priority");

        CustomMetadataType metadata = CustomMetadataType.Factory.newInstance();
        metadata.addNewCustomMetadataKeyValue().setKey("region");
        metadata.getCustomMetadataKeyValueArray(0).setValue("north");
        // Inserting at index 0 puts client before region, so index 1 holds region and the reader
        // yields size 2 followed by north, giving "2north".
        metadata.insertNewCustomMetadataKeyValue(0).setKey("client");
        metadata.getCustomMetadataKeyValueArray(0).setValue("acme");
        add(metadata, CustomMetadataType.Factory::parse, d -> d.sizeOfCustomMetadataKeyValueArray() + d.getCustomMetadataKeyValueArray(1).getValue(), "2north");

        GetPipaRequestDocument pipa = GetPipaRequestDocument.Factory.newInstance();
        pipa.addNewGetPipaRequest().setPipaurl("http://localhost/pipa");
        pipa.getGetPipaRequest().setParticipantToken("tok");
        add(pipa, GetPipaRequestDocument.Factory::parse, d -> d.getGetPipaRequest().getPipaurl(), "http://localhost/pipa");

        GetTaskOwnerAndStateRequestDocument owner = GetTaskOwnerAndStateRequestDocument.Factory.newInstance();
        owner.addNewGetTaskOwnerAndStateRequest().setTaskId("t-2");
        owner.getGetTaskOwnerAndStateRequest().setParticipantToken("tok");
        add(owner, GetTaskOwnerAndStateRequestDocument.Factory::parse, d -> d.getGetTaskOwnerAndStateRequest().getTaskId(), "t-2");

        GetTaskOwnerAndStateResponseDocument ownerBack = GetTaskOwnerAndStateResponseDocument.Factory.newInstance();
        TaskOwnerAndStateMetadata md = ownerBack.addNewGetTaskOwnerAndStateResponse().addNewTask().addNewMetadata();
        md.setTaskState("CLAIMED");
        md.addUserOwner("alice");
        md.addRoleOwner("clerks");
        md.addRoleOwner("managers");
        add(ownerBack, GetTaskOwnerAndStateResponseDocument.Factory::parse, d -> {
            TaskOwnerAndStateMetadata m = d.getGetTaskOwnerAndStateResponse().getTask().getMetadata();
            // Concatenates the state, the first user owner and the second role owner, giving
            // "CLAIMEDalicemanagers".
            return m.getTaskState() + m.getUserOwnerArray(0) + m.getRoleOwnerArray()[1];
        }, "CLAIMEDalicemanagers");

        GetVacationListRequestDocument vacations = GetVacationListRequestDocument.Factory.newInstance();
        vacations.addNewGetVacationListRequest().setParticipantToken("tok");
        add(vacations, GetVacationListRequestDocument.Factory::parse, d -> d.getGetVacationListRequest().getParticipantToken(), "tok");

        GetVacationListResponseDocument vacationList = GetVacationListResponseDocument.Factory.newInstance();
        VacationMetadata v = vacationList.addNewGetVacationListResponse().addNewUserVacation();
        v.setVacId(12);
        v.setVacFrom(day(2026, 11, 24, 8));
        v.setVacTo(day(2027, 0, 2, 18));
        v.setVacDesc("winter");
        v.setVacUser("alice");
        add(vacationList, GetVacationListResponseDocument.Factory::parse, d -> {
            VacationMetadata u = d.getGetVacationListResponse().getUserVacationArray(0);
            // The end of the vacation is compared as epoch milliseconds, so the check does not
            // depend on how the time zone is written in the XML.
            return u.getVacId() + ":" + u.getVacTo().getTimeInMillis();
        }, "12:" + day(2027, 0, 2, 18).getTimeInMillis());

        GetUserVacationResponseDocument userVacation = GetUserVacationResponseDocument.Factory.newInstance();
        // The same metadata object is passed twice; the response is only expected to hold two
        // entries afterwards.
        userVacation.addNewGetUserVacationResponse().setUserVacationArray(new VacationMetadata[] {v, v});
        add(userVacation, GetUserVacationResponseDocument.Factory::parse, d -> d.getGetUserVacationResponse().sizeOfUserVacationArray(), 2);

        InsertVacationRequestDocument insert = InsertVacationRequestDocument.Factory.newInstance();
        InsertVacationRequestDocument.InsertVacationRequest ir = insert.addNewInsertVacationRequest();
        ir.setFromDate(day(2026, 11, 24, 0));
        ir.setToDate(day(2027, 0, 2, 0));
        ir.setDescription("winter");
        ir.setUserName("alice");
        ir.setParticipantToken("tok");
        // The reader compares the lexical text of the to-date, which holds only the calendar day
        // without the hour.
        add(insert, InsertVacationRequestDocument.Factory::parse, d -> d.getInsertVacationRequest().xgetToDate().getStringValue(), "2027-01-02");

        DeleteVacationRequestDocument delete = DeleteVacationRequestDocument.Factory.newInstance();
        // Here the vacation id is set as a string, while the vacation metadata sets it as an int.
        delete.addNewDeleteVacationRequest().setVacId("12");
        delete.getDeleteVacationRequest().setParticipantToken("tok");
        add(delete, DeleteVacationRequestDocument.Factory::parse, d -> d.getDeleteVacationRequest().getVacId(), "12");

        ListTasksFromInstanceRequestDocument list = ListTasksFromInstanceRequestDocument.Factory.newInstance();
        list.addNewListTasksFromInstanceRequest().setInstanceId("4711");
        list.getListTasksFromInstanceRequest().setParticipantToken("tok");
        add(list, ListTasksFromInstanceRequestDocument.Factory::parse, d -> d.getListTasksFromInstanceRequest().getInstanceId(), "4711");

        ListTasksFromInstanceResponseDocument listed = ListTasksFromInstanceResponseDocument.Factory.newInstance();
        ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse lr = listed.addNewListTasksFromInstanceResponse();
        lr.addNewTask().setTaskId("t-3");
        // Inserted in front of t-3, so t-3 moves to index 1.
        lr.insertNewTask(0).setTaskId("t-2");
        add(listed, ListTasksFromInstanceResponseDocument.Factory::parse, d -> d.getListTasksFromInstanceResponse().getTaskArray(1).getTaskId(), "t-3");

        ManageFromInstanceRequestDocument manage = ManageFromInstanceRequestDocument.Factory.newInstance();
        ManageFromInstanceRequestDocument.ManageFromInstanceRequest mr = manage.addNewManageFromInstanceRequest();
        mr.setInstanceid("4711");
        mr.setDelete(true);
        mr.setParticipantToken("tok");
        mr.setTaskState("COMPLETED");
        mr.setThrowFaultIfNoTask(false);
        add(manage, ManageFromInstanceRequestDocument.Factory::parse, d -> {
            ManageFromInstanceRequestDocument.ManageFromInstanceRequest m = d.getManageFromInstanceRequest();
            // Joins boolean, string and boolean into "trueCOMPLETEDfalse".
            return m.getDelete() + m.getTaskState() + m.getThrowFaultIfNoTask();
        }, "trueCOMPLETEDfalse");

        ClearCacheRequestDocument clear = ClearCacheRequestDocument.Factory.newInstance();
        clear.addNewClearCacheRequest();
        // These two messages have no values to read, so only the presence of the element after
        // parsing is checked.
        add(clear, ClearCacheRequestDocument.Factory::parse, d -> d.getClearCacheRequest() != null, true);

        InitResponseDocument init = InitResponseDocument.Factory.newInstance();
        init.addNewInitResponse().addNewUserProcessResponse();
        add(init, InitResponseDocument.Factory::parse, d -> d.getInitResponse().getUserProcessResponse() != null, true);

        // One case per add call above, which catches a case that was built but never registered.
        assertEquals(19, cases.size());
        for (Object[] c : cases) {
            XmlObject built = (XmlObject) c[0];
            String xml = built.xmlText();
            assertTrue(xml, built.validate());
            XmlObject back = ((Parser) c[1]).parse(xml);
            // Requires the same schema type object and a valid result after parsing, then
            // byte-equal text, so nothing is lost in the round trip.
            assertTrue(xml, back.schemaType() == built.schemaType() && back.validate());
            assertEquals(xml, back.xmlText());
            assertEquals(xml, c[3], ((Read) c[2]).from(back));
        }
        // The serialised completeRequest must use the tas prefix and put taskId as its first
        // child.
        assertTrue(complete.xmlText().startsWith("<tas:completeRequest xmlns:tas=\"" + NS + "\"><tas:taskId>t-1</"));
        // After taskState is unset it is no longer present and the document still validates, so
        // that element is optional.
        mr.unsetTaskState();
        assertFalse(mr.isSetTaskState());
        assertTrue(manage.validate());
    }

    @Test
    public void validationRefusesDocumentsThatBreakTheSchema() throws Exception {
        // The first %s is the element name, reused by %1$s in the closing tag; the second %s is
        // the content.
        String open = "<t:%s xmlns:t=\"" + NS + "\">%s</t:%1$s>";
        // Parsing itself succeeds for each of these; only validation rejects them.
        XmlObject[] broken = {
            // participantToken, which the schema requires, is missing
            CompleteRequestDocument.Factory.parse(String.format(open, "completeRequest", "<t:taskId>t-1</t:taskId>")),
            // vacId is an int
            GetVacationListResponseDocument.Factory.parse(String.format(open, "getVacationListResponse",
                "<t:userVacation><t:vacId>twelve</t:vacId><t:vacFrom>2026-12-24T08:00:00Z</t:vacFrom>"
                + "<t:vacTo>2027-01-02T18:00:00Z</t:vacTo><t:vacDesc>winter</t:vacDesc><t:vacUser>alice</t:vacUser></t:userVacation>")),
            // the elements come in the wrong order
            GetPipaRequestDocument.Factory.parse(String.format(open, "getPipaRequest",
                "<t:participantToken>tok</t:participantToken><t:pipaurl>http://localhost/pipa</t:pipaurl>")),
            // delete is a boolean
            ManageFromInstanceRequestDocument.Factory.parse(String.format(open, "manageFromInstanceRequest",
                "<t:instanceid>1</t:instanceid><t:delete>maybe</t:delete><t:participantToken>tok</t:participantToken>"
                + "<t:throwFaultIfNoTask>false</t:throwFaultIfNoTask>")),
        };
        // Expected text of the first error, matched to broken by index; the vacId value shows up
        // as a decimal error because xs:int is derived from xs:decimal.
        String[] said = {"Expected element 'participantToken", "Invalid decimal value", "Expected element 'pipaurl", "Invalid boolean value"};
        for (int i = 0; i < broken.length; i++) {
            List<Object> errors = new ArrayList<Object>();
            // The error listener collects the validation errors so the first one can be inspected.
            assertFalse(broken[i].xmlText(), broken[i].validate(new XmlOptions().setErrorListener(errors)));
            assertTrue(errors.toString(), errors.get(0).toString().contains(said[i]));
        }
        // Only userName is set, so validation fails because required elements are missing.
        InsertVacationRequestDocument insert = InsertVacationRequestDocument.Factory.newInstance();
        insert.addNewInsertVacationRequest().setUserName("alice");
        assertFalse(insert.validate());
        try {
            // A typed factory refuses a document whose root element belongs to a different type,
            // throwing XmlException.
            CompleteRequestDocument.Factory.parse(String.format(open, "getPipaRequest", ""));
            fail("a getPipaRequest read as a completeRequest document");
        } catch (XmlException expected) {
        }
    }
}
