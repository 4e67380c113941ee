/*
 * Keeps undo and redo history as seven parallel Stacks per direction, one per DHTMLUndoResult
 * field, so an entry is the set of values at the same depth across them. setUndoStack and
 * setRedoStack push a result's fields onto their side. The pop and peek methods rebuild a fresh
 * DHTMLUndoResult from the tops, falling back to defaults (op and page numbers -1, valid false,
 * isModified false, isSaved true) when empty. checkModified searches the undo ops for any code in
 * DHTMLConstant.OP_CAN_MODIFIED_REPORT. No method here moves an entry from one side to the other.
 */
package jet.web.dhtml;

import java.util.Stack;

class DHTMLUndoRedoStack
{
  /**
   * Depth i in each undo stack belongs to the same pushed result, so pushes and pops must keep the
   * stacks at equal depth.
   */
  private Stack undoOps = null;
  private Stack undoValid = null;
  private Stack undoSubReport = null;
  private Stack undoCurrPageNum = null;
  private Stack undoTotalPageNum = null;
  private Stack undoModified = null;
  private Stack undoSaved = null;

  /**
   * Redo counterparts of the undo stacks, kept in step the same way.
   */
  private Stack redoOps = null;
  private Stack redoValid = null;
  private Stack redoSubReport = null;
  private Stack redoCurrPageNum = null;
  private Stack redoTotalPageNum = null;
  private Stack redoModified = null;
  private Stack redoSaved = null;

  public DHTMLUndoRedoStack()
  {
    this.undoOps = new Stack();
    this.undoValid = new Stack();
    this.undoSubReport = new Stack();
    this.undoCurrPageNum = new Stack();
    this.undoTotalPageNum = new Stack();
    this.undoModified = new Stack();
    this.undoSaved = new Stack();

    this.redoOps = new Stack();
    this.redoValid = new Stack();
    this.redoSubReport = new Stack();
    this.redoCurrPageNum = new Stack();
    this.redoTotalPageNum = new Stack();
    this.redoModified = new Stack();
    this.redoSaved = new Stack();
  }

  public void setUndoStack(DHTMLUndoResult result) {
    if ((this.undoOps == null) || (this.undoValid == null) || (this.undoSubReport == null) || (this.undoCurrPageNum == null) || (this.undoTotalPageNum == null))
    {
      return;
    }

    // Each field is boxed and pushed onto its own stack; every stack must get exactly one value
    // per call or later reads pair values from different entries.
    this.undoOps.push(new Integer(result.op));
    this.undoValid.push(new Boolean(result.valid));
    this.undoSubReport.push(new Boolean(result.isSubReport));
    this.undoCurrPageNum.push(new Integer(result.CurrPageNum));
    this.undoTotalPageNum.push(new Integer(result.TotalPageNum));
    this.undoModified.push(new Boolean(result.isModified));
    this.undoSaved.push(new Boolean(result.isSaved));
  }

  public void setRedoStack(DHTMLUndoResult result) {
    if ((this.redoOps == null) || (this.redoValid == null) || (this.redoSubReport == null) || (this.redoCurrPageNum == null) || (this.redoTotalPageNum == null))
    {
      return;
    }

    this.redoOps.push(new Integer(result.op));
    this.redoValid.push(new Boolean(result.valid));
    this.redoSubReport.push(new Boolean(result.isSubReport));
    this.redoCurrPageNum.push(new Integer(result.CurrPageNum));
    this.redoTotalPageNum.push(new Integer(result.TotalPageNum));
    this.redoModified.push(new Boolean(result.isModified));
    this.redoSaved.push(new Boolean(result.isSaved));
  }

  public DHTMLUndoResult peekFromUndoStack() {
    int op = -1;
    boolean valid = false;
    boolean subReport = false;
    int currPageNum = -1;
    int totalPageNum = -1;
    boolean isModified = false;
    boolean isSaved = true;

    // Emptiness is judged by undoOps alone, relying on every undo stack having the same depth.
    if (!this.undoOps.empty()) {
      op = ((Integer)this.undoOps.peek()).intValue();
      valid = ((Boolean)this.undoValid.peek()).booleanValue();
      subReport = ((Boolean)this.undoSubReport.peek()).booleanValue();
      currPageNum = ((Integer)this.undoCurrPageNum.peek()).intValue();
      totalPageNum = ((Integer)this.undoTotalPageNum.peek()).intValue();
      isModified = ((Boolean)this.undoModified.peek()).booleanValue();
      isSaved = ((Boolean)this.undoSaved.peek()).booleanValue();
    }

    // A new result is built on each call, so callers can change it without touching stored
    // history.
    DHTMLUndoResult result = new DHTMLUndoResult();
    result.op = op;
    result.valid = valid;
    result.isSubReport = subReport;
    result.CurrPageNum = currPageNum;
    result.TotalPageNum = totalPageNum;
    result.isModified = isModified;
    result.isSaved = isSaved;

    return result;
  }

  public DHTMLUndoResult popFromUndoStack() {
    int op = -1;
    boolean valid = false;
    boolean subReport = false;
    int currPageNum = -1;
    int totalPageNum = -1;
    boolean isModified = false;
    boolean isSaved = true;

    // Same read as peekFromUndoStack, but each pop removes one level from all seven undo stacks.
    if (!this.undoOps.empty()) {
      op = ((Integer)this.undoOps.pop()).intValue();
      valid = ((Boolean)this.undoValid.pop()).booleanValue();
      subReport = ((Boolean)this.undoSubReport.pop()).booleanValue();
      currPageNum = ((Integer)this.undoCurrPageNum.pop()).intValue();
      totalPageNum = ((Integer)this.undoTotalPageNum.pop()).intValue();
      isModified = ((Boolean)this.undoModified.pop()).booleanValue();
      isSaved = ((Boolean)this.undoSaved.pop()).booleanValue();
    }

    DHTMLUndoResult result = new DHTMLUndoResult();
    result.op = op;
    result.valid = valid;
    result.isSubReport = subReport;
    result.CurrPageNum = currPageNum;
    result.TotalPageNum = totalPageNum;
    result.isModified = isModified;
    result.isSaved = isSaved;

    return result;
  }

  /**
   * There is no redo peek; this pops the top redo entry the same way, judging emptiness by
   * redoOps.
   */
  public DHTMLUndoResult popFromRedoStack() {
    int op = -1;
    boolean valid = false;
    boolean subReport = false;
    int currPageNum = -1;
    int totalPageNum = -1;
    boolean isModified = false;
    boolean isSaved = true;

    if (!this.redoOps.empty()) {
      op = ((Integer)this.redoOps.pop()).intValue();
      valid = ((Boolean)this.redoValid.pop()).booleanValue();
      subReport = ((Boolean)this.redoSubReport.pop()).booleanValue();
      currPageNum = ((Integer)this.redoCurrPageNum.pop()).intValue();
      totalPageNum = ((Integer)this.redoTotalPageNum.pop()).intValue();
      isModified = ((Boolean)this.redoModified.pop()).booleanValue();
      isSaved = ((Boolean)this.redoSaved.pop()).booleanValue();
    }

    DHTMLUndoResult result = new DHTMLUndoResult();
    result.op = op;
    result.valid = valid;
    result.isSubReport = subReport;
    result.CurrPageNum = currPageNum;
    result.TotalPageNum = totalPageNum;
    result.isModified = isModified;
    result.isSaved = isSaved;

    return result;
  }

  public boolean checkModified() {
    Integer integer = null;
    if (this.undoOps != null) {
      // Example: if the constant holds {3, 5} and undoOps holds [1, 5], the search for 5 succeeds
      // and true is returned; Stack.search returns -1 only when no element equals the boxed value.
      int[] OP_CAN_MODIFIED_REPORT = DHTMLConstant.OP_CAN_MODIFIED_REPORT;
      for (int i = 0; i < OP_CAN_MODIFIED_REPORT.length; i++) {
        integer = new Integer(OP_CAN_MODIFIED_REPORT[i]);
        if (this.undoOps.search(integer) != -1) {
          return true;
        }
      }
    }
    return false;
  }

  public void clearAll()
  {
    // Loops until each ops stack is empty, popping the matching level of its companion stacks on
    // every pass.
    while (!this.undoOps.empty()) {
      this.undoOps.pop();
      this.undoValid.pop();
      this.undoSubReport.pop();
      this.undoCurrPageNum.pop();
      this.undoTotalPageNum.pop();
    }
    while (!this.redoOps.empty()) {
      this.redoOps.pop();
      this.redoValid.pop();
      this.redoSubReport.pop();
      this.redoCurrPageNum.pop();
      this.redoTotalPageNum.pop();
    }
  }

  public boolean isUndoEmpty() {
    // Both emptiness checks look only at the ops stack of their side.
    return this.undoOps.empty();
  }

  public boolean isRedoEmpty() {
    return this.redoOps.empty();
  }
}
