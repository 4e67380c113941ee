/*
 * Stand-in for the report engine's class jet.export.pdf.SignatureTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.export.pdf;

public class SignatureTools {

    public static int checkDigitalIDFileAndPassword(java.lang.Object a0, java.lang.Object a1) {
        return 0;
    }
}
