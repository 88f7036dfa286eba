/*
 * Walks an EL parse tree and collects the distinct function calls in it as namespace/method pairs.
 * Each visit method descends into its node's children. Literals, names and plain strings end the
 * walk, and a function node records itself before visiting its arguments. All visits add to one
 * set, so a visitor reused on several trees returns their union. getFunctions returns null until a
 * function node has been visited, and callers may attach a FunctionInfo to each collected entry
 * afterwards.
 */
package weblogic.jsp.internal.jsp.el;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.tagext.FunctionInfo;

public class FunctionELParseTreeVisitor implements IELParseTreeVisitor {

    private Set<Function> functions;

    public Set<Function> getFunctions() {
        return this.functions;
    }

    public void visit(ELNode.BinaryExpression expr) {
        expr.left().visit(this);
        expr.right().visit(this);
    }

    public void visit(ELNode.RelationalExpression expr) {
        expr.left().visit(this);
        expr.right().visit(this);
    }

    public void visit(ELNode.LogicalExpression expr) {
        expr.left().visit(this);
        expr.right().visit(this);
    }

    public void visit(ELNode.Literal expr) {
        return;
    }

    public void visit(ELNode.UnaryExpression expr) {
        expr.left().visit(this);
    }

    public void visit(ELNode.TernaryExpression expr) {
        expr.getFirst().visit(this);
        expr.getSecond().visit(this);
        expr.getThird().visit(this);
    }

    public void visit(ELNode.RefExpression expr) {
        expr.left.visit(this);
        expr.right.visit(this);
    }

    public void visit(ELNode.ArrayExpression expr) {
        expr.left.visit(this);
        expr.right.visit(this);
    }

    public void visit(ELNode.Function expr) {

        if (functions == null)
            functions = new HashSet<Function>();
        String ns = expr.getNamespace();

        // A missing prefix is stored as the empty string, because equals and hashCode call methods
        // on namespace without a null check.
        if (ns == null)
            ns = "";
        // The set keeps one entry per distinct pair, so fn:length(a) + fn:length(b) yields a
        // single Function for fn/length.
        Function f = new Function(ns, expr.getMethod());
        if (f != null)
            functions.add(f);

        // Arguments are visited after the call is recorded, so functions nested inside arguments
        // are collected too.
        ELNode.Expression exp = expr.getArgs();
        if (exp != null)
            exp.visit(this);

    }

    public void visit(ELNode.Name expr) {
        return;
    }

    public void visit(ELNode.FunctionArgument expr) {
        if (expr != null) {
            expr.left().visit(this);
            // The right link may be null, so only the left side is visited unconditionally.
            if (expr.right != null)
                expr.right.visit(this);
        }
    }

    public void visit(ELNode.AttributeExpression expr) {
        List exprs = expr.expressions;
        if (exprs != null) {
            for (Iterator i = exprs.iterator(); i.hasNext();) {
                ELNode.Expression expression = (ELNode.Expression) i.next();
                expression.visit(this);
            }
        }

    }

    public void visit(ELNode.AttributeExpressionWrapper mexpr) {
        mexpr.expression.visit(this);
    }

    public void visit(ELNode.StringExpression expr) {
        return;
    }

    /**
     * Key for one function call: two keys are equal when namespace and method match and, once
     * FunctionInfo objects are attached, their function class and name match as well.
     */
    public static class Function {
        private String namespace;
        private String method;
        private FunctionInfo info;

        public Function(String name, String method) {
            this.namespace = name;
            this.method = method;
        }

        public String getNamespace() {
            return this.namespace;
        }

        public String getMethod() {
            return this.method;
        }

        public FunctionInfo getInfo() {
            return this.info;
        }

        public void setInfo(FunctionInfo info) {
            this.info = info;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Function))
                return false;
            Function f = (Function) o;
            boolean b = namespace.equals(f.namespace)
                    && method.equals(f.method);
            // The same info reference on both sides, including both null, leaves the decision to
            // the name comparison; if only the other side carries info, the result is false.
            if (info == f.info)
                return b;
            else if (info != null)
                return b
                        && info.getFunctionClass().equals(
                                f.info.getFunctionClass())
                        && info.getName().equals(f.info.getName());
            else
                return false;
        }

        public int hashCode() {
            // Evaluates as (17 * namespace hash) XOR method hash; when info is set, the function
            // class and name that equals compares are XORed in.
            int i = 17 * namespace.hashCode() ^ method.hashCode();
            if (info == null)
                return i;
            else
                return i ^ info.getFunctionClass().hashCode()
                        ^ info.getName().hashCode();
        }

    }

}
