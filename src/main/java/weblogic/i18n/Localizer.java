package weblogic.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of one message catalog, looked up by message id. The bundle behind it is found by
 * weblogic.i18ntools.L10nLookup.
 */
public class Localizer {
	private final ResourceBundle bundle;

	public Localizer(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * The catalog text of the message id with its arguments filled in.
	 */
	public String getText(String id, Object[] args) {
		// A null argument array is passed as an empty one. An unknown id throws
		// MissingResourceException from the bundle.
		return MessageFormat.format(bundle.getString(id), args == null ? new Object[0] : args);
	}
}
