package weblogic.security.pk;

/**
 * Selects the end certificate by the end certificate's subject key identifier (the key identifier bytes).
 */
public final class SubjectKeyIdentifierSelector extends CertPathSelector {
    private final byte[] subjectKeyIdentifier;

    public SubjectKeyIdentifierSelector(byte[] subjectKeyIdentifier) {
        if (subjectKeyIdentifier == null) {
            throw new IllegalArgumentException("SubjectKeyIdentifierSelector: null subjectKeyIdentifier");
        }
        // Keeps the caller's array, so later changes to it change this selector.
        this.subjectKeyIdentifier = subjectKeyIdentifier;
    }

    public byte[] getSubjectKeyIdentifier() {
        // Returns the stored array itself.
        return subjectKeyIdentifier;
    }
}
