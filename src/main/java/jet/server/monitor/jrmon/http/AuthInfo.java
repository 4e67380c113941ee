/*
 * Groups a user ID, a password and an MD5Info value.
 */
package jet.server.monitor.jrmon.http;

class AuthInfo 
{
	String userID = null;

	String password = null;

	MD5Info md5 = null;	
}
