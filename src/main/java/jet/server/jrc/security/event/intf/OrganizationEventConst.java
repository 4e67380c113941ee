/*
 * Holds the parameter key string used for an organization value.
 */
package jet.server.jrc.security.event.intf;

public interface OrganizationEventConst
{
	public static final String PARAMETER_ORGANIZATION = "security_event_para_organization";

}
