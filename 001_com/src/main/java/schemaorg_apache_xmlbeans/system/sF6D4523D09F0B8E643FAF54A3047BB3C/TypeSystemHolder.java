/*
 * Builds this package's schema type system once, when the class initializes, and publishes it as a
 * static constant. It does this by reflectively constructing the XMLBeans SchemaTypeSystemImpl and
 * passing this holder class to its constructor. Class lookups are cached in static fields, and a
 * missing class is turned into an unchecked error.
 */
package schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C;

import java.lang.reflect.Constructor;

import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder
{

  public static final SchemaTypeSystem typeSystem = loadTypeSystem();

  private TypeSystemHolder()
  {
  }

  private static final SchemaTypeSystem loadTypeSystem()
  {
    SchemaTypeSystem sts1 = null;
    // The holder's own class loader resolves the implementation class.
    ClassLoader cl = (typeSystemHolderClass != null ? typeSystemHolderClass : (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C.TypeSystemHolder"))).getClassLoader();
    try
    {
      Class stsImplClass = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, cl);
        Constructor ctor = stsImplClass.getConstructor(
            (classClass    != null ? classClass : (classClass = classForName("java.lang.Class")))
        );
      sts1 = (SchemaTypeSystem)ctor.newInstance(new Object[] {
        typeSystemHolderClass != null ? typeSystemHolderClass : (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C.TypeSystemHolder"))
      }
);
    }
    catch(ClassNotFoundException e)
    {
      throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
    }
    catch(Exception e)
    {
      throw new RuntimeException((new StringBuffer()).append("Could not instantiate SchemaTypeSystemImpl (").append(e.toString()).append("): is the version of xbean.jar correct?").toString(), e);
    }
    return sts1;
  }

  /**
   * These fields have no initializer, so they stay null until the first lookup fills them, even
   * though typeSystem is initialized earlier in textual order.
   */
  static Class typeSystemHolderClass;
  static Class classClass;

  static Class classForName(String x0)
  {
    try
    {
      try
      {
        return Class.forName(x0);
      }
      catch(ClassNotFoundException x1) 
      {
        throw new NoClassDefFoundError().initCause(x1);
      }
    }
    catch(Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }

  // Rethrows any throwable without having to declare it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Because the cast is unchecked, the original throwable escapes unchanged, and no value is
    // ever returned.
    throw (T) thrown;
  }

}
