package server.servlet.http;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
 * Http session is used for authentication and scalabilities
 */

public class HttpSessionImpl
    implements HttpSession {

    /**
     * Session id for the http session
     */
    private String id;

    /**
     * Ceation time for the session.
     */
    private long creationTime;

    /**
     * Last access time for the session.
     */
    private long lastAccessedTime;

    /**
     * Attribute sets for the session.
     */
    private Hashtable attributes = new Hashtable();

    /**
     * Session context for the session.
     */
    private SessionContextImpl sessionContext;

    /**
     * Flag to indicate whether cookie support is determined yet.
     */
    private boolean cookieSupportDetermined;

    /**
     * Flag to indicate whether cookie is supported.
     */
    private boolean cookieSupported;

    /**
     * Flag to indicate whether the session is initialized.
     */
    private boolean initialized;

    /**
     * Cookie used for session tracking.
     */
    private Cookie cookie;

    /**
     * Flag to indicate whether session is new.
     */
    private boolean isNew;

    /**
     * Flag to indicate whether session is valid.
     */
    private boolean valid;

    /**
     * Max inactive interval for the session.
     */
    private int maxInactiveInterval;

    /**
     * ServletContext for the session
     */
    private ServletContext servletContext;

    /**
     * Creates a session, registers it in the session context and stores its id in the cookie.
     */
    public HttpSessionImpl(SessionContextImpl sessionContext, ServletContext servletContext, Cookie cookie) {
        // The context assigns the id while registering this session, before isNew and valid are
        // set; the cookie must not be null and carries that id.
        this.creationTime = System.currentTimeMillis();
        this.lastAccessedTime = creationTime;
        this.sessionContext = sessionContext;
        this.servletContext = servletContext;
        this.cookieSupportDetermined = false;
        this.cookie = cookie;
        this.id = sessionContext.setSession(this);
	cookie.setValue(this.id);
        this.isNew = true;
        this.valid = true;
    }

    /**
     * Set session isNew. 
     */
    public void setNew(boolean flag) {
	this.isNew = flag;
    }
	
    /**
     * Set cookie supported profile.
     */
    public void setCookieSupported(boolean flag) {
        // Once set, cookie support stays determined; nothing clears it.
        this.cookieSupportDetermined = true;
        this.cookieSupported = flag;
    }

    /**
     * Set last accessed timestamp.
     */
    public void setLastAccessedTime() {
        // Has no validity check, so it still works after invalidate.
        lastAccessedTime = System.currentTimeMillis();
    }

    /**
     * Get session's cookie
     */
    public Cookie getCookie() {
        return cookie;
    }

    /**
     * Check whether cookie support is determined yet.
     */
    public boolean isCookieSupportDetermined() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.cookieSupportDetermined;
    }
	
    /**
     * Check whether session is using cookie, as cookie is the only way of
     * supporting session for now, this call will always return true;
     */
    public boolean isUsingCookies() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return true;
    }

    /**
     * Check whether session is new.
     */
    public boolean isNew() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.isNew;
    }

    /**
     * Check whether session is using URL re-writing.
     */
    public boolean isUsingUrlRewriting() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return false;
    }

    /**
     * Get id for the session.
     */
    public String getId() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.id;
    }
	
    /**
     * Get session context for the session.
     */
    public HttpSessionContext getSessionContext() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.sessionContext;
    }
	
    /**
     * Get session creation time.
     */
    public long getCreationTime() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.creationTime;
    }

    /**
     * Get session's last accessed time.
     */
    public long getLastAccessedTime() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return this.lastAccessedTime;
    }

    /**
     * Invalidate the session.
     */
    public void invalidate() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        // The session leaves the context before it is marked invalid, and a second call throws;
        // attributes stay bound, with no valueUnbound calls.
        sessionContext.removeSession(this.id);
        valid = false;
    }

    /**
     * Put an attribute to the session with name as the putValue Name. If there
     * is an class implements HttpSessionBindingListener in the object bound to
     * name, valueUnbound() will be called and the valueBound() will be called.
     */
    public void putValue(String name, Object value) {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        // Removing first gives the old value its valueUnbound before the new one is stored;
        // rebinding the same object calls valueUnbound then valueBound on it.
        removeValue(name);
        attributes.put(name, value);
        if (value instanceof HttpSessionBindingListener) {
            ((HttpSessionBindingListener)value).valueBound(new HttpSessionBindingEvent(this, name));
        }
    }

    /**
     * Get the object bound to name.
     */
    public Object getValue(String name) {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        return attributes.get(name);
    }

    /**
     * Remove the object bound to name. If the object removed is an
     * implementation HttpSessionBindingListener, the valueUnbound() will be
     * called on the object.
     */
    public void removeValue(String name) {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        Object obj = attributes.get(name);
        // Removing a name that is not bound does nothing.
        if (obj != null)
            attributes.remove(name);
        if (obj instanceof HttpSessionBindingListener) {
            ((HttpSessionBindingListener)obj).valueUnbound(new HttpSessionBindingEvent(this, name));
        }
    }

    /**
     * Get all object names bound to the session.
     */
    public String[] getValueNames() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        // The array is a snapshot; later changes to the session do not show in it.
        String[] names = new String[attributes.size()];
        int i = 0;
        Enumeration enumeration = attributes.keys();
        while (enumeration.hasMoreElements()) {
            names[i++] = (String)enumeration.nextElement();
        }
        return names;
    }

    /**
     * Check whether session is valid.
     */
    public boolean isValid() {
        // Works after invalidate, unlike the getters and attribute methods; the request handler
        // answers 401 when this is false.
        return this.valid;
    }

    /**
     * Get session's inactive interval.
     */
    public int getMaxInactiveInterval() {
        // Stored only; nothing in this class expires the session when it elapses, and it is 0
        // until set.
        return this.maxInactiveInterval;
    }

    /**
     * Set the inactive interval for the session.
     */
    public void setMaxInactiveInterval(int timeInSecond) {
        this.maxInactiveInterval = timeInSecond;
    }

    /**
     * @see javax.servlet.http.HttpSession#getAttribute(String)
     */
    public Object getAttribute(String name) {
        return getValue(name);
    }

    /**
     * @see javax.servlet.http.HttpSession#getAttributeNames()
     */
    public Enumeration getAttributeNames() {
        if (!valid)
            throw new IllegalStateException("Attempt to access an invalidated session");
        // The enumeration walks the live attribute table.
        return this.attributes.keys();
    }

    /**
     * @see javax.servlet.http.HttpSession#setAttribute(String, Object)
     */
    public void setAttribute(String name, Object value) {
        putValue(name, value);
    }	
	
    /**
     * @see javax.servlet.http.HttpSession#removeAttribute(String)
     */
    public void removeAttribute(String name) {
        removeValue(name);
    }

    public ServletContext getServletContext() {
        return servletContext;
    }
}
