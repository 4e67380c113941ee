package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/** The definition of a layout component of a dashboard (a gadget's content). */
public interface LCDef extends ResultObject {
}
