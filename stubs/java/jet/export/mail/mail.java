/*
 * Stand-in for the report engine's class jet.export.mail.mail, which is not in this tree. It sends
 * for real through javax.mail to the SMTP server of mailconfig: the text, and the files given as
 * attachments (zipped into one when compress is asked). Mails queued with setNextInformation go
 * out on send(), one per MailInformation, without the engine's report export.
 */
package jet.export.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jet.bean.MailInformation;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;

public class mail {
    private final String encoding;
    private final Vector<MailInformation> queued = new Vector<MailInformation>();

    public mail(Object communicators, Object info, ExportAuxInfo aux) {
        this(communicators, info, "UTF-8", aux);
    }

    public mail(Object communicators, Object info, String encoding, ExportAuxInfo aux) {
        this.encoding = encoding == null ? "UTF-8" : encoding;
    }

    public void setNextInformation(Communicator[] communicators, MailInformation info) {
        queued.add(info);
    }

    public void clear() {
        queued.clear();
    }

    /** sends the queued mails */
    public void send() throws MailException, MessagingException, Exception {
        for (MailInformation info : queued)
            send(info);
        queued.clear();
    }

    public void send(MailInformation info) throws MailException, MessagingException, Exception {
        send(str(info.getMailFrom()), str(info.getMailTo()), info.getCarbonCopy(), info.getBlindCarbonCopy(), str(info.getSubject()),
                info.getComments(), false, -1, info.getOtherAttachedFile());
        info.setSentMail(true);
    }

    public void send(String to, String cc, String bcc, String subject, String comments, boolean compress, int maxSize,
            Vector files) throws MailException, MessagingException, Exception {
        send(null, to, cc, bcc, subject, comments, compress, maxSize, files);
    }

    public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
            int maxSize, Vector files) throws MailException, MessagingException, Exception {
        if (mailconfig.SMTPServerIP == null || mailconfig.SMTPServerIP.length() == 0)
            throw new MailException("No SMTP server");
        if (to == null || to.trim().length() == 0)
            throw new MailException("No recipient");
        if (from == null || from.length() == 0)
            from = mailconfig.MyMailAddress;
        Properties p = new Properties();
        p.put("mail.smtp.host", mailconfig.SMTPServerIP);
        p.put("mail.smtp.port", String.valueOf(mailconfig.SMTPServerPort));
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        if (from != null)
            m.setFrom(new InternetAddress(from));
        m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.replace(';', ',')));
        if (cc != null && cc.trim().length() > 0)
            m.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc.replace(';', ',')));
        if (bcc != null && bcc.trim().length() > 0)
            m.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc.replace(';', ',')));
        m.setSubject(subject == null ? "" : subject, encoding);
        Multipart mp = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(comments == null ? "" : comments, encoding);
        mp.addBodyPart(text);
        Vector<File> attach = new Vector<File>();
        if (files != null)
            for (Object f : files)
                if (f != null)
                    attach.add(f instanceof File ? (File) f : new File(String.valueOf(f)));
        if (compress && attach.size() > 0) {
            File zip = File.createTempFile("mail", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (File f : attach) {
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        in.transferTo(out);
                    }
                    out.closeEntry();
                }
            }
            attach.clear();
            attach.add(zip);
        }
        for (File f : attach) {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new FileDataSource(f)));
            part.setFileName(f.getName());
            mp.addBodyPart(part);
        }
        m.setContent(mp);
        Transport.send(m);
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }
}
