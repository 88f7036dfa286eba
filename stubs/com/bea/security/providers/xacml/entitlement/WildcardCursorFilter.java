/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

import java.util.regex.Pattern;

/** Takes the resource ids that match a pattern where '*' stands for any text ('\\' escapes). */
public class WildcardCursorFilter extends CursorFilter {
    private final Pattern pattern;

    public WildcardCursorFilter(String wildcard) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (c == '\\' && i + 1 < wildcard.length()) {
                b.append(Pattern.quote(String.valueOf(wildcard.charAt(++i))));
            } else if (c == '*') {
                b.append(".*");
            } else {
                b.append(Pattern.quote(String.valueOf(c)));
            }
        }
        this.pattern = Pattern.compile(b.toString(), Pattern.DOTALL);
    }

    public boolean isValidResource(String resourceId) {
        return resourceId != null && pattern.matcher(resourceId).matches();
    }
}
