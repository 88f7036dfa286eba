/*
 * Defines the "cssclass" language, which handles CSS embedded in an outer document. createAnalyzer
 * returns an Analyzer whose parse step runs a CSSNestedParser over the given tree. Its check step
 * wraps that tree in a CSSInfoLocator tied to the outer document's check context. Diagnostics are
 * drawn from the CSS message bundle.
 */
package weblogic.jsp.internal.css.info;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.internal.css.CSSAnalyzer;
import weblogic.jsp.internal.css.CSSLanguage;
import weblogic.jsp.internal.css.nested.CSSNestedParser;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Analyzes CSS class references nested inside an outer language.
 */
public class CSSClassInfoLanguage extends Language {

   public CSSClassInfoLanguage(IJavelin app) {
      super("cssclass", app);
   }
   
   @Override
   public ILanguage.LanguageType getLanguageType() {
      return ILanguage.LanguageType.BOTH;
   }

   @Override
   protected String getDiagnosticResourceBaseName() {
      return "weblogic.jsp.languages.css.DiagnosticMessages";
   }

   @Override
   public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
      return new Analyzer(cpl, sourceFile);
   }

   @Override
   public String[] getTokenClasses() {
      return new String[] {
         "css.whitespace",
         "css.comment",
         "css.name",
         "css.identifier",
         "css.number",
         "css.at-rule",
         "css.string"
      };
   }


   @Override
   public String getTokenClass(int type) {
      // The type is used directly as an index into CSSLanguage's token name table, so a type
      // outside that table throws ArrayIndexOutOfBoundsException.
      return CSSLanguage.getTokenNames()[type];
   }

   public final class Analyzer extends CSSAnalyzer {

      public Analyzer(ICPL cpl, IFile file) {
         super(cpl, file);
      }

      public IAst parse(IAst ast, IAnalyzer.ILanguageParseEnvironment env, IAnalyzer.IOuterLangParseArgument outerLangArgs) {
         return new CSSNestedParser(ast, this).parse();
      }

      public ILocator check(IAst ast, IAnalyzer.ILanguageEnvironment env, IAnalyzer.IOuterLangCheckArgument arg) {
         // The outer argument must be an IOuterCheckContext; any other kind fails here with a
         // ClassCastException.
         return new CSSInfoLocator(ast, this, (IOuterCheckContext) arg);
      }
   }
}
