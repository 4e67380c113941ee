package jet.server.jrserver.rmi.admin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;

/**
 * Exports the resource alias manager over RMI. Most methods delegate directly; the getInputStream*
 * methods turn the delegate's stream into a byte array, because an InputStream cannot be sent over
 * RMI.
 */
public class JRRemoteResourceAliasManager extends UnicastRemoteObject implements RemoteResourceAliasManager
{

	private static final long serialVersionUID = 5306077060109291655L;
	private ResourceAliasManager manager;

	public JRRemoteResourceAliasManager(ResourceAliasManager manager) throws RemoteException
	{
		// Port is the configured fixed RMI port, or 0 for an anonymous port if the setting does
		// not parse.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#allAssignedGroups(
	 * java.lang.String, java.lang.String)
	 */
	public Vector allAssignedGroups(String domain, String desc)
	{

		// The Vector result is serialized to the remote caller.
		return manager.allAssignedGroups(domain, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#allAssignedRoles(
	 * java.lang.String, java.lang.String)
	 */
	public Vector allAssignedRoles(String domain, String desc)
	{
		return manager.allAssignedRoles(domain, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#allAssignedUsers(
	 * java.lang.String, java.lang.String)
	 */
	public Vector allAssignedUsers(String domain, String desc)
	{
		return manager.allAssignedUsers(domain, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#deleteAliasOfGroup(
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void deleteAliasOfGroup(String domain, String group, String desc, String alias)
	{

		// The group, role and user variants have the same shape; only the kind of principal
		// differs.
		manager.deleteAliasOfGroup(domain, group, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#deleteAliasOfRole(
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void deleteAliasOfRole(String domain, String role, String desc, String alias)
	{
		manager.deleteAliasOfRole(domain, role, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#deleteAliasOfUser(
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void deleteAliasOfUser(String domain, String user, String desc, String alias)
	{
		manager.deleteAliasOfUser(domain, user, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getAliasesOfGroup(
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getAliasesOfGroup(String domain, String group, String desc)
	{
		return manager.getAliasesOfGroup(domain, group, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getAliasesOfRole(
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getAliasesOfRole(String domain, String role, String desc)
	{
		return manager.getAliasesOfRole(domain, role, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getAliasesOfUser(
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getAliasesOfUser(String domain, String user, String desc)
	{
		return manager.getAliasesOfUser(domain, user, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getAllResource(java
	 * .lang.String, java.lang.String)
	 */
	public String getAllResource(String desc, String property)
	{
		// Takes no domain; only desc and property are forwarded.
		return manager.getAllResource(desc, property);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getAllResource(java
	 * .lang.String, java.lang.String, java.util.Locale)
	 */
	public String getAllResource(String desc, String property, Locale locale)
	{
		// Locale variant of getAllResource; Locale is serializable, so it crosses RMI unchanged.
		return manager.getAllResource(desc, property, locale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hasAliasOfGroup(java
	 * .lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hasAliasOfGroup(String domain, String group, String desc)
	{
		return manager.hasAliasOfGroup(domain, group, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hasAliasOfRole(java
	 * .lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hasAliasOfRole(String domain, String role, String desc)
	{
		return manager.hasAliasOfRole(domain, role, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hasAliasOfUser(java
	 * .lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hasAliasOfUser(String domain, String user, String desc)
	{
		return manager.hasAliasOfUser(domain, user, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hiddenSubaliasGroup
	 * (java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hiddenSubaliasGroup(String domain, String group, String desc, String alias)
	{
		// Returns the delegate's boolean unchanged.
		return manager.hiddenSubaliasGroup(domain, group, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hiddenSubaliasRole
	 * (java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hiddenSubaliasRole(String domain, String role, String desc, String alias)
	{
		return manager.hiddenSubaliasRole(domain, role, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#hiddenSubaliasUser
	 * (java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hiddenSubaliasUser(String domain, String user, String desc, String alias)
	{
		return manager.hiddenSubaliasUser(domain, user, desc, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#refreshAliasOfGroup
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public String refreshAliasOfGroup(String domain, String group, String alias)
	{
		// The refresh methods take an alias but no desc, unlike the set and delete methods.
		return manager.refreshAliasOfGroup(domain, group, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#refreshAliasOfRole
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public String refreshAliasOfRole(String domain, String role, String alias)
	{
		return manager.refreshAliasOfRole(domain, role, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#refreshAliasOfUser
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public String refreshAliasOfUser(String domain, String user, String alias)
	{
		return manager.refreshAliasOfUser(domain, user, alias);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#setAliasForGroup(
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String, boolean)
	 */
	public String setAliasForGroup(String domain, String group, String desc, String parentPropery, String property, boolean overwrite)
	{
		// The parameter is spelled parentPropery here and forwarded in the same position as
		// parentProperty in the siblings.
		return manager.setAliasForGroup(domain, group, desc, parentPropery, property, overwrite);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#setAliasForRole(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String, boolean)
	 */
	public String setAliasForRole(String domain, String role, String desc, String parentProperty, String property, boolean overwrite)
	{
		return manager.setAliasForRole(domain, role, desc, parentProperty, property, overwrite);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#setAliasForUser(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String, boolean)
	 */
	public String setAliasForUser(String domain, String user, String desc, String parentProperty, String property, boolean overwrite)
	{
		return manager.setAliasForUser(domain, user, desc, parentProperty, property, overwrite);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getInputStreamForUser
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public byte[] getInputStreamForUser(String domain, String user, String desc) throws RemoteException
	{
		// The stream stays on the server; its contents are copied into the returned array.
		InputStream stream = manager.getInputStreamForUser(domain, user, desc);

		// Stays null when the delegate returns no stream, so the caller receives null rather than
		// an empty array.
		byte[] b = null;
		try
		{

			if (stream != null)
			{
				// The stream is read to its end, so the array holds every byte the stream
				// delivers.
				b = readAll(stream);
			}
		}
		catch (IOException e)
		{
			// Any IOException reaches the client as a RemoteException with the original as its
			// cause.
			throw new RemoteException("Read resource alias tree occur IO error!", e);
		}

		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getInputStreamForRole
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public byte[] getInputStreamForRole(String domain, String role, String desc) throws RemoteException
	{
		// Same copy rule as the user variant: the contents are read to the end of the stream and
		// a null stream gives a null result.
		InputStream stream = manager.getInputStreamForRole(domain, role, desc);

		byte[] b = null;

		try
		{
			if (stream != null)
			{
				b = readAll(stream);
			}
		}
		catch (IOException e)
		{
			throw new RemoteException("Read resource alias tree occur IO error!", e);
		}

		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getInputStreamForGroup
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public byte[] getInputStreamForGroup(String domain, String group, String desc) throws RemoteException
	{
		// Same copy rule as the user variant: the contents are read to the end of the stream and
		// a null stream gives a null result.
		InputStream stream = manager.getInputStreamForGroup(domain, group, desc);

		byte[] b = null;

		try
		{

			if (stream != null)
			{
				b = readAll(stream);
			}
		}
		catch (IOException e)
		{
			throw new RemoteException("Read resource alias tree occur IO error!", e);
		}

		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteResourceAliasManager#getInputStream(java
	 * .lang.String, java.lang.String)
	 */
	public byte[] getInputStream(String domain, String desc) throws RemoteException
	{
		// Variant with no principal; it copies the stream the same way as the other getInputStream
		// methods.
		InputStream stream = manager.getInputStream(domain, desc);

		byte[] b = null;

		try
		{
			if (stream != null)
			{
				b = readAll(stream);
			}
		}
		catch (IOException e)
		{
			// The IO failure is wrapped so it reaches the client as a RemoteException.
			throw new RemoteException("Read resource alias tree occur IO error!", e);
		}

		return b;
	}

	private static byte[] readAll(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = stream.read(buf)) != -1)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
