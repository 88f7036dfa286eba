package weblogic.jsp.compiler;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import weblogic.jsp.internal.java.JavaLanguage;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A compiler session: the languages it knows and the applications it compiles.
 */
public interface IJavelin
{
  ClassLoader getClassLoader();

  Locale getLocale();

  void setLocale(Locale locale);

  IApplication createApplication(String name);

  /**
   * The context is told which files the compiler listens to in this application.
   */
  IApplication createApplication(String name, IClientContext context);

  List<IApplication> getApplications();

  ILanguage getLanguage(String name);

  /**
   * Order matters: getLanguage(IFile, ICPL) falls back to the first language here that accepts the
   * file.
   */
  List<ILanguage> getLanguages();

  void addLanguage(ILanguage language);

  /**
   * Consulted by getLanguage(IFile, ICPL) when the JSP settings do not fix a file's language.
   */
  void setDefaultLanguageForExtension(String extension, ILanguage language);

  ILanguage getDefaultLanguageForExtension(String extension);

  /** The language of a file: by the JSP settings, by its extension, or the first that accepts it. */
  ILanguage getLanguage(IFile file, ICPL cpl);

  boolean isCommandline();

  String getEncoding();

  void setEncoding(String encoding);

  JavaLanguage getJavaLanguage();

  Set<String> getJavaFileExtensions();

  /** Registers the class a CPL instantiates when asked for the feature interfaceClass. */
  void registerFeature(Class interfaceClass, Class implementationClass);
}
