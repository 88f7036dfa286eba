/*
 * Names the request parameters the tool reads; each constant holds its query-string key, which
 * toString returns and getValue uses to read the parameter.
 */
package weblogic.tools.cat.utils;

import javax.servlet.http.HttpServletRequest;

import weblogic.servlet.security.Utils;

public enum CatParameter {
  APP("app"), VERSION("version"), MODULE("module"), ACTION("action"), DETAILS(
      "details"), RESOURSE("resource"), REPORT("report"), CLASSLOADER(
      "classloader"), CMD("cmd");

  private CatParameter(String name) {
    this.name = name;
  }

  private String name;

  public String toString() {
    return name;
  }

  public String getValue(HttpServletRequest request) {
    String s = request.getParameter(name);
    // An absent parameter is returned as null.
    if (s != null)
      s = Utils.encodeXSS(s);
    return s;
  }
}
