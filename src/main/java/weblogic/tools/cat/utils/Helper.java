package weblogic.tools.cat.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import weblogic.servlet.security.Utils;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.ClassPath;

public class Helper {

	/**
	 * Indicates whether the user requested a detailed view or not. The query
	 * parameter <b>details</b> can be set to <b>full</b> (detailed view) or
	 * anything else (basic view). Basic view is the default.
	 *
	 * @param request The servlet request
	 *
	 * @return true if the user requested a detailed view, false otherwise
	 */
	public static boolean detailedView(HttpServletRequest request) {
		String details = CatParameter.DETAILS.getValue(request);
		return ("full".equalsIgnoreCase(details));
	}

	/**
	 * Helps assembling the application's title with the version and module
	 * information.
	 *
	 * @param appname
	 * @param version
	 * @param modulename
	 * @return The corresponding title as String
	 */
	public static String constructApplicationTitle(String appname,
			String version, String modulename) {

		// A null appname makes the StringBuilder constructor throw NullPointerException; version
		// and module are only added when they are neither null nor empty.
		StringBuilder title = new StringBuilder(appname);

		if (version != null && !"".equals(version)) {
			title.append(" ").append(I18nUtils.get("label_version")).append(" ")
					.append(version);
		}

		if (modulename != null && !"".equals(modulename)) {
			title.append(" ").append(I18nUtils.get("label_module")).append(" ")
					.append(modulename);
		}

		return title.toString();
	}

	/**
	 * Prints the absolute classpath for the given class loader. Each classpath
	 * entry is rendered as HTML list element.
	 *
	 * @param analyzer The class loader analyzer
	 * @param out The JSPWriter
	 * @throws IOException
	 */
	public static void printClassPath(ClassLoaderAnalyzer analyzer, JspWriter out)
			throws IOException {

		ClassPath cp = analyzer.getClassPath();

		if (cp.isEmpty()) {
			out.println(I18nUtils.get("label.empty"));
			return;
		}

		out.println("<ul>");
		for (String path : cp.getAsString()) {
			out.println("<li>");
			// Paths are printed as they come, with no HTML encoding.
			out.print(path);
			out.println("</li>");
		}
		out.println("</ul>");
	}

	/**
	 * Prints the manifest classpath entries. Each entry is rendered as HTML
	 * list element; its "_##_"-separated parts are printed on separate lines,
	 * indented by their depth.
	 *
	 * @param list The manifest classpath entries, or null if not supported
	 * @param out The JSPWriter
	 * @throws IOException
	 */
	public static void printManifestClassPath(List<String> list, JspWriter out)
			throws IOException {
		String separator = "_##_";
		if (list == null) {
			out.println(I18nUtils
					.get("label.cat.not.support.system.classpath"));
			return;
		}
		out.println("<ul>");
		for (String path : list) {
			out.println("<li>");
			// The entry is split on every pass of the loop; the part at index i is indented by i
			// non-breaking space pairs, so "a_##_b_##_c" prints a at depth 0, b at depth 1 and c
			// at depth 2.
			for (int i = 0; i < path.split(separator).length; i++) {
				for (int j = i; j > 0; j--) {
					out.print("&nbsp; &nbsp;");
				}
				out.print(path.split(separator)[i] + "<br/>");
			}

			out.println("</li>");
		}
		out.println("</ul>");
	}

	/**
	 * Prints the list of classes which have been loaded by the specified class
	 * loader analyzer. Each class and its containing package is rendered as
	 * HTML list element.
	 *
	 * @param analyzer The class loader analyzer
	 * @param out The JSPWriter
	 * @throws IOException
	 */
	public static void printLoadedClasses(ClassLoaderAnalyzer analyzer,
			JspWriter out) throws IOException {

		List<String> classes = analyzer.getLoadedClasses();
		if (classes.isEmpty()) {
			out.println(I18nUtils.get("label.no.classes.have.been.loaded"));
			return;
		}

		out.println("<ul>");
		for (String clazz : classes) {
			// Class names are written into the HTML without encoding.
			out.println("<li>" + clazz + "</li>");
		}
		out.println("</ul>");
	}

	/**
	 * Constructs the basic/detailed view toggle label.
	 *
	 * @param request Servlet request to check if the view is
	 *            detailed or basic
	 * @return The corresponding label as String
	 */
	public static String constructDetailToggleLabel(HttpServletRequest request) {
		// The link always points to the opposite view and keeps the other current parameters.
		boolean detailedView = detailedView(request);
		String viewLabel = I18nUtils.get("label.view");
		if (detailedView) {
			viewLabel += " <a href=\""
					+ constructURI(request, CatParameter.DETAILS, "basic")
					+ "\">" + I18nUtils.get("label.basic") + "</a> | "
					+ I18nUtils.get("label.detailed");
		} else {
			viewLabel += " " + I18nUtils.get("label.basic") + " | <a href=\""
					+ constructURI(request, CatParameter.DETAILS, "full")
					+ "\">" + I18nUtils.get("label.detailed") + "</a>";
		}
		return viewLabel;
	}

	public static String constructURI(HttpServletRequest request,
			Map<String, String> newParams) {
		return constructURI(request, newParams, false);
	}

	public static String constructReportURI(HttpServletRequest request) {
		Map<String, String> finalParams = new HashMap<String, String>();
		Map<String, String[]> requestParams = request.getParameterMap();
		for (Entry<String, String[]> entry : requestParams.entrySet()) {
			// Only the first value of each parameter is kept, so repeated parameters collapse to
			// one.
			finalParams.put(entry.getKey(), entry.getValue()[0]);
		}
		return buildURI("report.jsp", finalParams);
	}

	/**
	 * Constructs an URI based on the current requestURI and parameters,
	 * without the given parameter.
	 *
	 * @param request Servlet request to extract the current requestURI and
	 *            parameters
	 * @param param Parameter to be removed
	 * @return The corresponding URI as String
	 */
	public static String removeParameter(HttpServletRequest request,
			CatParameter param) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the key matters here; the null value is never read because constructURI is called
		// in remove mode.
		params.put(param.toString(), null);
		return constructURI(request, params, true);
	}

	private static String buildURI(String uriRoot, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(uriRoot);
		sb.append("?");
		for (Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		// Cutting the last character removes the trailing '&', or the '?' when there are no
		// parameters, so an empty map yields the bare uriRoot. The whole URI is encoded at the
		// end, and entries come in HashMap order, so parameter order in the result is not fixed.
		return Utils.encodeXSS(sb.substring(0, sb.length() - 1));
	}

	/**
	 * Constructs an URI based on the current requestURI, parameters and
	 * additional params.
	 *
	 * @param request Servlet request to extract the current requestURI and
	 *            parameters
	 * @param params Parameters to be added or removed
	 * @param remove true to remove the given parameters, false to add them
	 * @return The corresponding URI as String
	 */
	public static String constructURI(HttpServletRequest request,
			Map<String, String> params, boolean remove) {
		// The request URI and values from getParameterMap are not encoded before they are
		// combined; buildURI encodes the assembled string.
		String uriRoot = request.getRequestURI();
		Map<String, String> finalParams = new HashMap<String, String>();

		// current parameters
		Map<String, String[]> requestParams = request.getParameterMap();
		for (Entry<String, String[]> entry : requestParams.entrySet()) {
			finalParams.put(entry.getKey(), entry.getValue()[0]);
		}

		// With no changes the current parameters are rebuilt as they are, still reduced to their
		// first values.
		if (params == null || params.isEmpty()) {
			return buildURI(uriRoot, finalParams);
		}

		// new parameters
		if (remove) {
			for (String key : params.keySet()) {
				finalParams.remove(key);
			}

		} else {
			// In add mode a new value replaces an existing parameter of the same name, and a null
			// value is written out as "null".
			finalParams.putAll(params);
		}

		return buildURI(uriRoot, finalParams);
	}

	/**
	 * Constructs an URI based on the current requestURI, parameters and
	 * additional params.
	 *
	 * @param request Servlet request to extract the current requestURI and
	 *            parameters
	 * @param param Parameter to be added
	 * @param value The parameter's value
	 * @return The corresponding URI as String
	 */
	public static String constructURI(HttpServletRequest request,
			CatParameter param, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(param.toString(), value);
		return constructURI(request, params);
	}
}
