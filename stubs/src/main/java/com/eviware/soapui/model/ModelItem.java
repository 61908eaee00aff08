// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): an item of a project that
// property expansion and submits are made for.
package com.eviware.soapui.model;

public interface ModelItem {
}
