/*
 * Extracts user and group fields from one LDAP entry's Attributes, taking the attribute names to
 * read from the LDAPEnvironments properties. setAttributes must come before the getters; without
 * it lookups fail into logged errors and empty or null results. Name, mail, member and description
 * results are trimmed, turned into bytes in the charset from LDAPData.getEncode() and decoded
 * again with the platform default charset. The DN helpers read only the settings and strip the
 * configured root entry.
 */
package jet.server.jrc.security.ldap;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

public class LDAPAttributeUtil 
{
	private LDAPEnvironments environments;
	private Attributes attributes;
	/**
	 * Read once per instance, at construction; an empty or null value skips re-encoding
	 * everywhere.
	 */
	private String encode = LDAPData.getEncode();
	
	public LDAPAttributeUtil(LDAPEnvironments _environments)
	{
		this.environments = _environments;
	}

	// returns the configured user DN with a trailing root entry stripped off
	public String getUserDN()
	{
		String RootEntry = this.environments.getProperty("rootEntry");
		String UserDN = this.environments.getProperty("userDN");
		
		if(UserDN != null && UserDN.trim().length()>0)
		{
			// Example: userDN "ou=users,dc=ex,dc=com" with rootEntry "dc=ex,dc=com" finds index 9
			// and returns "ou=users", dropping the separator too; a DN equal to the root entry
			// becomes empty.
			int index = UserDN.indexOf(RootEntry);

			if(index!=-1)
			{
				// Strips only when the first case-sensitive match runs to the end of the DN.
				if(UserDN.substring(index).equalsIgnoreCase(RootEntry))
				{
					UserDN = index>0 ? UserDN.substring(0,index-1) : "";
				}
			}
		}

		return UserDN;
	}

	public void setAttributes(Attributes _attributes)
	{
		this.attributes = _attributes;
	}

	// case-insensitive lookup of an attribute by its id
	private Attribute  find(String AttributeName)
	{
		try
		{
			// Linear scan comparing ids case-insensitively; the first match wins, and any
			// exception yields null.
			NamingEnumeration attributesEnum = attributes.getAll();
			
			while(attributesEnum.hasMore())
			{
				Attribute attribute = (Attribute)attributesEnum.next();
				if(attribute.getID().equalsIgnoreCase(AttributeName))
				{
					return attribute;
				}
			}
		}
		catch (Exception _ex)
		{
			ServiceLogger.logError(_ex);
		}
		
		return null;
	}
	
	public String getUserName()throws NamingException
	{
		String userName = "";
		
		String _userAN = this.environments.getProperty("userAN");
		
		Attribute attribute = null;
		attribute = find(_userAN);

		if(attribute == null) return "";

		NamingEnumeration attributeValues = attribute.getAll();
		

		if(attributeValues == null) return "";
		

		// Returns the first value that is non-empty after re-encoding, trimmed; if none qualifies
		// the result is an empty string.
		while(attributeValues.hasMoreElements())
		{
			userName = (String)attributeValues.next();
			
			if(encode!=null && encode.length()>0)
			{
				try
				{
					userName = new String(userName.trim().getBytes(encode));
				}
				catch (UnsupportedEncodingException _ex)
				{
					ServiceLogger.logError(_ex);
				}
			}
			
			if(userName != null && userName.length()>0) 
				return userName.trim();
		}
		return "";
	}

	public String getUserEmail()throws NamingException
	{
		String userEmail = "";

		Attribute attribute = null;

		attribute = find("mail");
		
		if(attribute == null) return "";

		NamingEnumeration _attributes = attribute.getAll();
		
		
		while(_attributes.hasMore())
		{
			userEmail += _attributes.next() + ";";
			if(encode!=null && encode.length()>0)
			{
				try
				{
					userEmail = new String(userEmail.trim().getBytes(encode));
				}
				catch (UnsupportedEncodingException _ex)
				{
					ServiceLogger.logError(_ex);
				}
			}
			return userEmail;
		}

		return "";
	}

	public String getUserFullname()throws NamingException
	{
		String userFullname = "";
		Attribute attribute = null;
		
		String _userCN = this.environments.getProperty("userCN");
		// Only the first value of the configured attribute is used; an empty userCN setting
		// short-circuits to an empty string.
		if(_userCN.equals("")) return "";
		
		attribute = find(_userCN);
		if(attribute == null) return "";

		NamingEnumeration _attributes = attribute.getAll();
		while(_attributes.hasMore())
		{
			userFullname += _attributes.next();
			
			if(encode!=null && encode.length()>0)
			{
				try
				{
					userFullname = new String(userFullname.trim().getBytes(encode));
				}
				catch (UnsupportedEncodingException _ex)
				{
					ServiceLogger.logError(_ex);
				}
			}
			return userFullname;
		}

		return "";
	}
	
	public String getUserPassword()throws NamingException
	{
		String userPassword = "";
		
		String _userPass = this.environments.getProperty("userPassword");

		Attribute attribute = null;
		attribute = find(_userPass);
		// Unlike the other user getters, a missing attribute yields null rather than an empty
		// string.
		if(attribute == null) return null;

		// Only the first value is read and it must be a byte array; each byte is cast to a char on
		// its own, with no charset.
		byte[] b = (byte[]) attribute.get();

		for(int i=0;i<b.length;i++)
		{
			userPassword += (char)b[i];
		}
		return userPassword;
	}

	public String getGroupDN()
	{
		String RootEntry = this.environments.getProperty("rootEntry");
		String GroupDN = this.environments.getProperty("groupDN");
		
		if(GroupDN != null && GroupDN.trim().length()>0)
		{
			// This looks for the last case-insensitive occurrence of the rootEntry.
			int index = RootEntry == null ? -1 : GroupDN.toLowerCase().lastIndexOf(RootEntry.toLowerCase());

			if(index!=-1)
			{
				if(GroupDN.substring(index).equalsIgnoreCase(RootEntry))
				{
					// Same suffix stripping as getUserDN, including the separator character before
					// the match.
					GroupDN = index>0 ? GroupDN.substring(0,index-1) : "";
				}
			}
		}
		
		return GroupDN;
	}
	
	public String getGroupName()
	{
		String groupName = "";
		
		String _groupCN = this.environments.getProperty("groupCN");
		try
		{
			// Any failure, such as the attribute being absent, is logged and leaves the empty
			// default.
			groupName = (String)this.attributes.get(_groupCN).get();
			
			if(encode!=null && encode.length()>0)
			{
				groupName = new String(groupName.trim().getBytes(encode));
			}
		}
		catch (Exception _ex)
		{
			ServiceLogger.logError(_ex);
		}
		
		return groupName.trim();
	}

	public String getGroupDescription()
	{
		String groupDesc = "";

		try
		{
			// Uses the fixed id "Description" and only its first value; without an encoding the
			// text is not trimmed.
			if(attributes.get("Description")!=null)
			{
				groupDesc = (String)attributes.get("Description").get();
				
				if(encode!=null && encode.length()>0)
				{
					groupDesc = new String(groupDesc.trim().getBytes(encode));
				}
			}
		}
		catch (Exception _ex)
		{
			ServiceLogger.logError(_ex);
		}
		
		return groupDesc;
	}
	
	public boolean hasMembers()
	{
		String attrName = this.environments.getProperty("groupMemberType");
		
		try
		{
			// Returns false only if the lookup or reading the values throws; an entry without the
			// member attribute still yields true.
			Attribute members = this.attributes.get(attrName);
			
			if(members != null) 
				members.getAll();
			
		}
		catch (Exception _ex)
		{
			ServiceLogger.logError(_ex);
			return false;
		}

		return true;
	}
	
	public Properties getAllAttributes()
	{
		Properties props = new Properties();

		if(attributes==null) return props;

		try
		{
			NamingEnumeration attriEnum = attributes.getAll();
			while(attriEnum.hasMoreElements())
			{
				Attribute attr = (Attribute)attriEnum.next();
				String attrName = attr.getID();
				String attrValue="";
				NamingEnumeration values = attr.getAll();
				while(values.hasMoreElements())
				{
					// Every value is prefixed with " , ", so values a and b become " , a , b"; an
					// id without values maps to an empty string.
					attrValue+=" , "+values.nextElement();
				}
				
				props.put(attrName,attrValue);
			}
		}
		catch (Exception _ex)
		{
			// An exception mid-scan keeps the properties gathered so far.
			ServiceLogger.logError(_ex);
		}
		
		return props;
	}	

	public String getMemberOf() throws NamingException
	{
		String _groupMember = "";
		Attribute attribute = null;

		attribute = find("memberOf");
		if(attribute == null) return "";

		NamingEnumeration _attributes = attribute.getAll();
		while(_attributes.hasMore())
		{
			// Collects all memberOf values, each followed by ";", giving for example "cn=a;cn=b;",
			// then re-encodes the whole string once.
			_groupMember +=(String)_attributes.next()+";";
		}
		
		if(encode!=null && encode.length()>0)
		{
			try
			{
				_groupMember = new String(_groupMember.trim().getBytes(encode));
			}
			catch (UnsupportedEncodingException _ex)
			{
				ServiceLogger.logError(_ex);
			}
		}
		
		return _groupMember;
	}
}
