/*
 * Holds a named group of databases, built either through append or from an XML element by
 * buildFrom, with lookups and removal delegated to a DatabasesImpl keyed by database name.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;
import jet.server.api.db.Workspace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WorkspaceImpl extends AbstractDBObject implements Workspace {

    private DatabasesImpl databases = new DatabasesImpl();

    public WorkspaceImpl() {
        super();
    }

    /**
     * Takes the name from the element's name attribute; getElementsByTagName returns every
     * descendant database element in document order, so nested ones are included too. Each is
     * built from its element, linked back to this workspace and appended.
     */
    protected void buildFrom(Element elem) {
        super.setName(elem.getAttribute("name"));
        NodeList nl = elem.getElementsByTagName("database");
        for (int j = 0, i = nl.getLength(); j < i; j++) {
            org.w3c.dom.Node sub = nl.item(j);
            switch (sub.getNodeType()) {
            case Node.ELEMENT_NODE:
                DatabaseImpl db = new DatabaseImpl();
                db.buildFrom((Element) sub);
                db.setWorkspace(this);
                databases.append(db);
                break;
            }
        }
    }

    public WorkspaceImpl(String name) {
        super(name);
    }

    public Databases databases() {
        return this.databases;
    }

    public Database databases(int index) {
        return (Database) databases.get(index);
    }

    public Database databases(String name) {
        return (Database) databases.get(name);
    }

    public void append(Database db) {
        databases.append(db);
    }

    public void remove(Database db) {
        databases.remove(db.getName());
    }
}
