package jet.connect.jdbms;

/* Some class have knowledge of whether they need to be upgraded
 * e.g ColumnDesc for Tables;
 */
public interface Upgradable{
    /**
     * Returning false means upgrade should be called; JDbTableDesc may create or rewrite files
     * while answering.
     */
    public boolean isUpgraded(); // judge whether the object need upgrade
    public void upgrade() throws Exception; // upgrade the object
}
