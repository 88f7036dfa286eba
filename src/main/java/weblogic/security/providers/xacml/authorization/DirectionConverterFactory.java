/*
 * Builds, for each call, a converter that reports the given Direction as a string attribute and
 * supplies no attribute evaluator.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.providers.xacml.DirectionConverter;
import com.bea.security.xacml.AttributeEvaluator;

import weblogic.security.spi.Direction;

/**
 * Trivial implementation of {@link com.bea.security.providers.xacml.DirectionConverterFactory}
 * 
 */
public class DirectionConverterFactory
  implements com.bea.security.providers.xacml.DirectionConverterFactory
{

  public DirectionConverter getConverter(final Direction direction) {
    return new DirectionConverter() {
      // Built from direction.toString() on the first getDirectionAttribute call, then reused by
      // later calls on this converter.
      private StringAttribute directionAttribute;
      
      public StringAttribute getDirectionAttribute() {
        if (directionAttribute == null)
          directionAttribute = new StringAttribute(direction.toString());
        return directionAttribute;
      }

      public AttributeEvaluator getEvaluator(URI type, URI id, String issuer) {
        // Returns null for every type, id and issuer.
        return null;
      }
    };
  }
  
}
