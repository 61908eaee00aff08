// Build step (generate-resources, run by the pom): compiles 001_com's XSD into the XMLBeans type system that the
// types of com.selnoto.bpms.workflow.taskManagementServices20051109 name, and writes its .xsb resources into the
// class folder. The part's source TypeSystemHolder is the one copy kept. A third argument, a folder, also gets the
// Java sources XMLBeans generates. Arguments: <xsd> <class folder> [<source folder>]
import java.io.*;
import org.apache.xmlbeans.*;

public class CompileXsd {
    public static void main(String[] args) throws Exception {
        final File classes = new File(args[1]);
        final File sources = args.length > 2 ? new File(args[2]) : null;
        Filer filer = new Filer() {
            public OutputStream createBinaryFile(String name) throws IOException {
                if (name.endsWith("/TypeSystemHolder.class")) {
                    return new ByteArrayOutputStream();
                }
                return new FileOutputStream(open(classes, name));
            }
            public Writer createSourceFile(String name) throws IOException {
                return sources == null ? new StringWriter() : new FileWriter(open(sources, name.replace('.', '/') + ".java"));
            }
        };
        XmlObject xsd = XmlObject.Factory.parse(new File(args[0]), new XmlOptions().setLoadLineNumbers());
        XmlBeans.compileXmlBeans("sF6D4523D09F0B8E643FAF54A3047BB3C", null, new XmlObject[] {xsd}, null,
                XmlBeans.getBuiltinTypeSystem(), filer, null);
    }

    static File open(File dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        return file;
    }
}
