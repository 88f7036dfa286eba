/*
 * Administers XACML policies and policy sets held in a PolicyStore. It lists them through cursors,
 * reads them, adds and modifies them, changes their status and deletes them, with each entry keyed
 * by an identifier URI and a version. Overloads that take XML text parse it with PolicyUtils,
 * using the attribute registry and a JAXP document builder factory, then delegate to the matching
 * object overload. The object overloads check the modifications gate, check presence in the store
 * and build an evaluator through the decision point before they write. The two parseStatus methods
 * translate status names to and from the store's integer codes. Store, parse and URI failures are
 * logged at debug level and rethrown wrapped in the management exception each operation declares,
 * while null or empty arguments raise IllegalArgumentException.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.security.providers.xacml.UniqueIdentifier;
import com.bea.security.xacml.EvaluationPlanException;
import com.bea.security.xacml.PolicyDecisionPoint;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.policy.PolicyUtils;
import com.bea.security.xacml.store.PolicyStore;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanException;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.utils.StringUtils;

/**
 * This class is an impl for weblogic.management interfaces and provides
 * policy management facilities.
 *
 */
class XACMLPolicyManagementDelegate {
    // Logging.
    private LoggerSpi log;

    /**
     * Receives each cursor built by the two list methods; the String that putCursor returns is
     * what those methods hand back to their caller.
     */
    private CursorManager cursorManager;
    /**
     * Backing store for all reads and writes; each mutating method first asks it hasPolicy or
     * hasPolicySet for the same identifier and version before acting.
     */
    private PolicyStore store;
    /**
     * Attribute registry passed to PolicyUtils whenever XML text is parsed into a Policy or
     * PolicySet.
     */
    private AttributeRegistry aRegistry;
    /**
     * Asked for a new DocumentBuilderFactory on each parse of XML text.
     */
    private JAXPFactoryService jaxpService;
    /**
     * Gate for adds, modifications, status changes and deletes: when
     * getManagementModificationsSupported is false those methods throw before touching the store.
     * Lists, reads and status reads do not consult it.
     */
    private LegacyConfigInfoSpi legacyInfo;
    /**
     * Used only to build an evaluator for a policy or set before it is written; the evaluator
     * returned is discarded, so the call acts purely as a validity check.
     */
    private PolicyDecisionPoint pdp;
    /**
     * Prefixes the method-entry and gate debug messages; the exception debug messages are logged
     * without it.
     */
    private static final String LOG_PREFIX = "XACMLPolicyManagement: ";
    /**
     * Both list methods draw cursor ids from this one shared instance.
     */
    private UniqueIdentifier ui = new UniqueIdentifier("p");

    /**
     * Stores the collaborators as given without null checks, so a null logger or store only shows
     * up as a NullPointerException when a method first uses it.
     */
    public XACMLPolicyManagementDelegate(AttributeRegistry aRegistry,
                        CursorManager cursorManager, JAXPFactoryService jaxpService,
                        LegacyConfigInfoSpi legacyInfo, LoggerSpi log,
                        PolicyDecisionPoint pdp,
                        PolicyStore store
                        ) {
        this.aRegistry = aRegistry;
        this.cursorManager = cursorManager;
        this.jaxpService = jaxpService;
        this.legacyInfo = legacyInfo;
        this.log = log;
        this.pdp = pdp;
        this.store = store;
    }

    /**
     * Reads all policies from the store in one call and wraps an iterator over the result in a
     * lazily advancing cursor registered with cursorManager. The returned String is the cursor
     * handle, and useDocument is passed to CursorImpl unchanged.
     */
    public String listAllPolicies(final boolean useDocument)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "listAllPolicies()");
        }

        Set<Policy> policies = null;
        try {
            // Any failure of this read, whether a parse, store or URI error, is logged and
            // rethrown as NotFoundException, so no cursor is registered.
            policies = store.readAllPolicies();
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", use);
            }
            throw new NotFoundException(use);
        }

        // Final so the anonymous cursor can capture it; when the store returned null the iterator
        // stays null and search() reports nothing, giving an empty cursor rather than a
        // NullPointerException.
        final Iterator<Policy> it = policies != null ? policies.iterator() : null;
        // The cursor id comes from ui.getNext(), and the handle produced by putCursor becomes the
        // method's result.
        return cursorManager.putCursor(
                new CursorImpl(ui.getNext(), useDocument) {
                    // Prefetches: if nothing is buffered in the inherited next field, search()
                    // moves one element into it, so repeated hasNext calls do not skip elements.
                    public boolean hasNext() {
                        return next != null || search();
                    }

                    // Returns the buffered element and clears the buffer. With two policies:
                    // hasNext buffers p1 and next returns it; next on an empty buffer calls search
                    // and returns p2; a third next finds the iterator exhausted and throws
                    // InvalidCursorException.
                    public CursorElement next()
                        throws InvalidCursorException {
                        // An empty buffer here means hasNext was not called first, so one search
                        // is tried before giving up.
                        if (next == null) {
                            search();

                            if (next == null) {
                                throw new InvalidCursorException(
                                    SecurityLogger.getDefAuthImplNoSearchResults());
                            }
                        }

                        // Clearing next before returning is what lets the following hasNext or
                        // next advance the iterator; without it the same element would be returned
                        // every time.
                        CursorElement nM = next;
                        next = null;
                        return nM;
                    }

                    // Moves at most one element from the iterator into next and reports whether it
                    // did; it cannot overwrite a buffered element because both callers invoke it
                    // only when next is null.
                    private boolean search() {
                        if (it != null && it.hasNext()) {
                            Policy p = it.next();
                            next = new CursorElement(p, 0, false);
                            return true;
                        }

                        return false;
                    }
                }
        );
    }

    /**
     * Mirrors listAllPolicies over readAllPolicySets, with an identical prefetching cursor and the
     * same mapping of read failures to NotFoundException.
     */
    public String listAllPolicySets(final boolean useDocument)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "listAllPolicySets()");
        }

        Set<PolicySet> policies = null;
        try {
            policies = store.readAllPolicySets();
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", use);
            }
            throw new NotFoundException(use);
        }

        // As in listAllPolicies, a null set from the store yields an empty cursor instead of an
        // error.
        final Iterator<PolicySet> it = policies != null ? policies.iterator() : null;
        return cursorManager.putCursor(
                new CursorImpl(ui.getNext(), useDocument) {
                    public boolean hasNext() {
                        return next != null || search();
                    }

                    // Same buffering as the policy cursor: return the buffered set or fetch one,
                    // and throw InvalidCursorException when none remain.
                    public CursorElement next()
                        throws InvalidCursorException {
                        if (next == null) {
                            search();

                            if (next == null) {
                                throw new InvalidCursorException(
                                    SecurityLogger.getDefAuthImplNoSearchResults());
                            }
                        }

                        CursorElement nM = next;
                        next = null;
                        return nM;
                    }

                    private boolean search() {
                        if (it != null && it.hasNext()) {
                            PolicySet p = it.next();
                            next = new CursorElement(p, 0, false);
                            return true;
                        }

                        return false;
                    }
                }
        );
    }

    /**
     * Looks up one policy by identifier URI and version. A null from the store becomes a
     * NotFoundException naming both keys; that exception is not among the catches below, so it
     * reaches the caller unwrapped, while parse, URI and store failures are logged and wrapped in
     * NotFoundException.
     */
    public Policy readPolicy(String identifier, String version)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "readPolicy(" + identifier + ", " + version
                        + ")");
        }
        // Runs before the URI is built, so null or empty keys raise IllegalArgumentException and
        // never reach the store.
        ensureNotNullIdentifierAndVersion(identifier, version);
        try {
            Policy p;
            try {
                p = store.readPolicy(new URI(identifier), version);
            } catch (java.net.URISyntaxException use) {
                // The URI constructor signals java.net.URISyntaxException; rewrapping it as the
                // XACML URISyntaxException lets the single outer catch log it and map it to
                // NotFoundException.
                throw new URISyntaxException(use);
            }

            if (p == null) {
                throw new NotFoundException("Policy: " + identifier +
                                            ", version: " + version + " not found");
            }
            return p;
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        }
    }

    /**
     * Delegates to readPolicySet and throws what it throws; p cannot be null here because
     * readPolicySet throws instead of returning null, and the text is whatever PolicySet.toString
     * produces.
     */
    public String readPolicySetAsString(String identifier, String version)
        throws NotFoundException, MBeanException {

        PolicySet p = readPolicySet(identifier,version);
        return p.toString();
    }

    /**
     * Policy-set counterpart of readPolicy, with the same key checks, the same
     * null-to-NotFoundException rule and the same wrapping of failures.
     */
    public PolicySet readPolicySet(String identifier, String version)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "readPolicySet(" + identifier + ", " + version
                        + ")");
        }
        ensureNotNullIdentifierAndVersion(identifier, version);
        try {
            PolicySet p;
            try {
                p = store.readPolicySet(new URI(identifier), version);
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }

            if (p == null) {
                throw new NotFoundException("Policy set: " + identifier +
                                            ", version: " + version + " not found");
            }
            return p;
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        }
    }

    /**
     * Parses XML text into a Policy and delegates to addPolicy(Policy). Parsing happens before the
     * modifications gate is checked, so malformed text yields a parse CreateException even when
     * modifications are unsupported. The delegate's CreateException and AlreadyExistsException are
     * not caught here and pass straight through.
     */
    public void addPolicy(String policy)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicy()");
        }
        ensureNotNullPolicy(policy);
        try {
            // Failures while parsing the text are create-path errors, so they become
            // CreateException rather than NotFoundException.
            Policy p = PolicyUtils.readPolicy(aRegistry, policy,
                                      jaxpService.newDocumentBuilderFactory());
            addPolicy(p);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        }
    }

    /**
     * Adds a parsed policy without a status argument. The steps run in a fixed order: the gate,
     * the null check, the duplicate check, the evaluator build and then store.addPolicy, so each
     * check fails before anything is written. A duplicate identifier and version raises
     * AlreadyExistsException, which is not caught and reaches the caller as is.
     */
    public void addPolicy(Policy policy) throws CreateException, AlreadyExistsException, MBeanException {
        if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "addPolicy()");

        // When the legacy config reports that management changes are not supported, refuse with
        // CreateException before any validation.
        if(!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) log.debug(LOG_PREFIX +
                    "addPolicy: Admin Server Unavailable");
            throw new CreateException(
                SecurityLogger.getManagementOperationUnsupported());
        }

        // The null check comes after the gate, so with modifications unsupported even a null
        // policy gets CreateException rather than IllegalArgumentException.
        ensureNotNullPolicy(policy);
        try {
            if (store.hasPolicy(policy.getId(), policy.getVersion())) {
                throw new AlreadyExistsException("Policy with matching ID "
                    + "and version already exists in store");
            }

            // Called only for its failure: an EvaluationPlanException here becomes CreateException
            // and keeps a policy the decision point cannot evaluate out of the store.
            pdp.getEvaluator(policy);  // Ensure it can be evaluated.
            store.addPolicy(policy);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Status-taking variant of addPolicy(String): it parses the text, then passes the status
     * unchanged to addPolicy(Policy, String), where it is validated.
     */
    public void addPolicy(String policy, String status)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicy()");
        }
        ensureNotNullPolicy(policy);
        try {
            Policy p = PolicyUtils.readPolicy(aRegistry, policy,
                                      jaxpService.newDocumentBuilderFactory());
            addPolicy(p, status);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        }
    }

    /**
     * Converts a status name to the store's integer code: Active is 0, ByReference is 1 and
     * Inactive is 2. Matching is exact and case-sensitive, and null matches nothing. Any other
     * value, Entitlement included, raises IllegalArgumentException, which the callers' catch
     * blocks do not handle, so it reaches the caller unwrapped.
     */
    private int parseStatus(String status) throws DocumentParseException {
        if ("Active".equals(status)) {
            return 0;
        } else if ("ByReference".equals(status)) {
            return 1;
        }else if ("Inactive".equals(status)) {
            return 2;
        } else {
            throw new IllegalArgumentException("Invalid evaluation status: "
                + status);
        }
    }

    /**
     * Reverse mapping for codes read from the store. It accepts one more code than the forward
     * direction: 3 reads back as Entitlement, although parseStatus(String) cannot set it. Any
     * other code raises DocumentParseException, which is immediately wrapped so callers see it as
     * their declared MBeanException.
     */
    private String parseStatus(int status) throws MBeanException {
        try {
            switch(status) {
                case 0:
                    return "Active";
                case 1:
                    return "ByReference";
                case 2:
                    return "Inactive";
                case 3:
                    return "Entitlement";
                default:
                    throw new DocumentParseException("Invalid evaluation status: "
                        + status);
            }
        } catch (DocumentParseException dpe) {
            throw new MBeanException(dpe);
        }
    }


    /**
     * Runs the same checks in the same order as addPolicy(Policy), then writes with an explicit
     * status code. parseStatus runs as an argument to store.addPolicy, so an invalid status is
     * caught only after the duplicate check and evaluator build pass. Example: Inactive stores
     * code 2, while lower-case active throws IllegalArgumentException with nothing written.
     */
    public void addPolicy(Policy policy, String status) throws CreateException, AlreadyExistsException, MBeanException {
        if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "addPolicy()");

        if(!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) log.debug(LOG_PREFIX +
                    "addPolicy: Admin Server Unavailable");
            throw new CreateException(
                SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicy(policy);
        try {
            if (store.hasPolicy(policy.getId(), policy.getVersion())) {
                throw new AlreadyExistsException("Policy with matching ID "
                    + "and version already exists in store");
            }

            pdp.getEvaluator(policy);  // Ensure it can be evaluated.
            store.addPolicy(policy, parseStatus(status));
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Parses XML text into a PolicySet and delegates to addPolicySet(PolicySet); only parse and
     * URI failures are caught here, and the delegate's exceptions pass through.
     */
    public void addPolicySet(String set)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicySet()");
        }
        ensureNotNullPolicySet(set);
        try {
            PolicySet p = PolicyUtils.readPolicySet(aRegistry, set,
                                      jaxpService.newDocumentBuilderFactory());
            addPolicySet(p);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        }
    }

    /**
     * Policy-set counterpart of addPolicy(Policy): the gate, the null check, the duplicate check
     * by identifier and version, the evaluator build, then store.addPolicySet.
     */
    public void addPolicySet(PolicySet set)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicySet()");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "addPolicySet: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicySet(set);

        try {
            // Checked against identifier and version together; AlreadyExistsException is not
            // caught below and reaches the caller as is.
            if (store.hasPolicySet(set.getId(), set.getVersion())) {
                throw new AlreadyExistsException("Policy set with "
                    + "matching ID and version already exists in store");
            }
            // Builds an evaluator for the set before it is written; an EvaluationPlanException
            // leaves the store untouched and becomes CreateException.
            pdp.getEvaluator(set);  // Ensure it can be evaluated.
            store.addPolicySet(set);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Parses set text and hands the status unchanged to addPolicySet(PolicySet, String).
     */
    public void addPolicySet(String set, String status)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicySet()");
        }
        ensureNotNullPolicySet(set);
        try {
            PolicySet p = PolicyUtils.readPolicySet(aRegistry, set,
                                      jaxpService.newDocumentBuilderFactory());
            addPolicySet(p, status);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        }
    }

    /**
     * Like addPolicySet(PolicySet) but stores the set with the code from parseStatus, which is
     * evaluated only after the duplicate and evaluator checks pass.
     */
    public void addPolicySet(PolicySet set, String status)
        throws CreateException, AlreadyExistsException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "addPolicySet()");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "addPolicySet: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicySet(set);

        try {
            if (store.hasPolicySet(set.getId(), set.getVersion())) {
                throw new AlreadyExistsException("Policy with matching ID "
                    + "and version already exists in store");
            }
            pdp.getEvaluator(set);  // Ensure it can be evaluated.
            store.addPolicySet(set, parseStatus(status));
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Parses policy text and delegates to modifyPolicy(Policy); the delegate's NotFoundException
     * for an absent policy passes through uncaught.
     */
    public void modifyPolicy(String policy)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicy()");
        }
        ensureNotNullPolicy(policy);
        try {
            Policy p = PolicyUtils.readPolicy(aRegistry, policy,
                                      jaxpService.newDocumentBuilderFactory());
            modifyPolicy(p);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        }
    }

    /**
     * Replaces an existing policy through store.setPolicy. The existence test is the inverse of
     * addPolicy's, so a policy whose identifier and version are not stored raises
     * NotFoundException instead of being created. The gate, null check and evaluator build keep
     * the same order, and store-side failures map to CreateException.
     */
    public void modifyPolicy(Policy policy) throws CreateException, NotFoundException, MBeanException {
        if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "modifyPolicy()");

        if(!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) log.debug(LOG_PREFIX +
                "modifyPolicy: Admin Server Unavailable");
            throw new CreateException(
                SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicy(policy);
        try {
            if (!store.hasPolicy(policy.getId(), policy.getVersion())) {
                throw new NotFoundException("Policy with matching ID and "
                    + "version not yet present in store");
            }

            // Validates the replacement before setPolicy, so the stored policy stays in place when
            // the new one cannot be evaluated.
            pdp.getEvaluator(policy);  // Ensure it can be evaluated.
            store.setPolicy(policy);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Status-taking variant: it parses the text, then calls modifyPolicy(Policy, String).
     */
    public void modifyPolicy(String policy, String status)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicy()");
        }
        ensureNotNullPolicy(policy);
        try {
            Policy p = PolicyUtils.readPolicy(aRegistry, policy,
                                      jaxpService.newDocumentBuilderFactory());
            modifyPolicy(p, status);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        }
    }

    /**
     * Replaces an existing policy and sets its status in one store call. The status code is
     * computed last, after the existence and evaluator checks, and an unknown name raises
     * IllegalArgumentException with nothing written.
     */
    public void modifyPolicy(Policy policy, String status) throws CreateException, NotFoundException, MBeanException {
        if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "modifyPolicy()");

        if(!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "modifyPolicy: Admin Server Unavailable");
            throw new CreateException(
                SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicy(policy);
        try {
            if (!store.hasPolicy(policy.getId(), policy.getVersion())) {
                throw new NotFoundException("Policy with matching ID and "
                    + "version not yet present in store");
            }

            pdp.getEvaluator(policy);  // Ensure it can be evaluated.
            store.setPolicy(policy, parseStatus(status));
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Parses set text and delegates to modifyPolicySet(PolicySet); the delegate's exceptions pass
     * through.
     */
    public void modifyPolicySet(String set)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicySet()");
        }
        ensureNotNullPolicySet(set);
        try {
            PolicySet p = PolicyUtils.readPolicySet(aRegistry, set,
                                      jaxpService.newDocumentBuilderFactory());
            modifyPolicySet(p);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        }
    }

    /**
     * Replaces an existing policy set; an absent identifier and version raise NotFoundException,
     * which is not caught below.
     */
    public void modifyPolicySet(PolicySet set)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicySet()");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "modifyPolicySet: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullPolicySet(set);

        try {
            if (!store.hasPolicySet(set.getId(), set.getVersion())) {
                throw new NotFoundException("Policy set with "
                    + "matching ID and version not yet present in store");
            }
            // A set that cannot be evaluated fails here, and the stored set is left as it was.
            pdp.getEvaluator(set);  // Ensure it can be evaluated.
            store.setPolicySet(set);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Parses set text and passes the status through to modifyPolicySet(PolicySet, String).
     */
    public void modifyPolicySet(String set, String status)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicySet()");
        }
        ensureNotNullPolicySet(set);
        try {
            PolicySet p = PolicyUtils.readPolicySet(aRegistry, set,
                                      jaxpService.newDocumentBuilderFactory());
            modifyPolicySet(p, status);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        }
    }

    /**
     * Replaces an existing set and its status together, with the same gate, existence check,
     * evaluator build and late status parse as modifyPolicy(Policy, String).
     */
    public void modifyPolicySet(PolicySet set, String status)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicySet()");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "modifyPolicySet: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }
        ensureNotNullPolicySet(set);

        try {
            if (!store.hasPolicySet(set.getId(), set.getVersion())) {
                throw new NotFoundException("Policy set with "
                    + "matching ID and version not yet present in store");
            }
            pdp.getEvaluator(set);  // Ensure it can be evaluated.
            store.setPolicySet(set, parseStatus(status));
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (EvaluationPlanException epe) {
            if (log.isDebugEnabled()) {
                log.debug("EvaluationPlanException: ", epe);
            }
            throw new CreateException(epe);
        }
    }

    /**
     * Changes only the status of a stored policy, without re-parsing or re-validating it. The gate
     * is checked, the keys are checked for emptiness, the identifier becomes a URI, existence is
     * confirmed, and only then is the status parsed. Example: urn:example, 1.0, ByReference on a
     * stored policy writes code 1, while for an absent policy NotFoundException comes before the
     * status is examined.
     */
    public void modifyPolicyStatus(String identifier, String version,
                                   String status)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicyStatus(" + identifier + ", "
                + version + ", " + status + ")");
        }

        // The gate comes first, so with modifications unsupported even empty keys yield
        // CreateException.
        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "modifyPolicyStatus: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                // This NotFoundException is not caught by the handlers below, so it reaches the
                // caller unwrapped.
                if (!store.hasPolicy(id, version)) {
                    throw new NotFoundException("Policy with matching ID "
                        + "and version not yet present in store");
                }

                store.setPolicyStatus(id, version, parseStatus(status));
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new CreateException(dpe);
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        }
    }

    /**
     * Reads a stored policy's status code and translates it back to a name. Existence is checked
     * first so an absent policy reports NotFoundException. A stored code other than 0 to 3
     * surfaces as MBeanException from parseStatus(int), which is not caught here.
     */
    public String getPolicyStatus(String identifier, String version)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "getPolicyStatus(" + identifier + ", "
                + version + ")");
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                if (!store.hasPolicy(id, version)) {
                    throw new NotFoundException("Policy with matching ID "
                        + "and version not yet present in store");
                }

                return parseStatus(store.getPolicyStatus(id, version));
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }

        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        }
    }

    /**
     * Status-only change for a stored policy set, mirroring modifyPolicyStatus. URI and store
     * failures become CreateException, but a DocumentParseException becomes NotFoundException.
     */
    public void modifyPolicySetStatus(String identifier, String version,
                                      String status)
        throws CreateException, NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "modifyPolicySetStatus(" + identifier
                + ", " + version + ", " + status + ")");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "modifyPolicySetStatus: Admin Server Unavailable");
            }
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                if (!store.hasPolicySet(id, version)) {
                    throw new NotFoundException("Policy set with matching "
                        + "ID and version not yet present in store");
                }

                store.setPolicySetStatus(id, version, parseStatus(status));
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new CreateException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new CreateException(pse);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        }
    }

    /**
     * Policy-set counterpart of getPolicyStatus: an existence check, then the stored code
     * translated by parseStatus(int).
     */
    public String getPolicySetStatus(String identifier, String version)
        throws NotFoundException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "getPolicySetStatus(" + identifier
                + ", " + version + ")");
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                if (!store.hasPolicySet(id, version)) {
                    throw new NotFoundException("Policy set with matching ID "
                        + "and version not yet present in store");
                }

                return parseStatus(store.getPolicySetStatus(id, version));
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }

        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        }
    }

    /**
     * Removes one stored policy. Only the modifications gate raises RemoveException; an absent
     * policy, a bad URI, a store error or a parse error all surface as NotFoundException.
     */
    public void deletePolicy(String identifier, String version)
        throws NotFoundException, RemoveException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "deletePolicy(" + identifier + ", "
                + version + ")");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "deletePolicy: Admin Server Unavailable");
            }
            throw new RemoveException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                // The explicit existence check reports an absent entry as NotFoundException before
                // deletePolicy is called.
                if (!store.hasPolicy(id, version)) {
                    throw new NotFoundException("Policy with matching "
                        + "ID and version not yet present in store");
                }

                store.deletePolicy(id, version);
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        }
    }

    /**
     * Policy-set counterpart of deletePolicy, with the same gate, existence check and exception
     * mapping.
     */
    public void deletePolicySet(String identifier, String version)
        throws NotFoundException, RemoveException, MBeanException {

        if (log.isDebugEnabled()) {
            log.debug(LOG_PREFIX + "deletePolicySet(" + identifier + ", "
                + version + ")");
        }

        if (!legacyInfo.getManagementModificationsSupported()) {
            if (log.isDebugEnabled()) {
                log.debug(LOG_PREFIX
                    + "deletePolicySet: Admin Server Unavailable");
            }
            throw new RemoveException(SecurityLogger.getManagementOperationUnsupported());
        }

        ensureNotNullIdentifierAndVersion(identifier, version);

        try {
            URI id;
            try {
                id = new URI(identifier);
                if (!store.hasPolicySet(id, version)) {
                    throw new NotFoundException("Policy set with matching "
                        + "ID and version not yet present in store");
                }

                store.deletePolicySet(id, version);
            } catch (java.net.URISyntaxException use) {
                throw new URISyntaxException(use);
            }
        } catch (URISyntaxException use) {
            if (log.isDebugEnabled()) {
                log.debug("URISyntaxException: ", use);
            }
            throw new NotFoundException(use);
        } catch (PolicyStoreException pse) {
            if (log.isDebugEnabled()) {
                log.debug("PolicyStoreException: ", pse);
            }
            throw new NotFoundException(pse);
        } catch (DocumentParseException dpe) {
            if (log.isDebugEnabled()) {
                log.debug("DocumentParseException: ", dpe);
            }
            throw new NotFoundException(dpe);
        }
    }


    /**
     * Shared null guard for both the String and Policy overloads, hence the Object parameter; its
     * IllegalArgumentException is caught by none of the callers.
     */
    private void ensureNotNullPolicy(Object policy)
        throws IllegalArgumentException {
        if (policy == null) {
            throw new IllegalArgumentException("Policy can't be null.");
        }
    }

    /**
     * Same guard for policy-set arguments, in either text or object form.
     */
    private void ensureNotNullPolicySet(Object set)
        throws IllegalArgumentException {
        if (set == null) {
            throw new IllegalArgumentException("PolicySet can't be null.");
        }
    }

    /**
     * Key guard for the read, status and delete paths. The identifier is checked before the
     * version, so when both are empty the message names the identifier; emptiness is whatever
     * StringUtils.isEmptyString reports.
     */
    private void ensureNotNullIdentifierAndVersion(String identifier, String version) {
        if (StringUtils.isEmptyString(identifier)) {
            throw new IllegalArgumentException("Empty policy identifier.");
        }
        if (StringUtils.isEmptyString(version)) {
            throw new IllegalArgumentException("Empty policy version.");
        }
    }


}
