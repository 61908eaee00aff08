// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): a WSDL, read with wsdl4j, and
// the XML schemas of its types (and of the WSDLs it imports), compiled with XMLBeans.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.XMLConstants;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WsdlContext {

    private final String url;
    private Definition definition;
    private SchemaTypeLoader schemaTypes;

    public WsdlContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the WSDL (through the locator, or from the URL or file path when it is null) and compiles
     * its schemas; a schema's relative imports are read from beside it.
     */
    public void load(WSDLLocator locator) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition read = locator != null ? reader.readWSDL(locator) : reader.readWSDL(url);
        List<XmlObject> schemas = new ArrayList<XmlObject>();
        collectSchemas(read, schemas, new HashSet<String>());
        SchemaTypeLoader builtin = XmlBeans.getBuiltinTypeSystem();
        if (schemas.isEmpty()) {
            schemaTypes = builtin;
        } else {
            List<XmlError> errors = new ArrayList<XmlError>();
            XmlOptions options = new XmlOptions().setCompileDownloadUrls().setErrorListener(errors);
            try {
                schemaTypes = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {
                        XmlBeans.compileXsd(schemas.toArray(new XmlObject[schemas.size()]), builtin, options), builtin });
            } catch (XmlException e) {
                throw new XmlException("The schemas of " + url + " do not compile: " + errors, e);
            }
        }
        definition = read;
    }

    public Definition getDefinition() throws Exception {
        if (definition == null) {
            load(null);
        }
        return definition;
    }

    /** The compiled types of the WSDL's schemas, and XML Schema's own. */
    public SchemaTypeLoader getSchemaTypeLoader() throws Exception {
        getDefinition();
        return schemaTypes;
    }

    private static void collectSchemas(Definition definition, List<XmlObject> schemas, Set<String> seen)
            throws XmlException {
        if (!seen.add(String.valueOf(definition.getDocumentBaseURI()))) {
            return;
        }
        Types types = definition.getTypes();
        if (types != null) {
            for (Object element : types.getExtensibilityElements()) {
                if (element instanceof Schema) {
                    Schema schema = (Schema) element;
                    XmlOptions options = new XmlOptions().setDocumentSourceName(schema.getDocumentBaseURI());
                    schemas.add(SchemaDocument.Factory.parse(withNamespacesInScope(schema.getElement()), options));
                }
            }
        }
        for (Object imports : definition.getImports().values()) {
            for (Object wsdlImport : (List<?>) imports) {
                Definition imported = ((Import) wsdlImport).getDefinition();
                if (imported != null) {
                    collectSchemas(imported, schemas, seen);
                }
            }
        }
    }

    /** A copy of an element inside the WSDL that declares the namespace prefixes its ancestors declare. */
    private static Element withNamespacesInScope(Element element) {
        Element copy = (Element) element.cloneNode(true);
        for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attributes = n.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())
                        && !copy.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getLocalName())) {
                    copy.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getName(), a.getValue());
                }
            }
        }
        return copy;
    }
}
