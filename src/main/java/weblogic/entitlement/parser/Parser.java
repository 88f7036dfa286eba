package weblogic.entitlement.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The expression language of policies and roles:
 *
 * <pre>
 *   expr   := term ('|' term)*
 *   term   := factor ('&amp;' factor)*
 *   factor := '!' factor | '(' expr ')' | Usr(NAME,...) | Grp(NAME,...) | Rol(NAME,...)
 *             | ?CLASS(ARG,...) | Uncheck() | Exclude()
 * </pre>
 *
 * Usr holds when the subject is one of the users, Grp when it is in one of the groups, Rol when
 * it has one of the roles, ?CLASS when the registered predicate CLASS holds for the arguments;
 * Uncheck() always holds, Exclude() never. In names '\' escapes the next character (see escape).
 */
public final class Parser {
    private static final String SPECIAL = "\\(),&|!?{}";

    private final String text;
    private int pos;

    private Parser(String text) {
        this.text = text;
    }

    /** A node of a parsed expression. */
    public static final class Expr {
        /** "|", "&amp;", "!", "Usr", "Grp", "Rol", "?" (predicate), "Uncheck" or "Exclude". */
        public final String op;
        /** The operands of "|", "&amp;" and "!". */
        public final List<Expr> operands;
        /** The names of Usr/Grp/Rol, or the predicate class followed by its arguments. */
        public final List<String> names;

        Expr(String op, List<Expr> operands, List<String> names) {
            // operands is null for leaves, names is null for operators and for Uncheck and
            // Exclude.
            this.op = op;
            this.operands = operands;
            this.names = names;
        }
    }

    /** Parses an expression; a malformed one is refused with the position of the fault. */
    public static Expr parse(String expression) throws ParseException {
        if (expression == null) {
            throw new ParseException("No expression", 0);
        }
        Parser p = new Parser(expression);
        Expr e = p.expr();
        p.skipSpace();
        // Trailing text is refused: "Usr(a))" fails at the second ')'.
        if (p.pos < p.text.length()) {
            throw p.error("Unexpected '" + p.text.charAt(p.pos) + "'");
        }
        return e;
    }

    /** The expression that one of the roles holds. No role gives Exclude(). */
    public static String roles2Expr(String[] roleNames) {
        if (roleNames == null || roleNames.length == 0) {
            return excludedExpr();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < roleNames.length; i++) {
            // For example, {"a", "b(c"} gives "Rol(a)|Rol(b\(c)".
            b.append(i > 0 ? "|" : "").append("Rol(").append(escape(roleNames[i])).append(')');
        }
        return b.toString();
    }

    /** The expression that always holds (the resource is not checked). */
    public static String uncheckedExpr() {
        return "Uncheck()";
    }

    /** The expression that never holds (the resource is excluded from all access). */
    public static String excludedExpr() {
        return "Exclude()";
    }

    /** The name with each character that means something in an expression escaped with '\'. */
    public static String escape(String name) {
        StringBuilder b = new StringBuilder();
        // A null name throws NullPointerException; "a,b" gives "a\,b".
        for (char c : name.toCharArray()) {
            if (SPECIAL.indexOf(c) >= 0) {
                b.append('\\');
            }
            b.append(c);
        }
        return b.toString();
    }

    private Expr expr() throws ParseException {
        List<Expr> terms = new ArrayList<Expr>();
        terms.add(term());
        while (peek('|')) {
            pos++;
            terms.add(term());
        }
        // A single term is returned as is, so no "|" node has one operand; "a|b|c" gives one node
        // with three operands.
        return terms.size() == 1 ? terms.get(0) : new Expr("|", terms, null);
    }

    private Expr term() throws ParseException {
        List<Expr> factors = new ArrayList<Expr>();
        factors.add(factor());
        while (peek('&')) {
            pos++;
            factors.add(factor());
        }
        // '&' binds tighter than '|': "Usr(a)|Usr(b)&Grp(c)" is Usr(a) | (Usr(b) & Grp(c)).
        return factors.size() == 1 ? factors.get(0) : new Expr("&", factors, null);
    }

    private Expr factor() throws ParseException {
        skipSpace();
        if (pos >= text.length()) {
            throw error("Expression ends early");
        }
        char c = text.charAt(pos);
        if (c == '!') {
            pos++;
            List<Expr> one = new ArrayList<Expr>();
            // '!' takes one factor: "!Usr(a)&Grp(b)" is (!Usr(a)) & Grp(b).
            one.add(factor());
            return new Expr("!", one, null);
        }
        if (c == '(') {
            pos++;
            Expr e = expr();
            expect(')');
            return e;
        }
        if (c == '?') {
            pos++;
            String cls = word("predicate class");
            expect('(');
            List<String> args = names(true);
            // The class goes first in names, so "?p.C(x,y)" gives [p.C, x, y], and "?p.C()" gives
            // [p.C].
            args.add(0, cls);
            return new Expr("?", null, args);
        }
        String fn = word("Usr, Grp, Rol, ?CLASS, Uncheck or Exclude");
        expect('(');
        if (fn.equals("Usr") || fn.equals("Grp") || fn.equals("Rol")) {
            List<String> names = names(false);
            return new Expr(fn, null, names);
        }
        if (fn.equals("Uncheck") || fn.equals("Exclude")) {
            // These take no names: "Uncheck(x)" fails expecting ')'.
            expect(')');
            return new Expr(fn, null, null);
        }
        throw error("Unknown function " + fn);
    }

    /** Comma-separated names up to and including ')'; names are trimmed and unescaped. */
    private List<String> names(boolean emptyAllowed) throws ParseException {
        List<String> names = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw error("Missing ')'");
            }
            // pos moves past the character before it is checked, so faults inside names report the
            // position after it.
            char c = text.charAt(pos++);
            if (c == '\\') {
                if (pos >= text.length()) {
                    throw error("Expression ends after '\\'");
                }
                // The next character is taken as is, whether special or not.
                cur.append(text.charAt(pos++));
            } else if (c == ',' || c == ')') {
                String name = cur.toString().trim();
                // An empty name is allowed only as "()" of a predicate; "?C(a,)", "?C(,a)" and
                // "Usr()" are refused.
                if (name.length() == 0 && !(c == ')' && names.isEmpty() && emptyAllowed)) {
                    throw error("Empty name");
                }
                if (name.length() > 0) {
                    names.add(name);
                }
                cur.setLength(0);
                if (c == ')') {
                    return names;
                }
            } else if (SPECIAL.indexOf(c) >= 0) {
                // ',' and ')' are handled above; any other special character must be escaped, so
                // "Usr(a|b)" is refused.
                throw error("'" + c + "' in a name must be escaped");
            } else {
                cur.append(c);
            }
        }
    }

    private String word(String what) throws ParseException {
        skipSpace();
        int start = pos;
        // Dots are accepted so a predicate class can be fully qualified; function names are
        // case-sensitive.
        while (pos < text.length() && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (pos == start) {
            throw error("Expected " + what);
        }
        return text.substring(start, pos);
    }

    private boolean peek(char c) {
        // Whitespace is skipped even when the character does not match, which expect relies on
        // before pos++.
        skipSpace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws ParseException {
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private ParseException error(String msg) {
        return new ParseException(msg + " at position " + pos + " of \"" + text + "\"", pos);
    }
}
