package com.selnoto.bpms.pdfgen.storage;

import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.util.Metadata;

/**
 *
 * This interface provides methods for applying different
 * strategies such as FileSystem, DB storage,  for 
 * storing and retrieving PDF.
 *
 */
public interface StorageStrategy {
	/**
	 * 
	 * @param metadata metadata of the stored file, including its filename.
	 * @param pdf
	 * @return the full url of given pdf.
	 */
	String store(Metadata metadata, PDFData pdf);
	
	/**
	 * 
	 * @param url Url of the requested pdf
	 * @return {@link PDFData}
	 */
	PDFData retrieve(String url);
}
