/*
 * Stand-in for the report engine's interface com.mirevo.report.convert.RptConvertEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public interface RptConvertEnv {
}
