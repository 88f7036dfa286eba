package weblogic.jsp.compiler.options;

/**
 * A set of options, named hierarchically under root keys.
 */
public interface IOptions
{
  IOption[] getOptions();

  /**
   * key is a hierarchical name under one of getRootKeys.
   */
  IOption getOption(String key);

  String[] getRootKeys();

  String getFriendlyName(String hierarchicalName);

  String getSampleText(String hierarchicalName);

  String getSampleLanguageExtension(String hierarchicalName);
}
