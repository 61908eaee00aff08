// Build step (run at generate-sources with `java -cp <compile classpath> build/XmlBeansCompile.java ...`):
// compiles the XSDs of one directory into an XMLBeans type system under a forced name, so that the
// part's checked-in XMLBeans classes find it (XmlBeans.typeSystemForClassLoader(cl, "schemaorg_apache_xmlbeans.system.<name>")).
// A schema dir with .xsdconfig files (namespace to package) gets them applied and list accessors (getXxxList) generated.
// Arguments: <schema dir> <type-system name> <source out dir> <binary out dir> [<source root>]
// The binary out dir gets the .xsb files and TypeSystemHolder.class (a resource root); the source out
// dir gets the generated interfaces and impls. What the given source root already holds (a class or the
// type system's TypeSystemHolder) is dropped from both.
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlbeans.BindingConfig;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.config.BindingConfigImpl;
import org.apache.xmlbeans.impl.util.FilerImpl;
import org.apache.xmlbeans.impl.xb.xmlconfig.ConfigDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

public class XmlBeansCompile {
    public static void main(String[] args) throws Exception {
        File[] files = new File(args[0]).listFiles((d, n) -> n.endsWith(".xsd"));
        Arrays.sort(files);
        List<XmlObject> xsds = new ArrayList<XmlObject>();
        for (File f : files) {
            xsds.add(SchemaDocument.Factory.parse(f, new XmlOptions().setLoadLineNumbers()));
        }
        List<ConfigDocument.Config> configs = new ArrayList<ConfigDocument.Config>();
        for (File f : new File(args[0]).listFiles((d, n) -> n.endsWith(".xsdconfig"))) {
            configs.add(ConfigDocument.Factory.parse(f).getConfig());
        }
        BindingConfig config = configs.isEmpty() ? null
                : BindingConfigImpl.forConfigDocuments(configs.toArray(new ConfigDocument.Config[0]), new File[0], new File[0]);
        File src = new File(args[2]), bin = new File(args[3]);
        List<Object> errors = new ArrayList<Object>();
        SchemaTypeSystem sts = XmlBeans.compileXmlBeans(args[1], null, xsds.toArray(new XmlObject[0]), config,
                XmlBeans.getBuiltinTypeSystem(), new FilerImpl(bin, src, null, false, false),
                config == null ? new XmlOptions().setErrorListener(errors)
                        : new XmlOptions().setErrorListener(errors).setGenerateJavaVersion(XmlOptions.GENERATE_JAVA_15));
        if (!errors.isEmpty()) {
            throw new IllegalStateException(errors.toString());
        }
        if (args.length > 4) {
            for (File dir : new File[] {src, bin}) {
                for (File kept : list(dir)) {
                    String rel = dir.toURI().relativize(kept.toURI()).getPath().replaceAll("\\.class$", ".java");
                    if (new File(args[4], rel).isFile()) {
                        kept.delete();
                    }
                }
            }
        }
        System.out.println("XMLBeans type system " + sts.getName() + " from " + files.length + " schema(s)");
    }

    private static List<File> list(File dir) {
        List<File> out = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory()) {
                    out.addAll(list(c));
                } else {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
