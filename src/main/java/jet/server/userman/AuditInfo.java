/*
 * Holds fifteen audit switches: a no-audit flag and a success/fail pair for each audited category.
 * These are stored in EncodeExProperties as a single string of '0'/'1' characters under the key
 * prefix plus "audit". write and load use the same fixed character order, so adding, removing or
 * reordering a flag must change both methods and the default string in load together. Both methods
 * are synchronized on the instance, while the plain getters and setters read and assign the fields
 * directly.
 */
package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;
import jet.server.log.ServiceLogger;

public class AuditInfo {
	/**
	 * Encoded as character 0 and defaults to false, matching the leading '0' of the default string
	 * in load.
	 */
	boolean bNoAudit = false;
	/**
	 * Every flag from here on defaults to true and is written in declaration order as characters 1
	 * to 14, each category's success flag before its fail flag.
	 */
	boolean bOnOffSuccess = true;
	boolean bOnOffFail = true;
	boolean bAccessSuccess = true;
	boolean bAccessFail = true;
	boolean bUserRightSuccess = true;
	boolean bUserRightFail = true;
	boolean bManageSuccess = true;
	boolean bManageFail = true;
	boolean bSecuritySuccess = true;
	boolean bSecurityFail = true;
	boolean bRestartSuccess = true;
	boolean bRestartFail = true;
	boolean bTrackSuccess = true;
	boolean bTrackFail = true;

	public void setNoAudit(boolean b) {
		bNoAudit = b;
	}

	public boolean isNoAudit() {
		return bNoAudit;
	}

	public void setAuditLogOnOffSuccess(boolean b) {
		bOnOffSuccess = b;
	}

	public boolean isAuditLogOnOffSuccess() {
		return bOnOffSuccess;
	}

	public void setAuditLogOnOffFail(boolean b) {
		bOnOffFail = b;
	}

	public boolean isAuditLogOnOffFail() {
		return bOnOffFail;
	}

	public void setAuditFileAccessSuccess(boolean b) {
		bAccessSuccess = b;
	}

	public boolean isAuditFileAccessSuccess() {
		return bAccessSuccess;
	}

	public void setAuditFileAccessFail(boolean b) {
		bAccessFail = b;
	}

	public boolean isAuditFileAccessFail() {
		return bAccessFail;
	}

	public void setAuditUserRightUseSuccess(boolean b) {
		bUserRightSuccess = b;
	}

	public boolean isAuditUserRightUseSuccess() {
		return bUserRightSuccess;
	}

	public void setAuditUserRightUseFail(boolean b) {
		bUserRightFail = b;
	}

	public boolean isAuditUserRightUseFail() {
		return bUserRightFail;
	}

	public void setAuditManageSuccess(boolean b) {
		bManageSuccess = b;
	}

	public boolean isAuditManageSuccess() {
		return bManageSuccess;
	}

	public void setAuditManageFail(boolean b) {
		bManageFail = b;
	}

	public boolean isAuditManageFail() {
		return bManageFail;
	}

	public void setAuditSecuritySuccess(boolean b) {
		bSecuritySuccess = b;
	}

	public boolean isAuditSecuritySuccess() {
		return bSecuritySuccess;
	}

	public void setAuditSecurityFail(boolean b) {
		bSecurityFail = b;
	}

	public boolean isAuditSecurityFail() {
		return bSecurityFail;
	}

	public void setAuditRestartSuccess(boolean b) {
		bRestartSuccess = b;
	}

	public boolean isAuditRestartSuccess() {
		return bRestartSuccess;
	}

	public void setAuditRestartFail(boolean b) {
		bRestartFail = b;
	}

	public boolean isAuditRestartFail() {
		return bRestartFail;
	}

	public void setAuditTrackSuccess(boolean b) {
		bTrackSuccess = b;
	}

	public boolean isAuditTrackSuccess() {
		return bTrackSuccess;
	}

	public void setAuditTrackFail(boolean b) {
		bTrackFail = b;
	}

	public boolean isAuditTrackFail() {
		return bTrackFail;
	}

	public synchronized void write(EncodeExProperties p, String strPrefix) throws IOException {
		// Appends one character per flag, giving exactly fifteen characters. For example, with
		// only bNoAudit set and all others cleared, the result is "100000000000000".
		String strAudit = "";
		strAudit += (bNoAudit ? "1" : "0");
		strAudit += (bOnOffSuccess ? "1" : "0");
		strAudit += (bOnOffFail ? "1" : "0");
		strAudit += (bAccessSuccess ? "1" : "0");
		strAudit += (bAccessFail ? "1" : "0");
		strAudit += (bUserRightSuccess ? "1" : "0");
		strAudit += (bUserRightFail ? "1" : "0");
		strAudit += (bManageSuccess ? "1" : "0");
		strAudit += (bManageFail ? "1" : "0");
		strAudit += (bSecuritySuccess ? "1" : "0");
		strAudit += (bSecurityFail ? "1" : "0");
		strAudit += (bRestartSuccess ? "1" : "0");
		strAudit += (bRestartFail ? "1" : "0");
		strAudit += (bTrackSuccess ? "1" : "0");
		strAudit += (bTrackFail ? "1" : "0");

		// The whole state is kept under one key, so a single property holds all fifteen flags.
		p.setProperty(strPrefix + "audit", strAudit);
	}

	public synchronized void load(EncodeExProperties p, String strPrefix) throws IOException {
		// When the key is missing, the default reproduces the field initializers: no-audit off and
		// every category on.
		String strAudit = p.getProperty(strPrefix + "audit", "011111111111111");

		// Any character other than '1' reads as false, and characters past the fifteenth are
		// ignored.
		try {
			int index = 0;
			bNoAudit = strAudit.charAt(index++) == '1';
			bOnOffSuccess = strAudit.charAt(index++) == '1';
			bOnOffFail = strAudit.charAt(index++) == '1';
			bAccessSuccess = strAudit.charAt(index++) == '1';
			bAccessFail = strAudit.charAt(index++) == '1';
			bUserRightSuccess = strAudit.charAt(index++) == '1';
			bUserRightFail = strAudit.charAt(index++) == '1';
			bManageSuccess = strAudit.charAt(index++) == '1';
			bManageFail = strAudit.charAt(index++) == '1';
			bSecuritySuccess = strAudit.charAt(index++) == '1';
			bSecurityFail = strAudit.charAt(index++) == '1';
			bRestartSuccess = strAudit.charAt(index++) == '1';
			bRestartFail = strAudit.charAt(index++) == '1';
			bTrackSuccess = strAudit.charAt(index++) == '1';
			bTrackFail = strAudit.charAt(index++) == '1';
		} catch (StringIndexOutOfBoundsException e) {
			// A string shorter than fifteen characters stops at the first missing index. Fields
			// read before that point take the new values and the rest keep their previous ones;
			// for example, "01" sets only the first two flags. The error is logged rather than
			// thrown.
			ServiceLogger.logError(e, 3);
		}
	}
}
