/*
 * Converts update values, which arrive as null, a String or a String array, into the Java type of
 * the property being set. A static table maps each supported target class to a TypeConverter and
 * is filled once during class initialization. convertType chooses the target shape: arrays are
 * converted element by element, and scalar targets take the last string. It then looks up the
 * converter for each conversion. Wrapper, big-number, byte-array and date converters turn null or
 * empty input into null, while primitive converters return zero, false or the null character.
 * Failures surface as RuntimeException.
 */
package weblogic.jsp.internal.jsp.el;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

class UpdateConversionUtils
{
  /**
   * Keyed by target Class, with separate entries for primitive and wrapper types such as int.class
   * and Integer.class; only initialize writes to it.
   */
  private final static HashMap converters = new HashMap();
  private final static String EMPTY_STRING = "";
  
  static {
    initialize();
  }
  private UpdateConversionUtils() {}
  
  private static Object convertToObject(String value, Class type)
  {
    // An unregistered or null type finds no converter and raises TypeConversionException.
    TypeConverter converter = (TypeConverter) converters.get(type);

    if (converter == null) {
      String msg = "Could not find a TypeConverter for converting a " +
                   "String to an object of type \"" +
                   (type != null ? type.getName() : null) + "\"";
      throw new TypeConversionException(msg);
    }
    
    return converter.convertToObject(value);    
  }
  
  private static void initialize() 
  {
    converters.put(byte.class, new TypeConverter() 
    {
      public Object convertToObject(String value)
      {
        // Numeric text is trimmed first, so " 7 " becomes 7; a value that is blank only after
        // trimming reaches the constructor empty and throws NumberFormatException.
        return (value == null) 
            || value.equals(EMPTY_STRING) ? new Byte((byte)0) :
              new Byte(value.trim());
      }
    });
    converters.put(Byte.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        // Wrapper converters map null or empty input to null and otherwise delegate through the
        // table to the primitive entry.
        return (value == null) 
          || value.equals(EMPTY_STRING) ? null : UpdateConversionUtils.convertToObject(value, byte.class);
      }
    });
    converters.put(boolean.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        if ( (value == null) || (value.equals(EMPTY_STRING)))
          return Boolean.FALSE;
        
        // Case and surrounding spaces are ignored, so "On" and " TRUE" give true, and any other
        // text, such as "yes" or "1", gives false.
        value = value.toLowerCase().trim();
        return (value.equals("on") || value.equals("true")) 
          ? Boolean.TRUE : Boolean.FALSE;
      }
    });
    converters.put(Boolean.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING))
              ? null : UpdateConversionUtils.convertToObject(value, boolean.class);        
      }
    });
    converters.put(char.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        // Only the first character is kept and nothing is trimmed, so "abc" gives 'a' and " a"
        // gives a space.
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? new Character((char)0) : 
            new Character(value.charAt(0));
      }
    });
    converters.put(Character.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? null :
            UpdateConversionUtils.convertToObject(value, char.class);
      }
    });
    converters.put(double.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? new Double(0.0D) :
            new Double(value.trim());
      }
    });
    converters.put(Double.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              UpdateConversionUtils.convertToObject(value, double.class);          
      }
    });
    converters.put(float.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? new Float(0.0F) :
            new Float(value.trim());
      }
    });
    converters.put(Float.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              UpdateConversionUtils.convertToObject(value, float.class);
      }
    });
    converters.put(int.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? new Integer(0) :
              new Integer(value.trim());
      }
    });
    converters.put(Integer.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              UpdateConversionUtils.convertToObject(value, int.class);
      }
    });
    converters.put(long.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? new Long(0L) :
            new Long(value.trim());
      }
    });
    converters.put(Long.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              UpdateConversionUtils.convertToObject(value, long.class);
      }
    });
    converters.put(short.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
          || value.equals(EMPTY_STRING)) ? new Short((short)0) :
            new Short(value.trim());
      }
    });
    converters.put(Short.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              UpdateConversionUtils.convertToObject(value, short.class);
      }
    });
    converters.put(String.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        // Strings pass through unchanged, so an empty string stays empty instead of becoming null.
        return ( (value == null) ? null : value);
      }
    });
    converters.put(BigDecimal.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              new BigDecimal(value.trim());
      }
    });
    converters.put(BigInteger.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : 
              new BigInteger(value.trim());      
      }
    });
    converters.put(byte[].class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        return ( (value == null) 
            || value.equals(EMPTY_STRING)) ? null : value.getBytes();
      }
    });
    converters.put(Byte[].class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        if ( (value == null) || value.equals(EMPTY_STRING))
          return null;
        
        TypeConverter primByte = (TypeConverter) converters.get(byte.class);
        // Encoded the same way as the byte[] entry, then each byte is boxed one by one.
        byte[] bytes = value.getBytes();
        Byte[] wBytes = new Byte[bytes.length];
        for (int i=0; i < bytes.length; i++) {
          wBytes[i] = new Byte(bytes[i]);
        }
        return wBytes;        
      }
    });
    converters.put(Date.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        if ( (value == null) || value.equals(EMPTY_STRING))
          return null;
        
        try 
        {
          // For now, just handle dates that are formatted via
          // DateFormat.SHORT
          DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
          // Uses the default locale's short date style, so the accepted text depends on the
          // locale.
          return df.parse(value);
        }
        catch (ParseException pe)
        {
          String msg = "Caugnt an error converting a String to a " +
          "DateFormat.SHORT formatted Date";
          throw new TypeConversionException(msg);
        }
      }
    });
    converters.put(java.sql.Date.class, new TypeConverter()
    {
      public Object convertToObject(String value)
      {
        if ( (value == null) || value.equals(EMPTY_STRING))
          return null;
        
        try
        {
          // valueOf expects the JDBC form yyyy-[m]m-[d]d; any failure is rethrown as
          // TypeConversionException.
          return java.sql.Date.valueOf(value);          
        }
        catch (Exception e)
        {
          String msg = "Caught an error converting a String to a " + 
          "java.sql.Date";
          throw new TypeConversionException(msg);
        }
      }
    });
    converters.put(Timestamp.class, new TypeConverter() {
      public Object convertToObject(String value) 
      {
        if ( (value == null) || value.equals(EMPTY_STRING))
          return null;
        
        try
        {
          // Expects yyyy-mm-dd hh:mm:ss with optional fractional seconds.
          return Timestamp.valueOf(value);
        }
        catch (Exception e)
        {
          String msg = "Caught an error converting a String to a " +
                       "java.sql.Timestamp";
          throw new TypeConversionException(msg);          
        }
      }      
    });
    converters.put(Time.class, new TypeConverter(){
      public Object convertToObject(String value) {
        if ( (value == null) || value.equals(EMPTY_STRING))
          return null;

        try
        {
          // Expects hh:mm:ss.
          return Time.valueOf(value);
        }
        catch (Exception e)
        {
          String msg = "Caught an error converting a String to a " +
                       "java.sql.Time";
          throw new TypeConversionException(msg);          
        }
      }
    });
  }

  
  /**
   * One conversion from a String to a target type; each implementation also receives null and
   * empty input and picks its own default.
   */
  interface TypeConverter
  {
    public Object convertToObject(String value);
  }

  /**
   * Unchecked, so converters can throw it from convertToObject; convertType's outer handler wraps
   * it again.
   */
  static class TypeConversionException extends RuntimeException {
    TypeConversionException(String msg){
      super(msg);
    }
  }
  
  /**
   * Example: the String[] {"1", "2"} with int[].class yields int[] {1, 2}, and the same array with
   * int.class yields 2, the last element. An Integer value is returned as it is.
   */
  static Object convertType(Object value, Class toType) 
  {
    try {
      // Set only when the value is a String array; the assignment in the condition runs only for
      // non-null, non-String values.
      boolean sourceIsArray = false;

      // Bail ASAP if the update value is not null, a String or a String array.
      if (value != null && !(value instanceof String) && !(sourceIsArray = value instanceof String[]))
        return value;
      
      assert (value == null || (value instanceof String || value instanceof String[]));  
          
      // Array targets are checked first, so a single String aimed at an array becomes a
      // one-element array.
      if (toType.isArray()) 
      {      
        // If the value is null, then we can't create an array
        // Note: This does not set the target bean's array property to zero-length array
        if (value == null)
          return null;

        Class compType = toType.getComponentType();

        // If value is an array, cast it to an String[]
        String[] strs = null;
        if (value.getClass().isArray()) {
          strs = (String[])value;
        }
        else {
          strs = new String[] {(String)value};
        }

        // Create array of compType, and populate it
        Object tgt = Array.newInstance(compType, strs.length);
        // Each element goes through the component type's converter and is stored by reflection,
        // which unboxes it into primitive arrays.
        for ( int i = 0; i < strs.length; i++ ) {
          Object o = null;

          try {
            o = UpdateConversionUtils.convertToObject(strs[i], compType);
          }
          catch (IllegalArgumentException e)
          {
            // IllegalArgumentException, which includes NumberFormatException, is reported as an
            // unsupported conversion.
            String msg = "Can not set Object types via expressions that are " +
                  "not supported by the set of registered type converters.  Cause: " +   
                  e;
                  throw new RuntimeException(msg, e);
          }

          Array.set(tgt, i, o);
        }
        return tgt;
      }
      
      if (sourceIsArray) {
        assert (value instanceof String[]);
        assert (Array.getLength(value) > 0 && Array.getLength(value) - 1 >= 0);
        // A scalar target uses only the last submitted string, so {"a", "b"} becomes "b"; an empty
        // array has no last element, and this lookup throws.
        value = Array.get(value, Array.getLength(value)-1);
      }
      
      assert (value == null || value instanceof String);
      
      // Just a plain type - convert to Object
      try 
      {
        // A null value reaches the converter as null, giving the primitive default or null for
        // other types.
        return UpdateConversionUtils.convertToObject((String)value, toType);
      } 
      catch (IllegalArgumentException e)
      {
        String msg = "The type \"" + toType.getName()  + "\" can not be " +
                     "set through XScript with the update value \"" + value + "\"";
        throw new RuntimeException(msg, e);
      }
    }
    // If we fail to convert, throw exception back to caller...
    catch (Exception e) {
      // Any Exception raised above, including the RuntimeExceptions built earlier in this method,
      // is wrapped once more with the source class and target type.
      String msg = "Unable to convert a value of type \"" + (value != null ? value.getClass() : null)
      + "\" to the array element type of \"" + toType + "\".  Cause: " +
      e;
      throw new RuntimeException(msg, e);
    }
  }  

}
