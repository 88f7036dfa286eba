package weblogic.security.pk;

/**
 * Selects the end certificate by the end certificate's subject DN (RFC 2253 form).
 */
public final class SubjectDNSelector extends CertPathSelector {
    private final String subjectDN;

    public SubjectDNSelector(String subjectDN) {
        // Null is refused here, so getSubjectDN never returns null.
        if (subjectDN == null) {
            throw new IllegalArgumentException("SubjectDNSelector: null subjectDN");
        }
        this.subjectDN = subjectDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }
}
