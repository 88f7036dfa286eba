<%-- The applications on this server, each with its modules and the chain of class loaders it is
     loaded through; every entry links to its report. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.net.URLEncoder,java.util.Collection,weblogic.tools.cat.*,weblogic.tools.cat.utils.*" %>
<%!
  static String q(String s) throws java.io.UnsupportedEncodingException {
    return s == null ? "" : URLEncoder.encode(s, "UTF-8");
  }
%>
<%
  ClassLoaderAnalyzerManager manager = ClassLoaderAnalyzerManager.getInstance();
  Collection<ClassLoaderAnalyzer> apps = manager.getApplicationLoaders("refresh".equals(CatParameter.CMD.getValue(request)));
%>
<html>
<head><title>Class loader analysis: <%= manager.getName() %></title></head>
<body>
<h1>Applications on <%= manager.getName() %></h1>
<p><a href="index.jsp?cmd=refresh">Refresh</a></p>
<% if (apps.isEmpty()) { %><p>No applications are deployed.</p><% } %>
<ul>
<% for (ClassLoaderAnalyzer a : apps) {
     WebLogicClassLoaderAnalyzer app = (WebLogicClassLoaderAnalyzer) a;
     String link = "report.jsp?app=" + q(app.getDeploymentName()) + "&version=" + q(app.getDeploymentVersion()); %>
  <li><a href="<%= link %>"><%= Helper.constructApplicationTitle(app.getDeploymentName(), app.getDeploymentVersion(), null) %></a>
    <ul>
    <% for (ClassLoaderAnalyzer m : app.getChildren()) {
         String module = ((WebLogicClassLoaderAnalyzer) m).getDeploymentName(); %>
      <li><a href="<%= link + "&module=" + q(module) %>"><%= module %></a></li>
    <% } %>
    </ul>
    Class loaders, from the application up:
    <ol>
    <% for (ClassLoaderAnalyzer l = app; l != null; l = l.getParent()) { %>
      <li><a href="report.jsp?classloader=<%= l.getClassLoaderHashCode() %>"><%= l.getClassLoaderType() %>@<%= Integer.toHexString(l.getClassLoaderHashCode()) %></a></li>
    <% } %>
    </ol>
  </li>
<% } %>
</ul>
</body>
</html>
