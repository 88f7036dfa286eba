/*
 * Resolves JSP 2.0 EL variable names against a PageContext. Each of the eleven implicit-object
 * names maps either to the page context itself or to a Map view. Any other name falls through to a
 * search of the scoped attributes. The Map views are built lazily by an ImplicitMaps holder, which
 * is stored as a page-scope attribute so that later resolvers on the same page context find and
 * share it. Most views extend AttributeMap, which turns a key enumeration plus a per-name lookup
 * into a Map whose reads query the backing request, session, context or scope on each call.
 */
package weblogic.jsp.internal.jsp.el;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.VariableResolver;

/**
 * PageContext-backed implementation of a JSP 2.0 VariableResolver
 *
 */
public class VariableResolverImpl
  implements VariableResolver
{
  /**
   * Page-scope attribute name under which the ImplicitMaps holder is cached, so resolvers created
   * on the same page context reuse one holder and its maps.
   */
  private static final String IMPLICIT_MAPS =
          "javelin.jsp.el.ImplicitMaps";

  private PageContext pageContext;

  // the following is now protected by "lazy" init.
  // this requires thread safety check.
  private ImplicitMaps _iMaps;

  /**
   * Constructs a VariableResolverImpl
   * 
   * @param pCtx the backing page context
   */
  public VariableResolverImpl(PageContext pCtx)
  {
    // Only the context is stored here; no implicit map is built until the first implicit-object
    // name other than pageContext is resolved.
    this.pageContext = pCtx;
  }
  
  /**
   * Variable resolution logic
   * 
   * @param name the name of the variable to resolve, per the EL
   */
  public Object resolveVariable(String name) throws ELException {
    // Names are matched exactly and case-sensitively, and implicit-object names are tested first,
    // so a scoped attribute named, for example, "param" cannot be reached by that name.
    if ("pageContext".equals(name)) {
      return this.pageContext;
    } else if ("requestScope".equals(name)) {
      return getImplicitMap().getRequestScopeMap();
    } else if ("pageScope".equals(name)) {
      return getImplicitMap().getPageScopeMap();
    } else if ("sessionScope".equals(name)) {
      return getImplicitMap().getSessionScopeMap();
    } else if ("applicationScope".equals(name)) {
      return getImplicitMap().getApplicationScopeMap();
    } else if ("param".equals(name)) {
      return getImplicitMap().getParamMap();
    } else if ("paramValues".equals(name)) {
      return getImplicitMap().getParamValuesMap();      
    } else if ("header".equals(name)) {
      return getImplicitMap().getHeadersMap();
    } else if ("headerValues".equals(name)) {
      return getImplicitMap().getHeaderValuesMap();
    } else if ("cookie".equals(name)) {
      return getImplicitMap().getCookieMap();
    } else if ("initParam".equals(name)) {
      return getImplicitMap().getInitParamMap();
    } else {
      // Fallback for every other name: findAttribute searches page, request, session and
      // application scope in that order and returns null when no scope holds the name.
      return this.pageContext.findAttribute(name);
    }
  }

  private ImplicitMaps getImplicitMap() {
    // The null test runs outside the lock, so two threads can both call findOrCreateImplictMaps;
    // the second then reads back the holder the first one stored in page scope.
    if (this._iMaps == null) findOrCreateImplictMaps(this.pageContext);
    return this._iMaps;
  }

  /**
   * The ctx argument is used only to build a new ImplicitMaps; the lookup and the store both go
   * through the pageContext field.
   */
  synchronized void findOrCreateImplictMaps(PageContext ctx) {
    this._iMaps = (ImplicitMaps)
                this.pageContext
                .getAttribute(IMPLICIT_MAPS,
                              PageContext.PAGE_SCOPE);
    
    // Only when no holder is cached is a new one created and published in page scope for later
    // resolvers.
    if (this._iMaps==null) {
        this._iMaps = new ImplicitMaps(ctx);
        this.pageContext.setAttribute(IMPLICIT_MAPS, this._iMaps,
                                      PageContext.PAGE_SCOPE);  
    }
  }
  
  /**
   * Holds one lazily built Map per implicit object; each getter builds its map on the first call
   * and returns that same instance afterwards, for as long as the holder lives.
   */
  static class ImplicitMaps {
    private PageContext ctx;
    
    private Map pageScopeMap;
    private Map requestScopeMap;
    private Map sessionScopeMap;
    private Map applicationScopeMap;
    private Map paramMap;
    private Map paramValuesMap;
    private Map headerMap;
    private Map headerValuesMap;   
    private Map cookieMap;
    private Map initParamMap;

    public ImplicitMaps(PageContext ctx) {
      this.ctx = ctx;
    }

    private Map getPageScopeMap() {
      if (pageScopeMap != null) return pageScopeMap;
      pageScopeMap = new ScopedMap(ctx, PageContext.PAGE_SCOPE);
      return pageScopeMap;
    }

    private Map getRequestScopeMap()    {
      if (requestScopeMap != null) return requestScopeMap;
      requestScopeMap = new ScopedMap(ctx, PageContext.REQUEST_SCOPE);
      return requestScopeMap;
    }

    private Map getSessionScopeMap() {
      if (sessionScopeMap != null) return sessionScopeMap;
      sessionScopeMap = new ScopedMap(ctx, PageContext.SESSION_SCOPE);
      return sessionScopeMap;
    }

    private Map getApplicationScopeMap() {
      if (applicationScopeMap != null) return applicationScopeMap;
      applicationScopeMap = new ScopedMap(ctx, PageContext.APPLICATION_SCOPE);
      return applicationScopeMap;
    }

    private Map getParamMap() {
      if (paramMap != null) return paramMap;
      paramMap = new ParamMap(ctx);
      return paramMap;
    }

    private Map getParamValuesMap() {
      if (paramValuesMap != null) return paramValuesMap;
      // paramValues is the request's own parameter map from the servlet API, which maps each name
      // to a String[], rather than an AttributeMap view.
      paramValuesMap = ctx.getRequest().getParameterMap();
      return paramValuesMap;
    }

    private Map getHeadersMap() {
      if (headerMap != null) return headerMap;
      headerMap = new HeaderMap(ctx);
      return headerMap;
    }

    private Map getHeaderValuesMap() {
      if (headerValuesMap != null) return headerValuesMap;
      headerValuesMap = new HeaderValuesMap(ctx);
      return headerValuesMap;
    }

    /**
     * Unlike the other views, the cookie map is a snapshot: cookies are copied into a HashMap on
     * the first call, so later calls keep returning those same cookies.
     */
    private Map getCookieMap() {
      if (cookieMap != null) return cookieMap;
      HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
      Cookie[] cookies = request.getCookies();
      cookieMap = new HashMap();
      // A request that has no cookies yields an empty map, which is cached like any other.
      if (cookies==null) return cookieMap;
      for (int i = 0; i < cookies.length; i++)
      {
        Cookie c = cookies[i];
        // When several cookies share a name, only the first in array order is kept; with two
        // cookies named "id", "id" maps to the first.
        if(cookieMap.get(c.getName()) == null)
          cookieMap.put(c.getName(), c);
      }
    
      return cookieMap;
    }

    private Map getInitParamMap() {
      if (this.initParamMap != null) return this.initParamMap;
      this.initParamMap = new InitParamMap(this.ctx);
      return this.initParamMap;
    }
  }

  
  // attribute-backed maps. useful standalone for scoped maps,
  // but also used as a base class to back pagecontext functionality
  abstract static class AttributeMap extends AbstractMap
  {
    public AttributeMap() { super(); }
    /**
     * Subclasses supply only the key enumeration and a per-key lookup; size, get, containsKey and
     * iteration are all derived from these two.
     */
    abstract Enumeration _keys();
    abstract Object getAttribute(String name);

    // read-only by default; writable maps override this.
    void setAttribute(String name, Object value) { 
      throw new UnsupportedOperationException();
    }
    
    public void clear() { throw new UnsupportedOperationException(); }

    /**
     * A live view: each iteration asks _keys() afresh and each entry looks its value up on demand,
     * so no values are copied.
     */
    public Set entrySet() {
      return new AbstractSet() {
          public Iterator iterator() {
            final Enumeration e = _keys();
            return new Iterator() {
                public boolean hasNext() {
                  return e.hasMoreElements();
                }
                
                public Object next() {
                  // Once the enumeration is exhausted, next() returns null rather than throwing
                  // NoSuchElementException.
                  if (hasNext()) {
                    final String name = (String)e.nextElement();
                    return new Map.Entry() {
                      public Object getKey() { return name; }
                      public Object getValue()  {
                        return getAttribute(name);
                      }
                      // Writes through setAttribute, so on read-only subclasses this throws
                      // UnsupportedOperationException.
                      public Object setValue(Object val) {
                        Object oldVal = getAttribute(name);
                        setAttribute(name, val);
                        return oldVal;
                      }
                      
                      public int hashCode()  { return name.hashCode(); }
                      
                      // entries with a null value never compare equal
                      public boolean equals(Object obj) {
                        if (!(obj instanceof Map.Entry)) return false;
                        Map.Entry entry = (Map.Entry)obj;
                        return name.equals(entry.getKey()) && 
                          getValue() != null &&
                          getValue().equals(entry.getValue());
                      }
                    };
                  }
                  return null;
                }
                
                public void remove() { throw new UnsupportedOperationException(); }
              };
          }

          // Size is found by walking the whole key enumeration, so each call costs time linear in
          // the number of keys.
          public int size() {
            int count = 0;
            Enumeration e = _keys();
            while (e.hasMoreElements()) {
              count ++;
              e.nextElement();
            }
            return count;
          }     
        };
    }

    public boolean isEmpty() {
      Enumeration e = _keys();
      // Asks for just the first key instead of counting them all.
      if (e.hasMoreElements()) return false;
      return true;
    }
    
    // AbstractMap only provides an incomplete, non-functional,
    // read only implementation. 
    public Object put(Object key, Object value) {
      // Keys that aren't Strings are ignored, and null is returned even when an existing value was
      // replaced.
      if (key instanceof String) setAttribute((String)key, value);
      return null;
    }

    // again most of these calls are performance enhancements that we
    // can pick up from PageContext, but the base class will not necessarily
    // provide us.    
    public boolean containsKey(Object key) {
      if (key instanceof String) {
        // A key whose lookup yields null counts as absent.
        return getAttribute((String)key) != null;
      }
      return false;
    }
    public Object get(Object key) {
      if (key instanceof String) {
        return getAttribute((String)key);
      }
      return null;
    }   
    public Object remove(Object key) {
      throw new UnsupportedOperationException();
    }
  }
  
  // get attributes from the request
  static class RequestMap extends AttributeMap
  {
    private ServletRequest _request;
    
    public RequestMap(ServletRequest request) {
      _request = request;
    }

    public Enumeration _keys() {
      return _request.getAttributeNames();
    }
    public Object getAttribute(String name) {
      return _request.getAttribute(name);
    }

    /**
     * Writes go straight to the request, which makes this view writable through put and
     * Entry.setValue.
     */
    public void setAttribute(String name, Object value) {
      _request.setAttribute(name, value);
    }
  }
 
  // static utility
  public static SessionMap getSessionScope(HttpSession session) {
    // Each of these utilities returns a new view on every call; nothing is cached.
    return new SessionMap(session);
  }

  // static utility
  public static RequestMap getRequestScope(ServletRequest request) {
    return new RequestMap(request);
  }

  // static utility
  public static ApplicationMap getApplicationScope(ServletContext application) {
    return new ApplicationMap(application);
  }

  static class SessionMap extends AttributeMap
  {
    private HttpSession _session;

    public SessionMap(HttpSession session) {
      _session = session;
    }

    public Enumeration _keys() {
      return _session.getAttributeNames();
    }
    public Object getAttribute(String name) {
      return _session.getAttribute(name);
    }

    /**
     * Writes go straight to the session.
     */
    public void setAttribute(String name, Object value) {
      _session.setAttribute(name, value);
    }

    
  }
  
  static class ApplicationMap extends AttributeMap
  {
    private ServletContext _application;

    public ApplicationMap(ServletContext application) {
      _application = application;
    }

    public Enumeration _keys() {
      return _application.getAttributeNames();
    }
    public Object getAttribute(String name) {
      return _application.getAttribute(name);
    }

    /**
     * Writes go straight to the servlet context.
     */
    public void setAttribute(String name, Object value) {
      _application.setAttribute(name, value);
    }
  }

  // an implementation of a map backed by a scope in pageContext
  static class ScopedMap extends AttributeMap {
    private PageContext pageContext;
    /**
     * One of the PageContext scope constants, for example PAGE_SCOPE, chosen by the ImplicitMaps
     * getter that builds this map.
     */
    private int scope;

    public ScopedMap(PageContext ctx, int scope)
    {
      this.pageContext = ctx;
      this.scope = scope;
    }

    public Enumeration _keys() {
      return pageContext.getAttributeNamesInScope(scope);
    }
    
    public Object getAttribute(String name)
    {
      return pageContext.getAttribute(name, scope);
    }    

    public void setAttribute(String name, Object val) {
      // Writes into the chosen scope of the page context.
      pageContext.setAttribute(name, val, scope);
    }
  }

  /**
   * Read-only view mapping each request parameter name to its first value, via getParameter.
   */
  static class ParamMap extends AttributeMap
  {
    private HttpServletRequest request;
    
    public ParamMap(PageContext ctx)
    {
      request = (HttpServletRequest)ctx.getRequest();
    }
    
    Enumeration _keys()
    {
      return request.getParameterNames();
    }
    
    Object getAttribute(String name)
    {
      return request.getParameter(name);
    }
  }
  
  /**
   * Read-only view mapping each header name to a single value, via getHeader.
   */
  static class HeaderMap extends AttributeMap
  {
    private HttpServletRequest request;
  
    public HeaderMap(PageContext ctx)
    {
      request = (HttpServletRequest)ctx.getRequest();
    }
    
    Enumeration _keys()
    {
      return request.getHeaderNames();
    }
    
    Object getAttribute(String name)
    {
      return request.getHeader(name);
    }
  }
  
  /**
   * Read-only view mapping each header name to all of its values as a String[].
   */
  static class HeaderValuesMap extends AttributeMap {
    private HttpServletRequest request;

    public HeaderValuesMap(PageContext ctx) {
      request = (HttpServletRequest)ctx.getRequest();
    }
  
    Enumeration _keys() {
      return request.getHeaderNames();
    }
    /**
     * Overridden because getAttribute returns an array, possibly empty, rather than null, so the
     * inherited test would never report a name as absent.
     */
    public boolean containsKey(Object key) {
      if (key instanceof String) {
        Enumeration values = request.getHeaders((String)key);
        return values != null && values.hasMoreElements();
      }
      return false;
    }

    Object getAttribute(String name) {
      Enumeration header = request.getHeaders(name);
      List l = new ArrayList();
      while(header.hasMoreElements())
      {
        l.add((String)header.nextElement());
      }
      // For a header sent twice, such as "Accept: a" and "Accept: b", this yields {"a", "b"} in
      // the order getHeaders returns the values.
      return  (String[])l.toArray(new String[l.size()]);
    }
  }
  
  
  /**
   * Read-only view of the servlet context's init parameters.
   */
  static class InitParamMap extends AttributeMap {
    private ServletContext servletContext;

    public InitParamMap(PageContext ctx )
    {
      servletContext = ctx.getServletContext();
    }
      
    Enumeration _keys() {
      return servletContext.getInitParameterNames();
    }
    
    Object getAttribute(String name)
    {
      return servletContext.getInitParameter(name);
    }
  }
}
