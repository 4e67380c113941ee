/*
 * Sums up which kinds of bursting recipients a schema defines, computing four flags once in the
 * constructor. Disk and FTP depend only on their own recipient mappings. Email and version
 * recipients also count user, group or role server-information entries that have a mapping and the
 * matching option turned on.
 */
package jet.server.jrserver;

import java.io.Serializable;

import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.server.api.BurstingRecipientInfo;

public class JRBurstingRecipientInfo implements BurstingRecipientInfo, Serializable
{
	private boolean hasDiskRecipient;
	
	private boolean hasEmailRecipient;
	
	private boolean hasVersionRecipient;
	
	private boolean hasFTPRecipient;
	
	/**
	 * The schema must not be null; flags not set below keep their default of false.
	 */
	public JRBurstingRecipientInfo(BurstingRecipientSchema schema){
		if(schema.getRecipientMappingDisk() != null){
			hasDiskRecipient = true;
		}
		if(schema.getRecipientMappingFTP() != null){
			hasFTPRecipient = true;
		}
		// For example, with no mail mapping but a group entry that has a mapping and isUserMail
		// true, hasEmailRecipient still becomes true.
		if(schema.getRecipientMappingMail() != null ||
				hasMailRecipientMapping(schema)){
			hasEmailRecipient = true;
		}
		if(schema.getRecipientMappingServerVersionSystem() != null ||
				hasPrivateFolderRecipient(schema)){
			hasVersionRecipient = true;
		}
	}

	/**
	 * Checks the user, group and role entries in turn and stops at the first one that has a
	 * mapping and uses a private folder.
	 */
	private boolean hasPrivateFolderRecipient(BurstingRecipientSchema schema) {
		BurstingRecipientServerInformation ss = schema.getRecipientServerInformationUser();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUsePrivateFolder()){
			return true;
		}
		ss = schema.getRecipientServerInformationGroup();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUsePrivateFolder()){
			return true;
		}
		ss = schema.getRecipientServerInformationRole();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUsePrivateFolder()){
			return true;
		}
		return false;
	}
	
	/**
	 * Follows the same user, group, role order as hasPrivateFolderRecipient, but tests isUserMail
	 * instead.
	 */
	private boolean hasMailRecipientMapping(BurstingRecipientSchema schema) {
		BurstingRecipientServerInformation ss = schema.getRecipientServerInformationUser();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUserMail()){
			return true;
		}
		ss = schema.getRecipientServerInformationGroup();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUserMail()){
			return true;
		}
		ss = schema.getRecipientServerInformationRole();
		if(ss != null && ss.getRecipientMapping() != null
				&& ss.isUserMail()){
			return true;
		}
		return false;
	}

	public boolean hasDiskRecipient() {
		return hasDiskRecipient;
	}

	public boolean hasEmailRecipient() {
		return hasEmailRecipient;
	}

	public boolean hasFTPRecipient() {
		return hasFTPRecipient;
	}

	public boolean hasVersionRecipient() {
		return hasVersionRecipient;
	}
	
}
