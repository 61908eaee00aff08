/*
 * Front door for saving and fetching PDFs: it wraps raw bytes in PDFData and hands them, or a URL,
 * to whichever StorageStrategy the injected provider selects.
 */
package com.selnoto.bpms.pdfgen.service;

import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.storage.StorageStrategy;
import com.selnoto.bpms.pdfgen.storage.StorageStrategyProvider;
import com.selnoto.bpms.pdfgen.util.Metadata;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("pdfgen.pdfService")
public class PDFService {
	@Autowired
	@Qualifier("pdfgen.storageStrategyProvider")
	private StorageStrategyProvider storageStrategyProvider;

	private StorageStrategy storageStrategy;

	/**
	 * Fetches the strategy lazily and caches it for the service's lifetime; while the provider
	 * returns null the lookup repeats on every call.
	 */
	public StorageStrategy getStorageStrategy(){
		if(null == storageStrategy){
			storageStrategy = storageStrategyProvider.fetchStrategy();
		}

		return storageStrategy;
	}

	public String save(Metadata metadata, byte[] bytes){
		PDFData pdf = new PDFData();
		pdf.setPdfStream(bytes);
		return getStorageStrategy().store(metadata, pdf);
	}

	public PDFData get(String url) {
		return getStorageStrategy().retrieve(url);
	}

}
