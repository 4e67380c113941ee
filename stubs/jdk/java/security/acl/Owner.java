/*
 * Stand-in for the JDK's java.security.acl package, which the JDK dropped after Java 13.
 * Compiled into java.base with --patch-module (see pom.xml); same members as the old API.
 */
package java.security.acl;

import java.security.Principal;

public interface Owner {
    public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    public boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    public boolean isOwner(Principal owner);
}
