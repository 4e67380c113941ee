/*
 * Holds parameter key strings for a principal and its type, implemented by the principal and
 * privilege events.
 */
package jet.server.jrc.security.event.intf;

public interface PrincipalEventConst
{
	public static final String PARAMETER_PRINCIPAL_TYPE = "security_event_para_principal_type";
	public static final String PARAMETER_PRINCIPAL = "security_event_para_principal";

}
