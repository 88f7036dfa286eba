package weblogic.jsp.internal.jsp.utils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class tries to optimize a java expression by partitioning it
 * into sub-expressions joined by '+', so that string and character
 * literal parts can be output directly.
 */
public class JavaExpressionOptimizer {
  static boolean optimizerDisabled =
      "true".equalsIgnoreCase(System.getProperty("weblogic.jsp.expression.optimizeDisabled",
        "false"));
  /**
   * Reluctant match from a quote to the first later quote not directly preceded by a backslash.
   * DOTALL lets a literal span line breaks.
   */
  static Pattern strPattern = Pattern.compile("\".*?(?<!\\\\)\"", Pattern.DOTALL);
  // verify each char pattern
  static Pattern charPattern = Pattern.compile("'.(?<!\\\\)'", Pattern.DOTALL);
  // any expression in a pair of '(' ')' is treated as a method calling even for
  // non method expressions. It's better to treat some non method expressions as method calling
  // rather than method calling as non-method expressions. 
  static Pattern methodPattern = Pattern.compile("\\w+(\\.\\w+)*\\s*\\(.*?\\)", Pattern.DOTALL);
  /**
   * Any of these operators, a parenthesis or instanceof in an operand means '+' may not be plain
   * concatenation, so isLegal rejects the operand. The leading '-' in the class is a literal
   * hyphen.
   */
  static Pattern illegalPattern = Pattern.compile("([-<>=&^|?:\\(\\)]|instanceof)", Pattern.DOTALL);
  /**
   * True for blank text, or text that begins or ends with '+' after trimming whitespace. E.g. " +
   * a" and "a + " match, "a" does not.
   */
  static Pattern concatWithPlusPattern = Pattern.compile("^\\s*(\\+.*|.*\\+)?\\s*$", Pattern.DOTALL);
  /**
   * Matches a '+' with its surrounding whitespace, or the leading or trailing whitespace of the
   * region. ^ and $ also match at Matcher region bounds, and splitPlus drops the zero-length
   * matches this gives.
   */
  static Pattern splitPlusPattern = Pattern.compile("(\\s*\\+\\s*|^\\s*|\\s*$)", Pattern.DOTALL);
  /**
   * Pluses that are not concatenation: "1+ +", "+ +2", and exponents such as "1e+5" or "0x1p+3".
   * Their regions are neither split on nor checked for illegal tokens.
   */
  static Pattern numberWithPlusPattern =
      Pattern.compile("(\\d+\\+\\s*\\+|\\+\\s*\\+\\d+|(0[xX])?\\d+[eEpP]\\+\\d+)", Pattern.DOTALL);

  /**
   * Optimize the input java expression
   * @return the regions being seperated. Returns empty set if can't be optimized.
   */
  public static Set<Region> optimize(String s) {
    if (optimizerDisabled) {
      return Collections.EMPTY_SET;
    }
    // if the entire code fragment starts or ends with a plus, can't be split
    if (isPlusAround(s, 0, s.length())) {
      return Collections.EMPTY_SET;
    }

    // parse string, character, method and number-with-plus fragments
    TreeSet<Region> strings = parse(s, strPattern);
    TreeSet<Region> chars = parse(s, charPattern);
    TreeSet<Region> methods = parse(s, methodPattern);
    TreeSet<Region> ignorePlusParts = parse(s, numberWithPlusPattern);

    // exclude the characters which included in a valid string fragment 
    exclude(chars, strings);

    // exclude the characters which are included in a method fragment,
    // leave them to method calling extraction
    exclude(chars, methods);

    // exclude the string fragments which are included in a method fragment
    exclude(strings, methods);

    // exclude the method fragments which are in a string fragment
    exclude(methods, strings);

    // numbers with plus signs inside strings or methods need no special handling
    exclude(ignorePlusParts, strings);

    exclude(ignorePlusParts, methods);
    // Method regions are also ignored from here on, so '+' and operators inside a call neither
    // split nor reject the expression.
    ignorePlusParts.addAll(methods);

    // get regions which only area strings or characters. They can be direct output.
    TreeSet<Region> results = new TreeSet<Region>();
    results.addAll(chars);
    results.addAll(strings);

    // get regions which need to be parsed whether there is a valid strings or not.
    // They can't be direct forwarded to the output stream.
    Set<Region> nonStrParts = otherRegions(0, s.length(), results);
    for (Region p : nonStrParts) {
      // if the string part is not around by '+', can't parse it
      // which means, there are no string fragment around it
      // a gap between two literals must both begin and end with '+'
      String gap = s.substring(p.start, p.end).trim();
      if (!isPlusAround(s, p)
          || (p.start > 0 && p.end < s.length() && !(gap.startsWith("+") && gap.endsWith("+")))) {
        return Collections.EMPTY_SET;
      }

      // split the entire expression by '+'
      Set<Region> splittedParts = splitPlus(s, p, ignorePlusParts);
      for (Region splitPart : splittedParts) {
        // check whether each part is a valid java expression, if not, don't split them
        if (!isLegal(s, splitPart, ignorePlusParts)) {
          return Collections.EMPTY_SET;
        }
        // A gap starting at offset 0 is added as one trimmed region, not as its split parts. Every
        // part is still checked by isLegal.
        if (p.start == 0) {
          // region at the beginning of the expression: trim the surrounding plus signs
          Region r = trimPlusAndSpace(s, p);
          if (r != null) {
            results.add(r);
          }
          continue;
        } else {
          results.add(splitPart);
        }
      }
    }

    // return the splitted regions only when the region size > 1
    // doesn't need to split only one region
    return results.size() > 1 ? results : Collections.EMPTY_SET;
  }

  /**
   * Trim the plus and space at two ends.
   * Eg. <code>   +  sdsdsdas   +</code> -> <code>sdsdsdas</code>
   */
  static Region trimPlusAndSpace(String s, Region r) {
    // E.g. "  + ab +" over 0-8 gives 4-6 ("ab"). An all-blank region gives start == end. The type
    // is kept.
    int start = r.start;
    int end = r.end;
    while (end > r.start) {
      end--;
      char c = s.charAt(end);
      if ((c != ' ') && (c != '\t') && (c != '\n') && (c != '\r') && (c != '+')) {
        end++;
        break;
      }
    }
    while (start < end) {
      char c = s.charAt(start++);
      if ((c != ' ') && (c != '\t') && (c != '\n') && (c != '\r') && (c != '+')) {
        start--;
        break;
      }
    }
    return new Region(start, end, r.type);
  }

  /**
   * This method will identify whether the current expression fragment has invalid java code.
   * eg. <code>score >= 60 ? 'A' : (score<60 && score>=50 ?'B': (score<50 && score>=40 ? 'C' : 'D'))</code>
   * Such type of expression can't be safely separated into different fragments.
   */
  static boolean isLegal(String s, Region r, Set<Region> ignores) {
    // Matches inside ignored regions are dropped, so "f(x - 1)" is legal when the call is an
    // ignored method region.
    Matcher m = JavaExpressionOptimizer.illegalPattern.matcher(s).region(r.start, r.end);
    Set<Region> illegals = new TreeSet<Region>();
    while (m.find()) {
      illegals.add(new Region(m.start(), m.end()));
    }
    exclude(illegals, ignores);
    return illegals.size() == 0;
  }

  /**
   * Check whether '+' is around the expression, it also counts spaces
   */
  static boolean isPlusAround(String s, Region r) {
    return isPlusAround(s, r.start, r.end);
  }

  private static boolean isPlusAround(String s, int start, int end) {
    return JavaExpressionOptimizer.concatWithPlusPattern.matcher(s.substring(start, end)).find();
  }

  static TreeSet<Region> parse(String s, Pattern pattern) {
    Matcher m = pattern.matcher(s);
    Region.TYPE type;
    // The type is chosen by identity of the static pattern object. Method and number-with-plus
    // regions are OTHERS.
    type =
        (pattern == strPattern)
            ? Region.TYPE.STRING
            : ((pattern == charPattern) ? Region.TYPE.CHAR : Region.TYPE.OTHERS);
    TreeSet<Region> pairs = new TreeSet<Region>();
    while (m.find()) {
      pairs.add(new Region(m.start(), m.end(), type));
    }
    return pairs;
  }

  static Set<Region> splitPlus(String s, Region r, Set<Region> excludes) {
    // split the entire expression by '+'
    Matcher m = splitPlusPattern.matcher(s).region(r.start, r.end);
    TreeSet<Region> plusRegions = new TreeSet<Region>();
    while (m.find()) {
      // Zero-length matches at the region bounds are not separators.
      if (m.start() != m.end()) {
        plusRegions.add(new Region(m.start(), m.end(), Region.TYPE.OTHERS));
      }
    }
    // Pluses inside ignored regions stay inside an operand. The gaps left between separators are
    // the operands.
    JavaExpressionOptimizer.exclude(plusRegions, excludes);
    Set<Region> nonPlusRegions = otherRegions(r, plusRegions);
    return nonPlusRegions;
  }

  /**
   * Remove from <code>source</code> all regions that lie within any region of <code>target</code>.
   * eg. input 1. source: 0-20, 10-50; target: 20-50; output: (0-20, 10-50) no change
   * eg. input 1. source: 0-20, 10-50; target: 0-20; output: (0-20, 10-50) -> (10-50)
   * eg. input 1. source: 0-50; target: 0-20; output: (0-50) no change
   */
  static void exclude(Set<Region> source, Set<Region> target) {
    // Containment is inclusive at both ends, so a region equal to a target region is removed.
    if ((target == null) || target.size() == 0) {
      return;
    }
    Iterator<Region> si = source.iterator();

    while (si.hasNext()) {
      Region s = si.next();
      for (Region t : target) {
        if (s.inScope(t)) {
          si.remove();
          break;
        }
      }
    }
  }

  /**
   * Unlike the Set overload, target must not be null.
   */
  static void exclude(Set<Region> source, Region target) {
    Iterator<Region> si = source.iterator();
    while (si.hasNext()) {
      Region s = si.next();
      if (s.inScope(target)) {
        si.remove();
      }
    }
  }

  /**
   * Gets regions that do not exist in input regions and confine within the input region.
   * eg. region: 0-20, 30-50 confinedRegion: 0-70; output: 20-30, 50-70
   */
  static Set<Region> otherRegions(Region r, TreeSet<Region> regions) {
    return otherRegions(r.start, r.end, regions);
  }

  /**
   * Gets regions that do not exist in input regions and confine within the input region.
   * eg. region: 0-20, 30-50 confinedRegion: 0-70; output: 20-30, 50-70
   */
  private static Set<Region> otherRegions(int start, int end, TreeSet<Region> regions) {
    // filter all valid regions
    Set<Region> valids = new TreeSet<Region>();
    Iterator<Region> it = regions.iterator();
    while (it.hasNext()) {
      Region p = it.next();
      if (p.inScope(start, end)) {
        valids.add(p);
      }
    }

    TreeSet<Region> others = new TreeSet<Region>();

    // empty valids, return the entire arguments as output
    if (valids.size() == 0) {
      others.add(new Region(start, end));
      return others;
    }

    Iterator<Region> it1 = valids.iterator();
    Region previous = null;
    Region curr = null;
    // For 0-20 and 30-50 within 0-70: i=0 adds nothing, i=1 adds 50-70 and 20-30. Adjacent regions
    // produce a zero-length gap.
    for (int i = 0; i < valids.size(); i++) {
      curr = it1.next();
      // if the first string not equals start point, insert a other region with [start, validStart]
      if (i == 0 && curr.start > start) {
        others.add(new Region(start, curr.start));
      }

      if (i == valids.size() - 1 && curr.end < end) {
        others.add(new Region(curr.end, end));
      }

      if (previous != null) {
        others.add(new Region(previous.end, curr.start));
      }
      previous = curr;
    }
    return others;
  }

  public static class Region implements Comparable {
    /** type of this region */
    public enum TYPE {
      STRING, CHAR, OTHERS
    };

    int start;
    int end;
    TYPE type;

    Region(int start, int end, TYPE type) {
      this.start = start;
      this.end = end;
      this.type = type;
    }

    Region(int start, int end) {
      this.start = start;
      this.end = end;
      this.type = TYPE.OTHERS;
    }

    public boolean isStringOrChar() {
      return (this.type == TYPE.STRING) || (this.type == TYPE.CHAR);
    }

    public int getStart() {
      return this.start;
    }

    public int getEnd() {
      return this.end;
    }

    /**
     * Return true if <code>this</code> is in scope of <code>p</code>
     */
    boolean inScope(Region p) {
      return inScope(p.start, p.end);
    }

    /**
     * Return true if <code>this</code> is in scope of (<code>start</code>, <code>end</code>)
     */
    boolean inScope(int start, int end) {
      return (this.start >= start) && (this.end <= end);
    }

    /**
     * Orders by start, then end. The type is ignored, so a TreeSet keeps only the first region
     * added for a given span.
     */
    public int compareTo(Object o) {
      Region p = (Region) o;
      if (start > p.start) {
        return 1;
      } else if (start < p.start) {
        return -1;
      } else {
        if (end > p.end) {
          return 1;
        } else if (end < p.end) {
          return -1;
        } else {
          return 0;
        }
      }
    }

    public boolean equals(Object o) {
      if (!(o instanceof Region)) {
        return false;
      }

      Region p = (Region) o;
      return (start == p.start) && (end == p.end);
    }

    public String toString() {
      return "start: " + start + ", end: " + end;
    }

    /**
     * Uses only start and end, matching equals.
     */
    public int hashCode() {
      return start * 13 + end + 7;
    }
  }

}
