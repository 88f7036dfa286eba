/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement.parser;

import java.text.ParseException;

/**
 * Parses entitlement expressions (Usr, Grp, Rol, ?PREDICATE, Uncheck, Exclude joined with
 * '|', '&amp;', '!'), handing on to the expression parser of the entitlement engine. The persistent form
 * (the one written to LDIFT exports) is the expression text.
 */
public final class Parser {
    private Parser() {
    }

    /** The expression; refuses one that does not parse (IllegalArgumentException with the fault). */
    public static Expression generateExpression(String text, boolean isRole) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new Expression(text.trim(), weblogic.entitlement.parser.Parser.parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid expression: " + e.getMessage(), e);
        }
    }

    public static Expression parsePersistantForm(String text) {
        return generateExpression(text, false);
    }

    public static String getPersistantForm(Expression e) {
        return e == null ? "" : e.toString();
    }
}
