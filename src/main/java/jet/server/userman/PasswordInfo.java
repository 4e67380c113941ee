/*
 * Holds a password policy record (last change time, expiry, blank permission, minimum length),
 * with copy and with property read and write under a key prefix the caller gives.
 */
package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;

public class PasswordInfo
{
	String name;
	long timeLastModify;
	boolean bNeverExpire = true;
	int iExpireTime = 30;
	boolean bPermitBlank = true;
	int iMinLength = 6;

	public PasswordInfo()
	{}

	public synchronized long getLastModifyTime()
	{
		return timeLastModify;
	}

	public synchronized void setName(String sName)
	{
		// A null argument throws NullPointerException. The modify time moves only when the value
		// actually changes.
		if(!sName.equals(name))	{
			name = sName;
			timeLastModify = System.currentTimeMillis();
		}
	}

	public synchronized String getName()
	{
		return name;
	}

	public void setNeverExpireFlag(boolean bEnabled)
	{
		bNeverExpire = bEnabled;
	}

	public boolean getNeverExpireFlag()
	{
		return bNeverExpire;
	}

	public void setExpireTime(int iDays)
	{
		iExpireTime = iDays;
	}

	public int getExpireTime()
	{
		return iExpireTime;
	}

	public void setPermitBlankFlag(boolean bEnabled)
	{
		bPermitBlank = bEnabled;
	}

	public boolean getPermitBlankFlag()
	{
		return bPermitBlank;
	}

	public void setMinLength(int iDays)
	{
		iMinLength = iDays;
	}

	public int getMinLength()
	{
		return iMinLength;
	}

	public boolean isExpired()
	{
		if(bNeverExpire)
			return false;

		// Example: with iExpireTime 30 the limit is 30 × 86,400,000 = 2,592,000,000 ms, which is
		// above the int maximum; the 24L makes the product a long so it does not overflow.
		return System.currentTimeMillis() - timeLastModify > iExpireTime * 24L*60*60*1000;
	}

	// Persistence
	public synchronized Object clone()
	{
		PasswordInfo pi = new PasswordInfo();
		pi.timeLastModify = timeLastModify;
		pi.bNeverExpire = bNeverExpire;
		pi.iExpireTime = iExpireTime;
		pi.bPermitBlank = bPermitBlank;
		pi.iMinLength = iMinLength;

		return pi;
	}

	public synchronized void write(EncodeExProperties p, String sEntry) throws IOException
	{
		p.setProperty(sEntry + "name", getName());
		p.setProperty(sEntry + "LastModify", timeLastModify);
		p.setProperty(sEntry + "NeverExpire", bNeverExpire);
		p.setProperty(sEntry + "ExpireTime", iExpireTime);
		p.setProperty(sEntry + "PermitBlank", bPermitBlank);
		p.setProperty(sEntry + "MinLength", iMinLength);
	}

	/**
	 * Keys are sEntry plus a fixed suffix, the same as write uses. Missing NeverExpire and
	 * PermitBlank keys load as false, while the field initializers use true; a missing name keeps
	 * the current one.
	 */
	public synchronized void load(EncodeExProperties p, String sEntry) throws IOException
	{
		name = p.getProperty(sEntry + "name", getName());
		timeLastModify = p.getProperty(sEntry + "LastModify", (long)0);
		bNeverExpire = p.getProperty(sEntry + "NeverExpire", false);
		iExpireTime = p.getProperty(sEntry + "ExpireTime", 30);
		bPermitBlank = p.getProperty(sEntry + "PermitBlank", false);
		iMinLength = p.getProperty(sEntry + "MinLength", 6);
	}
}
