/*
 * Stand-in for the report engine's class jet.datastream.DSField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.util.Propertiable;

public class DSField {
    private int formIndex;

    public int getFormIndex() { return formIndex; }
    public Object getHeight() { return null; }
    public int getObjectType() { return 0; }
    public Propertiable getPropertyByName(String a0) { return null; }
    public Object getRender() { return null; }
    public DSSection getSection() { return null; }
    public Object getTemplate() { return null; }
    public String getText() { return null; }
    public Object getWidth() { return null; }
    public void setFormIndex(int a0) { this.formIndex = a0; }
}
