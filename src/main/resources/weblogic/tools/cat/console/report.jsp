<%-- The report of one class loader, chosen by application, version and module or by its id
     (classloader): its class path, the classes it shares with its parents, or one resource, the
     prefer-application-packages element that resolves them and, in the detailed view, the
     manifest references of the resource and the classes the loader has loaded. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.io.StringWriter,javax.xml.transform.OutputKeys,javax.xml.transform.Transformer,javax.xml.transform.TransformerFactory,javax.xml.transform.dom.DOMSource,javax.xml.transform.stream.StreamResult,org.w3c.dom.Element,weblogic.servlet.security.Utils,weblogic.tools.cat.*,weblogic.tools.cat.internal.GenericClassLoaderAnalyzer,weblogic.tools.cat.utils.*" %>
<%
  ClassLoaderAnalyzerManager manager = ClassLoaderAnalyzerManager.getInstance();
  manager.getApplicationLoaders(); // fills the analyzers the ids are looked up in
  String app = CatParameter.APP.getValue(request);
  String version = CatParameter.VERSION.getValue(request);
  String module = CatParameter.MODULE.getValue(request);
  String loaderId = CatParameter.CLASSLOADER.getValue(request);
  String resource = CatParameter.RESOURSE.getValue(request);
  boolean hasResource = resource != null && resource.trim().length() > 0;
  boolean isPath = hasResource && resource.trim().startsWith("#"); // a file, not a class
  ClassLoaderAnalyzer analyzer;
  try {
    analyzer = loaderId != null
        ? manager.getClassLoaderAnalyzer(Integer.parseInt(loaderId))
        : manager.getClassLoaderAnalyzer(app, version, module);
  } catch (java.io.IOException | NumberFormatException e) {
    analyzer = null;
  }
  if (analyzer == null) {
    response.sendError(404, "No class loader found");
    return;
  }
  String title = app != null ? Helper.constructApplicationTitle(app, version, module)
      : analyzer.getClassLoaderType() + "@" + Integer.toHexString(analyzer.getClassLoaderHashCode());
%>
<html>
<head><title>Class loader analysis: <%= title %></title></head>
<body>
<p><a href="index.jsp">Applications</a> | <%= Helper.constructDetailToggleLabel(request) %></p>
<h1><%= title %></h1>
<p>Class loader: <%= analyzer.getClassLoaderType() %></p>
<h2>Class path</h2>
<% Helper.printClassPath(analyzer, out); %>
<form action="report.jsp">
<% for (CatParameter p : new CatParameter[] {CatParameter.APP, CatParameter.VERSION, CatParameter.MODULE, CatParameter.CLASSLOADER, CatParameter.DETAILS}) {
     String v = p.getValue(request);
     if (v != null) { %><input type="hidden" name="<%= p %>" value="<%= v %>"/><% }
   } %>
  Class or resource (#path for a file): <input name="resource" size="60" value="<%= hasResource ? resource : "" %>"/>
  <input type="submit" value="Analyze"/>
  <% if (hasResource) { %><a href="<%= Helper.removeParameter(request, CatParameter.RESOURSE) %>">Conflicts</a><% } %>
</form>
<%
  ConflictReport report;
  if (hasResource) {
    report = analyzer.analyzeResource(resource.trim());
%><h2>Resource <%= resource %></h2><%
  } else {
    report = analyzer.analyzeConflicts();
%><h2>Conflicts</h2><%
  }
  java.util.List<ResourceInfo> infos = report == null ? null : (hasResource ? report.getAllResources() : report.getConflicts());
  if (infos == null || infos.isEmpty()) {
%><p><%= hasResource ? "Not found." : "No class is found in more than one place." %></p><%
  } else {
%>
<table border="1">
<tr><th>Resource</th><th>Loaded from</th><th>Other copies</th><th>MD5 checksum</th></tr>
<% for (ResourceInfo info : infos) { %>
<tr><td><%= info.getResource() %></td><td><%= info.getLoadLocation() %></td>
<td><% for (String alt : info.getAlternativeLocations()) { %><%= alt %><br/><% } %></td>
<td><%= info.getChecksum() %></td></tr>
<% } %>
</table>
<%
  }
  Element resolution = report == null ? null : report.resolveConflicts();
  if (resolution != null && report.hasConflicts() && !isPath) {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    StringWriter xml = new StringWriter();
    t.transform(new DOMSource(resolution), new StreamResult(xml));
%>
<h2>Resolution</h2>
<p>Loading these packages from the application resolves the conflicts (in the application's deployment descriptor):</p>
<pre><%= Utils.encodeXSS(xml.toString()) %></pre>
<% }
   if (Helper.detailedView(request)) {
     if (hasResource && !isPath && analyzer instanceof GenericClassLoaderAnalyzer) { %>
<h2>Manifest references</h2>
<%     Helper.printManifestClassPath(((GenericClassLoaderAnalyzer) analyzer).analyzeManifestReferences(resource), out);
     } %>
<h2>Loaded classes</h2>
<%   Helper.printLoadedClasses(analyzer, out);
   } %>
</body>
</html>
