/*
 * Tracks the owners of an ACL by principal name. Adding or deleting an owner requires the caller's
 * name to already be in the list, and deleteOwner refuses while only one owner remains.
 */
package jet.server.userman;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Vector;

public class OwnerImpl implements Owner
{
	Vector owners = new Vector();

	public OwnerImpl()
	{
	}

	public OwnerImpl(Principal p)
	{
	}

	public synchronized boolean addOwner(Principal caller, Principal owner)
		throws NotOwnerException
	{
		if(!owners.contains(caller.getName()))
			throw new NotOwnerException();

		if(owners.contains(owner.getName()))
			return false;

		owners.addElement(owner.getName());
		return true;
	}

	public synchronized boolean deleteOwner(Principal caller, Principal owner)
		throws NotOwnerException, LastOwnerException
	{
		if(!owners.contains(caller.getName()))
			throw new NotOwnerException();

		// This check comes before testing whether the target is an owner, so with one owner every
		// delete by an owner throws LastOwnerException.
		if(owners.size() == 1)
			throw new LastOwnerException();

		if(!owners.contains(owner.getName()))
			return false;

		owners.removeElement(owner.getName());
		return true;
	}

	public synchronized boolean isOwner(Principal p)
	{
		return owners.contains(p.getName());
	}

	public int getCount()
	{
		return owners.size();
	}

}
