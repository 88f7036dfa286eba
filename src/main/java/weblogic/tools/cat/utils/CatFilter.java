/*
 * Passes every request down the chain inside a wrapper, so the request URI and any parameter value
 * read through getRequestURI, getParameter or getParameterValues comes back run through
 * Utils.encodeXSS. The filter keeps no state, and init and destroy do nothing.
 */
package weblogic.tools.cat.utils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import weblogic.servlet.security.Utils;

public class CatFilter implements Filter {

  /**
   * Default constructor.
   */
  public CatFilter() {
  }

  /**
   * @see Filter#destroy()
   */
  public void destroy() {

  }

  /**
   * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException {
    // The cast assumes an HTTP request; any other ServletRequest fails here with a
    // ClassCastException before the chain runs.
    chain.doFilter(new XSSRequestWrapper((HttpServletRequest) request), response);
  }

  /**
   * @see Filter#init(FilterConfig)
   */
  public void init(FilterConfig fConfig) throws ServletException {
  }

  private class XSSRequestWrapper extends HttpServletRequestWrapper {
    public XSSRequestWrapper(HttpServletRequest request) {
      super(request);
    }

    @Override
    public String getRequestURI() {
      return Utils.encodeXSS(super.getRequestURI());
    }

    @Override
    public String getParameter(String name) {
      // A null name returns null without asking the wrapped request.
      if (name == null)
        return null;
      return Utils.encodeXSS(super.getParameter(name));
    }

    @Override
    public String[] getParameterValues(String name) {
      String[] realParams = super.getParameterValues(name);
      if (realParams == null)
        return null;
      // A fresh array is filled with encoded copies, so the wrapped request's array is never
      // written to; an absent parameter stays null.
      String[] cleanParams = new String[realParams.length];
      for (int i = 0; i < realParams.length; i++) {
        cleanParams[i] = Utils.encodeXSS(realParams[i]);
      }
      return cleanParams;
    }
  }

}
