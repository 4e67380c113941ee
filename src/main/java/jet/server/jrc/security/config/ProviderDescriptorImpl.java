package jet.server.jrc.security.config;

import jet.server.jrc.security.config.intf.ProviderDescriptor;

/**
 * Title: ProviderDescriptorImpl
 * <P>Description: This class is the provider descriptor implement. 
 *                 It can get some provider's information.</P>
 * 
 */
public class ProviderDescriptorImpl implements ProviderDescriptor
{
	/**
	 * Name under which the provider is configured.
	 */
	private String providerName;
	/**
	 * Fully qualified name of the class that implements the provider.
	 */
	private String providerClassName;
	private boolean active;
	
	/**
	 * The constructor
	 * 
	 * @param providerName the provider name
	 * @param providerClassName the provider class name
	 * @param active true: active; false: not active
	 */
	public ProviderDescriptorImpl(String providerName, String providerClassName,
	        boolean active) {
		this.providerName = providerName;
		this.providerClassName = providerClassName;
		this.active = active;
	}
	
	public String getProviderName() {
		return providerName;
	}
	
	public String getProviderClassName() {
		return providerClassName;
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Builds a multi-line description with one field per line between banner lines; a null name or
	 * class name prints as "null".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("The instance: ProviderDescriptorImpl-------\n");
		buffer.append("providerName: "+providerName+"\n");
		buffer.append("providerClassName: "+providerClassName+"\n");
		buffer.append("isActive: "+active+"\n");
		buffer.append("-------------------------------------------\n");
		return buffer.toString();
	}
	
	
}
