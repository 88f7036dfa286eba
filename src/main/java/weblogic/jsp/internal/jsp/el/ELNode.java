/*
 * Defines the EL parse-tree nodes: an abstract base on AstNode that records first and last tokens
 * and reports an integer node-type code, plus nested Expression subclasses for literals, names,
 * operators, member and index access, function calls and string or attribute text. Most subclasses
 * evaluate by handing themselves and an IResolver to a private static Evaluator that
 * Evaluator.makeEvaluator built from their node-type code. Literal, Name, StringExpression and
 * AttributeExpression compute their value directly instead. Each Expression subclass's visit calls
 * the IELParseTreeVisitor overload for its own type, while Operator and Types only carry integer
 * constants.
 */
package weblogic.jsp.internal.jsp.el;

import java.util.Collections;
import java.util.Set;

import javax.servlet.jsp.el.FunctionMapper;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;

public abstract class ELNode extends AstNode
{

    /**
     * Node-type codes returned by getNodeType, one per nested class (Expression 0 through
     * AttributeExpressionWrapper 16); evaluating classes also pass their code to
     * Evaluator.makeEvaluator, and debug_nodeToConstant maps each code back to its name.
     */
    public static final int EXPRESSION = 0;
    public static final int LITERAL = 1;
    public static final int NAME = 2;
    public static final int UNARYEXPRESSION = 3;
    public static final int BINARYEXPRESSION = 4;
    public static final int RELATIONALEXPRESSION = 5;
    public static final int LOGICALEXPRESSION = 6;
    public static final int TERNARYEXPRESSION = 7;
    public static final int REFEXPRESSION = 8;
    public static final int ARRAYEXPRESSION = 9;
    public static final int OPERATOR = 10;
    public static final int TYPES = 11;
    public static final int FUNCTION = 12;
    public static final int FUNCTIONARGUMENT = 13;
    public static final int STRINGEXPRESSION = 14;
    public static final int ATTRIBUTEEXPRESSION = 15;
    public static final int ATTRIBUTEEXPRESSIONWRAPPER = 16;

    /**
     * setFirstToken
     *
     * @param t IToken
     */
    public void setFirstToken(IToken t)
    {
        // Stores the token in _first, which this class doesn't declare and so inherits from
        // AstNode; setLastToken does the same with _last.
        this._first = t;
    }

    /**
     * setLastToken
     *
     * @param t IToken
     */
    public void setLastToken(IToken t)
    {
        this._last = t;
    }

    /**
     * Always returns the shared immutable empty list, so code that walks children through
     * getChildren sees none; operands are reached through typed fields such as left, right, first
     * or args instead.
     */
    public java.util.List getChildren()
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * getNodeType
     *
     * @return int
     */
    public abstract int getNodeType();


    /**
     * <p>Title: Expression</p>
     */
    public static class Expression extends ELNode
    {
        /**
         * Set of functions attached through setFunctions; this file only stores and returns it.
         */
        private Set functions;
        public int getNodeType() { return ELNode.EXPRESSION; }

        /**
         * Created once when the class loads and shared by every node that reaches
         * Expression.evaluate, including FunctionArgument and AttributeExpressionWrapper, which
         * don't override evaluate. The operator, reference, array, ternary and function classes
         * each declare their own private static evaluator, used by their overridden evaluate.
         */
        private static final Evaluator evaluator =
                                        Evaluator.makeEvaluator(ELNode.EXPRESSION);

        /**
         * Operand slots, package-private so subclasses set them directly; UnaryExpression and
         * FunctionArgument fill only left, while TernaryExpression leaves both null and uses its
         * own fields.
         */
        Expression left;
        Expression right;
        /**
         * Starts as Types.UNDEFINED (21); within this file only Literal.evaluate changes it, to
         * Types.INTEGER for integer literals.
         */
        int typeInfo = Types.UNDEFINED;
        /**
         * Set through setIsUnterminated; TernaryExpression.toString reads it to choose a short
         * form.
         */
        boolean isUnterminated = false;

        /**
         *
         * @param left Expression
         * @param right Expression
         */
        public Expression(Expression left, Expression right)
        {
            this.left = left;
            this.right = right;
        }

        /**
         * Constructor
         *
         * @param left Expression
         */

        public Expression(Expression left)
        {
            this.left = left;
            this.right = null;
        }

        /**
         * Leaves left and right null; AttributeExpression and the subclasses whose constructors
         * call no other super constructor go through here.
         */
        public Expression(){ }

        /**
         * lhs - equivalent to left operand
         *
         * @return Expression
         */
        public Expression left()
        {
           return this.left;
        }

        /**
         * rhs - equivalent to right operand
         *
         * @return Expression
         */
        public Expression right()
        {
            return this.right;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            // The result is whatever the shared evaluator returns for this node; the resolver is
            // supplied by the caller, for example ELExpression builds a ResolverImpl from a
            // variable resolver and a function mapper.
            Object ret = evaluator.evaluate(this, resolver);
            return ret;
        }

        /**
         * The base version always throws, so only nodes whose class overrides update
         * (RefExpression and ArrayExpression here) can take an assigned value.
         */
        public void update(IResolver resolver, Object val)
        throws javax.servlet.jsp.el.ELException
        {
            throw new javax.servlet.jsp.el.ELException(
                " An update cannot be performed on arbitrary EL expressions ");
        }

        /**
         * getTypeInfo
         *
         * @return int
         */
        public int getTypeInfo()
        {
            return typeInfo;
        }

        // Marks an incomplete expression.
        public void setIsUnterminated(boolean u) {
            this.isUnterminated = u;
        }
        public boolean getIsUnterminated() {
            return this.isUnterminated;
        }

        public void setFunctions( Set functions) {
            this.functions = functions;
        }

        public Set getFunctions() {
            return functions;
        }
        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            // A plain Expression node can't be visited; every Expression subclass in this file
            // overrides visit to reach the visitor overload for its own type.
            throw new AssertionError();
        }

    };


    /**
     * <p>Title: Literal</p>
     * <p>Description: This class represents all the EL Literals</p>
     *
     */
    public static class Literal extends Expression
    {
        /**
         * Kind codes kept in type and tested by evaluate; they are separate from the Types codes,
         * e.g. Literal.INTEGER is 0 while Types.INTEGER is 15.
         */
        public static final int INTEGER = 0;
        public static final int FLOAT = 1;
        public static final int BOOLEAN = 2;
        public static final int STRING = 3;
        public static final int CHARACTER = 4;
        public static final int NULL = 5;

        /**
         * Holds the text after unescape, so escapes are already resolved and one pair of outer
         * quotes removed; evaluate converts it again on each call.
         */
        String value;
        int type;

        public int getNodeType() { return ELNode.LITERAL; }
        /**
         * Constructor
         *
         * @param type int
         * @param value String
         */
        public Literal(int type, String value)
        {
            this.type = type;
            // unescape runs once here, so value, toString and evaluate all see the processed text,
            // never the raw token.
            this.value = unescape(value);
        }

        /**
         * getType
         *
         * @return int
         */
        public int getType()
        {
            return this.type;
        }

        /**
         * value
         *
         * @return Object
         */
        public Object value()
        {
            return this.value;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            // A NULL literal evaluates to null whatever its text; a null value also yields null
            // for any kind.
            if(this.type == NULL) {
                return null;
            }
            if(this.value == null) {
                return null;
            } else if(this.type == FLOAT) {
                // Float literals evaluate through ConversionUtils.getDouble without touching
                // typeInfo.
                return ConversionUtils.getDouble(value);
            } else if(this.type == INTEGER) {
                // Only the integer branch records a type, and it writes to the node itself, so
                // typeInfo reads Types.INTEGER after the first evaluation and UNDEFINED before it.
                typeInfo = Types.INTEGER;
                return ConversionUtils.getInteger(value);
            } else if(this.type == BOOLEAN) {
                // The comparison is exact and case-sensitive: "true" gives Boolean.TRUE, while
                // "TRUE" or any other text gives Boolean.FALSE.
                return ("true".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            } else if(this.type == STRING) {
                return this.value;
            } else if(this.type == CHARACTER) {
                // Only the first character is used, so "ab" yields 'a'; an empty value makes
                // charAt(0) throw StringIndexOutOfBoundsException.
                return new Character(this.value.charAt(0));
            }

            // A type code outside the six kinds above evaluates to null.
            return null;
        }



        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            return "<Literal type=\"" +type+ "\" " + "value=\"" + value + "\" />";
        }

        /**
         * Resolves backslash escapes, then strips one pair of matching outer quotes; null returns
         * null. A backslash followed by another character consumes both, keeping the second only
         * when it is a backslash, single quote or double quote, so 'x\ny' becomes 'xy' and then
         * xy; a backslash in last position and every other character are copied. Because escapes
         * are resolved first, the six characters "abc\" become "abc" and then abc.
         */
        static String unescape(String val) {
            if(val == null) {
                return null;
            }

            int len = val.length();
            // Text of zero or one character is returned untouched, so a lone quote character or
            // lone backslash is kept as it is.
            if(len < 2) {
                return val;
            }
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while(i < len) {
                char ch = val.charAt(i);
                if(val.charAt(i) == '\\' && i+1 < len) {
                    char ch1 = val.charAt(i+1);
                    if(ch1 == '\\' || ch1 == '\'' || ch1 =='"') {
                        sb.append(ch1);
                    }
                    i+=2;
                }else if(ch == '\'' || ch == '"'){
                    sb.append(ch);
                    i+=1;
                }else {
                    sb.append(ch);
                    i+=1;
                }
            }
            val = sb.toString();
            len = val.length();
            // Only a matching pair is removed: "x" gives x, while "x' keeps both quotes.
            if(val.charAt(0) == '"' && val.charAt(len -1) == '"') {
                val = val.substring(1,len -1);
            }else if(val.charAt(0) == '\'' && val.charAt(len -1) == '\'') {

                val = val.substring(1,len -1);
            }
            return val;
        }
    };


    /**
     * <p>Title: Name </p>
     * <p>Description: Represents an identifier</p>
     *
     */
    public static class Name extends Expression
    {
        /**
         * Kinds stored in type; only DOTSUFFIX changes how evaluate behaves.
         */
        public static final int IDENTIFIER = 0;
        public static final int KEYWORD = 1;
        public static final int DOTSUFFIX = 2;

        int type;
        public String value;

        public int getNodeType() { return ELNode.NAME; }

        /**
         * Constructor
         *
         * @param type int
         * @param id String
         */
        public Name(int type, String id)
        {
            // The id is stored unchanged; unlike Literal, no unescaping is applied.
            this.type = type;
            this.value = id;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            // A DOTSUFFIX name evaluates to its own text, e.g. a name with value "size" yields the
            // string "size"; IDENTIFIER, KEYWORD and any other kind are looked up with
            // resolver.resolveVariable.
            if(this.type == DOTSUFFIX) {
                return this.value;
            }
            return resolver.resolveVariable(this.value);
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            return "<Name type=\"" +type+ "\" "+ "value=\"" + value + "\" />";
        }

    };

    /**
     * <p>Title: UnaryExpression</p>
     */
    public static class UnaryExpression extends Expression
    {
        public int getNodeType() { return ELNode.UNARYEXPRESSION; }

        /**
         * Hides Expression's evaluator, so unary nodes are evaluated by the one made for
         * UNARYEXPRESSION.
         */
        private static final Evaluator evaluator =
                                        Evaluator.makeEvaluator(ELNode.UNARYEXPRESSION);

        /**
         * Operator code read by getOpcode; this class doesn't interpret it itself.
         */
        public int opcode;

        /**
         *
         * @param opcode int
         * @param first Expression
         */
        public UnaryExpression(int opcode, Expression first)
        {
            this.opcode = opcode;
            // The operand goes into the inherited left slot; right stays null because the implicit
            // super() call is the no-argument constructor.
            this.left = first;
        }

        /**
         * getOpcode
         *
         * @return int
         */
        public int getOpcode()
        {
            return this.opcode;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            // Builds a nested XML-like dump with CRLF line breaks, recursing into the operand and
            // printing an empty line for a missing one.
            return "<UnaryExpression type=\""+this.opcode+"\">\r\n"+
                        ((left == null) ? "" : left.toString()) +"\r\n"+
                              "</UnaryExpression>\r\n";
        }

    };


    /**
     * <p>Title: BinaryExpression </p>
     * <p>Description: Represents a node that has two operands </p>
     *
     */
    public static class BinaryExpression extends Expression
    {
        public int getNodeType() { return ELNode.BINARYEXPRESSION; }

        /**
         * Binary nodes evaluate through the evaluator made for BINARYEXPRESSION; the relational
         * and logical subclasses hide it with their own.
         */
        private static final Evaluator evaluator =
                                        Evaluator.makeEvaluator(ELNode.BINARYEXPRESSION);

        public int opcode;

        /**
         * Constructor
         *
         * @param opcode int
         * @param first Expression
         * @param second Expression
         */
        public BinaryExpression(int opcode, Expression first, Expression second)
        {
            super(first, second);
            this.opcode = opcode;
            this.left = first;
            this.right = second;
        }

        /**
         * getOpcode
         *
         * @return int
         */
        public int getOpcode()
        {
            return this.opcode;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            // Prints the opcode and both operands in the same nested form; a null operand prints
            // as an empty line.
            return "<BinaryExpression type=\""+this.opcode+"\" >\r\n"+
                            ((left == null) ? "" : left.toString()) +"\r\n"+
                             ((right() == null) ? "" : right.toString()) +"\r\n"+
                               "</BinaryExpression>\r\n";
        }

    };

        public static class RelationalExpression extends BinaryExpression
        {
            public int getNodeType() { return ELNode.RELATIONALEXPRESSION; }

            /**
             * Because this field hides BinaryExpression's and evaluate is overridden to use it,
             * relational nodes go to the RELATIONALEXPRESSION evaluator even though the
             * constructor runs BinaryExpression's.
             */
            private static final Evaluator evaluator =
                                Evaluator.makeEvaluator(ELNode.RELATIONALEXPRESSION);

        /**
         *
         * @param opcode int
         * @param first Expression
         * @param second Expression
         */
        public RelationalExpression(int opcode, Expression first, Expression second)
        {
            // Operands and opcode are stored by BinaryExpression's constructor.
            super(opcode, first, second);
        }

            /**
             * evaluate
             *
             * @return Object
             */
            public Object evaluate(IResolver resolver)
                         throws javax.servlet.jsp.el.ELException
            {
                return evaluator.evaluate(this, resolver);
            }

        public String toString()
        {
            return "<RelationalExpression type=\""+this.opcode+"\" >\r\n"+
                            ((left == null) ? "" : left.toString()) +"\r\n"+
                             ((right == null) ? "" : right.toString()) +"\r\n"+
                               "</RelationalExpression>\r\n";
        }
            /**
             * visit
             *
             * @param visitor IELParseTreeVisitor
             */
            public void visit(IELParseTreeVisitor visitor)
            {
                visitor.visit(this);
            }
        };


        public static class LogicalExpression extends BinaryExpression
        {

            public int getNodeType() { return ELNode.LOGICALEXPRESSION; }

            /**
             * Same pattern as RelationalExpression: the LOGICALEXPRESSION evaluator handles these
             * nodes, while BinaryExpression's constructor stores the operands.
             */
            private static final Evaluator evaluator =
                                Evaluator.makeEvaluator(ELNode.LOGICALEXPRESSION);

        /**
         *
         * @param opcode int
         * @param first Expression
         * @param second Expression
         */
        public LogicalExpression(int opcode, Expression first, Expression second)
        {
            super(opcode, first, second);
        }

            /**
             * evaluate
             *
             * @return Object
             */
            public Object evaluate(IResolver resolver)
                         throws javax.servlet.jsp.el.ELException
            {
                return evaluator.evaluate(this, resolver);
            }

            /**
             * visit
             *
             * @param visitor IELParseTreeVisitor
             */
            public void visit(IELParseTreeVisitor visitor)
            {
                visitor.visit(this);
            }

            public String toString()
            {
                return "<LogicalExpression type=\""+this.opcode+"\" >\r\n"+
                                ((left() == null) ? "" : left().toString()) +"\r\n"+
                                 ((right() == null) ? "" : right().toString()) +"\r\n"+
                                   "</LogicalExpression>\r\n";
            }

        };


    /**
     * <p>Title: TernaryExpression</p>
     * <p>Description: This represents the ternary ( ? : ) operator</p>
     *
     */
    public static class TernaryExpression extends Expression
    {
        public int getNodeType() { return ELNode.TERNARYEXPRESSION; }

        private static final Evaluator evaluator =
                                        Evaluator.makeEvaluator(ELNode.TERNARYEXPRESSION);

        /**
         * The three operands live in these fields rather than in left and right, so left() and
         * right() return null for ternary nodes.
         */
        public Expression first;
        public Expression second;
        public Expression third;

        /**
         * Constructor
         *
         * @param opcode int
         * @param first Expression
         * @param second Expression
         * @param trd Expression
         */
        public TernaryExpression(int opcode, Expression first, Expression second,
                                Expression trd)
        {
            // The opcode argument is not stored; the implicit super() leaves left and right null.
            this.first = first;
            this.second = second;
            this.third = trd;
        }

        /**
         * getFirst
         *
         * @return Expression
         */
        public Expression getFirst()
        {
            return this.first;
        }

        /**
         * getSecond
         *
         * @return Expression
         */
        public Expression getSecond()
        {
            return this.second;
        }

        /**
         * getThird
         *
         * @return Expression
         */
        public Expression getThird()
        {
            return this.third;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            // An unterminated ternary prints just the word TernaryExpression, without its
            // operands.
            if(!this.isUnterminated) {
                return "<TernaryExpression >\r\n"+
                ((getFirst()  == null) ? "" : getFirst().toString())   +"\r\n"+
                ((getSecond() == null) ? "" : getSecond().toString())  +"\r\n"+
                ((getThird()  == null) ? "" : getThird().toString())  +"\r\n"+
                        "</TernaryExpression>\r\n";
            }
                return "TernaryExpression";
        }

    };


    /**
     * <p>Title: RefExpression</p>
     * <p>Description: Represents the member operator( . ) </p>
     *
     */
    public static class RefExpression extends Expression
    {
        public int getNodeType() { return ELNode.REFEXPRESSION; }

        private static final Evaluator evaluator =
                                          Evaluator.makeEvaluator(ELNode.REFEXPRESSION);

        public RefExpression(Expression left, Expression right)
        {
            super(left, right);
        }

        /**
         * Unlike Literal.value, a member access has no stored value and always returns null.
         */
        public Object value()
        {
            return null;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);
        }

        public void update(IResolver resolver, Object val)
            throws javax.servlet.jsp.el.ELException
        {

            // Assignment goes through the shared evaluator's update when makeEvaluator returned an
            // ArrayRefEvaluator for this node type; any other evaluator class makes update throw
            // an ELException naming that class.
            if(evaluator instanceof ArrayRefEvaluator) {
                ((ArrayRefEvaluator)evaluator).update(this, resolver, val);
            } else {
                throw new javax.servlet.jsp.el.ELException(
                        " unknown Evaluator " + evaluator.getClass().getName()
                                                + " for RefExpression ");
            }
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {

            // Unlike the operator dumps, the closing tag has no trailing line break.
            return "<RefExpression>\r\n"+
                    ((left() == null) ? "" : left().toString()) +"\r\n"+
                         ((right() == null) ? "" : right().toString()) +"\r\n"+
                                          "</RefExpression>";
        }

    };


    /**
     * <p>Title: ArrayExpression</p>
     * <p>Description: Represents the [] operator</p>
     *
     */
    public static class ArrayExpression extends Expression
    {
        public int getNodeType() { return ELNode.ARRAYEXPRESSION; }

        private static final Evaluator evaluator =
                                        Evaluator.makeEvaluator(ELNode.ARRAYEXPRESSION);

        public ArrayExpression(Expression left, Expression right)
        {
            super(left, right);
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);
        }

        public void update(IResolver resolver, Object val)
            throws javax.servlet.jsp.el.ELException
        {

            // Same rule as RefExpression.update, using the evaluator made for ARRAYEXPRESSION.
            if(evaluator instanceof ArrayRefEvaluator) {
                ((ArrayRefEvaluator)evaluator).update(this, resolver, val);
            } else {
                throw new javax.servlet.jsp.el.ELException(
                        " unknown Evaluator " + evaluator.getClass().getName()
                                                + " for RefExpression ");
            }
        }

        public Object value()
        {
            return null;
        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }

        public String toString()
        {
            return "<ArrayExpression>\r\n"+
                ((left() == null) ? "" : left().toString()) +"\r\n"+
                         ((right() == null) ? "" : right().toString()) +"\r\n"+
                                          "</ArrayExpression>";
        }

    };


    /**
     * <p>Title: Operator</p>
     * <p>Description: Represents the different operators possible in EL</p>
     *
     */
    public static class Operator extends ELNode
    {
        /**
         * Operator codes, each defined as the previous one plus one: EQ is 0, PLUS 9, NOT 14,
         * RPAREN 19 and NO_EXP 20. Inserting a constant renumbers every one after it.
         */
        public static final int EQ = 0;
        public static final int OR = EQ+1;
        public static final int AND = OR+1;
        public static final int EQEQ = AND+1;
        public static final int NOTEQ = EQEQ+1;
        public static final int LT = NOTEQ+1;
        public static final int GT = LT+1;
        public static final int LE = GT+1;
        public static final int GE = LE+1;
        public static final int PLUS = GE+1;
        public static final int MINUS = PLUS+1;
        public static final int MULT = MINUS+1;
        public static final int DIV = MULT+1;
        public static final int MOD = DIV+1;
        public static final int NOT = MOD+1;
        public static final int TERNARY = NOT+1;
        public static final int INSTANCEOF = TERNARY+1;
        public static final int EMPTY = INSTANCEOF+1;
        public static final int LPAREN = EMPTY + 1;
        public static final int RPAREN = LPAREN + 1;

        public static final int NO_EXP = RPAREN + 1;


        public int getNodeType() { return ELNode.OPERATOR; }

    }

    /**
     * <p>Title: Types</p>
     * <p>Description: Node to store various types.</p>
     *
     */
    public static class Types extends ELNode
    {

        /**
         * Chained like Operator: PAGECONTEXT through INIT_PARAM take 0 to 10, FLOAT through
         * CHARACTER take 11 to 20, and UNDEFINED, the initial typeInfo of every Expression, is 21.
         */
        public static final int PAGECONTEXT = 0;
        public static final int PAGE_SCOPE = PAGECONTEXT + 1;
        public static final int REQUEST_SCOPE = PAGE_SCOPE + 1;
        public static final int SESSION_SCOPE = REQUEST_SCOPE + 1;
        public static final int APPLICATION_SCOPE = SESSION_SCOPE + 1;
        public static final int PARAM = APPLICATION_SCOPE + 1;
        public static final int PARAM_VALUES = PARAM + 1;
        public static final int HEADER = PARAM_VALUES + 1;
        public static final int HEADER_VALUES = HEADER + 1;
        public static final int COOKIE = HEADER_VALUES + 1;
        public static final int INIT_PARAM = COOKIE + 1;
        public static final int FLOAT = INIT_PARAM+1;
        public static final int DOUBLE = FLOAT+1;
        public static final int STRING = DOUBLE+1;
        public static final int LONG = STRING+1;
        public static final int INTEGER = LONG +1;
        public static final int NULL = INTEGER +1;
        public static final int BOOLEAN = NULL +1;
        public static final int BIGDECIMAL = BOOLEAN +1;
        public static final int BIGINTEGER = BIGDECIMAL +1;
        public static final int CHARACTER = BIGINTEGER +1;
        public static final int UNDEFINED = CHARACTER +1;

        public int getNodeType() { return ELNode.TYPES; }

    };

    public static class Function extends ELNode.Expression
    {
        /**
         * type stays DEFAULT (0) unless the four-argument constructor gets a non-null namespace,
         * which sets it to 1.
         */
        public static final int DEFAULT = 0;

        public int getNodeType() { return ELNode.FUNCTION; }

        private static final Evaluator evaluator =
                                          Evaluator.makeEvaluator(ELNode.FUNCTION);

        String namespace;
        String method;
        Expression args;
        java.lang.reflect.Method toInvoke;
        FunctionMapper mapper;
        int type = DEFAULT;
        /**
         * Constructor
         *
         * @param namespace String
         * @param method String
         * @param args Expression
         * @param mapper FunctionMapper
         */
        public Function(String namespace, String method, Expression args,
                            FunctionMapper mapper)
        {
            // left is set to null; the call arguments are kept in args, not in the operand slots.
            super(null);

            this.namespace = namespace;
            if(this.namespace != null) {
                type = 1;
            }
            this.method = method;
            this.args = args;
            this.mapper = mapper;
        }

        /**
         * Constructor
         *
         * @param method String
         * @param args Expression
         * @param mapper FunctionMapper
         */
        public Function(String method, Expression args, FunctionMapper mapper)
        {
            // Without a namespace, type keeps DEFAULT, so toString prints no namespace line.
            super(null);
            this.method = method;
            this.args = args;
            this.mapper = mapper;
        }

        /**
         * getNamespace
         *
         * @return String
         */
        public String getNamespace()
        {
            return this.namespace;
        }

        /**
         * getMethod
         *
         * @return String
         */
        public String getMethod()
        {
            return this.method;
        }

        /**
         * getArgs
         *
         * @return Expression
         */
        public Expression getArgs()
        {
            return this.args;
        }

        /**
         * evaluate
         *
         * @return Object
         */
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            return evaluator.evaluate(this, resolver);

        }

        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }


        public String toString()
        {
            // The type attribute shows 0 for an unprefixed call and 1 for one with a namespace;
            // the method name, namespace and args follow on separate lines.
            StringBuilder sb = new StringBuilder ("<Function type=\""+this.type+"\">\r\n");
            sb.append(this.method);
            sb.append("\r\n");
            // namespace is dereferenced only when type is not DEFAULT, which the constructors set
            // only for a non-null namespace.
            if(this.type != DEFAULT) {
                sb.append(this.namespace.toString());
                sb.append("\r\n");
            }
            // A call with null args prints no argument line.
            if(args != null) {
                sb.append(args.toString());
                sb.append("\r\n");
            }
            sb.append("</Function>\r\n");
            return sb.toString();
        }

    };


    public static class FunctionArgument extends Expression {
        public int getNodeType() { return ELNode.FUNCTIONARGUMENT; }

        /**
         * The implicit super() leaves right null and this stores the wrapped expression in left;
         * evaluate is inherited, so it runs the plain EXPRESSION evaluator.
         */
        public FunctionArgument(Expression primary)
        {
            this.left = primary;
        }


        /**
         * visit
         *
         * @param visitor IELParseTreeVisitor
         */
        public void visit(IELParseTreeVisitor visitor)
        {
            visitor.visit(this);
        }
    }


    public static class StringExpression extends Expression {
        public int getNodeType() { return ELNode.STRINGEXPRESSION; }
        public String val;

        public StringExpression(String val) {
            super(null);
            this.val = val;
            // Every escaped opener \${ becomes ${, e.g. "cost \${x}" becomes "cost ${x}"; a null
            // val throws NullPointerException here.
            if(this.val.indexOf("\\${") > -1) {
                this.val = this.val.replace("\\${","${");
            }

        }
        
        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            // Returns the text wrapped in double quotes rather than the raw text: val abc
            // evaluates to the five characters "abc" including quotes.
            return "\"" + val + "\"";
        }

        public String toString() {
            return "StringExpression : " + this.val;
        }

        public void visit(IELParseTreeVisitor visitor){
            visitor.visit(this);
        }

    }


    public static class AttributeExpression extends Expression {
        public int getNodeType() { return ELNode.ATTRIBUTEEXPRESSION; }

        public java.util.List expressions;

        public AttributeExpression(java.util.List exp) {
            super();
            this.expressions = exp;
        }

        public Object evaluate(IResolver resolver)
            throws javax.servlet.jsp.el.ELException
        {
            // Always evaluates to null; within this file the expressions list is only read by
            // toString.
            return null;
        }

        public String toString() {
            return "AttributeExpression : " + this.expressions;
        }

        public void visit(IELParseTreeVisitor visitor){
            visitor.visit(this);
        }
    }

    // Associates a parsed expression with its expression text.
    public static class AttributeExpressionWrapper extends  Expression {

        public int getNodeType() { return ELNode.ATTRIBUTEEXPRESSIONWRAPPER; }

        /**
         * The parsed expression is kept here rather than in left, which super(null) sets to null;
         * exprValue holds its text.
         */
        public Expression expression;
        public String exprValue;
        /**
         * Not set anywhere in this file, so getNestedAst returns null until other code assigns the
         * public field.
         */
        public IAst nestedAst;


        public AttributeExpressionWrapper(Expression exp, String exprVal) {
            super(null);
            this.exprValue = exprVal;
            this.expression = exp;
        }


        public IAst getNestedAst(){
            return nestedAst;
        }

        public void visit(IELParseTreeVisitor visitor){
            visitor.visit(this);
        }
    }


    /**
     * Maps a node-type code to its constant name for debugging output; codes outside 0 to 16 give
     * "<UNKNOWN NODE TYPE>".
     */
    public static String debug_nodeToConstant(int nt) {
        switch(nt) {
            case EXPRESSION: return "EXPRESSION";
            case LITERAL  : return "LITERAL";
            case NAME   : return "NAME";
            case UNARYEXPRESSION: return "UNARYEXPRESSION";
            case BINARYEXPRESSION: return "BINARYEXPRESSION";
            case RELATIONALEXPRESSION: return "RELATIONALEXPRESSION";
            case LOGICALEXPRESSION: return "LOGICALEXPRESSION";
            case TERNARYEXPRESSION: return "TERNARYEXPRESSION";
            case REFEXPRESSION : return "REFEXPRESSION";
            case ARRAYEXPRESSION :return "ARRAYEXPRESSION";
            case OPERATOR           : return "OPERATOR";
            case TYPES          : return "TYPES";
            case FUNCTION  : return "FUNCTION";
            case FUNCTIONARGUMENT  : return "FUNCTIONARGUMENT";
            case STRINGEXPRESSION : return "STRINGEXPRESSION";
            case ATTRIBUTEEXPRESSION : return "ATTRIBUTEEXPRESSION";
            case ATTRIBUTEEXPRESSIONWRAPPER : return "ATTRIBUTEEXPRESSIONWRAPPER";
            default				: return "<UNKNOWN NODE TYPE>";

        }
    }
}
