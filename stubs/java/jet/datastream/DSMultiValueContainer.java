/*
 * Stand-in for the report engine's class jet.datastream.DSMultiValueContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

public class DSMultiValueContainer {
    private int formIndex;

    public int getFormIndex() { return formIndex; }
    public void setFormIndex(int a0) { this.formIndex = a0; }
}
