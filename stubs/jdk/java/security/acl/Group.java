/*
 * Stand-in for the JDK's java.security.acl package, which the JDK dropped after Java 13.
 * Compiled into java.base with --patch-module (see pom.xml); same members as the old API.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {
    public boolean addMember(Principal user);

    public boolean removeMember(Principal user);

    public boolean isMember(Principal member);

    public Enumeration<? extends Principal> members();
}
