// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): the project the WSDL's
// interfaces are imported for; it holds no properties or interfaces of its own.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;

public class WsdlProject implements ModelItem {

    public ModelItem getModelItem() {
        return this;
    }
}
