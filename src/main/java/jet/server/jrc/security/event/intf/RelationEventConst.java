/*
 * Holds parameter key strings naming the parent and the sub principal of a relation, each with a
 * matching type key; both relation events implement it.
 */
package jet.server.jrc.security.event.intf;

public interface RelationEventConst
{
	public static final String PARAMETER_PARENT_PRINCIPAL_TYPE = "security_event_para_parent_principal_type";
	public static final String PARAMETER_PARENT_PRINCIPAL = "security_event_para_parent_principal";
	public static final String PARAMETER_SUB_PRINCIPAL_TYPE = "security_event_para_sub_principal_type";
	public static final String PARAMETER_SUB_PRINCIPAL = "security_event_para_sub_principal";
}
