/*
 * Evaluates a Java expression text in a suspended frame of a target machine through JDI, computing
 * each value while it parses instead of building a tree. Precedence runs from parseOr down through
 * parseAnd, parseCompare, parseSum, parseProduct, parseUnary and parsePostfix to parsePrimary, and
 * all levels share the cursor pos over text through the scanner methods at the bottom. A name read
 * from a local or field records in named and declared where it came from and its declared type,
 * which the FlaggedPair entry reads after run returns. Method calls run code in the target and are
 * refused unless invoke is set. Every failure is caught once in run and returned as a TaggedValue.
 */
package app.classfile;

import app.debug.DebugController;
import app.debug.StackFrameRef;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vm.DecodeState;

/**
 * Evaluates a Java expression in a stopped frame of the target machine:
 * literals, names (locals, fields of this, static fields), member access,
 * array elements, method calls, casts and the unary and binary operators.
 * A failure comes back as a TaggedValue instead of a value.
 */
public class ValueEvaluator {

    private final String text;
    /**
     * Index of the next unread character of text; every parse level shares it, and parseUnary and
     * readIdentifier set it back when a tentative read fails.
     */
    private int pos;
    private final StackFrameRef frame;
    private final VirtualMachine vm;
    private final DebugController controller;
    /**
     * The object that unqualified fields and calls go to: the context when one is given, else
     * whatever the frame reports as its this object.
     */
    private final ObjectReference thisObject;
    /** The object the expression is evaluated against, whose fields come before the frame's locals; or null. */
    private final ObjectReference context;
    /**
     * When false, call throws before any method runs in the target.
     */
    private final boolean invoke;
    /**
     * Set when the last primary was a local or field read by plain name, and cleared by any member
     * access after it; evaluate reports it only for a plain dotted name.
     */
    private boolean named;
    /**
     * Declared type of the last local or field read, or null after .length or when its class is
     * not loaded; evaluate shows it only when no expected type is given.
     */
    private Type declared;

    private ValueEvaluator(String text, StackFrameRef frame, VirtualMachine vm, DebugController controller,
                           ObjectReference thisObject, boolean invoke) {
        this.text = text;
        this.frame = frame;
        this.vm = vm;
        this.controller = controller;
        this.thisObject = thisObject != null ? thisObject : frame == null ? null : frame.getThisObject();
        // context keeps the object exactly as passed, which is null from the FlaggedPair entry,
        // while thisObject above may fall back to the frame.
        this.context = thisObject;
        this.invoke = invoke;
    }

    /**
     * Evaluates the expression; flag tells that the value's type is not the expected
     * (or, without one, the declared) type, marked that the expression is a plain name.
     */
    public static FlaggedPair evaluate(DecodeState state, String expression, StackFrameRef frame, VirtualMachine vm,
                                       DebugController controller, Type expected, boolean convert, boolean invoke) {
        ValueEvaluator evaluator = new ValueEvaluator(expression, frame, vm, controller, null, invoke);
        Value value = evaluator.run(state, expected, convert);
        // A null value or a failure has no type, so flag stays false for them.
        Type type = value == null || value instanceof TaggedValue ? null : typeOf(value, state);
        boolean plain = isPlainName(expression.trim());
        // Example: with no expected type, a plain field name declared as List whose value is an
        // ArrayList gives a flag of true; for "a + b" nothing is shown, so the flag is false.
        Type shown = expected != null ? expected : plain ? evaluator.declared : null;
        boolean flag = type != null && shown != null && !type.equals(shown);
        // A plain local such as "x" is marked, while "this.x" is not, because the member access
        // clears named.
        return new FlaggedPair(value, flag, evaluator.named && plain);
    }

    /** Evaluates the expression, against the given object when one is given. */
    public static Value evaluate(DecodeState state, String expression, StackFrameRef frame, VirtualMachine vm,
                                 DebugController controller, Type expected, boolean convert, boolean invoke,
                                 ObjectReference context) {
        // The context becomes both context and this object, so its fields shadow same-named locals
        // of the frame.
        return new ValueEvaluator(expression, frame, vm, controller, context, invoke).run(state, expected, convert);
    }

    /**
     * True for identifier characters and dots only, e.g. "a.b" is plain while "a[0]" and "" are
     * not.
     */
    private static boolean isPlainName(String expression) {
        for (int i = 0; i < expression.length(); i++)
            if (!Character.isJavaIdentifierPart(expression.charAt(i)) && expression.charAt(i) != '.')
                return false;
        return expression.length() > 0;
    }

    private Value run(DecodeState state, Type expected, boolean convert) {
        try {
            Value value = parseOr();
            skipSpace();
            // Text left over after a whole expression, e.g. the ")" in "a)", fails with the unread
            // rest as its message.
            if (pos < text.length())
                throw new IllegalArgumentException(text.substring(pos));
            // Only primitives are converted, and convert picks the target by type name, so a
            // reference expected type leaves the value as it is.
            if (convert && expected != null && value instanceof PrimitiveValue)
                value = convert((PrimitiveValue) value, expected.name());
            return value;
        } catch (InvocationException e) {
            // An exception thrown in the target by an invoked method is tagged with its type name
            // and kept as the tagged exception.
            return new TaggedValue(typeName(e.exception().referenceType(), state), e.exception());
        } catch (Exception e) {
            // Every other failure, parse errors included, becomes a tagged message with no
            // exception.
            return new TaggedValue(e.getMessage() != null ? e.getMessage() : e.toString(), null);
        }
    }

    static Type typeOf(Value value, DecodeState state) {
        return value.type();
    }

    static String typeName(Type type, DecodeState state) {
        return type.name();
    }

    /**
     * Walks depth-first up the superclass chain and through every implemented or extended
     * interface, true as soon as one equals to; e.g. to List, from ArrayList reaches List through
     * its interfaces. An array type matches only by equality.
     */
    static boolean isAssignable(ReferenceType to, ReferenceType from, DecodeState state) {
        if (to.equals(from))
            return true;
        if (from instanceof ClassType) {
            ClassType superclass = ((ClassType) from).superclass();
            if (superclass != null && isAssignable(to, superclass, state))
                return true;
            for (Iterator it = ((ClassType) from).interfaces().iterator(); it.hasNext(); )
                if (isAssignable(to, (ReferenceType) it.next(), state))
                    return true;
        } else if (from instanceof InterfaceType) {
            for (Iterator it = ((InterfaceType) from).superinterfaces().iterator(); it.hasNext(); )
                if (isAssignable(to, (ReferenceType) it.next(), state))
                    return true;
        }
        return false;
    }

    static void reportError(String message, DecodeState state, boolean fatal) {
        // Always throws, so the message ends up in run as a TaggedValue.
        throw new IllegalArgumentException(message);
    }

    // ---- parser: each level returns the value of what it read ----

    private Value parseOr() throws Exception {
        Value left = parseAnd();
        // When left is already true the right operand is scanned over without evaluation, so calls
        // in it never run and left stays true; otherwise the result is the truth of the right
        // operand, which must be boolean.
        while (accept("||"))
            if (truth(left))
                skipOperand("||");
            else
                left = vm.mirrorOf(truth(parseAnd()));
        return left;
    }

    private Value parseAnd() throws Exception {
        Value left = parseCompare();
        // When left is false the right is skipped and left stays false; skipOperand also stops at
        // "||", so in "false && x || y" evaluation resumes at y in parseOr.
        while (accept("&&"))
            if (truth(left))
                left = vm.mirrorOf(truth(parseCompare()));
            else
                skipOperand("&&");
        return left;
    }

    private Value parseCompare() throws Exception {
        Value left = parseSum();
        // Comparisons chain left to right, so in "a < b == true" the boolean result of a < b is
        // compared with true.
        while (true) {
            String op = acceptAny(new String[]{"==", "!=", "<=", ">=", "<", ">"});
            if (op == null)
                return left;
            Value right = parseSum();
            if (op.equals("==") || op.equals("!=")) {
                // Numeric primitives and chars compare as doubles, so 1 == 1.0 is true; booleans
                // and references use the mirrors' equals, and null equals only null.
                boolean same = left instanceof PrimitiveValue && right instanceof PrimitiveValue
                        && !(left instanceof BooleanValue) ? number(left) == number(right)
                        : left == null ? right == null : left.equals(right);
                // == gives same itself and != gives its negation.
                left = vm.mirrorOf(op.equals("==") == same);
            } else {
                // Ordering works on the double of each side, so chars compare by code; a boolean
                // or reference side throws in number.
                double a = number(left), b = number(right);
                left = vm.mirrorOf(op.equals("<") ? a < b : op.equals(">") ? a > b : op.equals("<=") ? a <= b : a >= b);
            }
        }
    }

    private Value parseSum() throws Exception {
        Value left = parseProduct();
        while (true) {
            String op = acceptAny(new String[]{"+", "-"});
            if (op == null)
                return left;
            Value right = parseProduct();
            // As in Java, + concatenates once either side is a string, e.g. "n=" + 3 gives n=3,
            // and a null side gives "null".
            if (op.equals("+") && (left instanceof StringReference || right instanceof StringReference))
                left = vm.mirrorOf(asText(left) + asText(right));
            else
                left = arithmetic(op.charAt(0), left, right);
        }
    }

    private Value parseProduct() throws Exception {
        Value left = parseUnary();
        while (true) {
            String op = acceptAny(new String[]{"*", "/", "%"});
            if (op == null)
                return left;
            // Left-associative: "8 / 2 * 2" reads as (8 / 2) * 2 and gives 8.
            left = arithmetic(op.charAt(0), left, parseUnary());
        }
    }

    private Value parseUnary() throws Exception {
        // Unary operators recurse, so "!!b" nests.
        if (accept("!"))
            return vm.mirrorOf(!truth(parseUnary()));
        // Minus is 0 minus the operand through arithmetic, so -5 stays int, -5L becomes long and
        // -2.5 a double.
        if (accept("-"))
            return arithmetic('-', vm.mirrorOf(0), parseUnary());
        int start = pos;
        // A bracket followed by a type name, ")" and the start of an operand is a cast; otherwise
        // pos goes back and parsePrimary reads the bracket as grouping. E.g. "(int) 2.7" gives 2,
        // while "(a) + b" rewinds since + does not start an operand.
        if (accept("(")) {
            String typeName = readName();
            if (typeName != null && accept(")") && startsOperand()) {
                Value value = parseUnary();
                // A cast on a reference, or to a name convert does not know, leaves the value
                // unchanged.
                return value instanceof PrimitiveValue ? convert((PrimitiveValue) value, typeName) : value;
            }
            pos = start;
        }
        return parsePostfix();
    }

    private Value parsePostfix() throws Exception {
        // target stays an Object rather than a Value, so a class name can still be followed by a
        // static field, a nested class or a static call.
        Object target = parsePrimary();
        while (true) {
            if (accept("[")) {
                Value index = parseOr();
                expect("]");
                // The index is a full expression inside the brackets, truncated to int; the target
                // must be an array.
                target = ((ArrayReference) value(target)).getValue((int) number(index));
            } else if (accept(".")) {
                String name = readIdentifier();
                if (name == null)
                    throw new IllegalArgumentException(text.substring(pos));
                // A name followed by "(" is a call on the class or object read so far.
                if (peek("(")) {
                    target = call(target, name, parseArguments());
                } else if (target instanceof ReferenceType) {
                    ReferenceType type = (ReferenceType) target;
                    Field field = type.fieldByName(name);
                    // On a class a static field comes first, then a nested class looked up by the
                    // name Outer$Inner.
                    if (field != null)
                        target = type.getValue(field);
                    else if ((target = findType(type.name() + "$" + name)) == null)
                        throw new IllegalArgumentException(name);
                } else if (name.equals("length") && value(target) instanceof ArrayReference) {
                    target = vm.mirrorOf(((ArrayReference) value(target)).length());
                    declared = null;
                } else {
                    // Otherwise the target must be an object whose runtime class has a field of
                    // that name.
                    ObjectReference object = (ObjectReference) value(target);
                    Field field = object.referenceType().fieldByName(name);
                    if (field == null)
                        throw new IllegalArgumentException(name);
                    target = object.getValue(field);
                    declared = declaredType(field);
                }
                // After any member access the value no longer comes from a plain name.
                named = false;
            } else {
                // At the end a class name becomes its class object through value.
                return value(target);
            }
        }
    }

    /** A value, or a ReferenceType where the name stands for a class. */
    private Object parsePrimary() throws Exception {
        skipSpace();
        if (accept("(")) {
            Value value = parseOr();
            expect(")");
            return value;
        }
        // 0 stands for the end of text, so none of the checks below match it.
        char c = pos < text.length() ? text.charAt(pos) : 0;
        if (c == '"')
            return vm.mirrorOf(readQuoted('"'));
        // A character literal keeps its first decoded char; an empty one throws, as does a missing
        // closing quote in readQuoted.
        if (c == '\'')
            return vm.mirrorOf(readQuoted('\'').charAt(0));
        // A leading dot starts a number, e.g. ".5".
        if (Character.isDigit(c) || c == '.')
            return readNumber();
        String name = readIdentifier();
        if (name == null)
            throw new IllegalArgumentException(text.substring(pos));
        if (name.equals("null"))
            return null;
        if (name.equals("true") || name.equals("false"))
            return vm.mirrorOf(name.equals("true"));
        if (name.equals("this"))
            return thisObject;
        // An unqualified call goes to this, or to the frame's declaring class when there is no
        // this object.
        if (peek("("))
            return call(thisObject != null ? (Object) thisObject : declaringType(), name, parseArguments());
        StackFrame stackFrame = frame == null ? null : frame.getStackFrame();
        // Lookup order: a local of the frame unless the context object has a field of that name,
        // then a field of this, then a static field of the declaring class, and last a class name.
        if (stackFrame != null && (context == null || context.referenceType().fieldByName(name) == null)) {
            try {
                LocalVariable variable = stackFrame.visibleVariableByName(name);
                if (variable != null) {
                    named = true;
                    // The value is still returned when the local's type class is not loaded;
                    // declared then keeps its earlier value.
                    try {
                        declared = variable.type();
                    } catch (ClassNotLoadedException e) {
                    }
                    return stackFrame.getValue(variable);
                }
            } catch (AbsentInformationException e) {
            }
        }
        if (thisObject != null) {
            Field field = thisObject.referenceType().fieldByName(name);
            if (field != null) {
                named = true;
                declared = declaredType(field);
                return thisObject.getValue(field);
            }
        }
        ReferenceType declaring = declaringType();
        if (declaring != null) {
            Field field = declaring.fieldByName(name);
            if (field != null && field.isStatic()) {
                named = true;
                declared = declaredType(field);
                return declaring.getValue(field);
            }
        }
        // a class name, possibly qualified: read on while the name is not a loaded class
        String qualified = name;
        ReferenceType type = findType(qualified);
        // E.g. "java.util.List" tries java, then java.util, then java.util.List.
        while (type == null && accept(".")) {
            String part = readIdentifier();
            if (part == null)
                break;
            qualified = qualified + "." + part;
            type = findType(qualified);
        }
        // A name that matches nothing fails with the longest name tried.
        if (type == null)
            throw new IllegalArgumentException(qualified);
        return type;
    }

    private List parseArguments() throws Exception {
        expect("(");
        List arguments = new ArrayList();
        if (accept(")"))
            return arguments;
        // Arguments are full expressions evaluated left to right before the call; "()" gives an
        // empty list.
        do {
            arguments.add(parseOr());
        } while (accept(","));
        expect(")");
        return arguments;
    }

    private Value call(Object target, String name, List arguments) throws Exception {
        // The failure names the call, e.g. "size()".
        if (!invoke)
            throw new IllegalArgumentException(name + "()");
        ThreadReference thread = frame == null ? null : frame.getThread();
        ReferenceType type = target instanceof ReferenceType ? (ReferenceType) target
                : ((ObjectReference) value(target)).referenceType();
        Method method = null;
        // Overloads are chosen by argument count alone: the first method with as many parameters
        // is taken, whatever the argument types.
        for (Iterator it = type.methodsByName(name).iterator(); it.hasNext(); ) {
            Method candidate = (Method) it.next();
            if (candidate.argumentTypeNames().size() == arguments.size()) {
                method = candidate;
                break;
            }
        }
        if (method == null)
            throw new IllegalArgumentException(name + "()");
        // the debugger polls while the target runs the call, as JdiHelper and findClassType do
        controller.startPolling();
        try {
            // A class target or a static method is invoked on the type, which must then be a
            // ClassType; with options 0 the other threads of the target also run during the call.
            if (target instanceof ReferenceType || method.isStatic())
                return ((ClassType) type).invokeMethod(thread, method, arguments, 0);
            return ((ObjectReference) value(target)).invokeMethod(thread, method, arguments, 0);
        } finally {
            // The thread is suspended before the machine is resumed, in that order; a failure of
            // either is ignored so the call's own result or exception still comes through, and
            // controller.pause runs in every case.
            try {
                thread.suspend();
                vm.resume();
            } catch (Throwable e) {
            }
            controller.pause();
        }
    }

    private static Type declaredType(Field field) {
        try {
            // null when the field's type class is not loaded in the target.
            return field.type();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    private ReferenceType declaringType() {
        return frame == null ? null : frame.getDeclaringType();
    }

    private ReferenceType findType(String name) {
        // Loaded classes come first, taking the first when several loaders hold the name; only a
        // qualified name that is not loaded is handed to the controller with the frame's thread.
        List types = vm.classesByName(name);
        if (!types.isEmpty())
            return (ReferenceType) types.get(0);
        if (controller != null && frame != null && name.indexOf('.') > 0)
            return controller.findClassType(name, frame.getThread());
        return null;
    }

    // ---- values ----

    private static Value value(Object target) {
        // A class used as a value becomes its java.lang.Class object.
        if (target instanceof ReferenceType)
            return ((ReferenceType) target).classObject();
        return (Value) target;
    }

    private static boolean truth(Value value) {
        // Only a BooleanValue counts; any other value, e.g. an int 1, throws with its text.
        if (!(value instanceof BooleanValue))
            throw new IllegalArgumentException(String.valueOf(value));
        return ((BooleanValue) value).value();
    }

    private static double number(Value value) {
        // Chars count by code, e.g. 'A' gives 65.0; booleans and references throw.
        if (value instanceof CharValue)
            return ((CharValue) value).value();
        if (!(value instanceof PrimitiveValue) || value instanceof BooleanValue)
            throw new IllegalArgumentException(String.valueOf(value));
        return ((PrimitiveValue) value).doubleValue();
    }

    private static String asText(Value value) {
        if (value instanceof StringReference)
            return ((StringReference) value).value();
        return String.valueOf(value);
    }

    private Value arithmetic(char op, Value left, Value right) {
        // Floating when either side is float or double, and then computed in double, so float +
        // float gives a double.
        boolean floating = left instanceof DoubleValue || left instanceof FloatValue
                || right instanceof DoubleValue || right instanceof FloatValue;
        if (floating) {
            double a = number(left), b = number(right);
            return vm.mirrorOf(op == '+' ? a + b : op == '-' ? a - b : op == '*' ? a * b : op == '/' ? a / b : a % b);
        }
        // Otherwise both sides become long; the result is long if either side was long, else cut
        // to int, so 2147483647 + 1 gives -2147483648. Integer division by zero throws and comes
        // back from run as a tagged message.
        long a = (long) number(left), b = (long) number(right);
        long result = op == '+' ? a + b : op == '-' ? a - b : op == '*' ? a * b : op == '/' ? a / b : a % b;
        if (left instanceof LongValue || right instanceof LongValue)
            return vm.mirrorOf(result);
        return vm.mirrorOf((int) result);
    }

    /**
     * Converts by primitive type name; any other name returns the value unchanged.
     */
    private Value convert(PrimitiveValue value, String typeName) {
        if (typeName.equals("int"))
            return vm.mirrorOf(value.intValue());
        if (typeName.equals("long"))
            return vm.mirrorOf(value.longValue());
        if (typeName.equals("double"))
            return vm.mirrorOf(value.doubleValue());
        if (typeName.equals("float"))
            return vm.mirrorOf(value.floatValue());
        if (typeName.equals("short"))
            return vm.mirrorOf(value.shortValue());
        if (typeName.equals("byte"))
            return vm.mirrorOf(value.byteValue());
        if (typeName.equals("char"))
            return vm.mirrorOf(value.charValue());
        return value;
    }

    // ---- scanner ----

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private boolean peek(String token) {
        skipSpace();
        return text.startsWith(token, pos);
    }

    private boolean accept(String token) {
        if (!peek(token))
            return false;
        // "&" must not read the first half of "&&", nor "<" of "<="
        if (token.length() == 1 && pos + 1 < text.length() && "=|&".indexOf(text.charAt(pos + 1)) >= 0
                && "<>!=|&".indexOf(token.charAt(0)) >= 0)
            return false;
        pos += token.length();
        return true;
    }

    private String acceptAny(String[] tokens) {
        // The first token that matches wins, in array order.
        for (int i = 0; i < tokens.length; i++)
            if (accept(tokens[i]))
                return tokens[i];
        return null;
    }

    private void expect(String token) {
        if (!accept(token))
            throw new IllegalArgumentException(token);
    }

    /**
     * Reads over the right operand that a short-circuit leaves unevaluated: up to the next
     * operator stop (or one of lower precedence) outside brackets and quotes.
     */
    private void skipOperand(String stop) {
        // depth counts brackets opened inside the operand, so "f(a, b)" is skipped whole; a
        // closing bracket or comma at depth 0 belongs to the enclosing expression.
        int depth = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (depth == 0 && (c == ')' || c == ']' || c == ',' || text.startsWith(stop, pos) || text.startsWith("||", pos)))
                return;
            // Quoted text is read as a literal, so operators inside strings do not end the skip.
            if (c == '"' || c == '\'')
                readQuoted(c);
            else
                pos++;
            depth += c == '(' || c == '[' ? 1 : c == ')' || c == ']' ? -1 : 0;
        }
    }

    private boolean startsOperand() {
        skipSpace();
        if (pos >= text.length())
            return false;
        char c = text.charAt(pos);
        // Digits count as identifier parts but "-" does not, so "(a) -b" is a subtraction rather
        // than a cast.
        return Character.isJavaIdentifierPart(c) || c == '(' || c == '"' || c == '\'' || c == '!';
    }

    private String readIdentifier() {
        skipSpace();
        int start = pos;
        while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)))
            pos++;
        // A run that is empty or starts with a digit is refused and pos restored, so numbers never
        // pass as names.
        if (start == pos || !Character.isJavaIdentifierStart(text.charAt(start))) {
            pos = start;
            return null;
        }
        return text.substring(start, pos);
    }

    /** A type name for a cast: a possibly qualified name with array brackets. */
    private String readName() {
        String name = readIdentifier();
        while (name != null && accept(".")) {
            String part = readIdentifier();
            if (part == null)
                return null;
            name = name + "." + part;
        }
        // Each "[]" adds a dimension, e.g. "java.lang.String[]"; a "[" not closed at once makes
        // the read fail, and the cast attempt rewinds.
        while (name != null && accept("[")) {
            if (!accept("]"))
                return null;
            name = name + "[]";
        }
        return name;
    }

    private Value readNumber() {
        int start = pos;
        // Letters, digits and dots are read greedily; the suffix then picks the type: 10L long,
        // 1.5f float, 2e3, 1.5 or 3d double, and anything else int through Integer.decode, which
        // reads 0x as hex and a leading 0 as octal.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
            pos++;
        String number = text.substring(start, pos);
        char last = Character.toLowerCase(number.charAt(number.length() - 1));
        boolean hex = number.toLowerCase().startsWith("0x");
        if (last == 'l')
            return vm.mirrorOf(Long.decode(number.substring(0, number.length() - 1)).longValue());
        // In hex an f or d is a digit, not a suffix, e.g. 0x1f gives the int 31.
        if (last == 'f' && !hex)
            return vm.mirrorOf(Float.parseFloat(number));
        if (!hex && (last == 'd' || number.indexOf('.') >= 0 || number.indexOf('e') > 0))
            return vm.mirrorOf(Double.parseDouble(number));
        return vm.mirrorOf(Integer.decode(number).intValue());
    }

    private String readQuoted(char quote) {
        StringBuffer buffer = new StringBuffer();
        // Starts on the opening quote; \n, \t, \r and \0 are decoded, and any other escaped char
        // stands for itself, e.g. \" for a quote. A missing closing quote makes expect throw.
        pos++;
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == '0' ? '\0' : c;
            }
            buffer.append(c);
        }
        expect(String.valueOf(quote));
        return buffer.toString();
    }
}
