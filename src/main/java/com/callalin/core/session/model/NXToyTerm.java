package com.callalin.core.session.model;

import java.util.List;

/**
 * One term of service as the server lists it. isAgree is 1 when agreed and 2 when declined (0 not
 * answered); optional is 1 for an optional term; pTermsID names the parent term (0 for none) and
 * cTermsID the children; type lists the term's kinds (for example "parentaliv"); isPolicy marks a
 * term that stands for a policy (push, e-mail, ...).
 */
public class NXToyTerm {
    public int termID;
    public String title;
    public String contents;
    public int isAgree;
    public int isUpdate;
    public int optional;
    public int pTermsID;
    public List<Integer> cTermsID;
    public List<String> type;
    public boolean isPolicy;
}
