// Stand-in: Apache ODE 1.3.6's ProcessInfoCustomizer (ode-bpel-api) with the BPEL engine vendor's two
// added views, SUMMARY_PROPERTIES and DOCUMENTSONLY. This copy is compiled into the program and comes
// before the stock jar's class on the class path; of the stock members, those the program calls.
package org.apache.ode.bpel.pmapi;

import java.util.EnumSet;
import java.util.Set;

public class ProcessInfoCustomizer {

    public enum Item { SUMMARY, DOCUMENTS, PROPERTIES, ENDPOINTS }

    public static final ProcessInfoCustomizer ALL = new ProcessInfoCustomizer(Item.values());
    public static final ProcessInfoCustomizer NONE = new ProcessInfoCustomizer();
    /** The instance summary and the process properties. */
    public static final ProcessInfoCustomizer SUMMARY_PROPERTIES = new ProcessInfoCustomizer(Item.SUMMARY, Item.PROPERTIES);
    /** The documents alone. */
    public static final ProcessInfoCustomizer DOCUMENTSONLY = new ProcessInfoCustomizer(Item.DOCUMENTS);

    private final Set<Item> items = EnumSet.noneOf(Item.class);

    public ProcessInfoCustomizer(Item... items) {
        for (Item i : items) {
            this.items.add(i);
        }
    }

    public boolean includeInstanceSummary() {
        return items.contains(Item.SUMMARY);
    }

    public boolean includeDocumentLists() {
        return items.contains(Item.DOCUMENTS);
    }

    public boolean includeProcessProperties() {
        return items.contains(Item.PROPERTIES);
    }

    public String toString() {
        return items.toString();
    }
}
