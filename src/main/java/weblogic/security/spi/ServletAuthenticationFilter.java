package weblogic.security.spi;

import javax.servlet.Filter;

/**
 * A security provider that takes part in web authentication with servlet filters, which the
 * host's web container runs before the protected resources.
 */
public interface ServletAuthenticationFilter {
    /**
     * This is no SecurityProvider subtype; a provider implements it alongside its own interface.
     */
    Filter[] getServletAuthenticationFilters();
}
