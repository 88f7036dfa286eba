package weblogic.security.pk;

import java.io.Serializable;

/**
 * How a certificate path builder is to find the end certificate of the path it builds; the kinds
 * of selectors are its subclasses.
 */
public abstract class CertPathSelector implements Serializable {
}
