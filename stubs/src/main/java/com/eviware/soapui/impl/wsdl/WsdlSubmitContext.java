// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): the context a request is
// submitted in; the stand-in's submits need nothing from it.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;

public class WsdlSubmitContext {

    public WsdlSubmitContext(ModelItem modelItem) {
    }
}
