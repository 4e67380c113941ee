package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Parameters of several layout components that are one parameter: Pairs of lcid and name. */
public class GroupParameter {

    private final List params = new ArrayList();

    public void addParam(Pair param) {
        // There is no duplicate check, so the same pair can be added twice.
        params.add(param);
    }

    public List getParams() {
        return params;
    }

    /** whether the group holds the pair (the same lcid and name) */
    public boolean contains(Pair param) {
        // Matches by Pair.equals, through List.contains.
        return params.contains(param);
    }
}
