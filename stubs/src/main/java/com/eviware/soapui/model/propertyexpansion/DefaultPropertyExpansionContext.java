// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): expansion values for an item
// of a project. The stand-in's projects hold no properties of their own: a name is looked up among
// the system properties, then the environment variables.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

public class DefaultPropertyExpansionContext implements PropertyExpansionContext {

    public DefaultPropertyExpansionContext(ModelItem modelItem) {
    }

    public String getProperty(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
