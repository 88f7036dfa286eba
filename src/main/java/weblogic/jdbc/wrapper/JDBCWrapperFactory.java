package weblogic.jdbc.wrapper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * Makes the wrappers of a driver's JDBC objects. For each kind of wrapper it generates, once, a
 * subclass of the wrapper class (e.g. Statement) that implements the java.sql interface (e.g.
 * java.sql.Statement): the methods the wrapper class has are its own, and every other method of
 * the interface hands the call to the driver's object through JDBCWrapperImpl.invokeVendor.
 */
public final class JDBCWrapperFactory {
  /**
   * Each value is a row index into KINDS, so the order of those rows must match these numbers.
   */
  public static final int CONNECTION = 0;
  public static final int RESULT_SET = 1;
  public static final int RESULT_SET_META_DATA = 2;
  public static final int STATEMENT = 3;
  public static final int PREPARED_STATEMENT = 4;
  public static final int CALLABLE_STATEMENT = 5;
  public static final int PARAMETER_META_DATA = 6;
  public static final int ARRAY = 7;
  public static final int BLOB = 8;
  public static final int CLOB = 9;
  public static final int NCLOB = 10;
  public static final int REF = 11;
  public static final int SQLXML = 12;

  // wrapper class and java.sql interface of each kind
  private static final Class<?>[][] KINDS = {
    {Connection.class, java.sql.Connection.class},
    {ResultSet.class, java.sql.ResultSet.class},
    {ResultSetMetaData.class, java.sql.ResultSetMetaData.class},
    {Statement.class, java.sql.Statement.class},
    {PreparedStatement.class, java.sql.PreparedStatement.class},
    {CallableStatement.class, java.sql.CallableStatement.class},
    {ParameterMetaData.class, java.sql.ParameterMetaData.class},
    {Array.class, java.sql.Array.class},
    {Blob.class, java.sql.Blob.class},
    {Clob.class, java.sql.Clob.class},
    {WrapperNClob.class, java.sql.NClob.class},
    {Ref.class, java.sql.Ref.class},
    {WrapperSQLXML.class, java.sql.SQLXML.class},
  };

  /**
   * This holds one generated class per kind. computeIfAbsent makes each class only once even under
   * concurrent first use, because defining the same name twice fails.
   */
  private static final Map<Integer, Class<?>> GENERATED = new ConcurrentHashMap<>();

  private JDBCWrapperFactory() {
  }

  /**
   * A new wrapper of the given kind around the vendor object. The flag asks for a wrapper that
   * travels to a remote client, which this server does not hand out.
   */
  public static Object getWrapper(int kind, Object vendorObj, boolean remote) {
    try {
      JDBCWrapperImpl wrapper = (JDBCWrapperImpl) GENERATED.computeIfAbsent(kind, k -> generate(KINDS[k][0], KINDS[k][1]))
          .getDeclaredConstructor().newInstance();
      // This is set after construction, so the generated constructor runs while vendorObj is still
      // null.
      wrapper.vendorObj = vendorObj;
      return wrapper;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot make the JDBC wrapper of kind " + kind, e);
    }
  }

  private static Class<?> generate(Class<?> base, Class<?> iface) {
    // For example, Statement with java.sql.Statement gives
    // weblogic/jdbc/wrapper/Statement_StatementImpl. The name stays in the wrapper class's
    // package, which the lookup below requires.
    String name = Type.getInternalName(base) + "_" + iface.getSimpleName() + "Impl";
    Type self = Type.getObjectType(name);
    Type methodArray = Type.getType(Method[].class);
    // COMPUTE_MAXS works out the stack and local sizes of each generated method.
    ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
    cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, name, null, Type.getInternalName(base),
        new String[] {Type.getInternalName(iface)});
    // This is filled once the class is defined. Entry i is the interface method that the i-th
    // generated method hands on.
    cw.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "METHODS", methodArray.getDescriptor(), null, null).visitEnd();

    org.objectweb.asm.commons.Method init = org.objectweb.asm.commons.Method.getMethod("void <init> ()");
    GeneratorAdapter ctor = new GeneratorAdapter(Opcodes.ACC_PUBLIC, init, null, null, cw);
    ctor.loadThis();
    // Each wrapper class needs a no-argument constructor that the subclass can call.
    ctor.invokeConstructor(Type.getType(base), init);
    ctor.returnValue();
    ctor.endMethod();

    // The order of this list fixes each method's index into METHODS, so the bytecode and the array
    // are both built from this one list.
    List<Method> delegated = new ArrayList<>(delegatedMethods(base, iface).values());
    org.objectweb.asm.commons.Method invokeVendor = org.objectweb.asm.commons.Method.getMethod(
        "Object invokeVendor (java.lang.reflect.Method, Object[])");
    for (int i = 0; i < delegated.size(); i++) {
      Method m = delegated.get(i);
      // The generated method has the interface method's name, descriptor and declared exceptions.
      GeneratorAdapter g = new GeneratorAdapter(Opcodes.ACC_PUBLIC, org.objectweb.asm.commons.Method.getMethod(m),
          null, exceptionTypes(m), cw);
      g.loadThis();
      g.getStatic(self, "METHODS", methodArray);
      g.push(i);
      g.arrayLoad(Type.getType(Method.class));
      // Primitive arguments are boxed into the Object[]. A method without arguments passes an
      // empty array, never null.
      g.loadArgArray();
      g.invokeVirtual(Type.getType(JDBCWrapperImpl.class), invokeVendor);
      Type ret = Type.getReturnType(m);
      // invokeVendor always returns a value, and for a void method that value is discarded.
      if (ret.getSort() == Type.VOID) {
        g.pop();
      } else {
        // Primitive results are unboxed, and other results are cast to the declared return type.
        g.unbox(ret);
      }
      g.returnValue();
      g.endMethod();
    }
    cw.visitEnd();
    try {
      // A Lookup defines classes only in its own class's package, which is why the generated name
      // keeps that package.
      Class<?> c = MethodHandles.lookup().defineClass(cw.toByteArray());
      // This is set before generate returns, and so before the class is stored in GENERATED and
      // used.
      c.getField("METHODS").set(null, delegated.toArray(new Method[0]));
      return c;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot define " + name, e);
    }
  }

  // The interface's instance methods that the wrapper class does not implement
  private static Map<String, Method> delegatedMethods(Class<?> base, Class<?> iface) {
    Map<String, Method> methods = new LinkedHashMap<>();
    for (Method m : iface.getMethods()) {
      // Static interface methods cannot be overridden and are left out.
      if (Modifier.isStatic(m.getModifiers())) continue;
      try {
        // getMethod finds public methods only, including inherited ones.
        Method own = base.getMethod(m.getName(), m.getParameterTypes());
        // A wrapper method counts only if it is concrete and has exactly the interface's return
        // type. Otherwise a generated method overrides it.
        if (!Modifier.isAbstract(own.getModifiers()) && own.getReturnType() == m.getReturnType()) continue;
      } catch (NoSuchMethodException e) {
        // not implemented by the wrapper class
      }
      // Methods are keyed by name and descriptor, so a method inherited through two
      // superinterfaces is generated once.
      methods.putIfAbsent(m.getName() + Type.getMethodDescriptor(m), m);
    }
    return methods;
  }

  private static Type[] exceptionTypes(Method m) {
    Class<?>[] ex = m.getExceptionTypes();
    Type[] types = new Type[ex.length];
    for (int i = 0; i < ex.length; i++) types[i] = Type.getType(ex[i]);
    return types;
  }
}
