/*
 * Validates a new password against the server's advanced password configuration. The configuration
 * is fetched through HttpUtil on the first call and then cached in a field. The method returns
 * false when the feature is disabled, so false means "not checked" rather than "rejected", and a
 * failed check throws InvalidPasswordException. When a user-defined rule is configured, validation
 * is handed entirely to an instance of the named class, and the built-in checks are skipped.
 */
package jet.server.jrc.security;

import jet.server.api.admin.AdvancedPasswordRule;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.http.HttpUtil;

public class AdvancedPasswordRuleImpl implements AdvancedPasswordRule
{

	private ConfigurationAdvanced configuration;
	/**
	 * Cached instance of the user-defined rule, replaced only when the configured class name
	 * differs from this instance's class name.
	 */
	private AdvancedPasswordRule userDefinedRule;

	@Override
	public boolean validate(String username, String userId, String oldPassword, String newPassword)
			throws InvalidPasswordException {
		if (configuration == null)
			configuration = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationAdvanced();
		// Callers must not read false as a rejection: it only means advanced checking is switched
		// off.
		if (!configuration.isAdvancedPasswordEnabled())
			return false;
		// A null password is checked as empty, so it fails a positive minimum length and every
		// "contains" rule.
		if (newPassword == null)
			newPassword = "";
		if (configuration.isAdvancedPasswordUserDefinedRule()) {
			String newUserDefinedRuleClassName = configuration.getAdvancedPasswordUserDefinedRuleClassName();
			// The class is loaded and built with its no-argument constructor only when the name is
			// non-blank and changed. A blank name with a cached rule keeps using that rule; a
			// blank name with no cached rule throws the "Unknown" exception below.
			if (newUserDefinedRuleClassName != null && newUserDefinedRuleClassName.trim().length() > 0
					&& (userDefinedRule == null || !userDefinedRule.getClass().getName().equals(newUserDefinedRuleClassName))) {
				try {
					userDefinedRule = (AdvancedPasswordRule)Class.forName(newUserDefinedRuleClassName).newInstance();
				} catch (Throwable t1) {
					throw new InvalidPasswordException(t1);
				}
			}
			if (userDefinedRule != null)
				return userDefinedRule.validate(username, userId, oldPassword, newPassword);
			else
				throw new InvalidPasswordException("Unknown advanced password user defined rule!");
		}
		boolean ma = true;
		boolean mi = true;
		boolean pu = true;
		boolean pl = true;
		boolean pn = true;
		boolean ps = true;

		if (configuration.isAdvancedPasswordLimitedMinLength()) {
			int minLength = configuration.getAdvancedPasswordMinLength();
			int passwordLength = newPassword.length();
			ma = (passwordLength >= minLength);
		}
		if (configuration.isAdvancedPasswordContainsUppercase()) {
			// Uppercase is detected by comparing with a lowercased copy: "abc1" equals its
			// lowercase and fails, while "aBc1" passes. Any cased character counts, not only A to
			// Z.
			pu = (!newPassword.toLowerCase().equals(newPassword));
		}
		if (configuration.isAdvancedPasswordContainsLowercase()) {
			pl = (!newPassword.toUpperCase().equals(newPassword));
		}
		if (configuration.isAdvancedPasswordContainsNumber()) {
			pn = false;
			// Only the ASCII digits 0 to 9 satisfy the number rule.
			for (int i = newPassword.length() - 1; i >= 0; --i) {
				char ch = newPassword.charAt(i);
				if (ch >= '0' && ch <= '9') {
					pn = true;
					break;
				}
			}
		}
		if (configuration.isAdvancedPasswordContainsSymbols()) {
			ps = false;
			for (int i = newPassword.length() - 1; i >= 0; --i) {
				char ch = newPassword.charAt(i);
				// A symbol is any character that is not an ASCII letter, an ASCII digit or a
				// space. "pass word" has no symbol, but "pass_word" does, and a non-ASCII letter
				// such as é also counts.
				if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch != ' ') {
					ps = true;
					break;
				}
			}
		}

		// All enabled checks run before this point, and the exception carries the configured rules
		// rather than naming which check failed.
		if (!ma || !mi || !pu || !pl || !pn || !ps)
			throw new InvalidPasswordException(
					configuration.isAdvancedPasswordLimitedMinLength(),
					configuration.getAdvancedPasswordMinLength(),
					configuration.isAdvancedPasswordContainsUppercase(),
					configuration.isAdvancedPasswordContainsLowercase(),
					configuration.isAdvancedPasswordContainsNumber(),
					configuration.isAdvancedPasswordContainsSymbols());

		return true;
	}

}
