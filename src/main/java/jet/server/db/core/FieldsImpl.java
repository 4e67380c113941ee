/*
 * Typed views over a DBCollectionImpl of Field objects: toArray copies them into a Field array
 * sized to the current count, and values asks each field, in index order, for a new value holder.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;


public class FieldsImpl extends DBCollectionImpl implements Fields {

  public FieldsImpl() {
    super();
  }

  public FieldsImpl(Field[] array) {
    super(array);
  }

  public Field[] toArray() {
    Field[] fields = new Field[super.size()];
    super.toArray(fields);

    return fields;
  }

  public FieldValue[] values() {
    int num = super.size();
    FieldValue[] array = new FieldValue[num];

    for (int i = 0; i < num; i++) {
      array[i] = ( (Field) super.get(i)).createFieldValue();
    }

    return array;
  }
}
