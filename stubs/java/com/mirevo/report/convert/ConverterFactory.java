/*
 * Stand-in for the report engine's class com.mirevo.report.convert.ConverterFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public class ConverterFactory {
}
