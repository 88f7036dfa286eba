/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement.p13n;

/** The portal's date and time attributes. */
public class DateTimeEvaluators extends com.bea.security.providers.xacml.DateTimeEvaluators {
}
