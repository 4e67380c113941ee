package com.mirevo.web.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A drill link sent to the client and read back: the link definition travels only with a conditional link. */
public class SimpleLinkDefTest {

    private static SimpleLinkDef link(boolean conditional) {
        SimpleLinkDef s = new SimpleLinkDef(0);
        s.setFieldInstName("f1");
        s.setTarget(2);
        s.setConditionalLink(conditional);
        LinkDef ld = new LinkDef("f1");
        ld.setType(1);
        // The ${A} placeholder must come back unchanged through the text.
        ld.setPrefix("http://host/a?x=${A}");
        ld.setCustomizedTarget("frameB");
        s.setLinkDef(ld);
        return s;
    }

    @Test
    public void conditionalLinkKeepsItsLinkDefinitionThroughTheText() {
        // Round trip through toString and parse. Every field set in link() must come back,
        // including the link definition's own field name.
        SimpleLinkDef back = SimpleLinkDef.parse(link(true).toString());
        assertEquals("f1", back.getFieldInstName());
        assertEquals(2, back.getTarget());
        LinkDef ld = back.getLinkDef();
        assertEquals(1, ld.getType());
        assertEquals("http://host/a?x=${A}", ld.getPrefix());
        assertEquals("frameB", ld.getCustomizedTarget());
        assertEquals("f1", ld.getFieldInstName());
    }

    @Test
    public void plainLinkDropsTheLinkDefinition() {
        // Without the conditional flag the target still travels, but the link definition is
        // dropped.
        SimpleLinkDef back = SimpleLinkDef.parse(link(false).toString());
        assertEquals(2, back.getTarget());
        assertNull(back.getLinkDef());
    }
}
