/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

/** The date and time attributes of the portal's policies (none outside the portal). */
public class DateTimeEvaluators {
}
