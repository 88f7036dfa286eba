/*
 * Parses EL text into ELNode trees and evaluates them for JSP pages. parseEL tokenizes the text
 * and, on a cache miss, runs ELScanner and ELParser, checks the tree with ELChecker and caches it
 * under the exact text. parseExpression wraps the tree in an ELExpression that evaluates through a
 * ResolverImpl; the instance evaluate then coerces the result, and the static evaluate adapts a
 * JspContext. The cache is one static map, so callers evaluating the same text share one tree
 * while it stays cached.
 */
package weblogic.jsp.internal.jsp.el;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;
import weblogic.jsp.languages.lang.SimpleTokenStreamBuilder;

public class ExpressionEvaluatorImpl extends ExpressionEvaluator
{

    /**
     * Cache limit, 1024 unless the static block below replaces it; removeEldestEntry reads it on
     * each insertion.
     */
    private static int MAX_CACHE_ITEMS = 1024; // default limit on cached expressions

    private static final int INITIAL_CACHE_SIZE = 256; // initial capacity of the cache

    static {
        // Read once at class load; e.g. -Djavelin.jsp.el.cache.maxItems=500 sets the limit to 500,
        // and a non-numeric value is ignored, keeping 1024. A value of 0 makes every insertion
        // evict the entry just added, so nothing stays cached.
        String prop = System.getProperty("javelin.jsp.el.cache.maxItems");
        if(prop != null) {
            try {
                MAX_CACHE_ITEMS = Integer.parseInt(prop);
            } catch(NumberFormatException nfe) {
                // ignore
            }
        }
    }

    /**
     * Access-ordered (third argument true), so get moves an entry to the newest position and
     * eviction drops the least recently used one; each call is synchronized, but parseEL's get and
     * later put are separate calls, so two threads can parse the same text and the later put wins.
     */
    private static final Map elCache =
    Collections.synchronizedMap(new LinkedHashMap(INITIAL_CACHE_SIZE, 0.75f, true) {
                                    public Object put(Object k, Object v) {
                                        // Trees are held through SoftReference so the collector
                                        // can clear them under memory pressure; put returns the
                                        // previous tree, or null if there was none or it was
                                        // cleared.
                                        SoftReference ref = new SoftReference(v);
                                        SoftReference ret = (SoftReference) super.put(k, ref);
                                        if(ret == null)
                                        {
                                            return null;
                                        }
                                        else {
                                            return (ELNode.Expression) ret.get();
                                        }
                                    }

                                    public Object get(Object k) {
                                        SoftReference ref = (SoftReference)super.get(k);
                                        // A cleared reference counts as a miss: the stale key is
                                        // removed and null returned, so the caller parses again.
                                        if(ref != null && ref.get() == null ) {
                                            // This entry has been GC'd; so remove it from the map
                                            remove(k);
                                            return null;
                                        } else {
                                            return (ref == null)
                                            ? null
                                            : (ELNode.Expression) ref.get();
                                        }
                                    }

                                    protected boolean removeEldestEntry(Map.Entry entry) {
                                        // Checked by LinkedHashMap after each insertion; with the
                                        // default limit, adding the 1025th entry evicts the least
                                        // recently used one.
                                        return size() > MAX_CACHE_ITEMS; // Remove the eldest entry once the limit is exceeded
                                    }

                                });
    /**
     * Constructor
     */
    public ExpressionEvaluatorImpl()
    {
        super();
    }

    /**
     * evaluate
     *
     * @param expression String
     * @param expectedType Class
     * @param functionMapper FunctionMapper
     * @return Object
     */

    public static Object evaluate(String expression, Class expectedType,
                                  javax.servlet.jsp.JspContext context,
                                  javax.servlet.jsp.el.FunctionMapper functionMapper)
    throws javax.servlet.jsp.el.ELException {
        // A null context returns null without evaluating. The context is cast to PageContext, so
        // any other JspContext fails with ClassCastException, which the Throwable catch wraps in
        // an ELException.
        if(context != null)  {
            ExpressionEvaluator evaluator = new ExpressionEvaluatorImpl();
            if(evaluator != null) {
                try {
                    return evaluator.evaluate(expression,
                    expectedType,
                    new VariableResolverImpl((javax.servlet.jsp.PageContext)context),
                    functionMapper);
                }catch(javax.servlet.jsp.el.ELException elx) {
                    // ELExceptions, including parse errors, pass through unchanged; other
                    // throwables are wrapped with the cause attached.
                    throw elx;
                }catch(Throwable t) {
                    throw new javax.servlet.jsp.el.ELException("Exception occured while evaluating EL ", t);
                }
            }
        }
        return null;
    }


    /**
     * evaluate
     *
     * @param expression String
     * @param clazz Class
     * @param vresolver VariableResolver
     * @return Object
     */
    public Object evaluate(String expression, Class clazz, VariableResolver vresolver,
                               FunctionMapper mapper)
                        throws javax.servlet.jsp.el.ELException
    {
        javax.servlet.jsp.el.Expression exp = parseExpression(expression, clazz, mapper);
        Object ret = exp.evaluate(vresolver);
        return ConversionUtils.coerce(ret, clazz);
    }


    /**
     * parseExpression
     *
     * @param expression String
     * @param type Class
     * @param mapper FunctionMapper
     * @return Expression
     */
    public javax.servlet.jsp.el.Expression parseExpression(String expression, Class type,
                                                            FunctionMapper mapper)
                        throws javax.servlet.jsp.el.ELException
    {
        ELNode.Expression parseTree = parseEL(expression, type, mapper);
        // Each call returns a new ELExpression, but the tree inside may be the cached instance
        // shared with other callers.
        return new ELExpression(parseTree, mapper);
    }


    /**
     * parseEL
     *
     * @param expression String
     * @param type Class
     * @param mapper FunctionMapper
     * @return ELNode.Expression
     */
    protected ELNode.Expression parseEL(String expression, Class type, FunctionMapper mapper)
                        throws javax.servlet.jsp.el.ELException
    {
        if (expression == null)
        {
            // Thrown before the try, so a null expression gives a plain ELException rather than an
            // ELParseException.
            throw new javax.servlet.jsp.el.ELException("null expression");
        }

        try
        {

                ELNode.Expression parseTree   = null;
                // The token stream is built on every call, cache hits included, since the lookup
                // comes after it.
                SimpleTokenStreamBuilder tsBuilder = new SimpleTokenStreamBuilder( null, expression);
                ITokenStream tokenStream      = tsBuilder.getTokenStream();
                // The key is the expression text alone; the expected type and mapper don't affect
                // which cached tree is returned.
                parseTree = (ELNode.Expression)elCache.get(expression);

                if(parseTree == null) {
                    ELScanner scanner      = new ELScanner(
                                       new TextBufferReader( tokenStream.getTextBuffer()),
                                       tsBuilder);

                    ELParser parser = new ELParser();
                    parser.setScanner(scanner);

                    parser.setDiagnosticList(tokenStream.getDiagnosticList());

                    weblogic.jsp.parserruntime.Symbol symbol = parser.parse();

                    parseTree = (ELNode.Expression) symbol.value;

                    ELChecker elChecker = new ELChecker(parseTree, tokenStream.getDiagnosticList());

                    elChecker.check();

                    // Only a tree whose parse and check finished without an exception reaches this
                    // put.
                    elCache.put(expression, parseTree);
                }

                return parseTree;
         }
         catch (Exception ex)
         {
             // Any exception from scanning, parsing, checking or the cast becomes an
             // ELParseException quoting the text; the original exception is not attached.
             throw new javax.servlet.jsp.el.ELParseException(
             "Error occured while trying to parse '" + expression + "'");
         }
    }

    public static class ELExpression extends javax.servlet.jsp.el.Expression
    {
        protected ELNode.Expression expression;
        protected FunctionMapper mapper;

        ELExpression(ELNode.Expression exp, FunctionMapper mapp) {
            expression = exp;
            mapper = mapp;
        }

        /**
         * evaluate
         *
         * @param resolver VariableResolver
         * @return Object
         */
        public Object evaluate(VariableResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
                // Each evaluation creates a new ResolverImpl combining the caller's resolver with
                // the mapper captured when the expression was parsed.
                return expression.evaluate(new ResolverImpl(resolver, mapper));
        }

    }

}
