package weblogic.security.providers.authentication;

/**
 * The identity cloud integrator's service to the web container's authentication filter of a
 * realm. The realm host has no web container, so the integrator offers none (getFilterService
 * gives null).
 */
public interface IDCSFilterService {
}
