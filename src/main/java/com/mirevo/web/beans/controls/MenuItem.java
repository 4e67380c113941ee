package com.mirevo.web.beans.controls;

/** An item of a context menu; the menu factory that made it adds items below it. */
public interface MenuItem {
}
