// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): where ${name} expansions find
// their values.
package com.eviware.soapui.model.propertyexpansion;

public interface PropertyExpansionContext {

    /** The value of a property, or null when there is none. */
    String getProperty(String name);
}
