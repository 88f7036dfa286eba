/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement.parser;

import weblogic.entitlement.parser.Parser.Expr;

/** A parsed entitlement expression; its text is the form the management beans take. */
public class Expression {
    private final String text;
    private final Expr expr;

    Expression(String text, Expr expr) {
        this.text = text;
        this.expr = expr;
    }

    public Expr getExpr() {
        return expr;
    }

    public String toString() {
        return text;
    }
}
