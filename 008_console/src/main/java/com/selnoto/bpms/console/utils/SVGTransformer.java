/*
 * Parses SVG into a DOM with Batik's SAXSVGDocumentFactory, then renders that DOM to PNG, JPEG or
 * PDF. The rendering hands the DOM to a Batik or FOP transcoder that writes to the caller's
 * stream. The createDocument overloads produce the DOM that the Document-based saveTo consumes,
 * and the byte-array saveTo chains both steps.
 */
package com.selnoto.bpms.console.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.commons.io.IOUtils;
import org.apache.fop.svg.PDFTranscoder;
import org.w3c.dom.Document;

public class SVGTransformer {

	public static Document createDocument(String filename) throws Exception {
		// The stream opened here is closed in finally whether parsing succeeds or throws. The
		// IOException catch rethrows unchanged, so every exception reaches the caller as thrown.
		InputStream stream = new FileInputStream(filename);
		try {
			return createDocument(stream);
		} catch (IOException ex) {
			throw ex;
		} finally {
			IOUtils.closeQuietly(stream);
		}

	}

	public static Document createDocument(InputStream stream) throws Exception {
		/*
		 * Prepare the DOM document for feeding into Batik
		 */
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
		return f.createDocument(null, stream);
	}

	public static void saveToPNG(Document document, OutputStream ostream)
			throws Exception {
		Transcoder t = new PNGTranscoder();
		saveTo(document, ostream, t);
	}

	public static void saveToJPEG(Document document, OutputStream ostream)
			throws Exception {
		JPEGTranscoder t = new JPEGTranscoder();
		// A quality of 0.8 on Batik's 0-to-1 JPEG scale; the PNG and PDF paths set no hints.
		t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.8));
		saveTo(document, ostream, t);
	}

	public static void saveToPDF(Document document, OutputStream ostream)
			throws Exception {
		Transcoder t = new PDFTranscoder();
		saveTo(document, ostream, t);
	}

	public static void saveTo(Document document, OutputStream ostream,
			Transcoder t) throws Exception {
		TranscoderInput input = new TranscoderInput(document);

		TranscoderOutput output = new TranscoderOutput(ostream);

		// ostream is neither flushed nor closed here; the caller owns it and finishes it after
		// this returns.
		t.transcode(input, output);
	}

	public static void saveTo(final byte[] svgDocument,
			final OutputStream ostream, final Transcoder t) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(svgDocument);
		try {
			saveTo(createDocument(is), ostream, t);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
}
