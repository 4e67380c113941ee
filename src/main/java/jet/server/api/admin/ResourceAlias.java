/*
 * Read-only view of an alias entry: principal, alias and resource paths, and a hidden flag;
 * Serializable.
 */
package jet.server.api.admin;

import java.io.Serializable;

public interface ResourceAlias extends Serializable
{

    public String principalName();

    public byte principalType();

    public String aliasPath();

    public String resourcePath();

    public boolean hidden();
}
