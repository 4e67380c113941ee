/*
 * Models a named unique constraint: it keeps its parent table and an ordered field collection of
 * its own, filled from the constructor array or by append, while remove finds fields by name.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;

public class UniqueImpl extends AbstractDBObject implements Unique {
    private Table table;
    protected FieldsImpl fields = new FieldsImpl();

    public UniqueImpl(Table parent, String name) {
        // The name goes through getUCName, as in TableImpl, before it is stored.
        super(getUCName(name));
        table = parent;
    }

    public UniqueImpl(Table parent, String name, Field[] fields) {
        this(parent, name);
        for (int i = 0, length = fields.length; i < length; i++) {
            this.fields.append(fields[i]);
        }
    }

    public Table getParentTable() {
        return table;
    }

    public Fields fields() {
        return fields;
    }

    public Field fields(int index) {
        return (Field) fields.get(index);
    }

    public Field fields(String name) {
        return (Field) fields.get(name);
    }

    public void append(Field field) {
        this.fields.append(field);
    }

    public void remove(Field field) {
        this.fields.remove(field.getName());
    }
}
