/*
 * Contract for managing groups by name. It creates and removes groups, looks them up, links or
 * unlinks them under parent groups, and enumerates groups or their names.
 */
package jet.server.intf.security;

import java.util.Enumeration;

import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Implements this interface to provide group operations for local groups.
 * <br>
 */
public interface GroupManager {
	public String addNewGroup(String name,
							  String description,
							  String parent,
							  int type) throws GroupExistsException;
	/**
	 * An unknown name raises NoSuchGroupException, while InUseException is a separate failure that
	 * the caller must also handle.
	 */
	public String removeGroup(String name) throws NoSuchGroupException, InUseException;
	public Group getGroup(String name) throws NoSuchGroupException;
	public String removeGroupFromParentGroup(String name, String parent) throws NoSuchGroupException;
	public String addGroupIntoParentGroup(String name, String parent) throws NoSuchGroupException;
	/**
	 * Both Enumerations are raw, so callers cast each element.
	 */
	public Enumeration getAllGroups();
	public Enumeration getAllGroupNames();
}
