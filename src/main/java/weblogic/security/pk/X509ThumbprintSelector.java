package weblogic.security.pk;

/**
 * Selects the end certificate by the end certificate's thumbprint (hex SHA-1 of its encoding).
 */
public final class X509ThumbprintSelector extends CertPathSelector {
    private final String thumbprint;

    public X509ThumbprintSelector(String thumbprint) {
        if (thumbprint == null) {
            // Null is refused. The string is kept as given, with no check of its form or letter
            // case.
            throw new IllegalArgumentException("X509ThumbprintSelector: null thumbprint");
        }
        this.thumbprint = thumbprint;
    }

    public String getX509Thumbprint() {
        return thumbprint;
    }
}
