/*
 * A serializable abstract base with no members, extended by both record classes.
 */
package jet.server.db.nls;

import java.io.Serializable;

public abstract class NLSRecord implements Serializable {
}
