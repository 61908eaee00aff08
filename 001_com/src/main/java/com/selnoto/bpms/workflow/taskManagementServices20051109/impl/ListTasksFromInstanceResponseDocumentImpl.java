/*
 * Gives typed Java access to a listTasksFromInstanceResponse XML document held in an XMLBeans
 * store. The outer class reads and writes the first response child, and the nested class manages a
 * repeating list of task elements, each exposed as TaskMetadata. The list methods share one index
 * space, the order of task children in the document. Every method locks monitor() and calls
 * check_orphaned() before it touches the store.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument;
import com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one listTasksFromInstanceResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class ListTasksFromInstanceResponseDocumentImpl extends XmlComplexContentImpl implements ListTasksFromInstanceResponseDocument
{
    public ListTasksFromInstanceResponseDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Name used by all three document-level methods; XML whose root child has a different name
     * reads as null.
     */
    private static final QName LISTTASKSFROMINSTANCERESPONSE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "listTasksFromInstanceResponse");
    
    public ListTasksFromInstanceResponse getListTasksFromInstanceResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceResponse target = null;
            // Index 0 reads only the first response child.
            target = (ListTasksFromInstanceResponse)get_store().find_element_user(LISTTASKSFROMINSTANCERESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    public void setListTasksFromInstanceResponse(ListTasksFromInstanceResponse listTasksFromInstanceResponse)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceResponse target = null;
            target = (ListTasksFromInstanceResponse)get_store().find_element_user(LISTTASKSFROMINSTANCERESPONSE$0, 0);
            // Find-or-create, so repeated calls rewrite one response child instead of appending.
            if (target == null)
            {
                target = (ListTasksFromInstanceResponse)get_store().add_element_user(LISTTASKSFROMINSTANCERESPONSE$0);
            }
            target.set(listTasksFromInstanceResponse);
        }
    }
    
    public ListTasksFromInstanceResponse addNewListTasksFromInstanceResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceResponse target = null;
            // Appends even if a response child exists, leaving two of them; the getter still
            // returns the first.
            target = (ListTasksFromInstanceResponse)get_store().add_element_user(LISTTASKSFROMINSTANCERESPONSE$0);
            return target;
        }
    }
    /**
     * An XML listTasksFromInstanceResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class ListTasksFromInstanceResponseImpl extends XmlComplexContentImpl implements ListTasksFromInstanceResponse
    {
        public ListTasksFromInstanceResponseImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * The one name shared by every list method below, so indexes from sizeOfTaskArray,
         * getTaskArray(int) and removeTask all refer to the same sequence.
         */
        private static final QName TASK$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "task");
        
        public TaskMetadata[] getTaskArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // All task children are collected in document order and copied into a new array;
                // with no tasks the result is an empty array, never null.
                List targetList = new ArrayList();
                get_store().find_all_element_users(TASK$0, targetList);
                TaskMetadata[] result = new TaskMetadata[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        public TaskMetadata getTaskArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskMetadata target = null;
                target = (TaskMetadata)get_store().find_element_user(TASK$0, i);
                // An index with no matching child, such as 3 when sizeOfTaskArray returns 3,
                // throws instead of returning null.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        public int sizeOfTaskArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts task children in the store; valid indexes run from 0 to this value minus
                // one.
                return get_store().count_elements(TASK$0);
            }
        }
        
        public void setTaskArray(TaskMetadata[] taskArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Hands the whole array to the base-class helper, which brings the task children
                // into line with it in one step.
                arraySetterHelper(taskArray, TASK$0);
            }
        }
        
        public void setTaskArray(int i, TaskMetadata task)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskMetadata target = null;
                target = (TaskMetadata)get_store().find_element_user(TASK$0, i);
                // Only replaces an existing task; it never grows the list, so index
                // sizeOfTaskArray() throws here, while insertNewTask accepts a position in the
                // list.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(task);
            }
        }
        
        public TaskMetadata insertNewTask(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskMetadata target = null;
                // Inserts a new empty task at position i and shifts later tasks up by one, so
                // after inserting at 0 the old first task is at index 1.
                target = (TaskMetadata)get_store().insert_element_user(TASK$0, i);
                return target;
            }
        }
        
        public TaskMetadata addNewTask()
        {
            synchronized (monitor())
            {
                check_orphaned();
                TaskMetadata target = null;
                // Appends a new empty task at the end; callers fill it in through the returned
                // TaskMetadata.
                target = (TaskMetadata)get_store().add_element_user(TASK$0);
                return target;
            }
        }
        
        public void removeTask(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the task at index i, and later tasks shift down by one, so removing
                // index 0 twice removes the first two original tasks.
                get_store().remove_element(TASK$0, i);
            }
        }
    }
}
