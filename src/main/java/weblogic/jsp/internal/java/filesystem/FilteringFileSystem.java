/*
 * Hides type and package names that match any of a loader's regular expressions by answering null
 * or false for them. Every other lookup passes through ParentFirstFileSystem. The implicit
 * no-argument superclass constructor leaves the delegate as the empty default, so unfiltered names
 * are answered only by the parent chain.
 */
package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilteringFileSystem extends ParentFirstFileSystem {
	private static final char DOT = '.';
	
    private final List<Pattern> patterns;
    private boolean isFilterEnalbed = false;
    
	public FilteringFileSystem(List<Pattern> patterns) {
		this.patterns = patterns;
		
		// A null or empty list turns filtering off, which also keeps matchesFilterList from
		// iterating a null list.
		if(patterns != null && !patterns.isEmpty()) {
		    isFilterEnalbed = true;
		}
	}
	

	@Override
	public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
	    if(isFilterEnalbed) {
            // Joins package and type with dots before testing the patterns, e.g. {com, x} and Bar
            // give com.x.Bar.
            String name  = new String(CharOperation.concatWith(packageName, typeName, DOT));
            if(matchesFilterList(name)) {
                return null;
            }
	    }
		return super.findType(typeName, packageName);
	}

	@Override
	public NameEnvironmentAnswer findType(char[][] compoundName) {
        if(isFilterEnalbed) {
            String name  = new String(CharOperation.concatWith(compoundName, DOT));
            if(matchesFilterList(name)) {
                return null;
            }
        }
        
		return super.findType(compoundName);
	}

	@Override
	public boolean isPackage(char[][] compoundName, char[] packageName) {
	    if(isFilterEnalbed) {
            String name  = new String(CharOperation.concatWith(compoundName, packageName, DOT));
            if(matchesFilterList(name)) {
                return false;
            }
	    }
		return super.isPackage(compoundName, packageName);
	}

	private boolean matchesFilterList(String name) {
		boolean matched = false;
		
		for (Pattern pattern : patterns) {
			Matcher matcher = pattern.matcher(name);
	        // find accepts a match anywhere in the name, so a pattern need not cover the whole
	        // dotted name; the first hit stops the loop.
	        if (matcher.find()) {
	            matched = true;
	            break;
	        }
		}
		return matched;
	}

	
}
