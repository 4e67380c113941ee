/*
 * Stand-in for the report engine's class com.mirevo.dataservice.expression.ExpressionFactoryImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.dataservice.expression;

import jet.universe.businesslogic.BLNode;

public class ExpressionFactoryImpl {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public ExpressionFactoryImpl() {
    }

    public ExpressionFactoryImpl(Object a0, String a1, BLNode a2) {
        this.args = new Object[] {a0, a1, a2};
    }
}
