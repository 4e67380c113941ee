/*
 * Stand-in for the report engine's jet.ReportEnv, which is not in this tree: the version, the
 * folders of the report home, and the licence. It holds no licence and makes no key: the
 * handshake answers with a refusal and its message, the limits are those of no licence and the
 * switches are off.
 */
package jet;

import java.io.File;

public class ReportEnv extends Env {
	public static final int major = 1, minor = 0, dot3 = 0, dot4 = 0, servicepack = 0, updates = 0, BuildNumber = 0;
	public static final String app = "Server";
	public static final String internalBuildLable = "0";

	public static String originalHomePath = homePath;
	public static String binPath = homePath + "bin" + File.separator;
	public static String helpPath = homePath + "help" + File.separator;
	public static String stylePath = homePath + "style" + File.separator;
	public static String gisinfoPath = homePath + "gisinfo" + File.separator;

	private static final String REFUSAL = "No licence is installed: the server can't run without one.";

	/** the licence handshake: {code, message}; without a licence the code never matches */
	public static Object[] checkEnv(Object key, String home, int kind) {
		return new Object[] {Integer.valueOf(-1), REFUSAL};
	}

	public static Object[] checkEnvWithoutExpired(Object key, String home, int kind) {
		return checkEnv(key, home, kind);
	}

	/** the expiry message, which without a licence is the refusal */
	public static String checkExpired() {
		return REFUSAL;
	}

	public static boolean isVirtualLicence() {
		return false;
	}

	public static String getProductLicense(String prefix, java.text.SimpleDateFormat expiration) {
		return prefix + REFUSAL;
	}

	/** the expiry date of the licence: there is none */
	public static String expire() {
		return null;
	}

	/** the number of ad hoc users the licence allows */
	public static int getAdHocUser() {
		return 0;
	}

	public static int getUsers() {
		return 0;
	}

	public static int getR() {
		return 0;
	}

	public static int getCPU() {
		return 0;
	}

	public static int getClusteringServers() {
		return 0;
	}

	public static String getuid() {
		return null;
	}

	public static String gp() {
		return null;
	}

	public static boolean isLive() {
		return false;
	}

	public static boolean isDashBoard() {
		return false;
	}

	public static boolean isWebAdHoc() {
		return false;
	}

	public static boolean isVA() {
		return false;
	}

	/** the licence's switch for more than one language */
	public static boolean IsMultiLanguage() {
		return false;
	}

	public static boolean isMO() {
		return false;
	}

	public static boolean bQueueID() {
		return false;
	}

	public static String getProductionName() {
		return "Report Server";
	}

	public static String getVerWithoutProducteInfo() {
		return major + "." + minor + "." + dot3 + "." + dot4;
	}
}
