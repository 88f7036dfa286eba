package com.bea.common.security.saml.utils;

/**
 * The SAML 1.1 profiles a partner is configured with, and their subject confirmation methods: by
 * profile id (1 bearer / Browser-POST, 2 sender-vouches, 3 holder-of-key, 4 artifact), by short
 * name and by URN.
 */
public final class SAMLProfile {
    /**
     * The three tables share one index, the profile id. Slot 0 is null so that 0 can mean unknown.
     * Add a profile to all three at the same index.
     */
    private static final String[] NAMES = {null, "bearer", "sender-vouches", "holder-of-key", "artifact"};
    private static final String[] URNS = {null,
        "urn:oasis:names:tc:SAML:1.0:cm:bearer",
        "urn:oasis:names:tc:SAML:1.0:cm:sender-vouches",
        "urn:oasis:names:tc:SAML:1.0:cm:holder-of-key",
        "urn:oasis:names:tc:SAML:1.0:cm:artifact"};
    private static final String[] PROFILES = {null, "Browser/POST", "WSS/Sender-Vouches", "WSS/Holder-of-Key",
        "Browser/Artifact"};
    /** The SAML 1.0 form of the artifact confirmation method. */
    private static final String ARTIFACT_01 = "urn:oasis:names:tc:SAML:1.0:cm:artifact-01";

    private SAMLProfile() {
    }

    /** 0 when the name is not a confirmation method name. */
    public static int mapConfMethodNameToId(String name) {
        return indexOf(NAMES, name);
    }

    public static String mapIdToConfMethodName(int id) {
        // Any id out of range gives null, 0 included.
        return id > 0 && id < NAMES.length ? NAMES[id] : null;
    }

    public static String mapIdToConfMethodURN(int id) {
        return id > 0 && id < URNS.length ? URNS[id] : null;
    }

    public static String mapConfMethodURNToConfMethodName(String urn) {
        // Both the SAML 1.0 artifact-01 URN and the table's artifact URN map to "artifact" (id 4).
        if (ARTIFACT_01.equals(urn)) {
            return NAMES[4];
        }
        return mapIdToConfMethodName(indexOf(URNS, urn));
    }

    /** The id of a partner's profile ("Browser/POST", ...), 0 when unknown. */
    public static int mapProfileToId(String profile) {
        for (int i = 1; i < PROFILES.length; i++) {
            // The match ignores case. A null profile matches nothing and gives 0.
            if (PROFILES[i].equalsIgnoreCase(profile)) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOf(String[] values, String value) {
        // Starts at 1 to pass over the null slot. A null value is never found and gives 0.
        for (int i = 1; value != null && i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
