/*
 * Opens FTPS sessions in implicit mode over the Apache Commons Net FTPSClient, loaded and driven
 * through reflection via the inherited proxy helpers. Each connect builds a new client for the
 * chosen security protocol, attaches any configured key and trust managers, connects, and rejects
 * any reply code outside 2xx. It then requests a protected data channel.
 */
package jet.server.schedule.ftp;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * FTPS handler using the implicit connection mode; connects to port 990
 * unless another port is given.
 */
public class ImplicitFTPSHandler extends ExplicitFTPSHandler {

    public ImplicitFTPSHandler() {
        super();
    }
    
    public ImplicitFTPSHandler(String protocol) {
        super(protocol);
    }

    /**
     * Without an explicit protocol it starts with "TLS" and retries once with "SSL" if the
     * platform lacks that algorithm; a protocol that was specified and is unsupported fails
     * immediately with its own error code.
     */
    protected void initFTPClient() {
        boolean useSpecifiedContext = true;
        
        if (protocol == null) {
            useSpecifiedContext = false;
            protocol = "TLS";
        }
        
        Constructor c = null;
        try {
            // Loaded by name, so a missing library on the class path becomes a handler exception
            // rather than a linkage error.
            proxyCls = Class.forName("org.apache.commons.net.ftp.FTPSClient");
            c = proxyCls.getConstructor(new Class[]{ String.class, Boolean.TYPE });
        } catch (ClassNotFoundException cnfe){
            throw new FTPHandlerException(600042, new String[]{"org.apache.commons.net.ftp.FTPSClient"});
        } catch (Exception e) {
            throw new FTPHandlerException(e.getCause());
        }
        
        while (true) {
            try {
                proxy = createProxy(c, protocol);
            } catch (NoSuchAlgorithmException ignored) {
                // fall back from TLS to SSL only when no protocol was specified
                if (!useSpecifiedContext && protocol.equals("TLS")) {
                    protocol = "SSL";
                    continue;
                }
                if (useSpecifiedContext)
                    throw new FTPHandlerException(600043, new String[]{protocol});
                else
                    throw new FTPHandlerException(600044);
            }
            break;
        }
        
        if (getKeyManager() != null)
            invokeTo("setKeyManager", new Class[]{KeyManager.class}, new KeyManager[]{getKeyManager()});
        if (getTrustManager() != null)
            invokeTo("setTrustManager", new Class[]{TrustManager.class}, new TrustManager[]{getTrustManager()});
    }
    
    /**
     * Unwraps the cause of the reflective constructor failure so the retry loop can catch an
     * unsupported protocol; passing true as the second argument selects implicit mode.
     */
    private Object createProxy(Constructor c, String protocol) throws NoSuchAlgorithmException{
        Object ret;
        try {
            ret = c.newInstance(new Object[]{protocol, new Boolean(true)});
            return ret;
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if(cause instanceof NoSuchAlgorithmException) throw (NoSuchAlgorithmException)cause;
            throw new FTPHandlerException(cause);
        }
    }
    
    /**
     * Without a port, 990 is used.
     */
    public void connect(String host) throws IOException{
        connect(host, 990);
    }

    public void connect(String host, int port) throws IOException {
        // A new client is built on every connect, so key, trust and protocol changes made since
        // the last call take effect.
        initFTPClient();
        
        invokeTo("connect", new Class[]{String.class, Integer.TYPE}, new Object[]{host, new Integer(port)});
        int reply = ((Integer)invoke("getReplyCode", new Class[0], new Object[0]) ).intValue();

        // Only 2xx greetings pass: 220 is accepted, while 421 raises an exception before any PBSZ
        // or PROT command is sent.
        if(reply < 200 || reply >= 300)
        {
            throw new FTPHandlerException(600047);
        }
        else
        {
            // PBSZ 0 then PROT P ask for a protected data channel, so transfers are encrypted like the control channel.
            invokeTo("execPBSZ", new Class[]{ Long.TYPE}, new Object[]{new Long(0)});
            invokeTo("execPROT", new Class[]{ String.class}, new String[]{"P"});
            return;
        }
    }

}
