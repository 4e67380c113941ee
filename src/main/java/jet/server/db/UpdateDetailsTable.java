package jet.server.db;

/**
 * This defines the interface of the UpdateDetails table.
 */
public interface UpdateDetailsTable
{
  /**
   * Column positions in the UpdateDetails table, used as indexes into its field arrays.
   */
  public static final int UPDATE_ITEM_COL = 0;
  public static final int UPDATE_STATE_COL = 1;

  /**
   * Add an UpdateDetails record.
   * @param updateItem String
   * @param updateState boolean
   * @return boolean
   */
  public boolean setUpdateDetails(String updateItem, boolean updateState);

  /**
   * Delete an UpdateDetails record.
   * @param updateItem String
   * @return boolean
   */
  public boolean removeUpdateDetails(String updateItem);

  /**
   * Checks whether the update item was updating .
   * @param updateItem String
   * @return boolean
   */
  public boolean isUpdating(String updateItem);
}
