/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import weblogic.security.spi.Direction;

public class DirectionConverterRegistry {
    private final DirectionConverterFactory factory;

    public DirectionConverterRegistry(DirectionConverterFactory factory) {
        this.factory = factory;
    }

    public DirectionConverter getConverter(Direction direction) {
        return direction == null ? null : factory.getConverter(direction);
    }
}
