/*
 * Reads and assigns the bracket expression left[right] for maps, arrays, lists and JavaBeans. Both
 * evaluate and update first evaluate the two operand subexpressions against the resolver. They
 * then branch on the left operand's runtime type in the same order: Map, then array, then List,
 * and otherwise a bean whose property name is the right operand's string form. Array and list
 * indexes are turned into ints through ConversionUtils. Values written into existing map entries,
 * array slots or bean setters pass through UpdateConversionUtils.convertType. Bean getters
 * declared on non-public classes are swapped for a public equivalent found by findPublicMethod.
 */
package weblogic.jsp.internal.jsp.el;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.el.ELException;

class ArrayRefEvaluator extends Evaluator {

	@Override
	public Object evaluate(ELNode.Expression expr, IResolver resolver)
		throws ELException {
		Object left, right;
		left = expr.left.evaluate(resolver);
		right = expr.right.evaluate(resolver);

		// A null container or a null index reads as null rather than failing, so a missing map or
		// an unset key both yield null.
		if (left == null || right == null) {
			return null;
		}

		// Map is tested before array and List, so an object that is both a Map and a List is
		// indexed by key, never by position.
		if (left instanceof Map) {
			return evaluateMapType((Map) left, right);
		} else if (left.getClass().isArray()) {
			return evaluateArrayType(left, right);
		} else if (left instanceof List) {
			return evaluateListType((List) left, right);
		} else { // bean evaluation
			return evaluateBeanType(left, right);
		}
	}

	/**
	 * Mirrors evaluate's branch order, but writes instead of reading; a null right operand is
	 * passed on to each update helper.
	 */
	public void update(ELNode.Expression expr,
		IResolver resolver,
		Object value)
		throws ELException {
		Object left, right;
		left = expr.left.evaluate(resolver);
		right = expr.right.evaluate(resolver);

		// 1. case of map instance
		if (left instanceof Map) {
			updateMapType((Map) left, right, value);
		}

		// 2. If object is array
		else if (left.getClass().isArray()) {
			updateArrayType(left, right, value);
		}

		// 3. if object is List
		else if (left instanceof List) {
			updateListType((List) left, right, value);
		}

		// otherwise it is a bean
		else {
			updateBeanType(left, right, value);
		}
	}

	/**
	 * A key mapped to null and an absent key both give null, so the caller cannot tell them apart.
	 */
	private Object evaluateMapType(Map left, Object right) throws ELException {
		if (left.containsKey(right)) {
			return left.get(right);
		}

		return null;
	}

	private void updateMapType(Map left, Object right, Object value)
		throws ELException {
			if ( null == left ) {
				throw new ELException("Can not update a null Map.");
			}

		// The current entry's runtime class steers conversion: if the map holds Integer 5 under
		// "n" and the new value is the String "7", convertType is asked for Integer. An absent or
		// null entry stores the value unconverted.
		Object o = left.get(right);
		if (o != null) {
			Class type = o.getClass();
			value = UpdateConversionUtils.convertType(value, type);
		}

		left.put(right, value);
	}

	
	/**
	 * Evaluation of array  type.
	 */
	private Object evaluateArrayType(Object left, Object right)
		throws ELException {
		try {
			// The index may be any type ConversionUtils knows: the String "2" parses to 2, and a
			// Double 1.9 truncates to 1.
			int type = ConversionUtils.getObjectType(right);
			int rVal = ConversionUtils.coerceToInt(right, type);
			return Array.get(left, rVal);
		
		} catch (ArrayIndexOutOfBoundsException ex) {
			return null;
		} catch (IndexOutOfBoundsException iob) {
			return null;
		}
	}

	private void updateArrayType(Object left, Object right, Object value)
		throws ELException {

		int index;
		// The index is coerced before the null-array check, so a bad index fails during coercion
		// even when the array is null.
		int type = ConversionUtils.getObjectType( right );
		index = ConversionUtils.coerceToInt(right , type);

		if (left == null) {
			throw new ELException("Can not update a null array named");
		}
		try {
			Object converted = value;
			Class elementType = left.getClass().getComponentType();

			// Conversion is skipped when the value already fits the component type. A null value
			// is stored as is.
			if (value != null && !elementType.isAssignableFrom(value.getClass())) {
				converted = UpdateConversionUtils.convertType(value, elementType);
			}

			Array.set(left, index, converted);
		} catch (Exception e) {
			throw new ELException(
				"Caught exception updating an array of type \""
					+ left.getClass().getName()
					+ "\".  Cause: "
					+ e,
				e);
		}
	}

	private Object evaluateListType(List left, Object right)
		throws ELException {
			int val;
			int type = ConversionUtils.getObjectType( right );
			val = ConversionUtils.coerceToInt(right, type);

		// The range check replaces exception handling: a negative index or one at or beyond size()
		// yields null.
		if (val >= 0 && left.size() > val) {
			return left.get(val);
		} else {
			return null;
		}
	}

	private void updateListType(List left, Object right, Object value)
		throws ELException {
		int index;
			int type = ConversionUtils.getObjectType( right );
			index = ConversionUtils.coerceToInt(right, type);

		if (left == null) {
			throw new ELException("Can not update a null list");
		}

		// The list is never grown: on a 3-element list, index 3 throws. The value is stored
		// without type conversion.
		if (index >= 0 && left.size() > index) {
			left.set(index, value);
		} else {
			throw new ELException(
				"The index \""
					+ index
					+ "\" used to update the list is out of range.");
		}
		
	}

	private Object evaluateBeanType(Object bean, Object right)
		throws ELException {
		
		int type = ConversionUtils.getObjectType( right );
		// The property name is the right operand's string form, so bean[3] looks up a property
		// named "3".
		String property = ConversionUtils.coerceToString(type, right);
		// An unknown property name raises ELException here rather than reading as null.
		PropertyDescriptor pd = findPropertyDescriptor(bean, property);
		try {
			Method method = pd.getReadMethod();

			if (method == null) {
				return null;
			}
			// Invoking a public getter declared on a non-public class reflectively fails with
			// IllegalAccessException, so the same signature is looked up on a public class or
			// interface; if none is found the result is null.
			if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
				method =
					findPublicMethod(
						method.getDeclaringClass(),
						method.getName(),
						method.getParameterTypes());
			}
			if ( null != method ) {
				Object result = method.invoke(bean);
				return result;
			}
			else {
				return null;
			}
		} catch (Exception ex) {
			throw new ELException(ex);
		}

	
	}

	private void updateBeanType(Object bean, Object right, Object value)
		throws ELException {

		int type = ConversionUtils.getObjectType( right );
		String property = ConversionUtils.coerceToString( type, right );

			if ( null == bean ) {
				throw new ELException("Can not update the property named \""+property+"\" on an null object.");
			}
		try {
			PropertyDescriptor pd = findPropertyDescriptor(bean, property);
			if ( List.class.isAssignableFrom( pd.getPropertyType() ) ) {
				// List properties are appended to instead of replaced
				Method read = pd.getReadMethod();
				// A List property without a getter is left unchanged and no error is raised.
				if ( read != null ) {
					List list = ( List ) read.invoke( bean, ( Object[] ) null);
					if ( list == null ) {
						throw new ELException( "Can not add a value to a null java.util.List" );
					}else{
						// Each element of a String[] is appended on its own, so {"a","b"} adds two
						// entries; any other value, including a single String, is appended as one
						// element.
						if ( value instanceof String[] ) {
							String[] ary = ( String[] ) value;
							for ( int i = 0; i < ary.length; i++ ) {
								list.add( ary[i] );
							}
						}
						else if ( value instanceof String ) {
							list.add( value );
						}
						else {
							list.add( value );
						}
					}
				}
			}else{
				Method method = pd.getWriteMethod();
				if ( method == null ) {
					throw new ELException( "Can not find a JavaBean setter for property \""+property+"\" on class \"" +bean.getClass().getName()+"\"." );
				}

				Class[] params = method.getParameterTypes();
				// Only a one-argument setter is accepted; any other parameter count is rejected.
				if ( params.length != 1 ) {
					throw new ELException( "Invalid method descriptor for property; the : " + method);
				}

				Object arg = null;
				// The value is converted to the setter's declared parameter type before
				// invocation.
				arg = UpdateConversionUtils.convertType( value, params[0] );
				method.invoke( bean, arg );
			}
		}catch ( Exception ex ) {
			throw new ELException( "An error occurred updating a bean property \"" + property +
				"\" on an object of type \""+bean.getClass().getName() + ".  Cause: " + ex, ex);
		}
	} 


	private PropertyDescriptor findPropertyDescriptor(Object bean, String property)
	throws ELException{

		PropertyDescriptor pd = null;
		try {
			// With a null stop class, introspection covers the whole superclass chain up to
			// Object, so the "class" property from getClass is found as well; names are matched
			// case-sensitively.
			BeanInfo bi =
					Introspector.getBeanInfo(bean.getClass(), null);
			PropertyDescriptor pds[] = bi.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (property.equals(pds[i].getName())) {
					pd = pds[i];
					break;
				}
			}
		}catch( IntrospectionException ie) {
			throw new ELException(ie);
		}
		if ( pd == null )
			throw new ELException(
				"Cannot find PropertyDescriptor for '"
					+ property
					+ "' for bean '"
					+ bean.getClass()
					+ "' ");
		return pd;
	}
	
	/**
	 * Returns a public method with the given parameters
	 *
	 * @param c
	 *            Class to get the method from
	 * @param methodName
	 *            Name of the method
	 * @param parameters
	 *            Parameter types for the method
	 * @return Public method
	 */
	static Method findPublicMethod(
		Class c,
		String methodName,
		Class[] parameters) {
		try {
			// getMethod finds public methods, including inherited ones, but the result is only
			// returned when c itself is public.
			Method m = c.getMethod(methodName, parameters);
			if (m != null && Modifier.isPublic(c.getModifiers())) {
				return m;
			}
		} catch (NoSuchMethodException e) {
		}

		// Failing that, interfaces are searched depth-first in declaration order, then the
		// superclass chain; for example, a package-private class implementing a public interface
		// resolves to the interface's method.
		Class[] interfaces = c.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Method m =
				findPublicMethod(interfaces[i], methodName, parameters);
			if (m != null) {
				return m;
			}
		}

		Class _superClazz = c.getSuperclass();
		if (_superClazz != null) {
			Method m =
				findPublicMethod(_superClazz, methodName, parameters);
			if (m != null) {
				return m;
			}
		}

		return null;
	}
}
