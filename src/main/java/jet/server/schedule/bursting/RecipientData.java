/*
 * Sorts an array of Recipient objects into separate arrays by numeric type code, keeping input
 * order within each type. Types 6, 8 and 10 are stored as {value, server resource name} pairs, and
 * the others as single strings. Any type code outside 1 to 10 is ignored, and any category with no
 * recipients stays null rather than empty, so callers of the getters must check for null.
 */
package jet.server.schedule.bursting;

import jet.dataengine.api.Recipient;

public class RecipientData {
	
	String[] diskRecipient = null;
	String[] emailRecipient = null;
	String[] ftpRecipient = null;
	String[] versionRecipient = null;
	String[] userEmailRecipient = null;
	String[][] userFolderRecipient = null;
	String[] groupEmailRecipient = null;
	String[][] groupFolderRecipient = null;
	String[] roleEmailRecipient = null;
	String[][] roleFolderRecipient = null;

	/**
	 * Each append copies the existing array into a new array one element longer, so n recipients
	 * of one type take n allocations.
	 */
	public RecipientData(Recipient[] recipients) {

		for (int i = 0; i < recipients.length; i++) {
			switch (recipients[i].getType()) {
			case 1: // email
				this.emailRecipient = appendRecipient(emailRecipient, recipients[i]
						.getValue());
				break;
			case 2: // ftp
				this.ftpRecipient = appendRecipient(ftpRecipient, recipients[i].getValue());
				break;
			case 3: // disk
				this.diskRecipient = appendRecipient(diskRecipient, recipients[i]
						.getValue());
				break;
			case 4: // version
				this.versionRecipient = appendRecipient(versionRecipient, recipients[i]
						.getValue());
				break;
			case 5: // user email
				this.userEmailRecipient = appendRecipient(userEmailRecipient,
						recipients[i].getValue());
				break;
			case 6: // user private folder
				this.userFolderRecipient = appendFolderRecipient(userFolderRecipient,
						new String[] { recipients[i].getValue(),
								recipients[i].getServerResourceName() });
				break;
			case 7: // group email
				this.groupEmailRecipient = appendRecipient(groupEmailRecipient,
						recipients[i].getValue());
				break;
			case 8: // group private folder
				this.groupFolderRecipient = appendFolderRecipient(groupFolderRecipient,
						new String[] { recipients[i].getValue(),
								recipients[i].getServerResourceName() });
				break;
			case 9: // role email
				this.roleEmailRecipient = appendRecipient(roleEmailRecipient,
						recipients[i].getValue());
				break;
			case 10: // role private folder
				this.roleFolderRecipient = appendFolderRecipient(roleFolderRecipient,
						new String[] { recipients[i].getValue(),
								recipients[i].getServerResourceName() });
				break;
			}
		}
	}

	/**
	 * Builds a copy one element longer with the new value last; a null value is stored as an empty
	 * string. Example: ["a"] plus "b" gives ["a", "b"], and null plus null gives [""].
	 */
	private String[] appendRecipient(String[] originalRecipient, String valueToAppend) {
		if (valueToAppend == null) {
			valueToAppend = "";
		}
		String[] result = null;
		if (originalRecipient == null) {
			result = new String[1];
			result[0] = valueToAppend;
		} else {
			result = new String[originalRecipient.length + 1];
			int i;
			for (i = 0; i < originalRecipient.length; i++) {
				result[i] = originalRecipient[i];
			}
			result[i] = valueToAppend;
		}
		return result;
	}

	/**
	 * Only the second element of the pair, the server resource name, is replaced with "" when
	 * null; the first element is kept as given. The pair array itself is stored, not a copy.
	 */
	private String[][] appendFolderRecipient(String[][] originalRecipient,
			String[] valueToAppend) {
		if (valueToAppend[1] == null) {
			valueToAppend[1] = "";
		}
		String[][] result = null;
		if (originalRecipient == null) {
			result = new String[1][];
			result[0] = valueToAppend;
		} else {
			result = new String[originalRecipient.length + 1][];
			int i;
			for (i = 0; i < originalRecipient.length; i++) {
				result[i] = originalRecipient[i];
			}
			result[i] = valueToAppend;
		}
		return result;
	}

	public String[] getDiskRecipient() {
		return diskRecipient;
	}
	
	public String[] getVersionRecipient(){
		return versionRecipient;
	}

	public String[] getEmailRecipient() {
		return emailRecipient;
	}

	public String[] getFTPRecipient() {
		return ftpRecipient;
	}
	public String[] getUserEmailRecipient() {
		return userEmailRecipient;
	}

	public String[][] getUserPrivateFolderRecipient() {
		return userFolderRecipient;
	}

	public String[] getGroupEmailRecipient() {
		return groupEmailRecipient;
	}

	public String[][] getGroupPrivateFolderRecipient() {
		return groupFolderRecipient;
	}

	public String[] getRoleEmailRecipient() {
		return roleEmailRecipient;
	}

	public String[][] getRolePrivateFolderRecipient() {
		return roleFolderRecipient;
	}
	
	

}
