/*
 * Carries what a storage strategy needs to place a PDF: MIME type, file name, and the process and
 * instance IDs that form the first two path segments.
 */
package com.selnoto.bpms.pdfgen.util;

public class Metadata {

	/**
	 * Defaults apply when setters are not called: MIME type application/pdf, an empty file name
	 * that the strategies turn into ".pdf", and IDs of zero.
	 */
	private String mimeType = "application/pdf";
	private String fileName = "";
	private long processId;
	private long instanceId;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PDF metadata:");
		builder.append(" mimeType: " + mimeType);
		builder.append(" fileName: " + fileName);
		builder.append(" processId: " + processId);
		builder.append(" instanceId: " + instanceId);
		
		return builder.toString(); 
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String filename) {
		this.fileName = filename;
	}

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}
}
