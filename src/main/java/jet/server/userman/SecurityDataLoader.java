/*
 * Contract for loading security data from a directory path.
 */
package jet.server.userman;

public interface SecurityDataLoader
{
    void loadData(String path);
}
