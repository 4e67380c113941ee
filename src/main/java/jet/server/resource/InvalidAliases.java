package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

/**
 * Declared apart from the inherited invalidRsc, so add and clear in InvalidResources never touch
 * it. This toString copies the inherited field into it before reading.
 */
public class InvalidAliases extends InvalidResources {
    Vector invalidRsc = null;

    public String toString() {
        invalidRsc = super.invalidRsc;
        // Returns null, not an empty string, when nothing has been recorded.
        if (invalidRsc == null)
            return null;
        StringBuffer sb = new StringBuffer();
        int size = invalidRsc.size();
        for (int i = 0; i < size; i++) {
            InvalidResourceInfo info = (InvalidResourceInfo) invalidRsc.elementAt(i);
            if (info.type == 1) sb.append(JSvrResource.getMessage("RSC_ERROR6", info.name) + '\n');
            else if (info.type == 2) sb.append(JSvrResource.getMessage("RSC_ERROR7", info.name) + '\n');
        }
        return sb.toString();
    }
}
