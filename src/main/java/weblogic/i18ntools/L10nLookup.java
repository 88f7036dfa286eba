package weblogic.i18ntools;

import java.util.Locale;
import java.util.ResourceBundle;

import weblogic.i18n.Localizer;

/**
 * Finds the localizer of a message catalog: the resource bundle named by the localizer class,
 * loaded through the given class loader for the locale.
 */
public class L10nLookup {

	public static Localizer getLocalizer(Locale locale, String localizerClass, ClassLoader loader) {
		// If no bundle is found for the name and locale, getBundle throws MissingResourceException
		// rather than returning null.
		return new Localizer(ResourceBundle.getBundle(localizerClass, locale, loader));
	}
}
