/*
 * Holds a user ID, password and optional digest-authentication data.
 */
package jet.server.jrserver.http;

class AuthInfo
{

    AuthInfo()
    {
        userID = null;
        password = null;
        md5 = null;
    }

    String userID;
    String password;
    MD5Info md5;
}
