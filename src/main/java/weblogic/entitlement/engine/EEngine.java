/*
 * Every public instance method is synchronized on the single engine, so reads and writes of the
 * store, the parse cache and the file never interleave. Most writes take one shape: checkAll
 * parses and validates every expression, then every key is checked, and only then does the store
 * change, so a rejected batch leaves the store untouched; save then rewrites the whole store.
 * Evaluation walks up from the resource through getParentResource and interprets the cached parse
 * tree of the matching expression. Policies and roles share the private helpers, which take either
 * map and recover the resource id from the key through resourceOf.
 */
package weblogic.entitlement.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Principal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.security.auth.Subject;

import weblogic.entitlement.data.EPolicyCollectionInfo;
import weblogic.entitlement.data.ERoleCollectionInfo;
import weblogic.entitlement.data.ERoleId;
import weblogic.entitlement.data.EnConflictException;
import weblogic.entitlement.data.EnCreateException;
import weblogic.entitlement.data.EnCursor;
import weblogic.entitlement.data.EnCursorResourceFilter;
import weblogic.entitlement.data.EnCursorRoleFilter;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.data.EnRemoveException;
import weblogic.entitlement.data.EnStorageException;
import weblogic.entitlement.expression.InvalidPredicateClassException;
import weblogic.entitlement.expression.Predicate;
import weblogic.entitlement.parser.Parser;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.SecurityRole;
import weblogic.security.spi.Resource;
import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;
import weblogic.security.utils.CompType;
import weblogic.security.utils.ResourceUtils;

/**
 * The entitlement engine: stores the policies (an expression per resource id) and the roles (an
 * expression per role name, global or scoped to a resource) with the registered predicates, and
 * evaluates them for a subject. A resource without a policy takes the policy of its nearest
 * ancestor; a role on a resource is seen on the resource and below it, and hides a role of the
 * same name further up or global. Entries remember who set them: an administrator, an application
 * deployment (deploy = true) or a policy/role collection, and when, so that a redeployment or a
 * new collection removes what it no longer holds.
 *
 * The store is kept in memory; with the setting weblogic.entitlement.engine.store_file (an engine
 * property or a system property) it is read from that file at start and written back on each
 * change.
 */
public final class EEngine {
    /**
     * Looked up first in the properties given to getInstance, then in the system properties; an
     * absent or empty value keeps the store in memory only.
     */
    public static final String STORE_FILE = "weblogic.entitlement.engine.store_file";
    private static final Version VERSION = new Version("1.0");
    /**
     * Set once by getInstance; later calls return it whatever properties they pass.
     */
    private static EEngine instance;

    private final File file;
    /**
     * Replaced as a whole by load; every read and write goes through this field under the engine's
     * lock.
     */
    private Store store = new Store();
    /**
     * Maps expression text to its parse tree and is shared by evaluation and checkAll. It is
     * cleared whenever the predicate set changes, because whether an expression passes the check
     * depends on that set.
     */
    private final Map<String, Parser.Expr> parsed = new HashMap<String, Parser.Expr>();

    /** The engine's version. */
    public static final class Version {
        private final String text;

        Version(String text) {
            this.text = text;
        }

        public String getVersionString() {
            return text;
        }
    }

    /** One stored policy or role. */
    private static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        String expression;
        /**
         * Free text kept with a role and listed as AuxiliaryData; policies created here leave it
         * null.
         */
        String auxiliary;
        /**
         * True when a deployment set the entry; cleanupAfterDeploy only considers entries with
         * this flag on.
         */
        boolean deployed;
        /**
         * Name of the owning collection, or null for a deployment or administrator entry.
         */
        String collection;
        /**
         * Time of the last set, in ms. A cleanup removes an owner's entries whose time is before
         * the run's startTime, that is, those not set again during that run.
         */
        long time;

        Entry(String expression, boolean deployed, String collection) {
            this.expression = expression;
            this.deployed = deployed;
            this.collection = collection;
            this.time = System.currentTimeMillis();
        }
    }

    private static final class Store implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * TreeMaps keep listings in key order; for roles that is the text order of ERoleId.
         */
        final TreeMap<String, Entry> resources = new TreeMap<String, Entry>();
        final TreeMap<ERoleId, Entry> roles = new TreeMap<ERoleId, Entry>();
        /**
         * Class names of the registered predicates; an expression naming any other class fails
         * checkAll.
         */
        final TreeSet<String> predicates = new TreeSet<String>();
        final Map<String, EPolicyCollectionInfo> policyCollections = new HashMap<String, EPolicyCollectionInfo>();
        final Map<String, ERoleCollectionInfo> roleCollections = new HashMap<String, ERoleCollectionInfo>();
    }

    /**
     * Minimal SecurityRole that getRoleMap returns; its description is just its name.
     */
    private static final class Role implements SecurityRole, Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;

        Role(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    private EEngine(File file) {
        this.file = file;
    }

    /** The engine of this process, made with the given settings on first use. */
    public static synchronized EEngine getInstance(Properties props) throws Exception {
        if (instance == null) {
            // The engine property takes precedence over the system property of the same name.
            String path = props.getProperty(STORE_FILE, System.getProperty(STORE_FILE));
            EEngine engine = new EEngine(path == null || path.length() == 0 ? null : new File(path));
            // load runs before instance is set, so if the file cannot be read no engine is kept
            // and the next call tries again.
            engine.load();
            instance = engine;
        }
        return instance;
    }

    public static Version getVersion() {
        return VERSION;
    }

    // ------------------------------------------------------------------ evaluation

    /** TRUE or FALSE by the policy of the resource or its nearest ancestor; null if none has one. */
    public synchronized Boolean evaluate(Subject subject, Map roles, Resource resource, ContextHandler context) {
        // Example: a resource with no policy whose parent has one; the loop reaches the parent and
        // evaluates that expression, still passing the original resource to predicates.
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            Entry e = store.resources.get(r.toString());
            if (e != null) {
                return Boolean.valueOf(eval(expr(e.expression), subject, roles, resource, context));
            }
        }
        return null;
    }

    /** The resource (the given one or an ancestor) whose policy applies, or null. */
    public synchronized Resource getPolicyResource(Resource resource) {
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            if (store.resources.containsKey(r.toString())) {
                return r;
            }
        }
        return null;
    }

    /** The roles (name to SecurityRole) the subject has on the resource. */
    public synchronized Map getRoleMap(Subject subject, Resource resource, ContextHandler context) {
        // Scopes in search order: the resource, each ancestor outward, then null for the global
        // roles.
        List<String> scopes = new ArrayList<String>();
        for (Resource r = resource; r != null; r = r.getParentResource()) {
            scopes.add(r.toString());
        }
        scopes.add(null);
        Map<String, SecurityRole> result = new HashMap<String, SecurityRole>();
        // Records each role name once it is decided, true or false, so a role on a nearer scope
        // hides any role of the same name farther up even when it does not hold.
        Map<String, Boolean> decided = new HashMap<String, Boolean>();
        for (String scope : scopes) {
            // Every stored role is scanned for every scope, so the cost grows with the number of
            // scopes times the number of roles.
            for (Map.Entry<ERoleId, Entry> e : store.roles.entrySet()) {
                ERoleId id = e.getKey();
                boolean inScope = scope == null ? id.getResourceName() == null : scope.equals(id.getResourceName());
                if (inScope && !decided.containsKey(id.getRoleName())) {
                    // Role expressions get an empty role map, so a Rol term inside a role
                    // expression never holds.
                    boolean has = eval(expr(e.getValue().expression), subject, new HashMap(), resource, context);
                    decided.put(id.getRoleName(), Boolean.valueOf(has));
                    if (has) {
                        result.put(id.getRoleName(), new Role(id.getRoleName()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Interprets the tree by its op: | and & stop at the first deciding operand, ! negates its
     * single operand, Uncheck and Exclude are constants, Rol looks in the roles map, ? runs a
     * predicate class, and any other op matches principal names, as users for Usr and as groups
     * otherwise.
     */
    private boolean eval(Parser.Expr e, Subject subject, Map roles, Resource resource, ContextHandler context) {
        String op = e.op;
        if (op.equals("|")) {
            for (Parser.Expr o : e.operands) {
                if (eval(o, subject, roles, resource, context)) {
                    return true;
                }
            }
            return false;
        }
        if (op.equals("&")) {
            for (Parser.Expr o : e.operands) {
                if (!eval(o, subject, roles, resource, context)) {
                    return false;
                }
            }
            return true;
        }
        if (op.equals("!")) {
            return !eval(e.operands.get(0), subject, roles, resource, context);
        }
        if (op.equals("Uncheck")) {
            return true;
        }
        if (op.equals("Exclude")) {
            return false;
        }
        if (op.equals("Rol")) {
            for (String name : e.names) {
                if (roles != null && roles.containsKey(name)) {
                    return true;
                }
            }
            return false;
        }
        if (op.equals("?")) {
            // names[0] is the predicate class and the rest are its string arguments; for example,
            // names [C, a, b] gives args [a, b].
            String[] args = e.names.subList(1, e.names.size()).toArray(new String[0]);
            try {
                // A new predicate instance for each evaluation; a class that cannot be loaded or
                // built makes the term false instead of failing the call.
                Predicate p = (Predicate) Class.forName(e.names.get(0)).getDeclaredConstructor().newInstance();
                return p.evaluate(subject, roles, resource, context, args);
            } catch (ReflectiveOperationException ex) {
                return false;
            }
        }
        Class<?> kind = op.equals("Usr") ? WLSUser.class : WLSGroup.class;
        if (subject != null) {
            for (Principal p : subject.getPrincipals()) {
                // A principal counts only when it is of the matching kind and its name is listed,
                // so a group principal never satisfies a Usr term of the same name.
                if (kind.isInstance(p) && e.names.contains(p.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The parsed expression (parsed once); a stored expression that no longer parses holds for no one. */
    private Parser.Expr expr(String expression) {
        Parser.Expr e = parsed.get(expression);
        if (e == null) {
            try {
                e = check(expression);
            } catch (EnCreateException ex) {
                // The failure is cached too, so the expression is not parsed again until the cache
                // is cleared.
                e = excluded();
            }
            parsed.put(expression, e);
        }
        return e;
    }

    /**
     * Parse tree of the parser's own excluded expression; a ParseException from it becomes an
     * unchecked error.
     */
    private static Parser.Expr excluded() {
        try {
            return Parser.parse(Parser.excludedExpr());
        } catch (ParseException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Parses the expression and checks that its predicates are registered. */
    private Parser.Expr check(String expression) throws EnCreateException {
        try {
            Parser.Expr e = Parser.parse(expression);
            checkPredicates(e);
            return e;
        } catch (ParseException ex) {
            throw new EnCreateException("Invalid expression: " + ex.getMessage(), ex);
        }
    }

    /**
     * Walks the whole tree, where only ? nodes name a predicate; a node with null operands ends
     * its branch.
     */
    private void checkPredicates(Parser.Expr e) throws EnCreateException {
        if (e.op.equals("?") && !store.predicates.contains(e.names.get(0))) {
            throw new EnCreateException("Predicate " + e.names.get(0) + " is not registered", null);
        }
        if (e.operands != null) {
            for (Parser.Expr o : e.operands) {
                checkPredicates(o);
            }
        }
    }

    /**
     * Validates each expression before any store change and caches the result; the first bad one
     * throws, and the ones after it are not checked.
     */
    private void checkAll(String[] expressions) throws EnCreateException {
        for (String x : expressions) {
            Parser.Expr e = check(x);
            parsed.put(x, e);
        }
    }

    // ------------------------------------------------------------------ policies

    public synchronized void createResources(String[] names, String[] expressions, boolean deploy)
            throws EnCreateException, EnDuplicateKeyException {
        // names and expressions are parallel arrays paired by index; all expressions, then all
        // names, are checked before the first put, so one existing policy aborts the whole batch.
        checkAll(expressions);
        for (String n : names) {
            if (store.resources.containsKey(n)) {
                throw new EnDuplicateKeyException("A policy exists already on " + n);
            }
        }
        for (int i = 0; i < names.length; i++) {
            // The entry takes the current time, which a later cleanupAfterDeploy compares with its
            // startTime.
            store.resources.put(names[i], new Entry(expressions[i], deploy, null));
        }
        save();
    }

    public synchronized void setResourceEntitlements(String[] names, String[] expressions, boolean deploy)
            throws EnFinderException, EnCreateException {
        checkAll(expressions);
        for (String n : names) {
            // find throws for the first missing name before any entry changes.
            find(store.resources, n);
        }
        for (int i = 0; i < names.length; i++) {
            Entry e = store.resources.get(names[i]);
            // An update in place also sets ownership to deployment or administrator through the
            // deploy flag, and leaves collection as it was.
            e.expression = expressions[i];
            e.deployed = deploy;
            e.time = System.currentTimeMillis();
        }
        save();
    }

    public synchronized String[] getResourceEntitlements(String[] names) throws EnFinderException {
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = find(store.resources, names[i]).expression;
        }
        return out;
    }

    /**
     * Every name is checked to exist first, so one missing name means none is removed.
     */
    public synchronized void removeResources(String[] names) throws EnFinderException, EnRemoveException {
        for (String n : names) {
            find(store.resources, n);
        }
        for (String n : names) {
            store.resources.remove(n);
        }
        save();
    }

    /** The policies whose resource ids match the name filter (all for null or ""), as a cursor. */
    public synchronized EnCursor listResources(String nameFilter, int maximumToReturn, EnCursorResourceFilter filter) {
        Pattern p = pattern(nameFilter);
        List<Properties> rows = new ArrayList<Properties>();
        for (Map.Entry<String, Entry> e : store.resources.entrySet()) {
            if ((p == null || p.matcher(e.getKey()).matches()) && (filter == null || filter.accept(e.getKey()))) {
                // The limit is checked before adding, so maximumToReturn 2 yields at most 2 rows;
                // 0 or below means no limit.
                if (maximumToReturn > 0 && rows.size() >= maximumToReturn) {
                    break;
                }
                rows.add(row(e.getKey(), null, e.getValue()));
            }
        }
        return new EnCursor(rows);
    }

    /** The resource ids of the policies matching the name filter (all for null or ""). */
    public synchronized Collection<String> getResourceNames(String nameFilter) {
        Pattern p = pattern(nameFilter);
        List<String> out = new ArrayList<String>();
        for (String n : store.resources.keySet()) {
            if (p == null || p.matcher(n).matches()) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * Removes the deployed policies of the application, or of its component, that are older than
     * startTime; throws when the application has none deployed at all.
     */
    public synchronized void cleanupAfterDeployResources(String appId, int compType, String compName, long startTime)
            throws EnFinderException, EnRemoveException {
        cleanupAfterDeploy(store.resources, appId, compType, compName, startTime);
    }

    public synchronized void applicationDeletedResources(String appId, int compType, String compName)
            throws EnFinderException, EnRemoveException {
        deleteApplication(store.resources, appId, compType, compName);
    }

    public synchronized void applicationCopyResources(String sourceAppId, String appId) throws EnCreateException {
        // Iterates a copy of the entries because the copies are put into the same map during the
        // loop.
        for (Map.Entry<String, Entry> e : new ArrayList<Map.Entry<String, Entry>>(store.resources.entrySet())) {
            // Matches on the source application as a whole, with no component name.
            if (belongs(e.getKey(), sourceAppId, CompType.APPLICATION, null)) {
                String copy = copyId(e.getKey(), appId);
                // An id already present for the target keeps its entry; only the missing ones are
                // copied.
                if (!store.resources.containsKey(copy)) {
                    store.resources.put(copy, copy(e.getValue()));
                }
            }
        }
        save();
    }

    public synchronized EPolicyCollectionInfo fetchPolicyCollectionInfo(String name) {
        return store.policyCollections.get(name);
    }

    public synchronized void createPolicyCollectionInfo(String name, String version, String timestamp)
            throws EnCreateException, EnConflictException {
        // Replaces any earlier info of the same name.
        store.policyCollections.put(name, new EPolicyCollectionInfo(name, version, timestamp));
        save();
    }

    public synchronized void createResourceForCollection(String collection, String[] names, String[] expressions)
            throws EnCreateException, EnConflictException, EnDuplicateKeyException {
        createForCollection(store.resources, collection, names, expressions);
    }

    public synchronized void setResourceEntitlementsForCollection(String collection, String[] names,
            String[] expressions) throws EnFinderException, EnCreateException {
        setForCollection(store.resources, collection, names, expressions);
    }

    public synchronized void cleanupAfterCollectionResources(String collection, long startTime, List removed)
            throws EnFinderException, EnRemoveException {
        cleanupAfterCollection(store.resources, collection, startTime, removed);
    }

    // ------------------------------------------------------------------ roles

    public synchronized void createRoles(ERoleId[] roles, String[] expressions, boolean deploy)
            throws EnCreateException, EnDuplicateKeyException {
        // Delegates with an auxiliary array of nulls, one slot per role.
        createRoles(roles, expressions, new String[roles.length], deploy);
    }

    public synchronized void createRoles(ERoleId[] roles, String[] expressions, String[] auxiliary, boolean deploy)
            throws EnCreateException, EnDuplicateKeyException {
        checkAll(expressions);
        for (ERoleId r : roles) {
            if (store.roles.containsKey(r)) {
                throw new EnDuplicateKeyException("The role exists already: " + r);
            }
        }
        for (int i = 0; i < roles.length; i++) {
            Entry e = new Entry(expressions[i], deploy, null);
            e.auxiliary = auxiliary[i];
            store.roles.put(roles[i], e);
        }
        save();
    }

    public synchronized void setRoleEntitlements(ERoleId[] roles, String[] expressions, boolean deploy)
            throws EnFinderException, EnCreateException {
        checkAll(expressions);
        for (ERoleId r : roles) {
            find(store.roles, r);
        }
        for (int i = 0; i < roles.length; i++) {
            Entry e = store.roles.get(roles[i]);
            e.expression = expressions[i];
            e.deployed = deploy;
            e.time = System.currentTimeMillis();
        }
        save();
    }

    public synchronized void setRoleAuxiliary(ERoleId[] roles, String[] auxiliary, boolean deploy)
            throws EnFinderException, EnCreateException {
        for (ERoleId r : roles) {
            find(store.roles, r);
        }
        for (int i = 0; i < roles.length; i++) {
            // Changes only the auxiliary text; expression, owner and time stay as they were, and
            // deploy has no effect here.
            store.roles.get(roles[i]).auxiliary = auxiliary[i];
        }
        save();
    }

    public synchronized String[] getRoleEntitlements(ERoleId[] roles) throws EnFinderException {
        String[] out = new String[roles.length];
        for (int i = 0; i < roles.length; i++) {
            out[i] = find(store.roles, roles[i]).expression;
        }
        return out;
    }

    public synchronized String[] getRoleAuxiliary(ERoleId[] roles) throws EnFinderException {
        String[] out = new String[roles.length];
        for (int i = 0; i < roles.length; i++) {
            out[i] = find(store.roles, roles[i]).auxiliary;
        }
        return out;
    }

    public synchronized void removeRoles(ERoleId[] roles) throws EnRemoveException, EnFinderException {
        for (ERoleId r : roles) {
            find(store.roles, r);
        }
        for (ERoleId r : roles) {
            store.roles.remove(r);
        }
        save();
    }

    /** The roles of exactly this resource (null: the global roles), of this name or (null) all. */
    public synchronized Collection getRoleIds(String resourceName, String roleName) {
        List<ERoleId> out = new ArrayList<ERoleId>();
        for (ERoleId r : store.roles.keySet()) {
            // Exact scope match: a null resourceName selects only the global roles, not all roles.
            boolean res = resourceName == null ? r.getResourceName() == null : resourceName.equals(r.getResourceName());
            if (res && (roleName == null || roleName.equals(r.getRoleName()))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The roles scoped to resources whose ids match the name filter ("" for all). */
    public synchronized Collection getResourceRoleIds(String nameFilter) {
        Pattern p = pattern(nameFilter);
        List<ERoleId> out = new ArrayList<ERoleId>();
        for (ERoleId r : store.roles.keySet()) {
            // Global roles are never returned here, whatever the filter.
            if (r.getResourceName() != null && (p == null || p.matcher(r.getResourceName()).matches())) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * The roles whose resource id and role name match the name filters (a null filter matches any;
     * the resource filter "" matches the global roles only, any other none of them), as a cursor
     * of at most maximumToReturn rows (0: all).
     */
    public synchronized EnCursor listRoles(String resourceFilter, String roleFilter, int maximumToReturn,
            EnCursorRoleFilter filter) {
        Pattern res = pattern(resourceFilter);
        Pattern role = pattern(roleFilter);
        List<Properties> rows = new ArrayList<Properties>();
        for (Map.Entry<ERoleId, Entry> e : store.roles.entrySet()) {
            ERoleId r = e.getKey();
            // Example: resourceFilter "" keeps only global roles, "app*" keeps scoped roles whose
            // resource id starts with app, and null keeps all roles.
            boolean resOk = resourceFilter == null ? true : resourceFilter.length() == 0 ? r.getResourceName() == null
                : r.getResourceName() != null && res.matcher(r.getResourceName()).matches();
            if (resOk && (role == null || role.matcher(r.getRoleName()).matches()) && (filter == null || filter.accept(r))) {
                if (maximumToReturn > 0 && rows.size() >= maximumToReturn) {
                    break;
                }
                rows.add(row(r.getResourceName(), r.getRoleName(), e.getValue()));
            }
        }
        return new EnCursor(rows);
    }

    public synchronized void cleanupAfterDeployRoles(String appId, int compType, String compName, long startTime)
            throws EnFinderException, EnRemoveException {
        cleanupAfterDeploy(store.roles, appId, compType, compName, startTime);
    }

    public synchronized void applicationDeletedRoles(String appId, int compType, String compName)
            throws EnFinderException, EnRemoveException {
        deleteApplication(store.roles, appId, compType, compName);
    }

    public synchronized void applicationCopyRoles(String sourceAppId, String appId) throws EnCreateException {
        for (Map.Entry<ERoleId, Entry> e : new ArrayList<Map.Entry<ERoleId, Entry>>(store.roles.entrySet())) {
            ERoleId r = e.getKey();
            if (belongs(r.getResourceName(), sourceAppId, CompType.APPLICATION, null)) {
                // The copy keeps the role name and swaps the application inside the resource id.
                ERoleId copy = new ERoleId(copyId(r.getResourceName(), appId), r.getRoleName());
                if (!store.roles.containsKey(copy)) {
                    store.roles.put(copy, copy(e.getValue()));
                }
            }
        }
        save();
    }

    public synchronized ERoleCollectionInfo fetchRoleCollectionInfo(String name) {
        return store.roleCollections.get(name);
    }

    public synchronized void createRoleCollectionInfo(String name, String version, String timestamp)
            throws EnCreateException, EnConflictException {
        // Replaces any earlier info of the same name.
        store.roleCollections.put(name, new ERoleCollectionInfo(name, version, timestamp));
        save();
    }

    public synchronized void createRoleEntitlementsForCollection(String collection, ERoleId[] roles, String[] expressions)
            throws EnCreateException, EnConflictException, EnDuplicateKeyException {
        createForCollection(store.roles, collection, roles, expressions);
    }

    public synchronized void setRoleEntitlementsForCollection(String collection, ERoleId[] roles, String[] expressions)
            throws EnFinderException, EnCreateException {
        setForCollection(store.roles, collection, roles, expressions);
    }

    public synchronized void cleanupAfterCollectionRoles(String collection, long startTime, List removed)
            throws EnFinderException, EnRemoveException {
        cleanupAfterCollection(store.roles, collection, startTime, removed);
    }

    // ------------------------------------------------------------------ predicates

    public synchronized boolean isRegistered(String className) {
        return store.predicates.contains(className);
    }

    /** The registered predicate classes matching the name filter (all for null or ""). */
    public synchronized String[] getPredicates(String nameFilter) {
        Pattern p = pattern(nameFilter);
        List<String> out = new ArrayList<String>();
        for (String c : store.predicates) {
            if (p == null || p.matcher(c).matches()) {
                out.add(c);
            }
        }
        return out.toArray(new String[0]);
    }

    public synchronized void registerPredicate(String className)
            throws EnDuplicateKeyException, InvalidPredicateClassException {
        // Checked before loading, so a second registration fails without loading the class.
        if (store.predicates.contains(className)) {
            throw new EnDuplicateKeyException("The predicate is registered already: " + className);
        }
        try {
            // The class must load, implement Predicate and declare a no-argument constructor,
            // which evaluation later uses to build instances.
            Class<?> c = Class.forName(className);
            if (!Predicate.class.isAssignableFrom(c)) {
                throw new InvalidPredicateClassException(className + " is not a " + Predicate.class.getName(), null);
            }
            c.getDeclaredConstructor();
        } catch (ReflectiveOperationException e) {
            throw new InvalidPredicateClassException("Cannot load the predicate class " + className, e);
        }
        store.predicates.add(className);
        // Clears the parse cache, since expressions naming this class may have been cached as
        // excluded while it was unregistered.
        parsed.clear();
        save();
    }

    public synchronized void unregisterPredicate(String className) throws EnFinderException {
        if (!store.predicates.remove(className)) {
            throw new EnFinderException("No such predicate: " + className);
        }
        // After the cache is cleared, stored expressions naming this class are parsed again, fail
        // the predicate check and hold for no one.
        parsed.clear();
        save();
    }

    // ------------------------------------------------------------------ shared

    private static <K> Entry find(Map<K, Entry> map, K key) throws EnFinderException {
        Entry e = map.get(key);
        if (e == null) {
            throw new EnFinderException("Not found: " + key);
        }
        return e;
    }

    /**
     * Policies are keyed by resource id, roles by ERoleId, whose resource is null for a global
     * role.
     */
    private static String resourceOf(Object key) {
        return key instanceof ERoleId ? ((ERoleId) key).getResourceName() : (String) key;
    }

    /**
     * Leaves out the keys whose value is null, because Properties cannot hold null values.
     */
    private static Properties row(String resourceId, String roleName, Entry e) {
        Properties p = new Properties();
        if (resourceId != null) {
            p.setProperty("ResourceId", resourceId);
        }
        if (roleName != null) {
            p.setProperty("RoleName", roleName);
        }
        p.setProperty("Expression", e.expression);
        if (e.auxiliary != null) {
            p.setProperty("AuxiliaryData", e.auxiliary);
        }
        return p;
    }

    /**
     * The copy takes the current time, not the original's.
     */
    private static Entry copy(Entry e) {
        Entry c = new Entry(e.expression, e.deployed, e.collection);
        c.auxiliary = e.auxiliary;
        return c;
    }

    /** Whether the resource id belongs to the application (and component, where one is named). */
    private static boolean belongs(String resourceId, String appId, int compType, String compName) {
        // The resource id is split into named values, and its application value must equal appId.
        Map<String, String> map = ResourceUtils.getMapFromResourceId(resourceId);
        if (map == null || appId == null || !appId.equals(map.get("application"))) {
            return false;
        }
        if (compName == null) {
            return true;
        }
        // Web apps match compName against contextPath and EJBs against module; any other type
        // matches either of the two.
        if (compType == CompType.WEBAPP) {
            return compName.equals(map.get("contextPath"));
        }
        if (compType == CompType.EJB) {
            return compName.equals(map.get("module"));
        }
        return compName.equals(map.get("contextPath")) || compName.equals(map.get("module"));
    }

    /**
     * Swaps the application value inside the id text: with appId new, x=1, application=old,
     * module=m becomes x=1, application=new, module=m, keeping everything before and after.
     */
    private static String copyId(String resourceId, String appId) {
        Map<String, String> map = ResourceUtils.getMapFromResourceId(resourceId);
        String from = "application=" + map.get("application");
        int at = resourceId.indexOf(", " + from);
        return resourceId.substring(0, at + 2) + "application=" + appId + resourceId.substring(at + 2 + from.length());
    }

    private <K> void cleanupAfterDeploy(Map<K, Entry> map, String appId, int compType, String compName, long startTime)
            throws EnFinderException {
        boolean any = false;
        // Iterates a snapshot of the keys because entries are removed during the loop.
        for (K key : new ArrayList<K>(map.keySet())) {
            Entry e = map.get(key);
            if (e.deployed && belongs(resourceOf(key), appId, compType, compName)) {
                any = true;
                // Entries set again during this deployment have a time at or after startTime and
                // stay.
                if (e.time < startTime) {
                    map.remove(key);
                }
            }
        }
        // any stays false only when no entry matched, so this throw comes after a scan that
        // removed nothing.
        if (!any) {
            throw new EnFinderException("Nothing deployed for " + appId);
        }
        save();
    }

    private <K> void deleteApplication(Map<K, Entry> map, String appId, int compType, String compName)
            throws EnFinderException {
        boolean any = false;
        for (K key : new ArrayList<K>(map.keySet())) {
            // Removes every entry of the application or component, whether or not it is flagged as
            // deployed.
            if (belongs(resourceOf(key), appId, compType, compName)) {
                map.remove(key);
                any = true;
            }
        }
        if (!any) {
            throw new EnFinderException("Nothing stored for " + appId);
        }
        save();
    }

    private <K> void createForCollection(Map<K, Entry> map, String collection, K[] keys, String[] expressions)
            throws EnCreateException, EnConflictException, EnDuplicateKeyException {
        checkAll(expressions);
        for (K k : keys) {
            Entry e = map.get(k);
            // An entry owned by another collection, or by a deployment or administrator
            // (collection null), is a conflict; one owned by this collection is a duplicate.
            if (e != null && !collection.equals(e.collection)) {
                throw new EnConflictException("Set by another owner: " + k);
            }
            if (e != null) {
                throw new EnDuplicateKeyException("Exists already: " + k);
            }
        }
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], new Entry(expressions[i], false, collection));
        }
        save();
    }

    private <K> void setForCollection(Map<K, Entry> map, String collection, K[] keys, String[] expressions)
            throws EnFinderException, EnCreateException {
        checkAll(expressions);
        for (K k : keys) {
            find(map, k);
        }
        for (int i = 0; i < keys.length; i++) {
            Entry e = map.get(keys[i]);
            e.expression = expressions[i];
            // Setting takes the entry over for this collection even if another owner set it, and
            // leaves the deployed flag as it was.
            e.collection = collection;
            e.time = System.currentTimeMillis();
        }
        save();
    }

    private <K> void cleanupAfterCollection(Map<K, Entry> map, String collection, long startTime, List removed)
            throws EnFinderException {
        boolean any = false;
        for (K key : new ArrayList<K>(map.keySet())) {
            Entry e = map.get(key);
            if (collection.equals(e.collection)) {
                any = true;
                if (e.time < startTime) {
                    map.remove(key);
                    // Reports each removed key by its text, for example RESOURCE::ROLE for a
                    // scoped role.
                    removed.add(key.toString());
                }
            }
        }
        if (!any) {
            throw new EnFinderException("Nothing stored for the collection " + collection);
        }
        save();
    }

    /** The pattern of a name filter ('*' any text, '\' makes the next character plain); null for any name. */
    private static Pattern pattern(String filter) {
        // A null or empty filter matches every name, shown by returning a null pattern.
        if (filter == null || filter.length() == 0) {
            return null;
        }
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < filter.length(); i++) {
            char c = filter.charAt(i);
            if (c == '*') {
                re.append(".*");
            } else {
                // A trailing backslash has nothing after it to escape and stays a plain backslash.
                if (c == '\\' && i + 1 < filter.length()) {
                    c = filter.charAt(++i);
                }
                // Every other character is quoted, so regex symbols match only themselves; for
                // example a*.b becomes \Qa\E.*\Q.\E\Qb\E.
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // DOTALL lets * match line breaks as well, and matches() requires the whole name to fit
        // the pattern.
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private void load() throws IOException, ClassNotFoundException {
        // A missing file leaves the empty store, and the first save then creates the file.
        if (file != null && file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                store = (Store) in.readObject();
            }
        }
    }

    /**
     * Rewrites the whole store each time; a failed write throws EnStorageException after the
     * in-memory change is already made.
     */
    private void save() {
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (IOException e) {
            throw new EnStorageException("Cannot write the entitlement store " + file + ": " + e.getMessage(), e);
        }
    }
}
