/*
 * Stand-in for the JDK's java.security.acl package, which the JDK dropped after Java 13.
 * Compiled into java.base with --patch-module (see pom.xml); same members as the old API.
 */
package java.security.acl;

public interface Permission {
    public boolean equals(Object another);

    public String toString();
}
