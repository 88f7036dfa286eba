/*
 * Defines the tag library for the built-in jsp actions and the validators that check each action's
 * attributes at translation time. The constructor registers entries for useBean, setProperty and
 * getProperty, and each entry names a TagExtraInfo class by its class name. Each such class hands
 * out a fresh nested Grammar per tag occurrence. The Grammar is driven as begin, then recordValue
 * once per attribute, then end, which adds diagnostics to the context's list and returns whether
 * the tag is valid; getVariableInfo then reports any scripting variable the tag introduces. The
 * static helpers load classes through the CPL class loader (getClassInfo) and match bean getters
 * and setters by reflection (findProperty, findBeanMethod), and the bean-related grammars use
 * both.
 */
package weblogic.jsp.internal.jsp;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.tag.TagAttrInfoEx;
import weblogic.jsp.internal.jsp.tag.TagInfoEx;
import weblogic.jsp.internal.jsp.tag.TagLibInfoEx;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IJspTagValidator;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;

/**
 * Tag library for the built-in jsp actions, based on the
 * JSP specification.
 *
 */
public class JspLibrary
    extends TagLibInfoEx
{
    /**
     * Passed as the third argument to the superclass constructor. setPrefix below uses its own
     * "jsp" literal, so changing this constant does not change the prefix.
     */
    private static final String STANDARD_LIBRARY_QUALIFIER =  "jsp" ;

    /**
     * The tags array is filled only after super returns, because each create method passes this as
     * the owning library of the TagInfoEx it builds.
     */
    protected JspLibrary() {
        super("1.0",
              "1.2",
              STANDARD_LIBRARY_QUALIFIER,
              null,
              null,
              null,
              "http://java.sun.com/JSP/Page",
              "Library for the built-in jsp directives",
              null,
              null,
              null,
              null,
              null,
              null);

        // AttributeTag.hasValidParent compares a parent's qualifier against this same literal
        // "jsp" prefix.
        setPrefix("jsp");

        // Only these three actions are registered here. The other validator classes in this file
        // are not referenced by this array.
        tags = new TagInfoEx[] {
            createUseBeanTagInfo(),
            createSetPropertyTagInfo(),
            createGetPropertyTagInfo(),
        };
    }

    //*************************************************************************

    private TagInfoEx createUseBeanTagInfo() {
        // The second argument makes id the only required useBean attribute, and the fourth
        // argument is true only for beanName.
        TagAttrInfoEx[] attrs = new TagAttrInfoEx[] {
            new TagAttrInfoEx("id", true, "java.lang.String", false),
            new TagAttrInfoEx("scope", false, "java.lang.String", false),
            new TagAttrInfoEx("class", false, "java.lang.String", false),
            new TagAttrInfoEx("type", false,  "java.lang.String", false),
            new TagAttrInfoEx("beanName", false, "java.lang.String", true),
        };

        // The final argument is UseBeanTag's class name as a string, which ties this entry to the
        // validator below. "JSP" is the declared body content, so useBean may have a body, unlike
        // the two property actions.
        return new TagInfoEx(
            "useBean", "weblogic.jsp.internal.jsp.JspLibrary.UseBean",
            "JSP", "Finds or instantiates a JavaBean.", this,
            attrs, "useBean", null, null, null, UseBeanTag.class.getName());
    }

    /**
     * Validation goes through getTagGrammar. The two TagData methods below are not meant to be
     * reached.
     */
    public static class UseBeanTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Each call creates a new Grammar with no recorded attributes, so the flags from one
         * useBean occurrence never carry into the next.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it reports the tag
         * invalid.
         */
        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null, meaning
         * no variables.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {
            /**
             * Shared source of the diagnostic list, language environment, locator and known
             * variables for every check in end.
             */
            private IValidatorContext context;

            /**
             * Name of the scripting variable, taken from id and used by getVariableInfo.
             */
            private String varName;
            /**
             * Holds the type attribute when present, otherwise class. This is both the class end
             * loads and the declared variable type.
             */
            private String className;
            /**
             * Span of whichever attribute supplied className, used to place type-not-found on that
             * attribute rather than on the whole tag.
             */
            private IToken classNameToken;
            private boolean hasBeanName;
            private boolean hasClass;

            /**
             * The scope value is kept raw as an Object and checked only in end, where its token
             * locates the error.
             */
            private boolean _hasScope;
            private Object _scope;
            private IToken _scopeToken;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            /**
             * The copy shares the context but none of the recorded attribute state, so it starts
             * empty like a new Grammar.
             */
            public Object clone() {
                return new Grammar(context);
            }

            /**
             * useBean needs no checks before its attributes are seen.
             */
            public boolean begin(IToken first, IToken last) {
                return true;
            }

            /**
             * Dispatches on the attribute's local name and ignores any other name. Values for id,
             * type and class are cast to String, so a non-String value there throws
             * ClassCastException.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("id")) {
                    varName = (String) value;
                }
                else if (name.getName().equals("type")) {
                    // type always overwrites className, whatever the order. For class="A" then
                    // type="B", className ends as "B".
                    className = (String) value;
                    classNameToken = valueToken;
                }
                else if (name.getName().equals("class")) {
                    // This handles the opposite order: for type="B" then class="A", className
                    // stays "B", but hasClass still becomes true below.
                    if (className == null) {
                        // type overrides class, but we still
                        // need to know if "class" was present
                        // in order to report the correct errors
                        className = (String) value;
                        classNameToken = valueToken;
                    }
                    // hasClass is recorded even when type already won, so end still runs the class
                    // checks and can report beanName-with-class.
                    hasClass = true;
                }
                else if (name.getName().equals("beanName")) {
                    // Only the presence of beanName matters; its value is not kept.
                    hasBeanName = true;
                }
                else if (name.getName().equals("scope")) {
                    _hasScope = true;
                    _scope = value;
                    _scopeToken = valueToken;
                }
            }

            /**
             * Checks do not stop at the first failure, so one pass can add several diagnostics.
             * Any of them makes the result false.
             */
            public boolean end(IToken first, IToken last) {
                boolean valid = true;

                // The class-loading checks run only when class was given. A tag with only type and
                // no class skips them and is checked only by the final class-or-type rule.
                if (hasClass) {
                    if (hasBeanName) {
                        // beanName together with class is reported across the whole tag, and the
                        // class is then not loaded.
                        context.getDiagnosticList().add(
                            first.getStartingOffset(), last.getEndingOffset(),
                            "jsp.action.jsp.useBean.beanName-with-class",
                            null, Diagnostic.Severity.ERROR);

                        valid = false;
                    }
                    else {
                        Class decl = null;
                        // The class loaded is className, which may come from type. For
                        // type="java.util.List" with class="java.util.ArrayList", java.util.List
                        // is loaded.
                        if (className != null) {
                            decl = JspLibrary.getClassInfo(className,
                                context.getLangEnv(), context.getLocator());
                        }

                        // Covers both a null attribute value and a name the class loader cannot
                        // resolve, since getClassInfo returns null for the latter.
                        if (className == null || decl == null) {
                            // The diagnostic is placed on the attribute that supplied the name
                            // when its token is known, otherwise on the whole tag.
                            if (classNameToken != null) {
                                context.getDiagnosticList().add(
                                   classNameToken.getStartingOffset(),
                                   classNameToken.getEndingOffset(),
                                   "jsp.action.jsp.useBean.type-not-found",
                                   className != null ?
                                   new Object[] { className } : null,
                                   Diagnostic.Severity.ERROR);
                            }
                            else {
                                context.getDiagnosticList().add(
                                   first.getStartingOffset(),
                                   last.getEndingOffset(),
                                   "jsp.action.jsp.useBean.type-not-found",
                                   className != null ?
                                   new Object[] { className } : null,
                                   Diagnostic.Severity.ERROR);

                            }
                            valid = false;
                        }

                        // This runs even when loading failed above. A false answer marks the tag
                        // invalid without adding a diagnostic of its own here.
                        ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
                             context.getLocator().getCPL().getFeature(ITagHandlerInfoFeature.class);
                        if (!tagFeature.isMethodsAccessable(className))
                              valid = false;

                    }
                }

                // Accepts only page, request, application or session, compared case-sensitively.
                // scope="Session" is reported on the scope token.
                if (_hasScope && _scope != null) {
                    if (!_scope.equals("page") &&
                        !_scope.equals("request") &&
                        !_scope.equals("application") &&
                        !_scope.equals("session")) {
                        context.getDiagnosticList().add(
                            _scopeToken.getStartingOffset(),
                            _scopeToken.getEndingOffset(),
                            "jsp.action.invalid",
                            null, Diagnostic.Severity.ERROR);
                        valid = false;
                    }
                }
                // Requires class, type or beanName. A tag with only beanName passes this check,
                // and className then stays null.
                if (className == null && !hasBeanName) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.jsp.useBean.class-or-type-not-found",
                        null,
                        Diagnostic.Severity.ERROR);
                        valid = false;
                }

                return valid;
            }

            /**
             * Declares one variable named by id with type className, marked as declared and
             * visible from the start of the tag. When only beanName was given, the class name here
             * is null.
             */
            public VariableInfo[] getVariableInfo() {
                return new VariableInfo[] {
                    new VariableInfo(varName, className, true,
                        VariableInfo.AT_BEGIN),
                };

            }
        }
    }

    //*************************************************************************
    private TagInfoEx createSetPropertyTagInfo() {
        // name and property are required. Only value has its fourth flag set.
        TagAttrInfoEx[] attrs = new TagAttrInfoEx[] {
            new TagAttrInfoEx("name", true, "java.lang.String", false),
            new TagAttrInfoEx("property", true, "java.lang.String", false),
            new TagAttrInfoEx("param", false, "java.lang.String", false),
            new TagAttrInfoEx("value", false, "java.lang.String", true),
        };

        // Body content "empty" means setProperty takes no body. The final argument links this
        // entry to SetPropertyTag.
        return new TagInfoEx(
            "setProperty", "weblogic.jsp.internal.jsp.JspLibrary.SetProperty",
            "empty", "Sets a property on a JavaBean.", this,
            attrs, "setProperty", null, null, null, SetPropertyTag.class.getName());
    }

    /**
     * Validator for setProperty. Its grammar resolves the named bean variable and checks that the
     * property can be written.
     */
    public static class SetPropertyTag
    extends TagExtraInfo
    implements IJspTagValidator {

        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar
        {
            private IValidatorContext context;

            /**
             * Bean variable name from the name attribute, resolved through context.getVariable in
             * end.
             */
            private String varName;
            private IToken varNameToken;
            /**
             * Left null when property is "*", so end skips the per-property lookup in that case.
             */
            private String property;
            private IToken propertyToken;

            /**
             * The next three flags record presence only, because the rules checked in end concern
             * which attributes appear together.
             */
            private boolean hasStar;
            private boolean hasParam;
            private boolean hasValue;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            /**
             * The copy keeps the context but starts with no recorded attributes.
             */
            public Object clone() {
                return new Grammar(context);
            }

            public boolean begin(IToken first, IToken last) {
                return true;
            }

            /**
             * Unknown attribute names are ignored. The property value is compared with "*" before
             * any cast, so a null value there throws NullPointerException.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("name")) {
                    varName = (String) value;
                    varNameToken = valueToken;
                }
                else if (name.getName().equals("value")) {
                    hasValue = true;
                }
                else if (name.getName().equals("param")) {
                    hasParam = true;
                }
                else if (name.getName().equals("property")) {
                    // property="*" means every request parameter is matched to a property, so no
                    // single property name is recorded.
                    if (value.equals("*")) {
                        hasStar = true;
                    }
                    else {
                        property = (String) value;
                        propertyToken = valueToken;
                    }
                }
            }

            /**
             * Every rule is checked even after one fails, so several diagnostics can come from one
             * tag.
             */
            public boolean end(IToken first, IToken last) {
                boolean valid = true;

                // "*" cannot be combined with param or value. For property="*" param="x", this
                // error is reported.
                if (hasStar && (hasParam || hasValue)) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.jsp.setProperty.param-value-with-star",
                        null, Diagnostic.Severity.ERROR);
                    valid = false;
                }

                // param and value cannot both be given. With "*" as well, both this error and the
                // previous one are reported.
                if (hasParam && hasValue) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.jsp.setProperty.param-with-value",
                        null, Diagnostic.Severity.ERROR);
                    valid = false;
                }

                // Looks up a variable introduced earlier in the page, for example by a useBean
                // whose getVariableInfo declared it.
                VariableInfo info = context.getVariable(varName);

                if (info == null) {
                    // Falls back to the span of the first token only, not the whole tag, when no
                    // name token was recorded.
                    if (varNameToken != null) {
                        context.getDiagnosticList().add(
                            varNameToken.getStartingOffset(),
                            varNameToken.getEndingOffset(),
                            "jsp.action.jsp.setProperty.name-not-introduced",
                            null, Diagnostic.Severity.ERROR);
                    }
                    else {
                        context.getDiagnosticList().add(
                            first.getStartingOffset(),
                            first.getEndingOffset(),
                            "jsp.action.jsp.setProperty.name-not-introduced",
                            null, Diagnostic.Severity.ERROR);
                    }
                    valid = false;
                }

                // Skipped when property was "*" or absent, or when the variable is unknown.
                if (property != null && info != null) {
                    // This assumes the class of an introduced variable can be loaded. With
                    // assertions off, a null class makes findProperty return null, which is then
                    // reported as property-not-found.
                    Class typeInfo = JspLibrary.getClassInfo(
                        info.getClassName(), context.getLangEnv(),
                        context.getLocator());
                    assert(typeInfo != null);

                    Property prop = JspLibrary.findProperty(typeInfo,
                        property);
                    // No getter or setter matched the name at all.
                    if (prop == null) {
                        context.getDiagnosticList().add(
                            propertyToken.getStartingOffset(),
                            propertyToken.getEndingOffset(),
                            "jsp.action.jsp.setProperty.property-not-found",
                            null, Diagnostic.Severity.ERROR);
                        valid = false;
                    }
                    else if (prop.getSetter() == null) {
                        context.getDiagnosticList().add(
                            propertyToken.getStartingOffset(),
                            propertyToken.getEndingOffset(),
                            "jsp.action.jsp.setProperty.property-not-writable",
                            null, Diagnostic.Severity.ERROR);
                        valid = false;
                    }

                    // As in useBean, a false answer marks the tag invalid without a diagnostic of
                    // its own here.
                    ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
                         context.getLocator().getCPL().getFeature(ITagHandlerInfoFeature.class);
                    if (!tagFeature.isMethodsAccessable(info.getClassName()))
                          valid = false;

                }

                return valid;
            }

            /**
             * setProperty introduces no scripting variables.
             */
            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    private TagInfoEx createGetPropertyTagInfo() {
        // Both attributes are required, and neither has its fourth flag set.
        TagAttrInfoEx[] attrs = new TagAttrInfoEx[] {
            new TagAttrInfoEx("name", true, "java.lang.String", false),
            new TagAttrInfoEx("property", true, "java.lang.String", false),
        };

        return new TagInfoEx(
            "getProperty", "weblogic.jsp.internal.jsp.JspLibrary.GetProperty",
            "empty", "Gets a property on a JavaBean.", this, attrs,
            "getProperty", null, null, null, GetPropertyTag.class.getName());
    }

    /**
     * Validator for getProperty. It resolves the bean variable and checks that the property name
     * matches some accessor.
     */
    public static class GetPropertyTag
    extends TagExtraInfo
    implements IJspTagValidator {

        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar
        {
            private IValidatorContext context;

            private String varName;
            private IToken varNameToken;
            private String property;
            private IToken propertyToken;

            /**
             * Each grammar holds the state for one getProperty occurrence only.
             */
            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            /**
             * The copy keeps the context but none of the recorded name or property.
             */
            public Object clone() {
                return new Grammar(context);
            }

            public boolean begin(IToken first, IToken last) {
                return true;
            }

            /**
             * Both values are stored with their tokens so errors can point at the attribute. Other
             * names are ignored.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("name")) {
                    varName = (String) value;
                    varNameToken = valueToken;
                }
                else if (name.getName().equals("property")) {
                    property = (String) value;
                    propertyToken = valueToken;
                }
            }

            /**
             * Checks are not short-circuited, but the property checks run only once the variable
             * is known.
             */
            public boolean end(IToken first, IToken last) {
                boolean valid = true;

                // Resolves the bean through variables introduced earlier in the page, such as by
                // useBean.
                VariableInfo info = context.getVariable(varName);

                if (info == null) {
                    // The unknown-variable error is placed on the name attribute's span.
                    context.getDiagnosticList().add(
                        varNameToken.getStartingOffset(),
                        varNameToken.getEndingOffset(),
                        "jsp.action.jsp.getProperty.name-not-introduced",
                        null, Diagnostic.Severity.ERROR);
                    valid = false;
                }

                if (info != null) {
                    Class typeInfo = JspLibrary.getClassInfo(
                        info.getClassName(), context.getLangEnv(),
                        context.getLocator());

                    // A variable whose class cannot be loaded is reported under the same
                    // name-not-introduced key as an unknown variable.
                    if (typeInfo == null) {
                        context.getDiagnosticList().add(
                            varNameToken.getStartingOffset(),
                            varNameToken.getEndingOffset(),
                            "jsp.action.jsp.getProperty.name-not-introduced",
                            null, Diagnostic.Severity.ERROR);
                        valid = false;
                    }
                    else {
                        // findProperty returns non-null when either accessor exists, so a property
                        // that has only a setter also passes this check.
                        if (JspLibrary.findProperty(typeInfo, property)
                            == null) {
                            context.getDiagnosticList().add(
                                propertyToken.getStartingOffset(),
                                propertyToken.getEndingOffset(),
                                "jsp.action.jsp.getProperty.property-not-found",
                                null, Diagnostic.Severity.ERROR);
                            valid = false;
                        }

                        // A false answer marks the tag invalid without a diagnostic of its own
                        // here.
                        ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
                             context.getLocator().getCPL().getFeature(ITagHandlerInfoFeature.class);
                        if (!tagFeature.isMethodsAccessable(info.getClassName()))
                              valid = false;

                    }
                }

                return valid;
            }

            /**
             * getProperty introduces no scripting variables.
             */
            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    public static class AttributeTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for jsp:attribute. It checks only the enclosing tag and ignores the attribute
         * values.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {
            private IValidatorContext context;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            /**
             * No recorded state exists, so the copy is equivalent to the original.
             */
            public Object clone() {
                return new Grammar(context);
            }

            /**
             * The parent check runs before any attributes are recorded. A false return rejects the
             * tag at its start.
             */
            public boolean begin(IToken first, IToken last) {
                if (!hasValidParent(first, last)) {
                    return false;
                }
                return true;
            }

            /**
             * The enclosing tag must belong to a known tag library and
             * must not itself be a jsp:attribute.
             */
            private boolean hasValidParent(IToken first, IToken last) {
                // The code treats the last element of this list as the immediately enclosing tag,
                // and an empty list as no enclosing tag.
                List tags = context.getOuterTags();
                if (tags.size() == 0) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.attribute.illegal-parent",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                IQualifiedName nameParent =
                    (IQualifiedName) tags.get(tags.size()-1);

                // The parent is resolved by its prefix. A prefix with no tag library, such as a
                // plain template element, is rejected.
                ITagLibraryFeature.ITagLibInfoEx taglib =
                    context.getTagLibraryFromPrefix(nameParent.getQualifier());

                if (taglib == null) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.attribute.illegal-parent",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                // Matches the literal prefix "jsp" and name "attribute". A jsp:attribute bound to
                // another prefix passes this test.
                if ("jsp".equals(nameParent.getQualifier()) &&
                    "attribute".equals(nameParent.getName())) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.attribute.illegal-attribute-parent",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                return true;
            }

            /**
             * Attribute values are not examined for this action.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
            }

            /**
             * All checks for this action happen in begin.
             */
            public boolean end(IToken first, IToken last) {
                return true;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    public static class DoBodyTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for the doBody action. It requires a tag file and checks how var, varReader
         * and scope combine.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar
        {
            private IValidatorContext context;
            /**
             * Presence flags for var and varReader; their values are not needed by the checks in
             * end.
             */
            private boolean _hasVar = false;
            private boolean _hasVarReader = false;
            private boolean _hasScope = false;
            /**
             * The raw scope value and its token, kept so end can validate the value and point at
             * it.
             */
            private Object _scope = null;
            private IToken _scopeToken = null;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            /**
             * Rejected at its start outside a tag file, as reported by the current directives.
             */
            public boolean begin(IToken first, IToken last) {
                if (!context.getDirectives().isTagFile()) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.tag.not-tag-file",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }
                return true;
            }
            /**
             * Other attribute names are ignored.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("var")) {
                    _hasVar = true;
                }
                else if (name.getName().equals("varReader")) {
                    _hasVarReader = true;
                }
                else if (name.getName().equals("scope")) {
                    _hasScope = true;
                    _scope = value;
                    _scopeToken = valueToken;
                }
            }
            /**
             * The checks form an else-if chain, so at most one diagnostic is added. With var,
             * varReader and scope="bogus", only var-both-specified is reported.
             */
            public boolean end(IToken first, IToken last) {
                boolean valid = true;

                if (_hasVar && _hasVarReader) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.dobody.var-both-specified",
                        null, Diagnostic.Severity.ERROR);
                    valid = false;
                }
                else if (_hasScope && !_hasVar && !_hasVarReader) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.dobody.scope-no-var-specified",
                        null, Diagnostic.Severity.ERROR);
                    valid = false;
                }
                else if (_hasScope && _scope != null) {
                    if (!_scope.equals("page") &&
                        !_scope.equals("request") &&
                        !_scope.equals("application") &&
                        !_scope.equals("session")) {
                        context.getDiagnosticList().add(
                            _scopeToken.getStartingOffset(),
                            _scopeToken.getEndingOffset(),
                            "jsp.action.invalid",
                            null, Diagnostic.Severity.ERROR);
                        valid = false;
                    }
                }

                return valid;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }


    //*************************************************************************
    public static class InvokeTag extends TagExtraInfo
    implements IJspTagValidator {
        /**
         * Validator for the invoke action, with the same attribute rules as doBody.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar
        {
            private IValidatorContext context;
            private boolean _hasVar = false;
            private boolean _hasVarReader = false;
            private boolean _hasScope = false;
            private Object _scope;
            private IToken _scopeToken;

            /**
             * Each grammar holds the flags for one invoke occurrence.
             */
            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            /**
             * Rejected at its start outside a tag file, as reported by the current directives.
             */
            public boolean begin(IToken first, IToken last) {
                if (!context.getDirectives().isTagFile()) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.tag.not-tag-file",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }
                return true;
            }
            /**
             * Other attribute names are ignored.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("var")) {
                    _hasVar = true;
                }
                else if (name.getName().equals("varReader")) {
                    _hasVarReader = true;
                }
                else if (name.getName().equals("scope")) {
                    _hasScope = true;
                    _scope = value;
                    _scopeToken = valueToken;
                }
            }
            /**
             * Returns at the first failure, so at most one diagnostic is added. The doBody message
             * keys are reused for invoke.
             */
            public boolean end(IToken first, IToken last) {
                boolean valid = true;

                if (_hasVar && _hasVarReader) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.dobody.var-both-specified",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                if (_hasScope && !_hasVar && !_hasVarReader) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.dobody.scope-no-var-specified",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                // Reached only when scope comes with exactly one of var or varReader. Any value
                // outside the four scope names is reported on the scope token.
                if (_hasScope) {
                    if (!_scope.equals("page") &&
                        !_scope.equals("request") &&
                        !_scope.equals("application") &&
                        !_scope.equals("session")) {
                        context.getDiagnosticList().add(
                            _scopeToken.getStartingOffset(),
                            _scopeToken.getEndingOffset(),
                            "jsp.action.invalid",
                            null, Diagnostic.Severity.ERROR);
                        return false;
                    }
                }

                return valid;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    public static class OutputTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for the output action. It applies omit-xml-declaration to the page directives
         * and checks how the doctype attributes combine.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {

            private IValidatorContext context;
            /**
             * Presence flags for the three doctype attributes; only their combination is validated
             * in end.
             */
            private boolean _doctypeSystemSpecified = false;
            private boolean _doctypeRootElementSpecified = false;
            private boolean _doctypePublicSpecified = false;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            public boolean begin(IToken first, IToken last) {
                return true;
            }

            /**
             * omit-xml-declaration is applied to the directives while attributes are recorded, so
             * it takes effect even if end later rejects the tag.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("omit-xml-declaration")) {
                        // Matching is case-sensitive. A value such as "TRUE" or "maybe" leaves the
                        // directive unchanged and adds no diagnostic.
                        if (value.equals("true") || value.equals("yes")) {
                            context.getDirectives().
                                setOmitXmlDeclaration(true);
                        }else {
                            if (value.equals("false") || value.equals("no")) {
                            context.getDirectives().
                                setOmitXmlDeclaration(false);
                            }
                        }
                }
                else if (name.getName().equals("doctype-root-element")) {
                    _doctypeRootElementSpecified = true;
                }
                else if (name.getName().equals("doctype-system")) {
                    _doctypeSystemSpecified = true;
                }
                else if (name.getName().equals("doctype-public")) {
                    _doctypePublicSpecified = true;
                }
            }

            /**
             * The exclusive-or catches doctype-system without doctype-root-element and the
             * reverse, and both cases use the same message key. With only doctype-root-element,
             * true ^ false gives an error.
             */
            public boolean end(IToken first, IToken last) {
                if (_doctypeSystemSpecified ^ _doctypeRootElementSpecified) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.output.doctype-root-element-notspecified",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                // doctype-public needs doctype-system. With only doctype-public, the xor above is
                // false, so this check is the one that fires.
                if (_doctypePublicSpecified && !_doctypeSystemSpecified) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.output.doctype-system-notspecified",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }
                return true;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************

    public static class ElementTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for the element action. Its only rule is that name must be present.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {

            private IValidatorContext context;
            /**
             * Set only by a name attribute; the value itself is not checked.
             */
            private boolean _hasName;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            public boolean begin(IToken first, IToken last) {
                return true;
            }

            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
                if (name.getName().equals("name")) {
                    _hasName = true;
                }
            }

            /**
             * The missing attribute is reported with a directive message key and "name" as its
             * argument.
             */
            public boolean end(IToken first, IToken last) {
                if (!_hasName){
                  context.getDiagnosticList().add(
                                 first.getStartingOffset(), last.getEndingOffset(),
                                 "jsp.directive.attr.missing",
                                 new Object[] {"name"},
                                 Diagnostic.Severity.ERROR);
                 return false;
                }
                return true;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }


    //*************************************************************************

    public static class BodyTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for the body action. It checks only the enclosing tag.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {
            private IValidatorContext context;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            /**
             * The parent check runs before any attributes are recorded, so a bad parent rejects
             * the tag at its start.
             */
            public boolean begin(IToken first, IToken last) {
                if (!hasValidParent(first, last)) {
                    return false;
                }
                return true;
            }

            /**
             * There must be an enclosing tag, and it must not be one of the
             * standard body, attribute, scriptlet, expression or declaration
             * actions.
             */
            private boolean hasValidParent(IToken first, IToken last) {
                // The last element of the list is taken as the immediate parent, and an empty list
                // means there is none.
                List tags = context.getOuterTags();
                if (tags.size() == 0) {
                    context.getDiagnosticList().add(
                        first.getStartingOffset(), last.getEndingOffset(),
                        "jsp.action.attribute.illegal-parent",
                        null, Diagnostic.Severity.ERROR);
                    return false;
                }

                IQualifiedName nameParent =
                    (IQualifiedName) tags.get(tags.size()-1);

                // The parent's library is identified by its reliable URN rather than its prefix,
                // so the built-in actions are recognized under any prefix.
                ITagLibraryFeature.ITagLibInfoEx info =
                    context.getTagLibraryFromPrefix(nameParent.getQualifier());
                String urn =
                    (info != null) ? info.getReliableURN() : null;
                // Compares with the same URI string the JspLibrary constructor passes to its
                // superclass. A parent whose prefix has no library gives a null URN and is
                // accepted.
                if (urn != null &&
                    urn.equals("http://java.sun.com/JSP/Page")) {
                    if ("body".equals(nameParent.getName()) ||
                        "attribute".equals(nameParent.getName()) ||
                        "scriptlet".equals(nameParent.getName()) ||
                        "expression".equals(nameParent.getName()) ||
                        "declaration".equals(nameParent.getName())) {

                        context.getDiagnosticList().add(
                            first.getStartingOffset(), last.getEndingOffset(),
                            "jsp.action.attribute.illegal-parent",
                            null, Diagnostic.Severity.ERROR);
                        return false;
                    }
                }

                return true;
            }

            /**
             * Attribute values are not examined for this action.
             */
            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
            }

            public boolean end(IToken first, IToken last) {
                return true;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    public static class RootTag
    extends TagExtraInfo
    implements IJspTagValidator {

        /**
         * Validator for the root action. Every step accepts, so the tag passes with any
         * attributes.
         */
        public ITagGrammar getTagGrammar(IValidatorContext pc) {
            return new Grammar(pc);
        }

        public boolean isValid(TagData data) {
            assert(false); return false;
        }

        /**
         * With assertions enabled this throws AssertionError; otherwise it returns null.
         */
        public VariableInfo[] getVariableInfo(TagData data) {
            assert(false); return null;
        }

        //*********************************************************************
        private static class Grammar
        implements IJspTagValidator.ITagGrammar {
            private IValidatorContext context;

            private Grammar(IValidatorContext context) {
                this.context = context;
            }

            public Object clone() {
                return new Grammar(context);
            }

            /**
             * No parent or tag-file check applies to this action.
             */
            public boolean begin(IToken first, IToken last) {
                return true;
            }

            public void recordValue(IQualifiedName name, Object value,
                                IToken valueToken) {
            }

            public boolean end(IToken first, IToken last) {
                return true;
            }

            public VariableInfo[] getVariableInfo() {
                return null;
            }
        }
    }

    //*************************************************************************
    // Private JSP Library API
    //*************************************************************************

    public static class Property {
        /**
         * The class that declares the accessors, not the type of the property.
         */
        private Class _outerType;
        private String _name;
        /**
         * Getter return type or, when a setter was found, the setter's parameter type.
         */
        private Class _type;
        /**
         * Either accessor may be null, but findProperty builds a Property only when at least one
         * of them exists.
         */
        private Method _getter;
        private Method _setter;

        /**
         * Instances are created by findProperty in this file.
         */
        protected Property(Class outerType, String name,
            Class type, Method getter, Method setter) {

            _outerType = outerType;
            _name = name;
            _type = type;
            _getter = getter;
            _setter = setter;
        }

        public Class getOuterType() {
            return _outerType;
        }

        public String getName() {
            return _name;
        }

        public Class getType() {
            return _type;
        }

        public Method getGetter() {
            return _getter;
        }

        public Method getSetter() {
            return _setter;
        }

        /**
         * The accessors are left out of equality, so two lookups of the same name and type on one
         * class are equal. findProperties relies on this to drop duplicates.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Property) {
                return _outerType.equals(((Property)obj)._outerType) &&
                       _name.equals(((Property)obj)._name) &&
                       _type.equals(((Property)obj)._type);
            }
            // A non-Property argument falls back to identity comparison, which is false.
            return super.equals(obj);
        }

        /**
         * Combines the same three fields that equals compares, so equal properties hash alike.
         */
        public int hashCode() {
            return  _outerType.hashCode()
                  ^ _name.hashCode()
                  ^ _type.hashCode();
        }
    }

    /**
     * Looks up a bean property by its getter ("get" or "is", case-sensitive
     * first) and a setter whose parameter matches the getter's type.
     * Returns null if neither accessor is found.
     */
    static Property findProperty(Class outerType, String name)
    {
        // An empty name must stop here, because getAccessorName reads its first character.
        if (outerType == null || name == null || name.length() == 0) {
            return null;
        }

        // For name "age", gname is "getAge" and sname is "setAge".
        String gname = getAccessorName(name, false, false);
        String sname = getAccessorName(name, true, false);

        // Search order is getX exact, getX ignoring case, isX exact, isX ignoring case. For a bean
        // with only isActive(), both "getActive" searches fail and the exact "isActive" search
        // succeeds.
        Collection<Method> getters = findBeanMethod(outerType, gname, null, true);
        if (getters.isEmpty()) {
            getters = findBeanMethod(outerType, gname, null, false);
            if (getters.isEmpty()) {
                gname = getAccessorName(name, false, true);
                getters = findBeanMethod(outerType, gname, null, true);
                if (getters.isEmpty()) {
                    getters = findBeanMethod(outerType, gname, null, false);
                }
            }
        }

        Method getter = null, setter = null;
        if (!getters.isEmpty()) {
            // When several methods match, the first in Class.getMethods order is taken, and the
            // platform does not specify that order.
            getter = getters.iterator().next();
        }

        Type type = null;
        Class paramType = null;
        if (getter != null) {
            type = getter.getGenericReturnType();
            // A void no-argument method matched by name discards the whole property, even if a
            // setter exists.
            if (type == void.class) {
                return null;  // getter return void, invalid
            }
            // Erased return type; for List<String> this is List.
            paramType = getter.getReturnType();
        }

        // Without a getter, AnyType makes findBeanMethod accept any one-parameter setter with the
        // right name.
        if (type == null) {
            type = new AnyType();
        }
        // The setter must match the getter's generic return type, trying an exact name first and
        // then ignoring case.
        Collection<Method> setters = findBeanMethod(outerType, sname, type, true);
        if (setters.isEmpty()) {
            setters = findBeanMethod(outerType, sname, type, false);
        }
        if (!setters.isEmpty()) {
            setter = setters.iterator().next();
        }

        // The setter's parameter type takes precedence over the getter's return type as the
        // property type.
        if (setter != null) {
            paramType = setter.getParameterTypes()[0];
        }

        // paramType is set only when a getter or setter was found, so a class with neither
        // accessor gives null.
        if ((paramType) != null && ((getter != null) || (setter != null))) {
            return new Property(outerType, name, paramType, getter, setter);
        }
        return null;
    }


    /**
     * Only get and set methods seed names, because isAccessor accepts only those prefixes. For
     * getURL, decapitalize keeps "URL", and findProperty then rebuilds "getURL".
     */
    static Iterator findProperties(Class outerType) {
        ArrayList props = new ArrayList();
        Method[] methods = outerType.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (isGetter(methods[i]) || isSetter(methods[i])) {
                String name = getPropertyName(methods[i]);
                Property prop = findProperty(outerType, name);
                if (prop != null) {
                    // Overloads and a getter and setter pair all yield the same name, and equals
                    // collapses them into one entry.
                    if (!props.contains(prop)) {
                        props.add(prop);
                    }
                }
            }
        }

        return props.iterator();
    }

    /**
     * param selects the arity rule: null means no parameters (a getter), a WildcardType means any
     * single parameter, and any other Type means one parameter matched by simple name.
     */
    private static Collection<Method> findBeanMethod(Class decl, String name, Type param,
        boolean caseSensitive) {

        Method[] methods = decl.getMethods();
        // Sized for the case where every public method matches.
        List<Method> result = new ArrayList<Method>(methods.length);
        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            boolean nameMatch = caseSensitive
                              ? method.getName().equals(name)
                              : method.getName().equalsIgnoreCase(name);

            if (nameMatch) {
                Class[] params = method.getParameterTypes();
                if (param == null) {
                    // A getter candidate must take no arguments.
                    if (params.length != 0) {
                        continue;
                    }
                }
                else if (param instanceof WildcardType) {
                    // Only AnyType reaches here, and it accepts any single parameter type.
                    if (params.length != 1) {
                        continue;
                    }
                }
                else {
                    if (params.length != 1) {
                        continue;
                    }

                    String pType_1 = null, pType_2 = null;

                    // Class types are compared by simple name. An int getter matches setX(int),
                    // but setX(Integer) is skipped because "Integer" differs from "int".
                    if (param instanceof Class) {
                        pType_1 = params[0].getSimpleName();
                        pType_2 = ((Class)param).getSimpleName();
                    } else if (param instanceof TypeVariable) {
                        Type[] types = method.getGenericParameterTypes();
                        if (!(types[0] instanceof TypeVariable)) {
                            continue;
                        }
                        pType_1 = ((TypeVariable)(types[0])).getName();
                        pType_2 = ((TypeVariable)param).getName();
                    } else if (param instanceof ParameterizedType) {
                        pType_1 = params[0].getSimpleName();
                        pType_2 = ((Class)((ParameterizedType)param).getRawType()).getSimpleName();
                    } else {
                        continue;
                    }
                    if (!pType_1.equals(pType_2)) {
                        continue;
                    }
                }

                result.add(method);
            }
        }

        return result;
    }

    /**
     * Used only to pick candidate names in findProperties.
     */
    private static boolean isGetter(Method method) {
        return isAccessor(method, false);
    }

    /**
     * Parameter counts are not checked here; findBeanMethod enforces them later.
     */
    private static boolean isSetter(Method method) {
        return isAccessor(method, true);
    }

    /**
     * A getter must return a value, and both kinds need at least one character after the prefix.
     * "get" alone is rejected, while "getX" is accepted.
     */
    private static boolean isAccessor(Method method, boolean write) {
        String prefix = write ? "set" : "get";
        if (!write) {
            if (method.getReturnType() == void.class) {
                return false;
            }
        }

        String id = method.getName();
        if (!id.startsWith(prefix)) {
            return false;
        }
        if (id.length() < prefix.length() + 1) {
            return false;
        }
        return true;
    }

    /**
     * Strips exactly three characters, which fits because isAccessor accepts only the get and set
     * prefixes.
     */
    private static String getPropertyName(Method method) {
        return Introspector.decapitalize(method.getName().substring(3));
    }

    /**
     * Uppercases only the first character. ("name", true, false) gives "setName", and ("active",
     * false, true) gives "isActive"; prop must be non-empty.
     */
    private static String getAccessorName(String prop, boolean write, boolean is) {
        return (write ? "set" : is ? "is" : "get")
             + Character.toUpperCase(prop.charAt(0))
             + prop.substring(1);
    }

    /**
     * Returns null when the class cannot be found or fails to link, leaving the caller to report a
     * diagnostic. accessClassMethods is still called, even with a null class.
     */
    public static Class getClassInfo(String clazz,
        IAnalyzer.ILanguageEnvironment langEnv, JspLocator locator) {

        // Classes are resolved through the CPL's class loader, not the loader of this class.
        ICPL cpl = langEnv.getCPL();
        Class decl = null;
        if (clazz != null) {
            ClassLoader cl = cpl.getClassLoader();

            try {
                // Both load failures are caught so that a bad class name turns into a null result
                // instead of an error.
                decl = cl.loadClass(clazz);
            } catch (ClassNotFoundException cnfe) {
                // ignore
            } catch (NoClassDefFoundError ncdfe) {
                // ignore
            }
        }
        ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
            cpl.getFeature(ITagHandlerInfoFeature.class);
        tagFeature.accessClassMethods(decl,locator);
        return decl;
    }

    /**
     * Marker type that findProperty passes to findBeanMethod when no getter exists. Its bounds are
     * never read here; only its WildcardType kind matters.
     */
    private static class AnyType
    implements WildcardType {
        public Type[] getLowerBounds() {
            return null;
        }
        public Type[] getUpperBounds() {
            return null;
        }
    }


}
