package com.callalin.core.push;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * One of the member's policies (push, night push, funds settlement, ...): its type, its status
 * (1 agreed, 2 not) and the terms it stands for.
 */
public class NXPPolicy {
    public int type;
    public int status;
    public List<NXToyTerm> termsList;
}
