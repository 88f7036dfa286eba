package weblogic.sca.engine.util;

import java.util.ListResourceBundle;

/**
 * The texts of the WeblogicScaEngineLogger catalog, by message id; {n} is the n-th argument of the
 * logger method.
 */
public class WeblogicScaEngineLogLocalizer extends ListResourceBundle {

	/**
	 * Each row pairs a message id string with its text.
	 */
	private static final Object[][] MSGS = new Object[][] {
		{ "2161000", "The SCA element {0} must specify the attribute \"{1}\"." },
		{ "2161001", "The SCA service {0} must have a name different from its target." },
	};

	@Override
	protected Object[][] getContents() {
		// ListResourceBundle reads these rows into its lookup table the first time a key is asked
		// for.
		return MSGS;
	}
}
