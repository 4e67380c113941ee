/*
 * Stand-in for the report engine's class com.mirevo.dataservice.expression.ExpressionFactoryImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.dataservice.expression;

public class ExpressionFactoryImpl {

}
