/*
 * Hands out charset encoders and decoders cached per thread and per charset name, because coders
 * keep state between calls and cannot be shared across threads. Each one is reset before it is
 * returned.
 */
package weblogic.utils.encoders;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Character set encoders and decoders kept per thread and per character set, reset on each
 * hand-out.
 */
public final class ThreadLocalCoders
{
  private static final ThreadLocal<Map<String, CharsetEncoder>> ENCODERS =
    ThreadLocal.withInitial(HashMap::new);
  private static final ThreadLocal<Map<String, CharsetDecoder>> DECODERS =
    ThreadLocal.withInitial(HashMap::new);

  private ThreadLocalCoders() {}

  public static CharsetEncoder getEncoder(String charset)
  {
    // An unknown charset name makes forName throw and caches nothing, so a later call tries again.
    return ENCODERS.get().computeIfAbsent(charset, c -> Charset.forName(c).newEncoder()).reset();
  }

  public static CharsetDecoder getDecoder(String charset)
  {
    return DECODERS.get().computeIfAbsent(charset, c -> Charset.forName(c).newDecoder()).reset();
  }
}
