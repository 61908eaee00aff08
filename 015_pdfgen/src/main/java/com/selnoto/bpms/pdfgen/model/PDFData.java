/*
 * JPA entity of one stored PDF. Callers fill the row through setters; only the bytes and the
 * insert time can be read back, through their getters.
 */
package com.selnoto.bpms.pdfgen.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A stored PDF: its key (procid/piid/uuid/fileName.pdf, the access URL less the store endpoint),
 * the process and instance it was made for, its content type and bytes, and when it was stored.
 */
@Entity
@Table(name = "pdfgen_documents")
public class PDFData {

	/**
	 * The database assigns the key on insert through an identity column, so id stays null until
	 * the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "process_id")
	private long processId;

	@Column(name = "instance_id")
	private long instanceId;

	/**
	 * The column allows up to 1024 characters, which bounds the procid/piid/uuid/fileName.pdf key
	 * that is stored here.
	 */
	@Column(name = "access_url", length = 1024)
	private String accessUrl;

	@Column(name = "content_type")
	private String contentType;

	/**
	 * Mapped as a large object, so the whole PDF is held as one byte array when the row is loaded.
	 */
	@Lob
	@Column(name = "pdf_stream")
	private byte[] pdfStream;

	/**
	 * No default is set; the field stays null unless setInsertTime is called before the row is
	 * saved.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "insert_time")
	private Date insertTime;

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getPdfStream() {
		return pdfStream;
	}

	public void setPdfStream(byte[] pdfStream) {
		this.pdfStream = pdfStream;
	}

	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
}
