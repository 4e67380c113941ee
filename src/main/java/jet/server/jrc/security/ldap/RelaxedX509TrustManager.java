/*
 * Trusts a certificate chain when the platform default X509 trust manager accepts it; otherwise it
 * falls back to a local key store and accepts a chain whose first certificate is stored there and
 * currently valid. The constructor resolves the trust store path and password from the
 * javax.net.ssl system properties or server defaults, then obtains the default trust manager and
 * loads the key store. getAcceptedIssuers and checkTrusted both read these fields, while the
 * static flags are shared by all instances and can be reset through a system property.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * it is to support the LDAPS(SSL)
 */
public class RelaxedX509TrustManager implements X509TrustManager {

  private TrustManager trustManager = null;

  private static boolean certificateAdded = false;

  private static boolean strict = false;

  private char[] password;

  private String trustStorePath;

  private static String sharedTrustStorePath = null;

  private static char[] sharedPassword;

  private FileInputStream keyStoreStream = null;

  private KeyStore keyStore = null;

  /**
   * Throws SSLException when no default trust manager can be obtained; key store load errors other
   * than KeyStoreException, such as a wrong password, also propagate.
   */
  RelaxedX509TrustManager() throws Exception {
    String trustManagerType = "SunX509";

    if(System.getProperty("java.vm.vendor").equalsIgnoreCase("IBM Corporation")) {
      trustManagerType = "ibmX509";
    }

    trustStorePath = System.getProperty("javax.net.ssl.trustStore");
    String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");

    if (trustStorePath == null) {
      trustStorePath = ServerEnv.propertiesPath+"LDAPKeyStore.keystore";
    }

    if (trustStorePassword == null) {
      password = "KEYSTORE_PASSWORD".toCharArray();
    } else {
      password = trustStorePassword.toCharArray();
    }

    if (!"".equals(trustStorePath)) {
      sharedTrustStorePath = trustStorePath;
      sharedPassword = password;
    }

    try {
      File file = new File(trustStorePath);
      // When the store file is absent, the trust store properties are removed JVM-wide so that the
      // default trust manager below does not read a missing file.
      if (!file.exists()) {
        Properties p = System.getProperties();
        p.remove("javax.net.ssl.trustStore");
        p.remove("javax.net.ssl.trustStorePassword");

        System.setProperties(p);
      }
    } catch(SecurityException e) {
      ServiceLogger.logError(e, 3);
    }

    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(trustManagerType);
      // With a null key store the factory uses the JVM default trust store, which follows the
      // javax.net.ssl.trustStore property.
      tmf.init((KeyStore) null);
      trustManager = tmf.getTrustManagers()[0];
      ServiceLogger.logDebug("The Trust Manager Factory is " + trustManagerType + ".", 6);
    } catch (Exception e) {
      Properties p = System.getProperties();
      p.remove("javax.net.ssl.trustStore");
      p.remove("javax.net.ssl.trustStorePassword");
      System.setProperties(p);

      // If the factory fails, the error is logged.
      ServiceLogger.logError(e, 3);
    }

    if (trustManager == null) {
      throw new SSLException("Could not get default TrustManager instance.");
    }

    try {
      // If the file is missing the stream stays null, and KeyStore.load with a null stream creates
      // an empty key store, in which the fallback finds no certificate.
      keyStoreStream = new FileInputStream(trustStorePath);
    } catch (FileNotFoundException ex) {
      keyStoreStream = null;
    }

    try {
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(keyStoreStream, password);
    } catch (KeyStoreException ex) {
      keyStore = null;
    }
  }

  /**
   * Returns the default issuers followed by each key store alias's certificate: 3 defaults and 2
   * aliases give 5 entries, with indices 0 to 2 default and 3 to 4 from the store. A
   * KeyStoreException arises before the new array is built, which leaves only the defaults.
   */
  public X509Certificate[] getAcceptedIssuers() {
    X509Certificate[] defaultX509Certificates = ((X509TrustManager) trustManager).getAcceptedIssuers();
    X509Certificate[] certificates = defaultX509Certificates;

    if (keyStore != null) {
      try {
        Enumeration enumeration = keyStore.aliases();
        Vector vector = new Vector();

        while (enumeration.hasMoreElements()) {
          Object obj = enumeration.nextElement();
          vector.add(keyStore.getCertificate(obj.toString()));
        }

        int size = defaultX509Certificates.length + vector.size();
        certificates = new X509Certificate[size];
        Iterator it = vector.iterator();

        for (int i = 0; i < size; i++) {
          if (i < defaultX509Certificates.length) {
            certificates[i] = defaultX509Certificates[i];
          } else {
            certificates[i] = (X509Certificate) it.next();
          }
        }
      } catch (KeyStoreException e) {
        ServiceLogger.logError(e, 3);
      }
    }

    return certificates;
  }

  public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    checkTrusted(cert,authType);
  }

  public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    checkTrusted(cert,authType);
  }

  private void checkTrusted(X509Certificate[] cert,String authType) throws CertificateException{
    try {
      ((X509TrustManager) trustManager).checkServerTrusted(cert, authType);
    } catch (CertificateException ex) {
      // remove the property and reset the flags if it is set to false
      if ("false".equals(System.getProperty("RelaxedX509TrustManager"))) {
        Properties p = System.getProperties();
        p.remove("RelaxedX509TrustManager");
        System.setProperties(p);

        // These flags are static, so the reset affects every instance.
        strict = false;
        certificateAdded = false;
      }

      if (strict) {
        throw ex;
      } else if (keyStore == null || cert == null || cert.length == 0) {
        throw ex;
      } else {
        // accept a server certificate only if it is stored in the LDAP key store
        try {
          // getCertificateAlias matches a stored entry equal to the leaf, and checkValidity throws
          // a CertificateException subclass when the leaf is expired or not yet valid.
          if (keyStore.getCertificateAlias(cert[0]) != null) {
            cert[0].checkValidity();
            return;
          }
        } catch (KeyStoreException except) {
          throw ex;
        }
        // A leaf not found in the store gets the default manager's original exception.
        throw ex;
      }
    }
  }
}
