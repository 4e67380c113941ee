package jet.server.api.admin;

import java.util.List;

import jet.server.api.RptServerException;

/**
 * Display names for dynamic big view elements. Adding returns an int, and update and remove take
 * the acting user and declare RptServerException. Remove identifies a record by its record ID
 * alone, as from getRecordID.
 */
public interface DynamicBVElementDisplayNameManager
{
    /**
     * get all dynamic big view element display names
     * @param principal
     * @param userName
     * @return the list of display name records
     */
    public List<DynamicBVElementDisplayNameRecord> getAllDynamicBVElementDisplayNames(String principal, String userName);
    
    /**
     * add one dynamic big view element display name
     * @param record
     * @return
     */
    public int addDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String user) throws RptServerException;
    
    /**
     * update one dynamic big view element display name
     * @param record
     * @param user
     */
    public void updateDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String user) throws RptServerException;
    
    /**
     * remove one dynamic big view element display name
     * @param recordID
     * @throws RptServerException
     */
    public void removeDynamicBVElementDisplayName(int recordID, String user) throws RptServerException;
}
