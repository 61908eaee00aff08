/*
 * XML Type:  VacationMetadata
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * An XML VacationMetadata(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 *
 * This is a complex type.
 */
public class VacationMetadataImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata
{
    private static final long serialVersionUID = 1L;
    
    public VacationMetadataImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName VACID$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacId");
    private static final javax.xml.namespace.QName VACFROM$2 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacFrom");
    private static final javax.xml.namespace.QName VACTO$4 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacTo");
    private static final javax.xml.namespace.QName VACDESC$6 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacDesc");
    private static final javax.xml.namespace.QName VACUSER$8 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacUser");
    
    
    /**
     * Gets the "vacId" element
     */
    public int getVacId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACID$0, 0);
            if (target == null)
            {
                return 0;
            }
            return target.getIntValue();
        }
    }
    
    /**
     * Gets (as xml) the "vacId" element
     */
    public org.apache.xmlbeans.XmlInt xgetVacId()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(VACID$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "vacId" element
     */
    public void setVacId(int vacId)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACID$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VACID$0);
            }
            target.setIntValue(vacId);
        }
    }
    
    /**
     * Sets (as xml) the "vacId" element
     */
    public void xsetVacId(org.apache.xmlbeans.XmlInt vacId)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlInt target = null;
            target = (org.apache.xmlbeans.XmlInt)get_store().find_element_user(VACID$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlInt)get_store().add_element_user(VACID$0);
            }
            target.set(vacId);
        }
    }
    
    /**
     * Gets the "vacFrom" element
     */
    public java.util.Calendar getVacFrom()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACFROM$2, 0);
            if (target == null)
            {
                return null;
            }
            return target.getCalendarValue();
        }
    }
    
    /**
     * Gets (as xml) the "vacFrom" element
     */
    public org.apache.xmlbeans.XmlDateTime xgetVacFrom()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_element_user(VACFROM$2, 0);
            return target;
        }
    }
    
    /**
     * Sets the "vacFrom" element
     */
    public void setVacFrom(java.util.Calendar vacFrom)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACFROM$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VACFROM$2);
            }
            target.setCalendarValue(vacFrom);
        }
    }
    
    /**
     * Sets (as xml) the "vacFrom" element
     */
    public void xsetVacFrom(org.apache.xmlbeans.XmlDateTime vacFrom)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_element_user(VACFROM$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDateTime)get_store().add_element_user(VACFROM$2);
            }
            target.set(vacFrom);
        }
    }
    
    /**
     * Gets the "vacTo" element
     */
    public java.util.Calendar getVacTo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACTO$4, 0);
            if (target == null)
            {
                return null;
            }
            return target.getCalendarValue();
        }
    }
    
    /**
     * Gets (as xml) the "vacTo" element
     */
    public org.apache.xmlbeans.XmlDateTime xgetVacTo()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_element_user(VACTO$4, 0);
            return target;
        }
    }
    
    /**
     * Sets the "vacTo" element
     */
    public void setVacTo(java.util.Calendar vacTo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACTO$4, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VACTO$4);
            }
            target.setCalendarValue(vacTo);
        }
    }
    
    /**
     * Sets (as xml) the "vacTo" element
     */
    public void xsetVacTo(org.apache.xmlbeans.XmlDateTime vacTo)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlDateTime target = null;
            target = (org.apache.xmlbeans.XmlDateTime)get_store().find_element_user(VACTO$4, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlDateTime)get_store().add_element_user(VACTO$4);
            }
            target.set(vacTo);
        }
    }
    
    /**
     * Gets the "vacDesc" element
     */
    public java.lang.String getVacDesc()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACDESC$6, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "vacDesc" element
     */
    public org.apache.xmlbeans.XmlString xgetVacDesc()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VACDESC$6, 0);
            return target;
        }
    }
    
    /**
     * Sets the "vacDesc" element
     */
    public void setVacDesc(java.lang.String vacDesc)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACDESC$6, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VACDESC$6);
            }
            target.setStringValue(vacDesc);
        }
    }
    
    /**
     * Sets (as xml) the "vacDesc" element
     */
    public void xsetVacDesc(org.apache.xmlbeans.XmlString vacDesc)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VACDESC$6, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(VACDESC$6);
            }
            target.set(vacDesc);
        }
    }
    
    /**
     * Gets the "vacUser" element
     */
    public java.lang.String getVacUser()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACUSER$8, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "vacUser" element
     */
    public org.apache.xmlbeans.XmlString xgetVacUser()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VACUSER$8, 0);
            return target;
        }
    }
    
    /**
     * Sets the "vacUser" element
     */
    public void setVacUser(java.lang.String vacUser)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(VACUSER$8, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(VACUSER$8);
            }
            target.setStringValue(vacUser);
        }
    }
    
    /**
     * Sets (as xml) the "vacUser" element
     */
    public void xsetVacUser(org.apache.xmlbeans.XmlString vacUser)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(VACUSER$8, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(VACUSER$8);
            }
            target.set(vacUser);
        }
    }
}
