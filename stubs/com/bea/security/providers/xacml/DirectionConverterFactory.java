/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import weblogic.security.spi.Direction;

public interface DirectionConverterFactory {
    DirectionConverter getConverter(Direction direction);
}
