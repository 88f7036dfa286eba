/*
 * Converts EL operand values between Java types. getObjectType maps a value to an integer code,
 * and the coerceToX(val, type) methods switch on that code to choose a cast or a parse. Callers
 * must therefore pass the code getObjectType produced for that same value, since each case casts
 * val blindly. Codes without a case fall to the general coerce, which branches on the target class
 * to coerceToString, coerceToNumber, coerceToCharacter, coerceToBoolean or coerceToObject. Null
 * and the empty string mostly map to zero, false, '\0' or "", while Boolean-to-number conversions
 * throw ELException.
 */
package weblogic.jsp.internal.jsp.el;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.servlet.jsp.el.ELException;

/**
* Type coercion helpers used by the EL evaluators.
*/

public class ConversionUtils
{

    /**
     * Throws NumberFormatException, not ELException, for text that is not a number.
     */
    static Double getDouble(String val) {
	return new Double(val);
    }

    static Integer getInteger(String val) {
	return new Integer(val);
    }

    // Type codes: 11 Float, 12 Double, 13 String, 14 Long, 15 Integer,
    // 16 null, 17 Boolean, 18 BigDecimal, 19 BigInteger, 20 Character, 21 other
    static int getObjectType ( Object val ) {
	// Order matters only in that each wrapper is checked by exact instanceof; types not listed,
	// such as Short or Byte, get code 21 and so take the default path in the coerce methods.
	if ( val  == null ) {
	    return 16;
	}
	else if ( val instanceof Float ) {
	    return 11;
	}
	else if ( val instanceof Double ) {
	    return 12;
	}
	else if ( val instanceof String ) {
	    return 13;
	}
	else if ( val instanceof Long ) {
	    return 14;
	}
	else if ( val instanceof Boolean ) {
	    return 17;
	}
	else if ( val instanceof BigDecimal ) {
	    return 18;
	}
	else if (val instanceof BigInteger ) {
	    return 19;
	}
	else if(val instanceof Integer) {
        return 15;
    }
	else if ( val instanceof Character ) {
	    return 20;
	}
    
	else {
	    return 21;
	}
    }

    static boolean isDouble ( int  type ) {
	return type == 12;
    }
    
    static boolean isFloat ( int type ) {
	return  type == 11;
    }

    /**
     * Treats a String as floating-point if it contains '.', 'e' or 'E', so "1e5" and "2.0" qualify
     * and "10" does not.
     */
    static boolean isFloatString( int type, Object value ) {
	if ( type != 13 ) return false;
	if ( value == null ) return false;
	return containsDotE( ( String ) value );
    }
    
    static boolean containsDotE ( String val ) {
	if ( val.indexOf( "." ) > -1 ||
	     val.indexOf( "e" ) > -1 ||
	     val.indexOf( "E" ) > -1 )
	    return true;
	return false;
    }

    static boolean isBigDecimal ( int type ) {
	return type ==  18;
    }
    
    static boolean isBigInteger ( int type ) {
	return type == 19;
    }


    // coerce the object to double
    static double coerceToDouble(final Object val, final int type)
	throws ELException
    {
	switch (type){

	case 11 : {
	  return ((Float) val).doubleValue();
	}
	case 12 : {
	  return ((Double) val).doubleValue();
	}
	case 14 : {
	  return ((Long) val).doubleValue();
	}
	case 15 : {
	  return ((Integer) val).doubleValue();
	}
	case 18 : {
	  return ((BigDecimal) val).doubleValue();
	}
	case 19 : {
	  return ((BigInteger) val).doubleValue();
	}
	// An empty string counts as 0.0; any other text is parsed by Double, and malformed text throws
	// NumberFormatException unwrapped.
	case 13 : {
	  final String s = (String) val;
	  if ( s.length() == 0 ) { return 0.0; }
	  return new Double(s).doubleValue();
	}
	case 16 : {
	  return 0.0;
	}
	case 17 : {
	  throw new ELException("coercing from Boolean to double failed");
	}
	// A char is taken by its code point through Short, so 'A' becomes 65.0.
	case 20 : {
	  final char charVal = ((Character) val).charValue();
	  final Number d =
		coerceToNumber(new Short((short) charVal), Double.class);
	  return d.doubleValue();
	}
	
	// Code 21 values, for example a Short, go through coerce; a type coerceToNumber cannot handle
	// ends in ELException.
	default : {
	  final Double coercion = (Double) coerce(val, Double.class);
	  return coercion.doubleValue();
	}
	}	
    }
    
    // coerce to long
    static long coerceToLong(final Object val, final int type)
	throws ELException
    {

	switch ( type ) {

	case 11 : {
	  return ((Float) val).longValue();
	}
	case 12 : {
	  return ((Double) val).longValue();
	}
	// Parsing through Double accepts decimal and exponent forms, truncating toward zero: "2.7"
	// gives 2 and "1e3" gives 1000.
	case 13 : {
	  final String s = (String) val;
	  if ( s.length() == 0 ) { return 0L; }
	  return new Double(s).longValue(); 
	}
	case 14 : {
	  return ((Long) val).longValue();
	}
	case 18 : {
	  return ((BigDecimal) val).longValue();
	}
	case 19 : {
	  return ((BigInteger) val).longValue();
	}
	case 15 : {
	  return ((Integer) val).longValue();
	}
	case 16 : {
	  return 0;
	}
	case 17 : {
	  throw new ELException("coercing from Boolean to long failed");
	}
	case 20 : {
	  final char charVal = ((Character) val).charValue();
	  final Number n =
		coerceToNumber(new Short((short) charVal), Long.class);
	  return n.longValue();
	}
	default : {
	  final Long coercion = (Long) coerce(val, Long.class);
	  return coercion.longValue();
	}
		 
	}
    }	
    
    // coerce to big decimal
    static BigDecimal coerceToBigDecimal(final Object val, final int type)
	throws ELException
    {
	switch ( type ) {

	case 11 : {
	  // new BigDecimal(double) keeps the exact binary value, so Float or Double 0.1 does not come
	  // out as exactly 0.1.
	  return new BigDecimal(((Float) val).doubleValue());
	}
	case 12 : {
	  return new BigDecimal(((Double) val).doubleValue());
	}
	case 13 : {
	  final String s = (String) val;
	  if ( s.length() == 0 ) {  return BigDecimal.ZERO; }
	  return new BigDecimal(s);
	}
	case 14 : {
	  // Long and Integer pass through double here, so the result carries double precision.
	  return new BigDecimal(((Long) val).doubleValue());
	}
	case 18 : {
	  return ( BigDecimal ) val;
	}
	case 19 : {
	  return new BigDecimal((BigInteger) val);
	}
	case 15 : {
	  return new BigDecimal(((Integer) val).doubleValue());
	}	
	case 16 : {
	  return BigDecimal.ZERO;
	}
	case 17 : {
	  throw new ELException("coercing from Boolean to BigDecimal failed");
	}
	case 20 : {
	  final char charValue = ( ( Character ) val ).charValue();
	  final Number n =
		coerceToNumber(new Short((short)charValue), BigDecimal.class );
	  return ( BigDecimal ) n;
	}
	default : {
	  final BigDecimal coercion = (BigDecimal) coerce(val, BigDecimal.class);
	  return  coercion;

	}
	}
    }
    
    // coerce to big Integer
    static BigInteger coerceToBigInteger(final Object val, final int type)
	throws ELException
    {

	switch ( type ) {

	// Float and Double (codes 11 and 12) have no case and reach coerce, which truncates through
	// longValue: Double 2.9 gives 2.
	case 13 : {
	  final String s = (String) val;
	  if ( s.length() == 0 ) { return BigInteger.ZERO; }
	  return new BigInteger(s);
	}
	case 14 : {
	  return new BigInteger(((Long) val).toString());
	}
	case 18 : {
	  // Truncates toward zero via toBigInteger, as the general coercion path does.
	  return ((BigDecimal) val).toBigInteger();
	}
	case 19 : {
	  return (BigInteger) val;
	}
	case 15 : {
	  return new BigInteger(((Integer) val).toString());
	}	
	case 16 : {
	  return BigInteger.ZERO;
	}
	case 17 : {
	  throw new ELException("coercing from Boolean to BigDecimal failed");
	}
	case 20 : {
	  // The character is parsed as a decimal digit string, so '7' gives 7.
	  final String cVal = ( ( Character ) val).toString();
	  return new BigInteger( cVal);
	}		
	
	default : {
	  final BigInteger coercion = (BigInteger) coerce(val, BigInteger.class);
	  return  coercion;

	}
	}

    }
    
    // coerce to string
    // if the val is string type then returns the string cast to string
    static String coerceToString(final int type, Object left) 
	throws ELException
    {
    // A null value gives the empty string whatever the type code; any failure from toString is
    // wrapped in ELException.
    if ( left == null ) {
      return "";
    }
    if ( type == 13 ) {
      return ( String ) left;
    }
    try {
      return left.toString();
    }catch( Exception ex ) {
      throw new ELException( "exception occured while coercing from '" + left.getClass() + "' to 'java.lang.String ' " , ex );
    }
}


    static boolean isMapType( int typeInfo ) {
	switch ( typeInfo) {
	case 1 :
	case 2 :
	case 3 :
	case 4 :
	case 5 :
	case 6 :
	case 7 :
	case 8 :
	case 9 :
	case 10 : {
          return true;
	}
	default : {
	    return false;
	}
    }
    }

  static Integer coerceToInteger(final Object val, final int type)
	throws ELException
    {
      // The type code is not consulted; conversion is delegated entirely to coerce with
      // Integer.class.
      return (Integer) coerce( val, Integer.class );
  }

    static int coerceToInt(final Object val, final int type)
	throws ELException
    {
	switch ( type ) {

	case 11 : {
	  return  (( Float) val).intValue();
	}
	case 12 : {
	  // Floating values truncate toward zero: Double 2.9 gives 2, and -2.9 gives -2.
	  return (( Double) val).intValue();
	}
	case 13 : {
	  final String s = (String) val;
	  if ( s.length() == 0 ) { return 0; }
	  // parseInt does not accept decimal text, so "2.5" throws NumberFormatException, unlike
	  // coerceToLong, which parses through Double.
	  return Integer.parseInt((String) val);
	}
	case 14 : {
	  // Narrowing keeps the low 32 bits: Long 4294967301 becomes 5.
	  return (( Long) val).intValue();
	}
	case 18 : {
	  return (( BigDecimal) val).intValue();
	}
	case 19 : {
	  return (( BigInteger) val).intValue();
	}
	case 15 : {
	  return ((Integer) val).intValue();
	}	
	case 16 : {
	  return 0;
	}
	case 17 : {
	  throw new ELException("Attempting to coerce from class " + val.getClass().getName() + " to int");
	}
	case 20 : {
	  final char charVal = ( ( Character ) val ).charValue();
	  return new Short((short) charVal).intValue();
	}
	
	default :
	  // Code 21 values such as a Short 7 reach coerce with Integer.class and come back as 7.
	  final Integer ret = (Integer) coerce( val, Integer.class );
	  return ret.intValue();  
	}
    }

 // coerce to Boolean
    static Boolean coerceToBoolean(final int type , Object value)
	throws ELException{

	// Null and "" are false before the type code is checked; only Boolean and String values are
	// accepted after that.
	if ( value == null || "".equals(value) ){
	  return Boolean.FALSE;
	}
	
	if ( type == 17 ) {
	  return ( Boolean ) value;
	}else if ( type == 13 ) {
	  // Boolean.valueOf is true only for "true" in any letter case, so "yes" gives false.
	  return Boolean.valueOf( (String ) value );
	}else{
	  throw new ELException( "Cannot coerce from '" + value.getClass() + "' to 'Boolean'. " );
	}

    }
    
   
    public static Object coerce(final Object value,
								  final Class clazz) throws ELException {
    	
      // The target class is checked in a fixed order: String, numeric classes, char, boolean, then
      // any other class via coerceToObject. Both wrapper and primitive classes are recognized.
      if (clazz == String.class) 
	  {
	    return coerceToString(value);
	  }
      if (isNumberClass(clazz))
		{
	    return coerceToNumber(value, clazz);
		}
      if (clazz == Character.class || clazz == char.class){
	return coerceToCharacter(value);
      }
      if (clazz == Boolean.class || clazz == boolean.class){
	return coerceToBoolean(value);
      }
      return coerceToObject(value, clazz);
      
  }
    
    
    public static String coerceToString(final Object value) throws ELException {
	if (value == null)
	    return "";
	if (value instanceof String)
	    return (String) value;
	try {
	    return value.toString();
	}
	catch(final Exception ex)
	    {
		throw new ELException("Unable to coerce to String " , ex);
	    }
    }
    
    static boolean isNumberClass(final Class clazz) {
	return clazz == Integer.class
	    || clazz == int.class
	    || clazz == Byte.class
	    || clazz == byte.class
	    || clazz == Short.class
	    || clazz == short.class
	    || clazz == Long.class
	    || clazz == long.class
	    || clazz == Float.class
	    || clazz == float.class
	    || clazz == Double.class
	    || clazz == double.class
	    || clazz == BigInteger.class
	    || clazz == BigDecimal.class;
    }
    
    /**
     * Shared results for empty input; INTEGER_ZERO is also the fallback when a numeric overload
     * meets a target class it has no branch for.
     */
    private static final Character CHARACTER_ZERO = new Character('\0');
    private static final Integer INTEGER_ZERO = new Integer(0);
    
    public static Number coerceToNumber(final Object value, final Class clazz)
	throws ELException {
	if (value == null || "".equals(value)) {
	  // Null and "" become Integer 0, which is then converted to the requested class, so a Double
	  // target yields 0.0.
	  return coerceToNumber(INTEGER_ZERO, clazz);
	}
	
	if (value instanceof Character) {
	    final char val = ((Character) value).charValue();
	    // The Short argument resolves to the Number overload, so 'A' becomes 65 in the target
	    // type.
	    return coerceToNumber(new Short((short) val), clazz);
	}
	if (value instanceof Boolean) {
	    throw new ELException("Cannot coerce from 'Boolean' to '" + clazz
				  + "'. ");
	}

	// An exact class match returns the same instance; a primitive target such as int.class never
	// matches and takes the Number path instead.
	if (value.getClass() == clazz) {
	    return (Number) value;
	}

	if (value instanceof Number) {
	  return coerceToNumber((Number) value, clazz);
	}

	if (value instanceof String) {
	    try {
		// Text that does not parse, such as "abc", surfaces as ELException wrapping the parse
		// exception.
		return coerceToNumber((String) value, clazz);
	    }
	    catch (final Exception exc) {
		throw new ELException(
				      "Exception occured while coercing from 'java.lang.String' to '" + clazz + "'. ",
				      exc);
	    }
	}
	throw new ELException(" Cannot coerce from '"
				  + value.getClass()
				  + "' to '"
				  + clazz
				  + "'. ");
    }
    
    static Number coerceToNumber(final long value, final Class clazz) throws ELException {

	if (clazz == Byte.class || clazz == byte.class) {
	    // Narrowing casts wrap around: 300 cast to byte gives 44.
	    return new Byte((byte) value);
	}
	if (clazz == Short.class || clazz == short.class) {
	    return new Short((short) value);
	}
	if (clazz == Integer.class || clazz == int.class) {
	    return new Integer((int) value);
	}
	if (clazz == Long.class || clazz == long.class) {
	    return new Long(value);
	}
	if (clazz == Float.class || clazz == float.class) {
	    return new Float((float) value);
	}
	if (clazz == Double.class || clazz == double.class) {
	  Number number = new Double( ( double ) value );
	  return number;
	}
	return INTEGER_ZERO;
    }
    


    static Number coerceToNumber(final double value, final Class clazz)
	throws ELException {

	if (clazz == Byte.class || clazz == byte.class) {
	    return new Byte((byte) value);
	}
	if (clazz == Short.class || clazz == short.class) {
	    return new Short((short) value);
	}
	if (clazz == Integer.class || clazz == int.class) {
	    // Java's double-to-int cast truncates toward zero and saturates, so 3.99 gives 3 and 1e10
	    // gives Integer.MAX_VALUE.
	    return new Integer((int) value);
	}
	if (clazz == Long.class || clazz == long.class) {
	    return new Long((long) value);
	}
	if (clazz == Float.class || clazz == float.class) {
	    return new Float((float) value);
	}
	if (clazz == Double.class || clazz == double.class) {
	    return new Double(value);
	}
	return INTEGER_ZERO;
    }

    static Number coerceToNumber(
				 final String value,
				 final Class clazz)
	throws ELException {

	if (clazz == Byte.class || clazz == byte.class) {
	    // Each valueOf parses strictly for its type: Integer.valueOf("2.5") throws
	    // NumberFormatException, while BigDecimal accepts it.
	    return Byte.valueOf(value);
	}
	if (clazz == Short.class || clazz == short.class) {
	    return Short.valueOf(value);
	}
	if (clazz == Integer.class || clazz == int.class) {
	    return Integer.valueOf(value);
	}
	if (clazz == Long.class || clazz == long.class) {
	    return Long.valueOf(value);
	}
	if (clazz == Float.class || clazz == float.class) {
	    return Float.valueOf(value);
	}
	if (clazz == Double.class || clazz == double.class) {
	    return Double.valueOf(value);
	}
	if (clazz == BigInteger.class) {
	  return new BigInteger(value);
	}

	if (clazz == BigDecimal.class) {
	  return new BigDecimal(value);
	}
	return INTEGER_ZERO;
    }
    
    static Number coerceToNumber(
				 final Number value,
				 final Class clazz)
	throws ELException {
	
	    if (clazz == Byte.class || clazz == byte.class) {
	        // Narrowing through Number accessors keeps low-order bits for integral targets, so
	        // Integer 300 as a Byte is 44.
	        final byte byteValue = value.byteValue();
	        return new Byte(byteValue);
	    }
	    if (clazz == Short.class || clazz == short.class) {
	        return new Short(value.shortValue());
	    }
	    if (clazz == Integer.class || clazz == int.class) {
		return new Integer(value.intValue());
	    }
	    if (clazz == Long.class || clazz == long.class) {
	        return new Long(value.longValue());
	    }
	    if (clazz == Float.class || clazz == float.class) {
	        return new Float(value.floatValue());
	    }
	    if (clazz == Double.class || clazz == double.class) {
	        return new Double(value.doubleValue());
	    }
	    if (clazz == BigInteger.class) {
	      // A BigDecimal truncates toward zero via toBigInteger; any other Number passes through
	      // longValue, so a Double 2.9 gives 2.
	      if ( value instanceof BigDecimal ) {
	      	return ( (BigDecimal) value ).toBigInteger(); 
	      }else {
	        return BigInteger.valueOf(value.longValue());
	      }
	    }

	    if (clazz == BigDecimal.class) {
	      // Only BigInteger keeps full precision; every other Number, Long included, is converted
	      // through doubleValue.
	      if ( value instanceof BigInteger ) {
		return new BigDecimal( ( BigInteger ) value ); 
	      }else{
		return new BigDecimal( value.doubleValue() );
              }
	    }
	    
	    return INTEGER_ZERO;
     
	
    }

    
    public static Character coerceToCharacter(
    					  final Object value)
	throws ELException {
	if (value == null || "".equals(value)) {
	    return CHARACTER_ZERO;
	}
      

	if (value instanceof Character) {
	    return (Character) value;
	}
	if (value instanceof Boolean) {
	    throw new ELException("Cannot coerce from 'Boolean' to "
				  + "'Character'. ");
	}
	if (value instanceof Number) {
	    // A Number is taken as a character code through its short value, so 65 gives 'A'.
	    return new Character((char)((Number) value).shortValue());
	}
	if (value instanceof String) {
	    final String st = (String) value;
	    // Only the first character of a String is kept: "xy" gives 'x'. The empty string has
	    // already been handled above.
	    return new Character(st.charAt( 0 ));
	}
	throw new ELException("Cannot coerce from '"
			              + value.getClass()
			      + "' to 'Character' ");
    }
    	

   
    public static Boolean coerceToBoolean(final Object value) throws ELException {
	if (value == null || "".equals(value)) {
	    return Boolean.FALSE;
	}
	if (value instanceof Boolean) {
	    return (Boolean) value;
	}
	else if (value instanceof String) {
		final String str = ( (String)value );
	    try {
		// Boolean.valueOf never throws for a String; any text other than "true" in any case gives
		// false.
		return Boolean.valueOf( str );
	    }
	    catch (final Exception ex) {
			throw new ELException("Error occured while "
						  + "coercing from 'String' to 'Boolean'.");
	    }
        }
	else{
	    throw new ELException("Cannot coerce class '" + value.getClass() + "' to 'Boolean'.");
	}
    }
    
    
    public static Object coerceToObject(
    				    final Object value, final Class clazz)
	throws ELException {
	if ( value == null ) {
	    return null;
	}

	// A value that already fits, such as an Integer for Number.class, is returned unchanged.
	if ( clazz.isAssignableFrom( value.getClass() ) ) {
	    return value;
	}

	if (value instanceof String) {
	    final String val = (String)value;
	    // Strings are converted by the JavaBeans PropertyEditor registered for the target class;
	    // without one, only "" is tolerated and becomes null.
	    final PropertyEditor pEditor =
		PropertyEditorManager.findEditor(clazz);
	    if (pEditor == null) {
		if ( "".equals(val) ) {
		    return null;
		}
		throw new ELException("Cannot find property Editor for class '" + clazz + "'");
	    }
	    else {
		try {
		    pEditor.setAsText(val);
		    return pEditor.getValue();
		}
		catch (final IllegalArgumentException exc) {

		    // When the editor rejects the text, "" still maps to null; any other rejected text
		    // raises ELException.
		    if ( "".equals(val) ) {
			return null;
		    }
		    throw new ELException(" Exception thrown by PropertyEditor", exc);
		}
		
	    }
	}
	throw new ELException("Cannot coerce class '" + value.getClass() + "' to '" + clazz.getName() + "'");
    }

}
