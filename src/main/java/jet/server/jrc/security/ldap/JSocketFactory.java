/*
 * Wraps an SSL socket factory built from a fresh SSLContext and, after each of the five
 * createSocket variants delegates, turns on SO_LINGER with a timeout in seconds from the LDAP
 * socketTime setting. getDefault returns a new instance, or the platform default SSL factory if
 * construction throws; cipher suite queries pass straight through.
 */
package jet.server.jrc.security.ldap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import jet.server.log.ServiceLogger;

public class JSocketFactory extends SSLSocketFactory
{
	private SSLSocketFactory delegate;
	
	public JSocketFactory() throws Exception
	{
		SSLContext sc = SSLContext.getInstance("SSL");
		
		// Null key and trust managers make the context use the default ones.
		sc.init(null, null, new SecureRandom());
		delegate = sc.getSocketFactory();
	}
	
	public String[] getDefaultCipherSuites() 
	{
		return delegate.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() 
	{
		return delegate.getSupportedCipherSuites();
	}

	public Socket createSocket(String s, int i) throws IOException, UnknownHostException 
	{
		Socket socket = delegate.createSocket(s, i);
		configureSocket(socket);
		return socket;
	}

	public Socket createSocket(InetAddress inaddr, int i) throws IOException 
	{
		Socket socket = delegate.createSocket(inaddr, i);
		configureSocket(socket);
		return socket;
	}

	public Socket createSocket(String s, int i, InetAddress inaddr, int j) throws IOException, UnknownHostException 
	{
		Socket socket = delegate.createSocket(s, i, inaddr, j);
		configureSocket(socket);
		return socket;
	}
	
	public Socket createSocket(InetAddress inaddr, int i, InetAddress inaddr2, int j) 
		throws IOException 
	{
		Socket socket = delegate.createSocket(inaddr, i, inaddr2, j);
		configureSocket(socket);
		return socket;
	}

	public static SocketFactory getDefault() 
	{
		try
		{
			return new JSocketFactory();
		}
		catch (Exception _ex)
		{
			ServiceLogger.logError(_ex);
		}
		
		return SSLSocketFactory.getDefault();
	}

	/**
	 * Layers SSL over an already connected socket; the flag tells whether closing the SSL socket
	 * also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String s, int i, boolean flag)
		throws IOException 
	{
		Socket _s = delegate.createSocket(socket, s, i, flag);
		configureSocket(_s);
		return _s;
	}
	
	private void configureSocket(Socket socket) throws IOException 
	{
		// The linger time is read again for each socket; a negative setting makes setSoLinger
		// throw IllegalArgumentException out of createSocket.
		socket.setSoLinger(true, getLingerTime());
	}
	
	// reads "socketTime" from the LDAP settings, falling back to 10 when it is missing or invalid
	private int getLingerTime()
	{
		int time = 0;
		
		String socketTime = LDAPData.getProperty("socketTime");
		
		try
		{
			// A missing setting reaches parseInt as null and fails just like non-numeric text, so
			// both end up as 10.
			time = Integer.parseInt(socketTime);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			time = 10;
		}
		
		// The setting is used as is, in seconds; for example, a socketTime of 10 gives 10.
		return time;
	}
}
