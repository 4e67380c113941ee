/*
 * Presents a JResultSet as an Enumeration of JRCompletedTaskRecord objects built from each
 * record's values.
 */
package jet.server.jrserver;

import java.util.Enumeration;

import jet.connect.jdbms.JResultSet;

public class JRResultSet
  implements Enumeration
{
  private JResultSet resultSet = null;
  public JRResultSet(JResultSet rs)
  {
    this.resultSet = rs;
  }

  /**
   * This advances the cursor, so it needs exactly one call per nextElement.
   */
  public boolean hasMoreElements()
  {
    return this.resultSet.nextRecord() != -1;
  }

  public Object nextElement()
  {
    return new JRCompletedTaskRecord(this.resultSet.getValueArray());
  }
}
