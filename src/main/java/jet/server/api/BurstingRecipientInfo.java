/*
 * Four yes-or-no queries on which recipient kinds are present.
 */
package jet.server.api;

public interface BurstingRecipientInfo {
public boolean hasVersionRecipient();
	
	public boolean hasDiskRecipient();
	
	public boolean hasEmailRecipient();
	
	public boolean hasFTPRecipient();
}
