package com.selnoto.bpms.adhocreport.dto;

import org.springframework.web.multipart.MultipartFile;

/**
 * The uploaded data definition (multipart field "file").
 */
public class ReportFile {

	private MultipartFile file;

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}
}
