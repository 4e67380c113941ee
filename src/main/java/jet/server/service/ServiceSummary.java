/*
 * Marker type for a service summary; it has no members and only requires Serializable.
 */
package jet.server.service;

import java.io.Serializable;

public interface ServiceSummary extends Serializable 
{

}
