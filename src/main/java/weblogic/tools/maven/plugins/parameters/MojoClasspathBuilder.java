package weblogic.tools.maven.plugins.parameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.maven.artifact.Artifact;

/**
 * Builds a classpath string for the current maven plugin. Basically, join the
 * absolute path of each plugin dependency artifact with the system's path
 * separator and, then, concatenate them to the value reported by the system's
 * Java classpath
 * system property.
 */
public class MojoClasspathBuilder {
	private final SystemProperties systemProperties;

	public MojoClasspathBuilder(SystemProperties systemProperties) {
		this.systemProperties = systemProperties;
	}

	public MojoClasspathBuilder() {
		this.systemProperties = new SystemProperties();
	}

	/**
	 * Starts from the system classpath, or an empty string if it is unset, and appends each
	 * dependency's absolute file path in iteration order.
	 */
	public String buildClasspath(Collection<Artifact> projectDependencies) {
		String sysClasspath = systemProperties.getSystemJavaClasspath();
		if (sysClasspath == null) {
			sysClasspath = "";
		}
		String classpath = sysClasspath;

		for (Iterator<Artifact> it = projectDependencies.iterator(); it.hasNext();) {
			Artifact artifact = it.next();
			classpath = concat(classpath, artifact.getFile().getAbsolutePath());
		}

		return classpath;
	}

	/**
	 * Both arguments must be non-null. Blank sides are dropped so no stray separator appears. For
	 * example, with ':' the call concat(":a.jar:", " b.jar") gives "a.jar:b.jar".
	 */
	public String concat(String classpath, String additionalCp) {
		String from = trim(additionalCp);
		String to = trim(classpath);
		
		if ("".equals(to)) {
		    return from;
		}
		if ("".equals(from)) {
		    return to;
		}
		
		return to + systemProperties.getPathSeparator() + from;
	}

	// remove leading and trailing separators
	private String trim(String classpath) {
		// The separator is quoted so ';' or ':' matches literally. Runs of separators at either
		// end are removed after whitespace trimming.
		return classpath.trim().replaceFirst("^\\Q"+systemProperties.getPathSeparator()+"\\E*", "").replaceFirst("\\Q"+systemProperties.getPathSeparator()+"\\E*$", "");
	}

	public Collection<File> buildDependencyFiles(Set<Artifact> artifacts) {
		List<File> files = new ArrayList<File>();
		for (Artifact a : artifacts) {
			files.add(a.getFile());
		}
		return files;
	}

	/**
	 * Replaces java.class.path for the whole JVM. originalJavaCp comes first, followed by the
	 * system classpath and then the artifacts.
	 */
	public void addMojoCpToJavaCp(String originalJavaCp, Collection<Artifact> artifacts) {
		String cp = buildClasspath(artifacts);
		String newcp = concat(originalJavaCp, cp);
		System.setProperty("java.class.path", newcp);
	}

}
