/*
 * Builds Java-like text of a class's public API from bytecode through ASM callbacks.
 * ClassReader.accept calls visit first, then visitField and visitMethod, then visitEnd. Each
 * callback appends to one shared buffer, so print gives the full report only after accept returns.
 * prettyPrintClass wires these steps together for a class found on this class's loader.
 */
package weblogic.tools.cat;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.InputStream;

import weblogic.tools.cat.utils.I18nUtils;

/**
 * Use ASM to extract method signature/class report from bytecode.
 */
public class ClassPrinter extends ClassVisitor
{
	/**
	 * Set in visit and used later by visitMethod to name constructors.
	 */
	private String className;
	
    private static final String JAVA_LANG = "java.lang.";
    private static final String JAVA_LANG_OBJECT = "java/lang/Object";

    private static final boolean DEBUG = false;

    private static final String EOL = System.getProperty("line.separator");

	/**
	 * Accumulates the report across callbacks, so use a new printer for each class.
	 */
	private StringBuffer sb = new StringBuffer();

	public ClassPrinter()
    {
		super(Opcodes.ASM9 /* ASM api version*/);
	}

	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
    {
		className = fixClassName(name); // class name

		// Passing true keeps the header even for non-public classes, e.g. public|final gives
		// "public final class Foo".
		sb.append(accessAsString(access, true));
		if ((access & Opcodes.ACC_INTERFACE) != 0)
        {
			sb.append(" interface ");
		}
		else
        {
			sb.append(" class ");
		}

		sb.append(className);
		if (!superName.equals(JAVA_LANG_OBJECT))
        {
			sb.append(" extends " + fixClassName(superName));
		}
		if (interfaces != null && interfaces.length > 0)
        {
			sb.append(" implements");
		}
		// Separates names with commas, e.g. Serializable and Comparable give " implements
		// java.io.Serializable, Comparable".
		for (int i = 0; i < interfaces.length; i++)
        {
			sb.append(" ").append(fixClassName(interfaces[i]));
			if (i < interfaces.length - 1)
				sb.append(",");
		}
		sb.append(" {").append(EOL);
	}

	public void visitSource(String source, String debug)
    {
	}

	public void visitOuterClass(String owner, String name, String desc)
    {
	}

	public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
		// Returning null tells ASM to skip the annotation's contents.
		return null;
	}

	public void visitInnerClass(String name, String outerName, String innerName, int access)
    {
	}

	public FieldVisitor visitField(int access, String name, String desc, String signature, Object value)
    {
		String accessString = accessAsString(access, false);
		if (accessString == null)
        {
            return null; // non-public fields are skipped
		}

        // Converts the descriptor, e.g. "[Ljava/lang/String;" gives "java.lang.String[]", printed
        // as "String[]".
        Type type = Type.getType(desc);

		sb.append("    ").append(accessString).append(" ").append(fixClassName(type.getClassName())).append(" ").append(name).append(EOL);
		return null;
	}

	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        Type retType = Type.getReturnType(desc); // get the return type

		// arg types
		Type[] argTypes = Type.getArgumentTypes(desc);

		String accessString = accessAsString(access, false);
		if (accessString == null)
        {
            return null; // non-public methods are skipped
		}

		// A constructor's return type is V, so it prints as e.g. "public void com.foo.Bar(int)".
		if ("<init>".equals(name))
        {
			name = className;
		}

		sb.append("    ").append(accessString).append(" ").append(fixClassName(retType.getClassName())).append(" ").append(name);

		sb.append("(");
        for (int i =0; i< argTypes.length; i++)
        {
			sb.append(fixClassName(argTypes[i].getClassName()));
			if (i < argTypes.length - 1)
            {
				sb.append(", ");
				}
		}
		sb.append(")");

        // ASM passes null when no throws clause exists; names arrive in slash form such as
        // "java/io/IOException".
        if (exceptions != null)
        {
			sb.append(" throws ");
			for (int i = 0; i< exceptions.length; i++)
            {
				sb.append(fixClassName(exceptions[i]));
				if (i < exceptions.length - 1)
                {
					sb.append(", ");
				}
			}
		}
		sb.append(";").append(EOL);

		// Returning null skips method bodies, so only signatures are recorded.
		return null;
    }

	public void visitEnd()
    {
		sb.append("}\n");
    }

	public void visitAttribute(Attribute attr)
    {
    }

	public String print()
    {
		return sb.toString();
	}

    /**
     * Turns slash form into dotted form and drops a leading "java.lang." prefix, so
     * "java/lang/reflect/Method" becomes "reflect.Method".
     */
    public static String fixClassName(String clz)
    {
		clz = clz.replace('/', '.');
		return (clz.startsWith(JAVA_LANG) ? clz.substring(JAVA_LANG.length()) : clz);
	}

	/**
	 * Returns null for non-public members when nonPublic is false; otherwise builds modifier text,
	 * e.g. ACC_PUBLIC|ACC_STATIC gives "public static".
	 */
	private static String accessAsString(int access, boolean nonPublic)
    {
		StringBuilder sb = new StringBuilder();
		if ((Opcodes.ACC_PUBLIC & access) != 0) {
			sb.append("public");
		}
        else if (nonPublic == false)
        {
			return null;
		}
		if ((Opcodes.ACC_PRIVATE & access) != 0)
        {
			sb.append("private");
		}
        else if ((Opcodes.ACC_PROTECTED & access) != 0)
        {
			sb.append("protected");
		}
		if ((Opcodes.ACC_STATIC & access) != 0)
        {
			sb.append(" static");
		}
		if ((Opcodes.ACC_FINAL & access) != 0)
        {
			sb.append(" final");
		}
		if ((Opcodes.ACC_ABSTRACT & access) != 0)
        {
			sb.append(" abstract");
		}
		return sb.toString();
	}

	/**
	 * Convenience/command line tool method that generates a pretty printed class definition from bytecode found from this class's classloader.
	 *
	 * @param clzName A class name for display.
	 *
	 * @return String based class report
	 */
	public static String prettyPrintClass(String clzName)
    {
        ClassPrinter printer = new ClassPrinter();

		try
        {
			// Maps "java.util.List" to "/java/util/List.class"; the leading slash makes lookup
			// absolute rather than relative to this package.
			clzName = "/" + clzName.replace('.', '/') + ".class";
            // Any failure here, including a missing resource, ends in the catch and becomes a
            // localized message.
            InputStream is = ClassPrinter.class.getResource(clzName).openStream();
			ClassReader reader = new ClassReader(is);
			reader.accept(printer, 0);
		}
        catch (Exception e)
        {
            return I18nUtils.get("label.expection.unable.to.print.class.structure") + e.getMessage();
		}

		return printer.print();
	}	
    
	public static void main(String[] args)
    {
        // Expects a fully qualified class name as the first argument.
        System.out.println(prettyPrintClass(args[0]));
	}
}
