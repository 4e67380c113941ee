package server.servlet.http;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

/**
 * Makes the secure server sockets of the HTTP server from the SSL settings of the server
 * (httpserver.ssl.*): key store, trust store, protocol, algorithm, key alias, ciphers and client
 * authentication.
 */
public class JRServerSocketFactory {

    private static JRServerSocketFactory instance;

    private javax.net.ssl.SSLServerSocketFactory factory;
    private ExProperties props;

    /**
     * One factory per process, built on first use; changes to the SSL settings after that are not
     * seen.
     */
    public static synchronized JRServerSocketFactory getInstance() throws Exception {
        if (instance == null) {
            instance = new JRServerSocketFactory(ServerEnv.getSSLServerProps());
        }
        return instance;
    }

    private JRServerSocketFactory(ExProperties props) throws Exception {
        this.props = props;
        String algorithm = props.getProperty("httpserver.ssl.algorithm", KeyManagerFactory.getDefaultAlgorithm());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
        // The same password opens the key store and its keys.
        char[] pass = props.getProperty("httpserver.ssl.keystore.password", "").toCharArray();
        kmf.init(load(props.getProperty("httpserver.ssl.keystore"), props.getProperty("httpserver.ssl.keystore.type", "JKS"), pass), pass);
        KeyManager[] kms = kmf.getKeyManagers();
        String alias = props.getProperty("httpserver.ssl.keyalias");
        // With a key alias, each X509 key manager is wrapped in JRKeyManager with that alias;
        // other key managers stay as they are.
        if (alias != null && alias.trim().length() > 0) {
            for (int i = 0; i < kms.length; i++) {
                if (kms[i] instanceof X509KeyManager) {
                    kms[i] = new JRKeyManager((X509KeyManager) kms[i], alias.trim());
                }
            }
        }
        TrustManager[] tms = null;
        String trust = props.getProperty("httpserver.ssl.truststore");
        // Without a trust store the trust managers stay null, so SSLContext.init uses the
        // platform's default trust.
        if (trust != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(trust, props.getProperty("httpserver.ssl.truststore.type", "JKS"),
                props.getProperty("httpserver.ssl.truststore.password", "").toCharArray()));
            tms = tmf.getTrustManagers();
        }
        SSLContext ctx = SSLContext.getInstance(props.getProperty("httpserver.ssl.protocol", "TLS"));
        ctx.init(kms, tms, null);
        factory = ctx.getServerSocketFactory();
    }

    private static KeyStore load(String file, String type, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance(type);
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        return ks;
    }

    public ServerSocket createSocket(int port, int backlog, InetAddress hostAddr) throws Exception {
        SSLServerSocket s = (SSLServerSocket) factory.createServerSocket(port, backlog, hostAddr);
        String ciphers = props.getProperty("httpserver.ssl.ciphers");
        if (ciphers != null && ciphers.trim().length() > 0) {
            // Commas with any spaces around them separate the suites: "A , B" gives "A" and "B".
            s.setEnabledCipherSuites(ciphers.trim().split("\\s*,\\s*"));
        }
        // Client certificates are required only when httpserver.ssl.clientAuth is true.
        s.setNeedClientAuth(props.getProperty("httpserver.ssl.clientAuth", false));
        return s;
    }
}
