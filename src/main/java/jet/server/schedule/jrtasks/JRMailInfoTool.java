package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.bean.MailInfo;
import jet.bean.MailInfoTool;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;

/**
 * Default implementation for MailInfoTool.
 *
 * Returns mail recipients list as a single string of mail addresses,
 * adding selected user default email address, if any.
 *
 */
public class JRMailInfoTool implements MailInfoTool {

    /** Mail mailTo list */
    private String mailTo;

    /** Mail mailCc list */
    private String mailCc;

    /** Mail mailBcc list */
    private String mailBcc;

    /** Mail subject */
    private String mailSubject;

    /** Mail comments */
    private String mailComments;

    /** XSDfile(in a short cut format)により指定されたXSDファイル */
    private String xsdFile;

    /** True, if groups in the mail list need to be resolved */
    private boolean groupMailAddresses;

    /** Mail format */
    private int mailFormat;

    /** True, if we need to remove margins */
    private boolean noMarginMail;

    /** Width of the character in UDChar (ucs file) */
    private int udCharWidth;

    /** Height of the character in UDChar (ucs file) */
    private int udCharHeight;
    
    /** きれいな印刷のモードに対応するコントロールフラッグ **/
    private boolean printModePdf;
    
    /** Flag, currently not used **/
    private boolean lengthFlag;
    
    /** flag to indicate if the export is only data **/
    private boolean onlyData;

    /** Compress level and Compress mode for exporting png images into pdf document */
    private int compressImagePdf;

    /** Flag for transperency for gif image as true transparent*/
    private boolean gifTransparentPdf;
    
    /** Document password of the PDF file*/
    private String passwordPdf;
    
    private String activeRealm = null;
    private UserMailList mailList = null;

    private MailInformation mailInformation = null;

    /** Constructor. */
    public JRMailInfoTool(String mailTo, String mailCc, String mailBcc,String mailSubject,
    		String mailComments, boolean needResolveGroup,
    		int format, boolean doCutMargin,
    		int udCharWidth, int udCharHeight,
    		boolean printModePdf, int compressImagePdf, boolean onlyData, String xsdFile,
			UserMailList mailList)
    {
    	this.mailTo = mailTo;
    	this.mailCc = mailCc;
    	this.mailBcc = mailBcc;
    	this.mailComments = mailComments;
        this.mailSubject = mailSubject;
        this.groupMailAddresses = needResolveGroup;
        this.mailFormat = format;
        this.noMarginMail = doCutMargin;
        this.udCharWidth = udCharWidth;
        this.udCharHeight = udCharHeight;
        this.printModePdf = printModePdf;
        this.compressImagePdf = compressImagePdf;
        this.onlyData = onlyData;
        this.xsdFile = xsdFile;
        this.activeRealm = ServerEnv.getActiveRealm();
		this.mailList = mailList;
    }

    public JRMailInfoTool(Hashtable publishTable){
        this(publishTable, null);
    }

    /**
     * Fields whose keys are missing keep their Java defaults. Numeric defaults are -1 except for
     * mail format. The cc and bcc lists set here are not used by getMailInfo.
     */
    public JRMailInfoTool(Hashtable publishTable, UserMailList mailList){
        super();
        if(publishTable != null){
            String mailto = (String)publishTable.get("jrs.mailto");
            if(mailto != null)
                this.mailTo = mailto;
            String mailcc = (String)publishTable.get("jrs.mailcc");
            if(mailcc != null)
                this.mailCc = mailcc;
            String mailbcc = (String)publishTable.get("jrs.mailbcc");
            if(mailbcc != null)
                this.mailBcc = mailbcc;
            String mailsubject = (String)publishTable.get("jrs.mailsubject");
            if(mailsubject != null)
                this.mailSubject = mailsubject;
            String mailcomments = (String)publishTable.get("jrs.mailcomments");
            if(mailcomments != null)
                this.mailComments = mailcomments;
            this.mailFormat = CSUtil.parseInt((String)publishTable.get("jrs.mailformat"), mailconfig.DefaultFormat);
            this.noMarginMail = CSUtil.getBoolean((String)publishTable.get("jrs.no_margin_mail"), false);
            this.udCharWidth = CSUtil.parseInt((String)publishTable.get("jrs.udchar_width"), -1);
            this.udCharHeight = CSUtil.parseInt((String)publishTable.get("jrs.udchar_height"), -1);
            this.compressImagePdf = CSUtil.parseInt((String)publishTable.get("jrs.compress_image_pdf"), -1);
            this.printModePdf = CSUtil.getBoolean((String)publishTable.get("jrs.print_mode_pdf"), false);
            this.onlyData = CSUtil.getBoolean((String)publishTable.get("jrs.is_only_data"), false);
            this.xsdFile = (String)publishTable.get("jrs.xsdfile");

            this.gifTransparentPdf = CSUtil.getBoolean((String)publishTable.get("jrs.gif_transparent_pdf"), false);
            
            this.passwordPdf = (String) publishTable.get("jrs.password_pdf");
        }

        this.activeRealm = ServerEnv.getActiveRealm();
        this.mailList = mailList;
    }
    
    public void setMailList(UserMailList mailList){
        this.mailList = mailList;
    }

    /**
     * Creates mail info object using the information about
     * mail mailTo list and selected user address.
     * @param user Selected user
     * @return Mail information for specified user.
     */
    public MailInfo getMailInfo(String user){
        MailInfo mailInfo = null;
        if(this.mailList != null) {
            String comboedAdresses = "";
            Enumeration addresses = this.mailList.getGroupMailAddresses(this.activeRealm, user);
            if (addresses != null) {
                while (addresses.hasMoreElements()) {
                    comboedAdresses += (String)addresses.nextElement() + ";";	// ワンタッチを複数のメールアドレスに対応するために区切り文字を追加しました
                }
            }

            // comboedAdresses starts as "" and is only added to, so this test is always true.
            if (comboedAdresses != null) {
	            String userTo = this.mailList.getMailAddress(this.activeRealm, user);

	            if(userTo != null) {
            		comboedAdresses += userTo;
                }
	            if (comboedAdresses.trim().length() != 0) {
	                // Only the combined address list is used as recipients; cc and bcc are passed
	                // as empty strings.
	                mailInfo = new MailInfo(comboedAdresses, "", "",
	                                        this.mailSubject, this.mailComments,
	                                        this.groupMailAddresses,
	                                        this.mailFormat, this.noMarginMail,
	                                        this.udCharWidth, this.udCharHeight,
	                                        this.printModePdf, this.compressImagePdf,
	                    this.onlyData, this.xsdFile);
	    		}
            }
        }

        return mailInfo;
    }

    public void setMailInfomation(MailInformation mailInformation){
        this.mailInformation = mailInformation;
    }

    /**
     * Changes and returns the shared MailInformation itself, so each call overwrites the
     * recipients set by the previous call.
     */
    public MailInformation getMailInformation(String user) {
        MailInformation mailInfo_user = null;
        if(this.mailInformation == null) {
            return null;
        }
        if (this.mailList != null) {
            String comboedAdresses = "";
            Enumeration addresses = this.mailList.getGroupMailAddresses(this.activeRealm, user);
            if (addresses != null) {
                while (addresses.hasMoreElements()) {
                    comboedAdresses += (String)addresses.nextElement() + ";";	// ワンタッチを複数のメールアドレスに対応するために区切り文字を追加しました
                }
            }

            if (comboedAdresses != null) {
                String userTo = this.mailList.getMailAddress(this.activeRealm, user);

                if (userTo != null) {
                    comboedAdresses += userTo;
                }
                if (comboedAdresses.trim().length() != 0) {
                    mailInformation.setMailTo(comboedAdresses);
                    mailInfo_user = mailInformation;
                }
            }
        }
        return mailInfo_user;
    }

}
