/*
 * Wraps one JNDI directory context to check user passwords and to read users, groups and
 * memberships from an LDAP server configured through LDAPEnvironments. connect, reconnect and
 * getLdapContext manage the shared context: getLdapContext connects lazily, probes the context
 * with a search and reconnects when the probe fails, and every lookup goes through it. Password
 * checks bind a separate short-lived context with the user's own credentials. User and group reads
 * search the shared context and turn each result into LDAPUserImpl or LDAPGroupImpl through the
 * shared attributeUtil, which must be loaded with a result's attributes before its getters are
 * read. Results sit in time-limited caches: the full user and group tables last cacheMillis, and
 * the last validation and last single-user lookup last ten seconds.
 */
package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import jet.cs.CSUtil;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

public class LDAPConnectionImpl implements LDAPConnection {
    /**
     * LDAP Context
     */
    private DirContext context = null;

    /**
     * JNDI environment taken from LDAPEnvironments.getLDAPEnv() in the constructor and in
     * reconnect; it opens the shared context and is cloned as the base for name-based user binds
     * and directory-manager lookups.
     */
    private Hashtable env = null;

    private LDAPEnvironments environments;
    /**
     * Shared attribute reader: setAttributes loads one search result and the getters then read
     * from it, so each result must be loaded right before its values are read.
     */
    private LDAPAttributeUtil attributeUtil;
    /**
     * connected records a successful connect; connectTimedOut starts true and only
     * ConnectionCreator clears it, when its attempt ends, so connectWithFallback reads a value
     * still true after its wait as a timeout.
     */
    private boolean connected = false;
    private boolean connectTimedOut = true;

    /**
     * Full user table keyed by user name, filled by getAllLDAPUsers and fresh for cacheMillis
     * after usersLoadedAt; while it is fresh, getLDAPUser answers only from it.
     */
    private Hashtable usersByName = null;
    /**
     * Groups by name; groupMembersByName holds each group's two-vector result from buildGroup.
     * getAllLDAPGroups fills both together, and they are fresh for cacheMillis after
     * groupsLoadedAt.
     */
    private Hashtable groupsByName = null;
    private Hashtable groupMembersByName = null;
    private long usersLoadedAt = 0;
    private long groupsLoadedAt = 0;
    /**
     * 180000 ms, so the full user and group tables are reloaded at most once every three minutes.
     */
    private long cacheMillis = 180000;
    /**
     * Name, DN key and password of the last successful validateUser call, reused for 10000 ms
     * after validatedAt.
     */
    private String cachedUserName = null;
    private String cachedKey = null;
    private String cachedPassword = null;
    private long validatedAt = 0;
    /**
     * Last findUser result keyed by base DN and search value, reused for 10000 ms; it is stored
     * only when both keys are non-null.
     */
    private String cachedUserDN = null;
    private String cachedSearchValue = null;
    private LDAPUser cachedUser = null;
    private long cachedUserAt = 0;

    /**
     *
     * @param environments
     */
    public LDAPConnectionImpl( LDAPEnvironments environments ) {
        // Only reads the configuration; no connection is opened here, and getLdapContext connects
        // on first use if connect was not called.
        this.environments = environments;
        this.attributeUtil = new LDAPAttributeUtil( environments );

        env = environments.getLDAPEnv();
    }

    /**
     * Opens the shared context straight from env; if that throws, connectWithFallback retries on a
     * worker thread bounded by the socket timeout.
     */
    public synchronized boolean connect(){
        try {
            InitialDirContext initialDirContext = new InitialDirContext( env );
            connected = true;
            context = initialDirContext;
        }
        catch ( Exception e ) {
            return connectWithFallback();
        }
        return connected;
    }

    /**
     * Replaces the configuration and the attribute reader, then closes any open context before
     * connecting again; if closing throws, it goes straight to connectWithFallback without
     * resetting the flags.
     */
    public synchronized boolean reconnect( LDAPEnvironments environments ){
        this.environments = environments;
        this.attributeUtil = new LDAPAttributeUtil( environments );

        env = environments.getLDAPEnv();

        if ( context != null ) {
            try {
                context.close();
            }
            catch ( NamingException e ) {
                return connectWithFallback();
            }
        }
        // Reset before connect, so connectWithFallback, if reached, starts a new worker and treats
        // its wait as timed out unless that worker finishes.
        connected = false;
        connectTimedOut = true;

        return connect();
    }

    /**
     * connect in a separate thread and wait at most the configured socket time
     */
    private synchronized boolean connectWithFallback(){
        try {
            // A worker is started only when not connected; otherwise the current flag is returned
            // as it is.
            if ( !connected ) {
                ConnectionCreator c = new ConnectionCreator( this, "connect LDAP["
                        + ( System.currentTimeMillis() ) + "]" );
                c.start();
                synchronized ( c ) {
                    // wait runs on this instance's monitor and releases it for the duration, e.g.
                    // 10000 ms when socketTime is missing.
                    wait( getSocketTimeout() );
                }
                // A flag still set means the worker has not reached its finally block; the worker
                // is interrupted, and the thrown exception leads to the catch below, which sets
                // context to null and returns false.
                if ( connectTimedOut ) { // connecting time out
                    if ( c.isAlive() ) {
                        c.interrupt();
                    }
                    throw new NamingException( "Wrong LDAP server port type!(SSL and plain)" );
                }
            }
        }
        catch ( Exception e ) {
            ServiceLogger.logError( e );
            context = null;
            return false;
        }
        return connected;
    }

    /**
     * Always leaves context null; returns false only when closing the open context threw.
     */
    public synchronized boolean disconnect(){
        try {
            if ( context != null ) {
                context.close();
                context = null;
            }
            return true;
        }
        catch ( NamingException e ) {
            context = null;
            return false;
        }
    }

    /*
     * (non Javadoc)
     * @see jet.server.jrc.security.ldap.intf.LDAPConnection#getLdapContext()
     */
    public synchronized DirContext getLdapContext(){
        // Connects lazily, then probes the connection with a search on the service user DN; a
        // NamingException from the probe triggers disconnect and connect. The result can still be
        // null when no connection can be made, and callers check for that.
        ServiceLogger.logDebug( "Get DirContext..." );

        if ( context == null ) {
            connect();
        }
        String serviceUserDN = attributeUtil.getUserDN();
        try {
            if ( context != null ) {
                context.search( serviceUserDN, null );
            }
        }
        catch ( NamingException e ) {
            ServiceLogger.logError( e );
            disconnect();
            connect();
        }

        return context;
    }

    /**
     * Searches under the user base DN from attributeUtil, then binds with a DN composed from
     * userAN, the userDN property and rootEntry.
     */
    public synchronized boolean isValidLDAPUser( String userName , String passwd ) {
        String baseUserDN = attributeUtil.getUserDN();
        return validateUser( userName, baseUserDN, passwd, false );
    }

    public synchronized boolean isValidLDAPUserByDN( String userName, String userDN, String passwd ) {
        ServiceLogger.logDebug( 4630087, new Object[] { userName,
            userDN }, 4 );

        // Searches for userName under the configured userDN property, then binds as the given
        // userDN itself.
        return validateUser( userName, userDN, passwd, true );
    }

    /**
     * validate a user with user name and base DN
     *
     * @param lookupAttribute
     * @param userDN
     * @param passwd
     * @param isUserDN
     * @return true user is validated as valid user
     */
    private synchronized boolean validateUser( String lookupAttribute, String userDN, String passwd,
            boolean isUserDN ) {
        String urlPrefix = "";
        // A null name or DN fails at once; a null password is treated as blank.
        if ( null == userDN || null == lookupAttribute ) {
            return false;
        }
        if ( null == passwd ) {
            passwd = "";
        }
        // Repeating the last successful name, DN and password within 10000 ms succeeds without
        // contacting the server; cachedKey and cachedPassword are set together with
        // cachedUserName, so they are non-null whenever it is.
        if ( null != cachedUserName && System.currentTimeMillis() - validatedAt < 10000
                && cachedUserName.equals( lookupAttribute ) && cachedKey.equals( userDN )
                && cachedPassword.equals( passwd ) ) {
            return true;
        }
        DirContext dirContext = getLdapContext();
        if ( null == dirContext ) {
            return false;
        }

        try {
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

            String acctNameAttr = environments.getProperty( "userAN" );
            if ( null == acctNameAttr )
                return false; // need to set user account name first!

            // check if the user can be found under the ou(users)
            String filter = "(&(" + acctNameAttr + "=" + escapeFilterValue( lookupAttribute ) + "))";
            String searchDN = userDN;
            // The by-DN variant searches under the configured userDN property rather than under
            // the DN it will bind as.
            if ( isUserDN ) {
                searchDN = environments.getProperty( "userDN" );
            }
            if ( null == searchDN ) {
                return false;
            }

            NamingEnumeration answer = dirContext.search( searchDN, filter, ctrl );
            // Only the first match is used; no match falls through to return false.
            if ( answer.hasMore() ) {
                SearchResult sr = (SearchResult)answer.next();
                Attributes attrs = sr.getAttributes();
                // A local LDAPAttributeUtil reads this entry, leaving the shared attributeUtil as
                // it was.
                LDAPAttributeUtil attrUtil = new LDAPAttributeUtil( environments );
                attrUtil.setAttributes( attrs );

                String userPassword = attrUtil.getUserPassword();
                // a blank passwd is only accepted if the stored userPassword is blank too
                if ( passwd.equalsIgnoreCase( "" ) ) {
                    return userPassword != null && userPassword.equals( "" );
                }

                // try to login ldap with this user
                Hashtable environment = new Hashtable();
                String rootEntry = environments.getProperty( "rootEntry" );
                // By DN: a fresh environment with the LDAP factory and simple authentication binds
                // as userDN itself.
                if ( isUserDN ) {
                    environment.put( Context.INITIAL_CONTEXT_FACTORY,
                            "com.sun.jndi.ldap.LdapCtxFactory" );
                    environment.put( Context.SECURITY_AUTHENTICATION, "simple" );
                    environment.put( Context.SECURITY_PRINCIPAL, userDN );
                }
                else {
                    // By name: the shared environment is copied and the principal is composed. For
                    // example, userAN uid, name jdoe, userDN property ou=users and rootEntry
                    // dc=ex,dc=com give uid=jdoe,ou=users,dc=ex,dc=com. The userDN property is
                    // added only when the DN argument is non-empty, and rootEntry only when it is
                    // set.
                    environment = (Hashtable)env.clone();
                    String ldapObject = acctNameAttr + "=" + lookupAttribute;

                    ldapObject = ( ( null != userDN && !userDN.equals( "" ) ) ? ( ldapObject
                            + "," + environments.getProperty( "userDN" ) ) : ldapObject );

                    ldapObject = ( ( null != rootEntry && rootEntry.length() != 0 ) ? ( ldapObject
                            + "," + rootEntry ) : ldapObject );

                    environment.put( Context.SECURITY_PRINCIPAL, ldapObject );
                }

                environment.put( Context.SECURITY_CREDENTIALS, passwd );

                String ldapVersion = environments.getProperty( "ldapVersion" );
                if ( null != ldapVersion ) {
                    environment.put( "java.naming.ldap.version", ldapVersion );
                }

                // A missing url or serverPort fails the check; the provider URL is url, a colon
                // and serverPort joined as they are.
                String host = environments.getProperty( "url" );
                String port = environments.getProperty( "serverPort" );
                if ( ( null == host ) || ( null == port ) ) {
                    return false;
                }

                environment.put( Context.PROVIDER_URL, urlPrefix + host + ":" + port );
                // With isUsingSSL set to true, the bind uses SSL through the JSocketFactory class
                // named here.
                if ( null != environments.getProperty( "isUsingSSL" )
                        && environments.getProperty( "isUsingSSL" ).equals( "true" ) ) {
                    environment.put( Context.SECURITY_PROTOCOL, "ssl" );
                    environment.put( "java.naming.ldap.factory.socket",
                            "jet.server.jrc.security.ldap.JSocketFactory" );
                }

                // Creating the context performs the bind with the supplied credentials; wrong
                // credentials throw NamingException, which the catch below turns into false.
                InitialDirContext ldapAuthenticator = new InitialDirContext( environment );
                try {
                    // -------------------------------------------------
                    // perform anonymous bind to see if anonymous binding allowed
                    // -------------------------------------------------
                    if ( passwd == null || passwd.length() == 0 ) {
                        SearchControls ctrl2 = new SearchControls();
                        ctrl2.setSearchScope( SearchControls.ONELEVEL_SCOPE );
                        ldapAuthenticator.search( rootEntry, "(CN=*)", ctrl2 );
                    }
                }
                finally {
                    // The bind context serves only the credential check and is closed whether or
                    // not the search above runs or fails.
                    ldapAuthenticator.close();
                }

                // the user must still be resolvable by name
                Object checkObj = getLDAPUser( lookupAttribute );
                // getLDAPUser may answer from the cached user table, so a user missing from a
                // fresh table fails here even after a good bind.
                if ( null == checkObj ) {
                    return false;
                }
                answer.close();
                /*
                 * remember last validation to save time
                 */
                cachedUserName = lookupAttribute;
                cachedKey = userDN;
                cachedPassword = passwd;
                validatedAt = System.currentTimeMillis();

                return true;
            }
        }
        catch ( NamingException namingEx ) {
            ServiceLogger.logError( namingEx );
            return false;
        }
        catch ( NullPointerException nullEx ) {
            // Any NullPointerException in the steps above is logged and counted as a failed check.
            ServiceLogger.logError( nullEx );
            return false;
        }
        return false;
    }

    public synchronized LDAPUser getLDAPUser( String userName ) throws NamingException {
        long timeEnter = System.currentTimeMillis();
        // While the full user table is younger than cacheMillis, the answer comes only from it,
        // and a name absent from the table returns null without a search; otherwise findUser
        // searches under the user base DN.
        if ( null != usersByName && timeEnter - usersLoadedAt < cacheMillis ) {
            return (LDAPUser)usersByName.get( userName );
        }
        return findUser( attributeUtil.getUserDN(), userName, false );
    }

    /**
     * get LDAP User Info as LDAPUser via userDN
     *
     * @param userDN
     * @return LDAPUser
     * @throws NamingException
     */
    public synchronized LDAPUser getLDAPUserByDN( String userDN ) throws NamingException {

        // The null search value means findUser neither uses nor fills its single-user cache for
        // by-DN lookups.
        return findUser( userDN, null, true );
    }

    /**
     * Finds one user under baseDN and builds it with buildUser. By name, it filters on userAN
     * equal to the escaped name over the shared context. By DN, it binds a separate context as
     * directoryManagerDN, matches any entry carrying userAN under that DN and closes that context
     * afterwards. Returns null when nothing matches or the first match has no user name.
     */
    private synchronized LDAPUser findUser( String baseDN, String userCN, boolean getByDN )
            throws NamingException {
        // cachedUserDN and cachedSearchValue are set together with cachedUser, and equals(null) is
        // false, so by-DN lookups never hit this cache.
        if ( null != cachedUser && System.currentTimeMillis() - cachedUserAt < 10000
                && cachedUserDN.equals( baseDN ) && cachedSearchValue.equals( userCN ) ) {
            return cachedUser;
        }
        // By-DN lookups also need the shared connection, even though they search through their own
        // context.
        DirContext dirContext = getLdapContext();
        if ( null == dirContext )
            throw new NamingException( "Null LDAP context error!" );
        // create new LDAP context if get user via user DN
        Hashtable envClone = (Hashtable)env.clone();
        if ( getByDN ) {
            // create new LDAP context thru directory manager
            envClone.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory" );

            // set LDAP URL
            envClone.put( Context.PROVIDER_URL, environments.getProperty( "url" ) + ":"
                    + environments.getProperty( "serverPort" ) );

            // add authentication to environment
            envClone.put( Context.SECURITY_PRINCIPAL, environments.getProperty( "directoryManagerDN" ) );
            envClone.put( Context.SECURITY_CREDENTIALS, environments.getProperty( "password" ) );

            if ( null != environments.getProperty( "isUsingSSL" )
                    && environments.getProperty( "isUsingSSL" ).equals( "true" ) ) {
                envClone.put( Context.SECURITY_PROTOCOL, "ssl" );
                envClone.put( "java.naming.ldap.factory.socket",
                        "jet.server.jrc.security.ldap.JSocketFactory" );
            }

            dirContext = new InitialDirContext( envClone );
        }

        String acctNameAttr = environments.getProperty( "userAN" );
        String rootEntry = environments.getProperty( "rootEntry" );

        SearchControls ctrl = new SearchControls();
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );
        String filter;
        if ( getByDN )
            filter = "(" + acctNameAttr + "=*)";
        else
            filter = "(&(" + acctNameAttr + "=" + escapeFilterValue( userCN ) + "))";

        LDAPUserImpl user = null;
        try {
            NamingEnumeration answer = dirContext.search( baseDN, filter, ctrl );
            if ( answer.hasMore() ) {
                // Only the first result is built.
                user = buildUser( answer, baseDN, rootEntry );
                if ( null == user ) {
                    answer.close();
                    return null;
                }
            }
            answer.close();
        }
        finally {
            if ( getByDN ) {
                dirContext.close();
            }
        }
        if ( null != baseDN && null != userCN ) {
            cachedUserDN = baseDN;
            cachedSearchValue = userCN;
            cachedUser = user;
            cachedUserAt = System.currentTimeMillis();
        }
        return user;
    }

    /**
     * Returns the cached table while it is younger than cacheMillis; otherwise clears it and
     * refills it, keyed by user name, with every entry under the user base DN that matches
     * userFilter. The same Hashtable instance is returned each time until a null context drops it;
     * in that case NamingException is thrown and the next call starts over.
     */
    public synchronized Hashtable getAllLDAPUsers() throws NamingException {
        if ( null == usersByName ) {
            usersByName = new Hashtable();
        }
        else {
            if ( System.currentTimeMillis() - usersLoadedAt < cacheMillis ) {
                return usersByName;
            }
            else {
                usersByName.clear();
                usersLoadedAt = 0;
            }
        }
        DirContext dirContext = getLdapContext();

        if ( null == dirContext ) {
            usersByName = null;
            throw new NamingException( "Null LDAP context error!" );
        }

        SearchControls ctrl = new SearchControls();
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

        String filter = environments.getProperty( "userFilter" );
        String cnAttr = environments.getProperty( "userCN" );
        String rootEntry = environments.getProperty( "rootEntry" );

        String baseDN = attributeUtil.getUserDN();
        // An empty userFilter falls back to every entry that carries the userCN attribute, e.g.
        // (&(cn=*)) when userCN is cn.
        if ( filter.equalsIgnoreCase( "" ) ) {
            filter = "(&(" + cnAttr + "=*))";
        }

        NamingEnumeration answer = dirContext.search( baseDN, filter, ctrl );
        while ( answer.hasMore() ) {
            LDAPUserImpl user = buildUser( answer, baseDN, rootEntry );
            // Entries without a user name are skipped; a later entry with the same name replaces
            // an earlier one.
            if ( null == user ) {
                continue;
            }
            String userName = user.getName();
            usersByName.put( userName, user );
        }
        answer.close();

        // The timestamp is set only after a complete load, so an exception during the search
        // leaves usersLoadedAt at 0 and the next call reloads.
        usersLoadedAt = System.currentTimeMillis();

        return usersByName;
    }

    /**
     * get LDAP User Info as LDAPUser
     *
     * @param baseDN
     * @return LDAPUser
     * @throws NamingException
     */
    private synchronized LDAPUserImpl buildUser( NamingEnumeration answer, String baseDN,
            String rootEntry ) throws NamingException {
        LDAPUserImpl user = new LDAPUserImpl();
        SearchResult searchResult = (SearchResult)answer.next();
        // The full DN joins the result's relative name, the base DN and rootEntry: uid=jdoe with
        // ou=users and dc=ex,dc=com gives uid=jdoe,ou=users,dc=ex,dc=com. An empty relative name
        // means the match is the base entry itself, so the trimmed base DN is used alone.
        String ldapUserDN = baseDN;
        if ( searchResult.getName().trim().length() == 0 ) {
            ldapUserDN = ldapUserDN.trim();
        }
        else {
            ldapUserDN = searchResult.getName().trim();
            if ( baseDN.trim() != null && baseDN.trim().length() != 0 ) {
                ldapUserDN += "," + baseDN.trim();
            }
            if ( rootEntry.trim() != null && rootEntry.trim().length() != 0 ) {
                ldapUserDN += "," + rootEntry.trim();
            }
        }

        // Loads this result into the shared attributeUtil before any of its getters are read.
        attributeUtil.setAttributes( searchResult.getAttributes() );

        // get user name
        String userName = attributeUtil.getUserName();
        // A result with no user name is not a usable user; callers skip it or return null.
        if ( userName == null || userName.length() == 0 ) {
            return null;
        }
        user.setName( userName );

        // get user full name
        String userFullname = attributeUtil.getUserFullname();
        user.setProperties( "full_name", userFullname );

        // get user email
        String userEmail = attributeUtil.getUserEmail();
        user.setProperties( "email", userEmail );

        // add user DN
        user.setProperties( "ldapuser_dn", ldapUserDN );

        // get member of
        String uMemberOf = attributeUtil.getMemberOf();
        // memberOf is split on ';' and each DN is reduced to its group name attribute, then
        // rejoined; for example, cn=Admins,ou=groups;cn=Ops,ou=groups becomes Admins;Ops when
        // groupCN is cn. substring(1) drops the leading separator.
        if ( null != uMemberOf && 0 != uMemberOf.length() ) {
            String[] members = uMemberOf.split( ";" );
            StringBuffer sb = new StringBuffer();
            for ( int i = 0; i < members.length; i++ ) {
                String groupName = lookupAttributeFromDN( members[i], true );
                sb.append( ";" ).append( groupName );
            }
            user.setProperties( "memberOf", sb.substring( 1 ) );
        }

        ServiceLogger.logDebug( 4630080, new Object[] { userName, baseDN }, 4 );
        ServiceLogger.logDebug( 4630081, new Object[] { ldapUserDN }, 4 );
        return user;
    }

    /**
     * Returns a pair of vectors: index 0 holds the LDAPGroupImpl, index 1 its resolved LDAPUser
     * members. While the group table is fresh, the answer comes from groupMembersByName, which
     * gives null for an unknown name. Otherwise it searches the group base DN for groupCN equal to
     * the escaped name, and that result is not stored in the tables.
     */
    public synchronized Vector[] getLDAPGroup( String groupName ) throws NamingException {
        long timeEnter = System.currentTimeMillis();
        if ( null != groupsByName && timeEnter - groupsLoadedAt < cacheMillis ) {
            return (Vector[])groupMembersByName.get( groupName );
        }

        // Loading the user table first lets buildGroup resolve members from it instead of making
        // one lookup per member.
        Hashtable allUsers = getAllLDAPUsers();
        Vector[] theGroup = new Vector[2];
        theGroup[0] = new Vector();
        theGroup[1] = new Vector();

        DirContext dirContext = getLdapContext();
        if ( null == dirContext )
            throw new NamingException( "Null LDAP context error!" );

        SearchControls ctrl = new SearchControls();
        String rootEntry = environments.getProperty( "rootEntry" );
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

        String cname = environments.getProperty( "groupCN" );
        String baseDN = attributeUtil.getGroupDN();

        // Check if this group can be found under ou(groups)
        String filter = "(&(" + cname + "=" + escapeFilterValue( groupName ) + "))";
        NamingEnumeration answer = dirContext.search( baseDN, filter, ctrl );
        try {
            if ( answer.hasMore() ) {
                Vector[] result = buildGroup( answer, baseDN, rootEntry, allUsers );
                // A match without a group name yields the two empty vectors.
                if ( null == result ) {
                    return theGroup;
                }
                else{
                    theGroup = result;
                }
            }
        }
        catch ( Exception ex ) {
            // Errors while building are logged, and the empty pair is returned.
            ServiceLogger.logError( ex );
        }
        answer.close();

        return theGroup;
    }

    /**
     * Loads the user table first, then returns the group table while it is younger than
     * cacheMillis. Otherwise it refills the table with every entry under the group base DN that
     * matches groupFilter, or groupCN=* when groupFilter is empty. Each group is stored by name,
     * and its buildGroup pair goes into groupMembersByName.
     */
    public synchronized Hashtable getAllLDAPGroups() throws NamingException {
        Hashtable allUsers = getAllLDAPUsers();
        if ( null == groupsByName ) {
            groupsByName = new Hashtable();
            groupMembersByName = new Hashtable();
        }
        else {
            if ( System.currentTimeMillis() - groupsLoadedAt < cacheMillis ) {
                return groupsByName;
            }
            else {
                groupsByName.clear();
                groupMembersByName.clear();
            }
        }
        DirContext dirContext = getLdapContext();
        if ( null == dirContext ) {
            groupsByName = null;
            groupMembersByName = null;
            throw new NamingException( "Null LDAP context error!" );
        }

        SearchControls ctrl = new SearchControls();
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

        String rootEntry = environments.getProperty( "rootEntry" );
        String filter = environments.getProperty( "groupFilter" );
        String cnAttr = environments.getProperty( "groupCN" );
        String baseDN = attributeUtil.getGroupDN();

        if ( filter.equalsIgnoreCase( "" ) ) {
            filter = "(&(" + cnAttr + "=*))";
        }

        NamingEnumeration answer = dirContext.search( baseDN, filter, ctrl );
        try {
            while ( answer.hasMore() ) {
                Vector[] result = buildGroup( answer, baseDN, rootEntry, allUsers );
                if ( null == result ) {
                    continue;
                }
                // buildGroup always puts the group at index 0 of the first vector, so this read
                // succeeds for every non-null result.
                LDAPGroupImpl group = (LDAPGroupImpl)result[0].get( 0 );
                if ( group != null ) {
                    String groupName = group.getName();
                    groupsByName.put( groupName, group );
                    groupMembersByName.put( groupName, result );
                }
            }
        }
        catch ( Exception ex ) {
            // A failure partway through is logged; the groups read so far are kept, and the load
            // still counts as fresh.
            ServiceLogger.logError( ex );
        }
        answer.close();

        groupsLoadedAt = System.currentTimeMillis();

        return groupsByName;
    }

    /**
     * get LDAP Group Info as LDAPGroup collect LDAPUsers
     *
     * @param baseDN
     * @return LDAPGroup's members
     * @throws NamingException
     */
    private synchronized Vector[] buildGroup( NamingEnumeration answer, String baseDN,
            String rootEntry, Hashtable allUsers ) throws NamingException {
        Vector[] theGroup = new Vector[2];
        theGroup[0] = new Vector();
        theGroup[1] = new Vector();
        LDAPGroupImpl group = new LDAPGroupImpl();

        // The group DN is composed the same way as the user DN in buildUser.
        String ldapGroupDN = baseDN;
        SearchResult searchResult = (SearchResult)answer.next();
        if ( searchResult.getName().trim().length() == 0 ) {
            ldapGroupDN = ldapGroupDN.trim();
        }
        else {
            ldapGroupDN = searchResult.getName().trim();
            if ( baseDN.trim() != null && baseDN.trim().length() != 0 ) {
                ldapGroupDN += "," + baseDN.trim();
            }
            if ( rootEntry.trim() != null && rootEntry.trim().length() != 0 ) {
                ldapGroupDN += "," + rootEntry.trim();
            }
        }

        Attributes attrs = searchResult.getAttributes();
        attributeUtil.setAttributes( attrs );

        String groupNAME = attributeUtil.getGroupName();
        if ( groupNAME == null || groupNAME.length() == 0 ) {
            return null;
        }
        group.setName( groupNAME );
        String desc = attributeUtil.getGroupDescription();
        group.setProperties( "description", desc );

        // add group DN
        group.setProperties( "group_dn", ldapGroupDN );

        // collect members of group or sub-group
        if ( attributeUtil.hasMembers() ) {
            // collectMembers returns [name, DN] pairs, with users in index 0 and sub-groups in
            // index 1.
            Vector[] groupMembers = collectMembers( attrs );

            // get group users
            Enumeration userMembers = groupMembers[0].elements();
            while ( userMembers.hasMoreElements() ) {
                String groupUser[] = (String[])userMembers.nextElement();
                String userName = groupUser[0];
                String userDN = groupUser[1];
                LDAPUser ldapUser = null;
                // With a user table, a member is found by name first, then by a case-insensitive
                // match of each user's ldapuser_dn; without one, each member is fetched by DN
                // through the directory-manager context.
                if ( allUsers != null ) {
                    ldapUser = (LDAPUser)allUsers.get( userName );
                    if ( null == ldapUser ) {
                        boolean userFound = false;
                        LDAPUser findObj = null;
                        for ( Iterator iter = allUsers.keySet().iterator(); iter.hasNext(); ) {
                            String element = (String)iter.next();
                            findObj = (LDAPUser)allUsers.get( element );
                            if ( userDN.equalsIgnoreCase( findObj.getProperty( "ldapuser_dn" ) ) ) {
                                userFound = true;
                                break;
                            }
                        }
                        if ( userFound ) {
                            ldapUser = findObj;
                        }
                    }
                }
                else {
                    try {
                        // Retrieve user by DN if no user table is given
                        ldapUser = getLDAPUserByDN( userDN );
                    }
                    catch ( NamingException nex ) {
                        ServiceLogger.logError( nex );
                    }
                }

                // Unresolved members are dropped; a resolved one is added to the result vector and
                // to the group, under the resolved user's name and the member DN.
                if ( ldapUser != null ) {
                    ServiceLogger.logDebug( "Add Sub User: " + userName + ", "
                            + ( (LDAPUserImpl)ldapUser ).getName() );
                    theGroup[1].add( ldapUser );
                    group.addUser( ( (LDAPUserImpl)ldapUser ).getName() );
                    // add user DN
                    group.addUserDN( userDN );
                }
            }

            // get sub-groups
            Enumeration groupMembs = groupMembers[1].elements();
            while ( groupMembs.hasMoreElements() ) {
                String grpMember[] = (String[])groupMembs.nextElement();
                String grpName = grpMember[0];
                String grpDN = grpMember[1];
                group.addSubGroup( grpName );
                // add sub-group DN
                group.addSubGroupDN( grpDN );
            }
        }
        theGroup[0].add( group );

        return theGroup;
    }

    /**
     * collect group members as LDAPUser and Group as DN to be looked up and
     * retrieve attributes then
     *
     * @param attrs
     * @return collected member of users and groups
     * @throws NamingException
     */
    private synchronized Vector[] collectMembers( Attributes attrs ) throws NamingException {
        Vector[] collectMems = new Vector[2];
        try {
            Vector uMembers = new Vector();
            Vector gMembers = new Vector();

            // groupMemberType names the multi-valued attribute that holds the member DNs.
            Attribute mem = attrs.get( environments.getProperty( "groupMemberType" ) );

            attributeUtil.setAttributes( attrs );
            if ( mem != null ) {
                NamingEnumeration memAtts = mem.getAll();
                while ( memAtts.hasMoreElements() ) {
                    String memberDN = (String)memAtts.nextElement();
                    // A value counts as a user when it contains the user base DN as an upper-cased
                    // substring; the check below does the same with the group base DN, so a value
                    // that matches both lands in both lists.
                    if ( memberDN.toUpperCase().indexOf( attributeUtil.getUserDN().toUpperCase() ) != -1 ) {
                        // this is a DN pointing to a user
                        String userName = lookupAttributeFromDN( memberDN, false );
                        if ( null != userName ) {
                            // Escaped commas in the name are unescaped, e.g. Doe\, John becomes
                            // Doe, John.
                            String theUserName = userName.trim().replaceAll( "\\\\,", "," );
                            String[] userInfo = new String[2];
                            userInfo[0] = theUserName;
                            userInfo[1] = memberDN;
                            uMembers.addElement( userInfo );
                        }
                    }
                    if ( memberDN.toUpperCase().indexOf( attributeUtil.getGroupDN().toUpperCase() ) != -1 ) {
                        // this is a DN pointing to a sub-group
                        String groupName = lookupAttributeFromDN( memberDN, true );
                        if ( null != groupName ) {
                            String theGroupName = groupName.trim();
                            String[] groupInfo = new String[2];
                            groupInfo[0] = theGroupName;
                            groupInfo[1] = memberDN;
                            gMembers.addElement( groupInfo );
                        }
                    }
                }
            }
            collectMems[0] = uMembers;
            collectMems[1] = gMembers;
        }
        catch ( Exception e ) {
            // On any failure, the error is logged and the array is returned with its slots unset.
            ServiceLogger.logError( e );
        }
        return collectMems;
    }

    /**
     * look up an LDAP attribute from a given DN
     *
     * @param dn
     * @param flg
     *            ( true - retrieve group attribute: false - retrieve user attribute )
     * @return LDAP Attribute
     */
    private synchronized String lookupAttributeFromDN( String dn, boolean flg ) {
        String baseURL = environments.getProperty( "url" ) + ":"
                + environments.getProperty( "serverPort" ) + "/";
        String groupCNAttr = environments.getProperty( "groupCN" );
        String userAccountNameAttr = environments.getProperty( "userAN" );
        // With userEnableSAN true, user names are read from the userSAN attribute instead of
        // userAN.
        boolean userEnableSAN = CSUtil.getBoolean( environments.getProperty( "userEnableSAN" ), false );
        if ( userEnableSAN )
            userAccountNameAttr = environments.getProperty( "userSAN" );

        String attrValue = null;
        // Keys are matched exactly as written in the DN: cn=Admins,ou=groups,dc=ex with groupCN cn
        // returns Admins, while the same DN written with CN returns null.
        Properties lookupEntry = parseDN( dn );
        try {
            if ( !flg ) {
                attrValue = (String)lookupEntry.get( userAccountNameAttr );
            }
            else{
                attrValue = (String)lookupEntry.get( groupCNAttr );
            }
        }
        catch ( Exception e ) {
            return null;
        }

        if ( ( null != attrValue ) ) {
            return attrValue.trim();
        }
        return null;
    }

    /**
     * split a DN at unescaped commas into key/value pairs; the first
     * occurrence of a key wins
     */
    private Properties parseDN( String entry ) {
        String originalEntry = entry;

        Properties parsedEntry = new Properties();
        Vector tokens = new Vector();

        // For example, cn=Doe\, John,ou=users splits into cn=Doe\, John and ou=users; the text
        // after the last comma becomes the final token.
        while ( null != entry && !entry.isEmpty() ) {
            int j = entry.indexOf( "," );
            if ( -1 == j ) {
                tokens.add( entry );
                entry = null;
                continue;
            }
            int i = j - 1;
            // An escaped comma moves the split point on to the next comma.
            while ( 0 <= i && entry.charAt( i ) == '\\' ) {
                j = entry.indexOf( ",", j + 1 );
                i = j - 1;
            }
            String newToken = entry.substring( 0, j );
            tokens.add( newToken );
            entry = entry.substring( j + 1 );
        }

        for ( Iterator itrToken = tokens.iterator(); itrToken.hasNext(); ) {
            String token = (String)itrToken.next();
            if ( token.isEmpty() )
                continue;

            int j = token.indexOf( "=" );
            int k = token.lastIndexOf( "=" );

            // A token with a single '=' is split there; otherwise the split is at the first '='
            // not preceded by a backslash.
            if ( -1 != j ) {
                String key = null;
                String value = null;

                if ( j == k ) {
                    key = token.substring( 0, j );
                    value = token.substring( j + 1 );
                }
                else{
                    int i = j - 1;
                    while ( 0 <= i && token.charAt( i ) == '\\' ) {
                        j = token.indexOf( "=", j + 1 );
                        i = j - 1;
                    }
                    key = token.substring( 0, j );
                    value = token.substring( j + 1 );
                }

                // For cn=a,ou=x,cn=b the key cn maps to a, the leftmost component.
                if ( !parsedEntry.containsKey( key ) ) {
                    parsedEntry.put( key, value );
                }
            }
            else{
                ServiceLogger.logError( "Invalid token:[" + token + "], entry:["
                        + originalEntry + "], tokens=" + tokens, 3 );
            }
        }
        return parsedEntry;
    }

    /**
     * Finds the groups that list the user directly by searching the group base DN for entries
     * whose member attribute equals the user's composed DN. For example, groupMemberType member,
     * userAN uid, name jdoe, user DN ou=users and rootEntry dc=ex,dc=com give
     * (member=uid=jdoe,ou=users,dc=ex,dc=com), which is ANDed with groupFilter or, when that is
     * empty, with groupCN=*. Only the group name attribute is requested, and nested groups are not
     * followed.
     */
    public synchronized Vector getLDAPUserParentGroupNames( String userName ) throws NamingException {
        Vector groupNames = new Vector();
        NamingEnumeration answer = null;
        SearchControls ctrl = new SearchControls();
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

        String groupFilter = environments.getProperty( "groupFilter" );
        String groupCN = environments.getProperty( "groupCN" );
        String rootEntry = environments.getProperty( "rootEntry" );
        String userAccountNameAttr = environments.getProperty( "userAN" );

        String[] attrIDs = new String[1];
        attrIDs[0] = groupCN;
        ctrl.setReturningAttributes( attrIDs );

        String memberProp = environments.getProperty( "groupMemberType" );

        String baseDN = attributeUtil.getGroupDN();
        String userDN = attributeUtil.getUserDN();

        String userFilter = "(" + memberProp + "=" + userAccountNameAttr + "=" + escapeFilterValue( userName ) + ","
                + userDN + "," + rootEntry + ")";
        String filter;
        if ( groupFilter.equalsIgnoreCase( "" ) ) {
            filter = "(&(" + groupCN + "=*)" + userFilter + ")";
        }
        else{
            filter = "(&" + groupFilter + userFilter + ")";
        }

        DirContext dirContext = getLdapContext();
        if ( null == dirContext ) {
            // With no connection, an empty vector is returned instead of an exception.
            return groupNames;
        }

        answer = dirContext.search( baseDN, filter, ctrl );

        while ( answer != null && answer.hasMore() ) {
            SearchResult sr = (SearchResult)answer.next();

            Attributes attrs = sr.getAttributes();
            attributeUtil.setAttributes( attrs );
            groupNames.add( attributeUtil.getGroupName() );
        }
        if ( answer != null ) {
            answer.close();
        }
        return groupNames;
    }

    /**
     * Reports whether at least one user with any account name matches the role filter, returning a
     * message key for no connection, one for a match, or one for no match.
     */
    public String testFilter( String roleFilter ) throws NamingException {
        DirContext dirContext = getLdapContext();

        if ( null == dirContext ) {
            return "LDAP_M_00010";
        }

        // check if the user can be found under the ou(users)
        String acctNameAttr = environments.getProperty( "userAN" );

        int nMatchedCount = countMatches( dirContext, roleFilter, "(" + acctNameAttr + "=*)" );
        if ( nMatchedCount == 1 ) {
            return "SECURITY_ERR_55_LDAP_ROLEMAP_TEST_SUCESS";
        }

        return "SECURITY_ERR_56_LDAP_ROLEMAP_TEST_NOUSER";

    }

    /**
     * True when the named user matches the role filter within the user base DN and userFilter; the
     * name is escaped, so a name containing * matches only itself.
     */
    public boolean isInFilter( String roleFilter, String userName ) throws NamingException {
        DirContext dirContext = getLdapContext();

        if ( null == dirContext ) {
            return false;
        }

        // check if the user can be found under the ou(users)
        String acctNameAttr = environments.getProperty( "userAN" );

        int nMatchedCount = countMatches( dirContext, roleFilter, "(" + acctNameAttr + "="
                + escapeFilterValue( userName ) + ")" );
        return ( nMatchedCount == 1 );
    }

    /*
     * roleFilter filter for role user userName one specific user or wildcard
     */
    private int countMatches( DirContext dirContext, String roleFilter, String userName )
            throws NamingException {
        String baseDN = attributeUtil.getUserDN();
        String baseFilter = environments.getProperty( "userFilter" );

        int nMatchedCount = 0;

        SearchControls ctrl = new SearchControls();
        ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

        // The role filter, the user term and the configured userFilter are ANDed; (ou=sales),
        // (uid=jdoe) and (objectClass=person) give (&(ou=sales)(uid=jdoe)(objectClass=person)),
        // and an empty userFilter adds nothing.
        String filter = "(&" + roleFilter + userName + baseFilter + ")";

        // No attributes, at most one entry and a 10000 ms time limit keep the search to an
        // existence check, so the count is only ever 0 or 1.
        String[] attrIDs = new String[0];
        ctrl.setReturningAttributes( attrIDs );
        ctrl.setCountLimit( 1 );
        ctrl.setTimeLimit( 10000 );

        ServiceLogger.logDebug( "filter=" + roleFilter + ", tempFilter=" + userName
                + ", baseFilter=" + baseFilter + ", userDN=" + baseDN + ", searchFilter=" + filter, 6 );

        NamingEnumeration answer = dirContext.search( baseDN, filter, ctrl );

        if ( answer != null && answer.hasMore() ) {
            nMatchedCount++;
            answer.close();
        }

        return nMatchedCount;
    }

    /**
     * Worker for connectWithFallback: it opens a context from the outer env and writes the outer
     * context and connected fields directly. Its finally block clears connectTimedOut whether or
     * not the attempt succeeded, which is how the waiting caller tells completion from timeout.
     */
    class ConnectionCreator extends Thread {
        LDAPConnectionImpl connection = null;

        public ConnectionCreator( LDAPConnectionImpl connection, String threadname ) {
            super( threadname );
            this.connection = connection;
        }

        public void run(){
            try {
                InitialDirContext initialDirContext = new InitialDirContext( env );
                connected = true;
                context = initialDirContext;
            }
            catch ( Exception e ) {
                ServiceLogger.logError( e );
                context = null;
                connected = false;
            }
            finally {
                connectTimedOut = false;
            }
        }
    }

    /**
     * socketTime is in seconds and is converted to milliseconds, e.g. 5 gives 5000; a missing or
     * non-numeric value is logged and 10 seconds is used.
     */
    private int getSocketTimeout() {
        String s_LDAPSockTime = environments.getProperty( "socketTime" );
        int i_LDAPSockTime;
        try {
            i_LDAPSockTime = Integer.parseInt( s_LDAPSockTime );
        }
        catch ( Exception e_err ) {
            ServiceLogger.logError( e_err, 3 );
            i_LDAPSockTime = 10;
        }
        return i_LDAPSockTime * 1000;
    }

    /**
     * escape the special characters of an LDAP search filter value
     */
    private static String escapeFilterValue( String value ) {
        // Null passes through unchanged.
        if ( null == value ) {
            return null;
        }
        // Each filter special character becomes a backslash and two hex digits, e.g. a*(b) becomes
        // a\2a\28b\29; every other character is copied as it is.
        StringBuilder sb = new StringBuilder();
        for ( char c : value.toCharArray() ) {
            switch ( c ) {
                case '\\':
                    sb.append( "\\5c" );
                    break;
                case '*':
                    sb.append( "\\2a" );
                    break;
                case '(':
                    sb.append( "\\28" );
                    break;
                case ')':
                    sb.append( "\\29" );
                    break;
                case '\0':
                    sb.append( "\\00" );
                    break;
                default:
                    sb.append( c );
            }
        }
        return sb.toString();
    }
}
