/*
 * Stand-in for the report engine's class jet.export.mail.MailException, which is not in this tree.
 */
package jet.export.mail;

public class MailException extends Exception {
    public MailException(String msg) {
        super(msg);
    }
}
