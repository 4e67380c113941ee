package jet.server.jrrmisvr.http;

/**
 * Credentials carried for Basic auth, with md5 also set for Digest.
 */
class AuthInfo {
	String userID = null;
	String password = null;
	/** For Digest info. */
	MD5Info md5 = null;
}
