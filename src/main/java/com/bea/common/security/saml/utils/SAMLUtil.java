package com.bea.common.security.saml.utils;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLSignedObject;
import org.opensaml.SAMLSubject;
import org.opensaml.SAMLSubjectStatement;
import org.w3c.dom.Element;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.service.ContextHandler;
import weblogic.security.service.InvalidParameterException;

/**
 * Helpers of the SAML providers: reading typed context elements, the subject and signer of an
 * assertion, and small string and Base64 conversions.
 */
public final class SAMLUtil {
    private SAMLUtil() {
    }

    /** The subject's principals, for log messages. */
    public static String displaySubject(Subject subject) {
        if (subject == null) {
            return "(null)";
        }
        StringBuilder sb = new StringBuilder("Subject: ");
        for (Principal p : subject.getPrincipals()) {
            // Lists each principal as its class's simple name with the principal name in
            // parentheses.
            sb.append(p.getClass().getSimpleName()).append('(').append(p.getName()).append(") ");
        }
        // Trimming drops the space after the last principal. A subject with no principals gives
        // "Subject:".
        return sb.toString().trim();
    }

    /** The trimmed string, or null when it is null or empty after trimming. */
    public static String trimString(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        return s.length() == 0 ? null : s;
    }

    /** The trimmed non-empty strings of the array; null for a null array. */
    public static String[] cleanupStringArray(String[] values) {
        if (values == null) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        for (String v : values) {
            v = trimString(v);
            if (v != null) {
                out.add(v);
            }
        }
        // Keeps the input order. An array of only blanks gives an empty array, not null.
        return out.toArray(new String[0]);
    }

    public static byte[] base64Decode(String text) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // a value wrapped over lines still decodes. Bad padding throws IllegalArgumentException,
        // and a null text throws NullPointerException.
        return Base64.getMimeDecoder().decode(text);
    }

    /** The subject of the assertion's first subject statement, or null. */
    public static SAMLSubject getSubject(SAMLAssertion assertion) {
        // Passes over statements that are not subject statements or that have no subject. The
        // first one with a subject wins.
        for (Iterator it = assertion.getStatements(); it.hasNext();) {
            Object stmt = it.next();
            if (stmt instanceof SAMLSubjectStatement && ((SAMLSubjectStatement) stmt).getSubject() != null) {
                return ((SAMLSubjectStatement) stmt).getSubject();
            }
        }
        return null;
    }

    /** The subject's first confirmation method, or null. */
    public static String getConfirmationMethod(LoggerSpi logger, SAMLSubject subject) {
        if (subject == null) {
            return null;
        }
        Iterator it = subject.getConfirmationMethods();
        // Only the first method counts, and an empty iterator gives null. Any further methods are
        // only noted at debug level.
        String method = it.hasNext() ? (String) it.next() : null;
        if (it.hasNext() && logger != null && logger.isDebugEnabled()) {
            logger.debug("SAMLUtil: subject has more than one confirmation method, using " + method);
        }
        return method;
    }

    /** The end certificate of the object's signature key info, or null when it carries none. */
    public static X509Certificate getEndCertFromSignedObject(LoggerSpi logger, SAMLSignedObject object) {
        try {
            // A null iterator or an empty one means no certificate. Any exception while reading
            // gives null instead of failing the caller.
            Iterator it = object.getX509Certificates();
            return it != null && it.hasNext() ? (X509Certificate) it.next() : null;
        } catch (Exception e) {
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug("SAMLUtil: no certificate in the signature: " + e);
            }
            return null;
        }
    }

    /** A Boolean or "true"/"false" String context element; false when absent. */
    public static boolean getBooleanContextElement(String name, ContextHandler handler) throws InvalidParameterException {
        // A null handler reads as if the element were absent.
        Object value = handler == null ? null : handler.getValue(name);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof String) {
            // After trimming, only "true" in any case gives true. Every other string gives false.
            return Boolean.parseBoolean(((String) value).trim());
        }
        // A value of any other type is refused, not read as false.
        throw new InvalidParameterException("Context element " + name + " is not a Boolean: " + value.getClass().getName());
    }

    /** A String context element, trimmed; null when absent or empty. */
    public static String getStringContextElement(String name, ContextHandler handler) throws InvalidParameterException {
        Object value = handler == null ? null : handler.getValue(name);
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new InvalidParameterException("Context element " + name + " is not a String: " + value.getClass().getName());
        }
        // An all-blank value reads as absent.
        return trimString((String) value);
    }

    /** The holder-of-key KeyInfo element of the context; null when absent. */
    public static Element getKeyInfoContextElement(ContextHandler handler) throws InvalidParameterException {
        String name = "com.bea.contextelement.saml.subject.dom.KeyInfo";
        Object value = handler == null ? null : handler.getValue(name);
        if (value != null && !(value instanceof Element)) {
            throw new InvalidParameterException("Context element " + name + " is not a DOM Element");
        }
        return (Element) value;
    }
}
