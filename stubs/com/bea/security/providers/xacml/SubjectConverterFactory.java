/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import javax.security.auth.Subject;

public interface SubjectConverterFactory {
    SubjectConverter getConverter(Subject subject);
}
