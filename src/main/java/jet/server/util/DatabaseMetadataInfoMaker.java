/*
 * Converts database connection settings between three forms. The first is a flat map of
 * "jrs."-prefixed string properties. The second is the DatabaseMetadataInfo object, which holds
 * them as strings and small integer codes. The third is DynamicConnection objects, whose settings
 * are enums. make reads the map into the object and toProperties writes it back with the same
 * strings and codes, so the two are inverses for the fields both handle. convert fills the same
 * object from a connection, and getOriginalCatConnections builds such connections from a
 * universe's catalog entries. All members are static and share no state.
 */
package jet.server.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.cs.util.APIEnums;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.server.api.CatConnectionInfo;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.jrserver.dynamiccon.AdapterCatDynamicConnection;
import jet.server.log.ServiceLogger;
import jet.universe.JetUUniverse;

public class DatabaseMetadataInfoMaker {
    /**
     * Reports whether the map carries any connection setting with text. The jndi data source key
     * is checked in both modes. isCat then selects the "ds" driver, URL, user and password keys,
     * and otherwise the "jdbc"/"db" ones. The format, character, transaction and refresh keys are
     * checked last. The first key with text returns true, so the order only decides which check
     * ends the scan. Each value is cast to String, so a non-String value under a checked key
     * throws ClassCastException.
     */
    public static boolean existedDatabaseConnectionInfo(Map raw, boolean isCat) {
        // check jrs.jndi_datasource
        if (StringUtils.hasText((String)raw.get("jrs.jndi_datasource"))) {
            return true;
        }

        if (isCat) {
            // check jrs._ds_driver
            if (StringUtils.hasText((String)raw.get("jrs._ds_driver"))) {
                return true;
            }
            // check jrs._ds_url
            if (StringUtils.hasText((String)raw.get("jrs._ds_url"))) {
                return true;
            }
            // check jrs.ds_user
            if (StringUtils.hasText((String)raw.get("jrs.ds_user"))) {
                return true;
            }
            // check jrs.ds_pswd
            if (StringUtils.hasText((String)raw.get("jrs.ds_pswd"))) {
                return true;
            }
        } else {
            // check jrs.jdbc_driver
            if (StringUtils.hasText((String)raw.get("jrs.jdbc_driver"))) {
                return true;
            }
            // check jrs.jdbc_url
            if (StringUtils.hasText((String)raw.get("jrs.jdbc_url"))) {
                return true;
            }
            // check jrs.db_user
            if (StringUtils.hasText((String)raw.get("jrs.db_user"))) {
                return true;
            }
            // check jrs.db_pswd
            if (StringUtils.hasText((String)raw.get("jrs.db_pswd"))) {
                return true;
            }
        }

        // check jrs.db_date_format
        if (StringUtils.hasText((String)raw.get("jrs.db_date_format"))) {
            return true;
        }
        // check jrs.db_datetime_format
        if (StringUtils.hasText((String)raw.get("jrs.db_datetime_format"))) {
            return true;
        }
        // check jrs.db_extra_characters
        if (StringUtils.hasText((String)raw.get("jrs.db_extra_characters"))) {
            return true;
        }
        // check jrs.db_quote_character
        if (StringUtils.hasText((String)raw.get("jrs.db_quote_character"))) {
            return true;
        }
        // check jrs.db_transaction_readonly
        if (StringUtils.hasText((String)raw.get("jrs.db_transaction_readonly"))) {
            return true;
        }
        // check jrs.db_refresh_support_info
        if (StringUtils.hasText((String)raw.get("jrs.db_refresh_support_info"))) {
            return true;
        }
        // check jrs.db_transaction_mode
        if (StringUtils.hasText((String)raw.get("jrs.db_transaction_mode"))) {
            return true;
        }
        // check jrs.db_char_to_be_replaced
        if (StringUtils.hasText((String)raw.get("jrs.db_char_to_be_replaced"))) {
            return true;
        }
        // check jrs.db_char_replaced_by
        if (StringUtils.hasText((String)raw.get("jrs.db_char_replaced_by"))) {
            return true;
        }
        // check jrs.db_time_format
        if (StringUtils.hasText((String)raw.get("jrs.db_time_format"))) {
            return true;
        }

        return false;
    }

    /**
     * Hides connection credentials in a string before it goes to the trace log. Each pattern
     * matches a key, a colon and the run of word characters after it. User names keep their key
     * and get a masked value, so "jrs.db_user:abc" becomes "jrs.db_user:*****". Password entries
     * are removed entirely, key included. A null input is returned unchanged.
     */
    private static String maskSecrets(String value) {
        if (value == null) {
            return value;
        }

        String ret = value;
        ret = ret.replaceAll("jrs\\.db_user:[^,\\W]*", "jrs.db_user:*****");
        ret = ret.replaceAll("jrs\\.db_pswd:[^,\\W]*", "");
        ret = ret.replaceAll("jrs\\.new_db_pswd:[^&\\W]*", "");
        ret = ret.replaceAll("jrs\\.ds_user:[^,\\W]*", "jrs.ds_user:*****");
        ret = ret.replaceAll("jrs\\.ds_pswd:[^,\\W]*", "");
        ret = ret.replaceAll("jrs\\.new_ds_pswd:[^,\\W]*", "");
        ret = ret.replaceAll("jrs\\.auth_pwd:[^,\\W]*", "jrs.auth_pwd:******");
        ret = ret.replaceAll("jrs\\.authorization:[^,\\W]*", "jrs.auth_authorization:******");
        return ret;
    }

    public static DatabaseMetadataInfo make(Map props) {
        // The trace text is only built when the logger reports this level enabled, so otherwise
        // the map is neither stringified nor masked. Masking matters because the map may hold user
        // names and passwords.
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("DatabaseMetadataInfoMaker:make: props=%s", maskSecrets(StringUtil.toString(props)));
        }

        DatabaseMetadataInfo ret = new DatabaseMetadataInfo();
        String tmp = null;
        // Plain string fields are copied as found, so a missing key stores null.
        tmp = (String)props.get("jrs.db_date_format");
        ret.setDateFormat(tmp);

        tmp = (String)props.get("jrs.db_datetime_format");
        ret.setDatetimeFormat(tmp);

        tmp = (String)props.get("jrs.db_extra_characters");
        ret.setExtraCharacters(tmp);

        tmp = (String)props.get("jrs.db_quote_character");
        ret.setQuoteCharacters(tmp);

        tmp = (String)props.get("jrs.db_transaction_readonly");
        // Matching ignores case. "Read only" maps to 2, "default" to 1 and "Read&Write" to 0, the
        // same codes toProperties turns back into these strings. A value that matches none of the
        // three, including null, leaves the read/write mode unset here.
        if ("default".equalsIgnoreCase(tmp)) {
            ret.setReadWriteMode(1);
        } else if ("Read only".equalsIgnoreCase(tmp)) {
            ret.setReadWriteMode(2);
        } else if ("Read&Write".equalsIgnoreCase(tmp)) {
            ret.setReadWriteMode(0);
        }

        tmp = (String)props.get("jrs.db_refresh_support_info");
        try {
            // Boolean.valueOf gives true only for "true" in any case, so null or any other text
            // sets false. Any failure in the setter is swallowed, so the remaining fields are
            // still filled.
            ret.setRefreshSupportInfo(Boolean.valueOf(tmp));
        } catch (Throwable e) {
            // Ignore.
        }

        tmp = (String)props.get("jrs.db_time_format");
        ret.setTimeFormat(tmp);

        tmp = (String)props.get("jrs.db_transaction_mode");
        // Codes run in the order listed, from 0 for "default" through 5 for "Serializable",
        // matched ignoring case. Unmatched text leaves the isolation unset.
        if ("default".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(0);
        } else if ("None".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(1);
        } else if ("Read Uncommitted".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(2);
        } else if ("Read Committed".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(3);
        } else if ("Repeatable Read".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(4);
        } else if ("Serializable".equalsIgnoreCase(tmp)) {
            ret.setTransactionIsolation(5);
        }

        tmp = (String)props.get("jrs.db_char_to_be_replaced");
        ret.setEscapeReplaced(tmp);

        tmp = (String)props.get("jrs.db_char_replaced_by");
        ret.setReplacedBy(tmp);

        tmp = (String)props.get("jrs.db_name_pattern");
        // Unlike the checks above, the name pattern is compared with equals, so the text must
        // match the enum constant's string form exactly, including case. UNQUALIFIED gives 0,
        // QUALIFIED_2PART 1 and QUALIFIED_3PART 2.
        if (("" + APIEnums.ConnectionNamePattern.UNQUALIFIED).equals(tmp)) {
            ret.setNamePattern(0);
        } else if (("" + APIEnums.ConnectionNamePattern.QUALIFIED_2PART).equals(tmp)) {
            ret.setNamePattern(1);
        } else if (("" + APIEnums.ConnectionNamePattern.QUALIFIED_3PART).equals(tmp)) {
            ret.setNamePattern(2);
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("DatabaseMetadataInfoMaker:make: ret = %s", ret);
        }
        return ret;
    }

    public static Properties toProperties(DatabaseMetadataInfo dmi) {
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("DatabaseMetadataInfoMaker:toProperties: info = %s", dmi);
        }

        // Only settings with a value are written. String fields that are null or only whitespace
        // are left out, and codes outside the known ranges add no key, so a later make leaves
        // those fields unset.
        Properties map = new Properties();
        String tmp = dmi.getDateFormat();
        if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_date_format", tmp);
        }

		tmp = dmi.getDatetimeFormat();
		if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_datetime_format", tmp);
        }

		tmp = dmi.getExtraCharacters();
		if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_extra_characters", tmp);
        }

		tmp = dmi.getQuoteCharacters();
		if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_quote_character", tmp);
        }

        switch (dmi.getReadWriteMode()) {
            case 0:
                map.put("jrs.db_transaction_readonly", "Read&Write");
                break;
            case 1:
                map.put("jrs.db_transaction_readonly", "default");
                break;
            case 2:
                map.put("jrs.db_transaction_readonly", "Read only");
                break;
            default:
                // Invalid.
        }

        // Refresh support is always written, as "true" or "false", since a boolean has no empty
        // state.
        map.put("jrs.db_refresh_support_info", "" + dmi.isRefreshSupportInfo());

		tmp = dmi.getTimeFormat();
		if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_time_format", tmp);
        }

        switch (dmi.getTransactionIsolation()) {
            case 0:
                map.put("jrs.db_transaction_mode", "default");
                break;
            case 1:
                map.put("jrs.db_transaction_mode", "None");
                break;
            case 2:
                map.put("jrs.db_transaction_mode", "Read Uncommitted");
                break;
            case 3:
                map.put("jrs.db_transaction_mode", "Read Committed");
                break;
            case 4:
                map.put("jrs.db_transaction_mode", "Repeatable Read");
                break;
            case 5:
                map.put("jrs.db_transaction_mode", "Serializable");
                break;
            default:
                // Invalid.
        }

        tmp = dmi.getEscapeReplaced();
        if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_char_to_be_replaced", tmp);
        }

        tmp = dmi.getReplacedBy();
        if (tmp != null && tmp.trim().length() > 0) {
            map.put("jrs.db_char_replaced_by", tmp);
        }

        // Writes the enum constant's string form, the exact text make compares against, so the
        // name pattern survives a round trip.
        switch(dmi.getNamePattern()) {
        	case 0:
        	    map.put("jrs.db_name_pattern", "" + APIEnums.ConnectionNamePattern.UNQUALIFIED);
        	    break;
        	case 1:
        	    map.put("jrs.db_name_pattern", "" + APIEnums.ConnectionNamePattern.QUALIFIED_2PART);
            	break;
            case 2:
                map.put("jrs.db_name_pattern", "" + APIEnums.ConnectionNamePattern.QUALIFIED_3PART);
                break;
            default:
                // Invalid.
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("DatabaseMetadataInfoMaker:toProperties: map=%s", StringUtil.toString(map));
        }
        return map;
    }

    /**
     * Fills metadata from a live connection instead of a property map, using the same integer
     * codes as make. The name pattern gets 0 to 2. The read/write mode gets 1 for DEFAULT, 2 for
     * READONLY and 0 for READWRITE. The isolation gets 0 to 5, from DEFAULT to SERIALIZABLE.
     * Refresh support and the character replacement pair are not set from the connection. A null
     * connection gives null.
     */
    public static DatabaseMetadataInfo convert(DynamicConnection con) {
        if (con == null) {
            return null;
        }

        DatabaseMetadataInfo ret = new DatabaseMetadataInfo();

        ret.setDateFormat(con.getDateFormat());
        ret.setDatetimeFormat(con.getTimestampFormat());
        ret.setExtraCharacters(con.getExtraCharacters());

        // Enum values are compared by identity, and a constant outside these three leaves the
        // field unset.
        if (con.getNamePattern() == APIEnums.ConnectionNamePattern.UNQUALIFIED) {
            ret.setNamePattern(0);

        } else if (con.getNamePattern() == APIEnums.ConnectionNamePattern.QUALIFIED_2PART) {
            ret.setNamePattern(1);

        } else if (con.getNamePattern() == APIEnums.ConnectionNamePattern.QUALIFIED_3PART) {
            ret.setNamePattern(2);

        }
        ret.setQuoteCharacters(con.getQuoteCharacter());

        if (con.getReadOnly() == APIEnums.ConnectionReadOnly.DEFAULT) {
            ret.setReadWriteMode(1);

        } else if (con.getReadOnly() == APIEnums.ConnectionReadOnly.READONLY) {
            ret.setReadWriteMode(2);

        } else if (con.getReadOnly() == APIEnums.ConnectionReadOnly.READWRITE) {
            ret.setReadWriteMode(0);

        }

        ret.setTimeFormat(con.getTimeFormat());

        if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.DEFAULT) {
            ret.setTransactionIsolation(0);

        } else if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.NONE) {
            ret.setTransactionIsolation(1);

        } else if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.READ_UNCOMMITTED) {
            ret.setTransactionIsolation(2);

        } else if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.READ_COMMITTED) {
            ret.setTransactionIsolation(3);

        } else if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.REPEATABLE_READ) {
            ret.setTransactionIsolation(4);

        } else if (con.getTransactionIsolation() == APIEnums.ConnectionTransactionIsolation.SERIALIZABLE) {
            ret.setTransactionIsolation(5);

        }

        return ret;
    }

    /**
     * Builds a map from data source name to a connection adapter for each catalog entry of type
     * "JDBC Connection", and skips other types. A later entry with the same name replaces an
     * earlier one. Any exception while reading the list is logged and the entries gathered so far
     * are returned, so callers get a map, never null, on failure.
     */
    public static Map<String, DynamicConnection> getOriginalCatConnections(JetUUniverse universe) {
        Map<String, DynamicConnection> ret = new HashMap<String, DynamicConnection>();

        try {
            List con_list = RefResource.getCatConnectionInfo(universe);
            if (con_list != null) {
                Iterator iter = con_list.iterator();
                while (iter.hasNext()) {
                    CatConnectionInfo conInfo = (CatConnectionInfo)iter.next();
                    if ("JDBC Connection".equals(conInfo.getType())) {
                        ret.put(conInfo.getDatasourceName(), getOriginalCatConnection(conInfo));
                    }
                }
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

        return ret;
    }

    /**
     * Wraps the catalog entry in an adapter so its settings can be read through the
     * DynamicConnection methods, for example by convert.
     */
    public static DynamicConnection getOriginalCatConnection(CatConnectionInfo conInfo) {
        return new AdapterCatDynamicConnection(conInfo);
    }
}
