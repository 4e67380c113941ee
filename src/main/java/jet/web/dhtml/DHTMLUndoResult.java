/*
 * Mutable record of one undo or redo entry; op and page numbers default to -1.
 */
package jet.web.dhtml;

class DHTMLUndoResult
{
  public int op = -1;
  public boolean valid = true;
  public boolean isModified = false;
  public boolean isSaved = true;
  public boolean isSubReport = false;
  public int CurrPageNum = -1;
  public int TotalPageNum = -1;
}
