package com.mirevo.web.modules.pagereport.client.beans.controls;

import com.mirevo.web.beans.controls.MenuItem;

/**
 * Makes the items of a report's context menu: caption, icon, action, data, style (menu type),
 * visibility and further data, as the client's menu shows them.
 */
public interface MenuFactory {

    MenuItem CreateMenu(String caption, String icon, String action, String data, int style);

    /**
     * Adds an existing item as a child of menu.
     */
    void AppendMenu(MenuItem menu, MenuItem child);

    MenuItem AppendMenu(MenuItem menu, String caption, String icon, String action, String data, int style);

    MenuItem AppendMenu(MenuItem menu, String caption, String icon, String action, String data, int style,
            boolean isvisible, String data2);

    MenuItem AppendMenu(MenuItem menu, String caption, String icon, String action, String data, int style,
            boolean isvisible, String data2, String actiondata);

    /**
     * Takes the same values as the overload above, but with isvisible before style; the argument
     * types pick the overload.
     */
    MenuItem AppendMenu(MenuItem menu, String caption, String icon, String action, String data, boolean isvisible,
            int style, String data2, String actiondata);
}
