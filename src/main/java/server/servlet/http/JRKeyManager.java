/*
 * Wraps an X509KeyManager and passes every call through to it, except server alias selection. That
 * always returns the alias given at construction, whatever the key type, issuers or socket.
 */
package server.servlet.http;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public final class JRKeyManager implements X509KeyManager {
	private X509KeyManager manager;
	private String alias;
	/**
	 * The alias is not checked against the wrapped manager; its key and chain are still looked up
	 * through that manager.
	 */
	public JRKeyManager(X509KeyManager manager, String alias){
		this.manager = manager;
		this.alias = alias;
	}
	public String chooseClientAlias(String[] keyTypes, Principal[] issuers,
			Socket socket) {
		return manager.chooseClientAlias(keyTypes, issuers, socket);
	}

	// the server always uses the configured alias
	public String chooseServerAlias( String keyType, Principal[] issuers,
			Socket socket) {
		return alias;
	}

	public X509Certificate[] getCertificateChain(String keyAlias) {
		return manager.getCertificateChain(keyAlias);
	}

	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return manager.getClientAliases(keyType, issuers);
	}

	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return manager.getServerAliases(keyType, issuers);
	}

	public PrivateKey getPrivateKey(String keyAlias) {
		return manager.getPrivateKey(keyAlias);
	}

}
