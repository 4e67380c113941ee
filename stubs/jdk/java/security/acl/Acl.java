/*
 * Stand-in for the JDK's java.security.acl package, which the JDK dropped after Java 13.
 * Compiled into java.base with --patch-module (see pom.xml); same members as the old API.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Acl extends Owner {
    public void setName(Principal caller, String name) throws NotOwnerException;

    public String getName();

    public boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    public Enumeration<Permission> getPermissions(Principal user);

    public Enumeration<AclEntry> entries();

    public boolean checkPermission(Principal principal, Permission permission);

    public String toString();
}
