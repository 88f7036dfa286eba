package com.bea.common.security.utils;

/**
 * User names as they go into log messages.
 */
public class UsernameUtils {
    private static final int MAX_LOGGED = 64;

    /** The name, cut to its first 64 characters followed by "..." when longer. */
    public static String getTruncatedUsername(String name) {
        // A null name stays null. Example: a 70-character name gives 64 characters plus "...", 67
        // in all.
        return name == null || name.length() <= MAX_LOGGED ? name : name.substring(0, MAX_LOGGED) + "...";
    }
}
