/*
 * Declares lookups between resource strings and their numbers in both directions, plus adding
 * entries, which returns an int, and deleting them by id.
 */
package jet.server.db.resource;

import java.util.Vector;

// records the physical places where resources are saved
public interface ResourceMapTable
{
    public int addRecord(String resource, byte resourceType);
    public Object getRecord(String resValue);
    public Vector getAllRecords();
    public Vector getAllResources();
    public String getResource(int id);
    public int getResNumber(String resValue);
    public boolean deleteRecord(int id);
}
