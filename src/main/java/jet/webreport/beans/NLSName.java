/*
 * Pairs a name with an optional NLS id. Equality, hashing and toString come from the name alone;
 * the id is set afterwards and equals ignores it.
 */
package jet.webreport.beans;

import java.io.Serializable;

public class NLSName implements Serializable {
    private static final long serialVersionUID = -6199238028368452666L;

    private String name;
    private String nlsid;

    public NLSName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getNLSNameID() {
        return nlsid;
    }

    public final void setNLSNameID(String nlsid) {
        this.nlsid = nlsid;
    }

    public String toString() {
        return getName();
    }

    public final int hashCode() {
        return getName().hashCode();
    }

    /**
     * Equality compares only the hash codes of the two names. A null name makes hashCode and
     * equals throw NullPointerException.
     */
    public final boolean equals(Object obj) {
        return (obj instanceof NLSName && hashCode() == obj.hashCode());
    }
}
