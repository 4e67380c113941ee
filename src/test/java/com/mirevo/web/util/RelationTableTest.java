package com.mirevo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Properties;

import org.junit.Test;

/** The relation table that links a web report's layout engines: deleting an id drops and unlinks. */
public class RelationTableTest {

    @Test
    public void delRelationDropsRelationsToTheIdAndClearsThoseFromIt() {
        RelationTable table = new RelationTable();
        ID a = new ID("a"), b = new ID("b"), c = new ID("c");
        Properties props = new Properties();
        props.setProperty("rptsetid", "r1");
        // The properties stay with the relation and are read back through values().
        Relation ab = table.addRelation(a, b, props);
        Relation bc = table.addRelation(b, c);
        assertEquals("r1", ab.values().getProperty("rptsetid"));
        assertEquals(2, table.size());

        // Deleting b drops a→b, which has b on its right, and clears b from the left of b→c.
        table.delRelation(b);

        assertEquals(1, table.size());
        assertSame(bc, table.getAllRelations().iterator().next());
        assertNull(bc.left());
        assertEquals(c, bc.right());
        // Each relation prints as left,right; followed by a newline, with null for a cleared side.
        assertEquals("null,c;\n", table.toString());
    }
}
