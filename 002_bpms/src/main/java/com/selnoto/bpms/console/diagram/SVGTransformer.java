/*
 * Parses SVG into a DOM document with Batik and transcodes documents or raw SVG bytes to an output
 * stream using any Batik Transcoder. It also offers shortcuts for PNG, JPEG at quality 0.8, and
 * PDF. The byte-array saveTo, which the servlet calls, parses the bytes and then passes the
 * document to the Document overload.
 */
package com.selnoto.bpms.console.diagram;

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
    public static Document createDocument(final String filename) throws Exception {
        // The file stream is closed quietly in finally, whether parsing succeeds or throws.
        final InputStream stream = new FileInputStream(filename);
        try {
            return createDocument(stream);
        } catch (IOException ex) {
            throw ex;
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    public static Document createDocument(final InputStream stream) throws Exception {
        // The SAX parser class comes from Batik's XMLResourceDescriptor configuration, so parsing
        // uses the parser Batik is set up with.
        final String parser = XMLResourceDescriptor.getXMLParserClassName();

        final SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

        // A null URI leaves the parsed document without a document URI.
        return f.createDocument(null, stream);
    }

    public static void saveToPNG(final Document document, final OutputStream ostream) throws Exception {
        final PNGTranscoder t = new PNGTranscoder();
        saveTo(document, ostream, t);
    }

    public static void saveToJPEG(final Document document, final OutputStream ostream) throws Exception {
        final JPEGTranscoder t = new JPEGTranscoder();
        t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.8));
        saveTo(document, ostream, t);
    }

    public static void saveToPDF(final Document document, final OutputStream ostream) throws Exception {
        saveTo(document, ostream, new PDFTranscoder());
    }

    /**
     * The transcoder writes straight into ostream. The stream is not closed here; that is left to
     * the caller.
     */
    public static void saveTo(final Document document, final OutputStream ostream, final Transcoder t) throws Exception {
        final TranscoderInput input = new TranscoderInput(document);
        final TranscoderOutput output = new TranscoderOutput(ostream);
        t.transcode(input, output);
    }

    /**
     * The bytes are parsed again on every call, so each transcode works on its own document.
     */
    public static void saveTo(final byte[] svgDocument, final OutputStream ostream, final Transcoder t) throws Exception {
        final ByteArrayInputStream is = new ByteArrayInputStream(svgDocument);
        try {
            saveTo(createDocument(is), ostream, t);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
