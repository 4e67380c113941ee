package jet.server.jrc.security.custom;

import jet.JSvrResource;
import jet.cs.jacl.JPrivilege;
import jet.server.jrc.security.PermissionUtil;

/**
 * Helpers for acl names and permission and privilege codes.
 */
public class SecurityUtil {

	
	/**
	 * @param principalId the principal ID
	 * @param principalType the principal type; negative values are stored as -1.
	 * @return the acl name.
	 */
	public static String createAclName(String principalId, int principalType){
		// Any negative type maps to -1, e.g. ("u1", -5) gives "JAcl[u1@-1]".
		if(principalType < 0)
			principalType = -1;
		
		// Example: ("u1", 2) gives "JAcl[u1@2]".
		return "JAcl[" + principalId + "@" + principalType + "]";
	}
	
	/**Get a 9 bits string from int value.
	 * @param permissionCode the permission code
	 * @return a 9 bits string, and every bit maybe 0 or 1.
	 */
    public static String getStringFromPermissionCode(int permissionCode) {
        // The nine characters always come in this order: VISIBLE, READ, WRITE, EXECUTE, SCHEDULE,
        // DELETE, GRANT, UPDATE_STATUS, EDIT.
        StringBuffer sb = new StringBuffer();

        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.VISIBLE)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }

        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.READ)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }

        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.WRITE)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
          
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.EXECUTE)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
        
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.SCHEDULE)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
        
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.DELETE)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
        
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.GRANT)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
        
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.UPDATE_STATUS)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
        
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.EDIT)) {
        	sb.append("1");
        } else {
        	sb.append("0");
        }
            
        return sb.toString();      
    }

    /**Get permission code from 9 bits string.
	 * @param permissionString  a 9 bits string; every character other than 1 counts as 0.
     * @return int  the permission code
     * @throws NumberFormatException  if the permission string is not 9 characters long.
     */
    public static int getPermissionCodeFromString(String permissionString) throws NumberFormatException {
        // A null string throws NullPointerException here, not NumberFormatException.
        if (permissionString.length() != 9)
            throw new NumberFormatException(JSvrResource.getMessage("SECURITY_M_03015"));
        int permissionCode = 0;
        char[] cs = permissionString.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            switch (cs[i]) {
                case '0':                   
                    break;
                case '1':
                    // Character i sets bit i, e.g. "110000000" gives 3 and "000000001" gives 256.
                    permissionCode |= bit(i);
                    break;
                // Any character other than '1' is treated as '0'.
                default:
                    break;
            }
        }
        return permissionCode;
    }

    /**Get a binary string from int value
	 * @param privilegeCode the privilege Code
     * @return the binary string of the privilege code
     */
    public static String getStringFromPrivilegeCode(int privilegeCode) {
    	// Has no leading zeros, e.g. 5 gives "101" and 1 gives "1"; a negative code gives 32
    	// characters, which getPrivilegeCodeFromString rejects.
    	return Integer.toBinaryString(privilegeCode);
    }

    /**Get privilege code from a binary string of at most 3 bits.
	 * @param privilegeString a binary string, and every bit can be 0 or 1.
     * @return int  the privilege Code
     * @throws NumberFormatException  if the input string is invalid.
     */
    public static int getPrivilegeCodeFromString(String privilegeString) throws NumberFormatException {
        // At most 3 binary digits, so the result is 0 to 7, e.g. "101" gives 5.
        if(privilegeString.length() > 3)
            throw new NumberFormatException(JSvrResource.getMessage("SECURITY_M_03009"));
        
    	// An empty string or a digit other than 0 or 1 makes parseInt throw NumberFormatException.
    	return Integer.parseInt(privilegeString, 2);
    }
    
    /**
     * @param index the bit index
     * @return a bit value
     */
    private static int bit(int index) {
        // The mask keeps the shift within 0 to 31; for indexes 0 to 8 this is 1 shifted left by
        // index.
        return 0x01 << (index & 0x1f);
    }
}
