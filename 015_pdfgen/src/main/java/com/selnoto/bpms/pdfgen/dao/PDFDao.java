/*
 * Persists generated PDFs as PDFData rows through Spring's Hibernate template and looks them up
 * again by access URL; the string store saves as accessUrl is exactly the key retrieve queries on.
 */
package com.selnoto.bpms.pdfgen.dao;

import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.util.PDFGenRuntimeException;

import java.util.Date;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PDFDao extends HibernateDaoSupport {
	public void store(String accessUrl, String contentType, byte[] data,long procid,long piid){
		PDFData pdfData = new PDFData();
		pdfData.setProcessId(procid);
		pdfData.setInstanceId(piid);
		pdfData.setAccessUrl(accessUrl);
		pdfData.setContentType(contentType);
		pdfData.setPdfStream(data);
		pdfData.setInsertTime(new Date());
		this.getHibernateTemplate().save(pdfData);
	}
	
	/**
	 * Returns the first row whose accessUrl equals the argument, so duplicates yield one arbitrary
	 * match; it uses the thread-bound current session, so a session or transaction must already be
	 * open, as DatabaseStorageStrategy.retrieve provides.
	 */
	public PDFData retrieve(String accessUrl){
		SessionFactory sessionFactory=this.getHibernateTemplate().getSessionFactory();

        Session sess = sessionFactory.getCurrentSession();
        @SuppressWarnings("unchecked")
		List<PDFData> pdfs=sess.createCriteria(PDFData.class).add(Restrictions.eq("accessUrl",accessUrl)).list();
        if(null != pdfs && !pdfs.isEmpty()){
        	PDFData pdf=pdfs.get(0);
        	return pdf;
        }
        
        throw new PDFGenRuntimeException("Requested PDF is not found at :"+ accessUrl);
	}
}
