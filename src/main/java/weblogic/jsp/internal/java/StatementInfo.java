package weblogic.jsp.internal.java;

import java.util.ArrayList;
import java.util.List;

import weblogic.jsp.compiler.IAstNode;

/**
 * This class contains all of the definite-assignment and reachability
 * information corresponding to a statement.
 */
@SuppressWarnings("unchecked")
final class StatementInfo {

  /**
   * A representation of definitely assigned/unassigned state.  
   * Used to describe the condition of the local variables in a scope.
   */
 static final class DefAssign {

    /**
     * The size of the scope.
     */
    private int _size;
    /**
     * A bit mask indicating that a variable is declared and definitely assigned.
     * If not declared this bit is zero.
     */
    private long _assigned;
    /**
     * A bit mask indicating that a variable is declared and definitely unassigned.
     * If not declared this bit is zero.
     */
    private long _unassigned;
    /**
     * Linked list of continuation DefAssign instances for scopes 
     * larger than 64 bits wide.
     */
    private DefAssign _next;

    /**
     * Private constructor.  We need "private" to ensure that clients cannot 
     * construct instances of this class incorrectly. 
     */
    private DefAssign(){}

    /**
     * Private Copy constructor.  Shallow copies can be deadly on linked list.
     */
    private DefAssign(DefAssign other) {
      // Deep copy: the continuation chain is copied too, so the two vectors never share bits.
      _size = other._size;
      _assigned = other._assigned;
      _unassigned = other._unassigned;
    
      if (other._next != null) {
        _next = other._next.copy();
      }
    }

    /**
     * Returns a deep copy of this vector.  
     */
    DefAssign copy() {
      return new DefAssign(this);
    }

    /**
     * Implements clone().  This is DRY sugar for copy().
     */
    public Object clone() {
      return copy();
    }

    public boolean equals(Object o) {
      if (o instanceof DefAssign) {
        return equals((DefAssign)o);
      } else {
        return false;
      }
    }

    boolean equals(DefAssign d) {
      if (_size != d._size) return false;

      if (_size < 64) {
        // Only the low _size bits are compared; for example, size 3 gives mask 0b111, so stale
        // bits above bit 2 are ignored.
        long mask = (1L << _size) - 1L;
        return ((_assigned & mask) == (d._assigned & mask))
          && ((_unassigned & mask) == (d._unassigned & mask));
      } else if (_size == 64) { 
        return _assigned == d._assigned 
          && _unassigned == d._unassigned;
      } else {
        return _assigned == d._assigned 
          && _unassigned == d._unassigned
          && _next.equals(d._next);
      }
    }

    boolean isAssigned(int var) {
      assert (0 <= var && var < _size) : "invalid variable";

      if (var < 64) {
        return (_assigned & (1L << var)) != 0L;
      } else {
        // Index 70 lands at bit 6 of the next fragment.
        return _next.isAssigned(var-64);
      }
    }

    boolean isUnassigned(int var) {
      assert (0 <= var && var < _size) : "invalid variable";

      if (var < 64) {
        return (_unassigned & (1L << var)) != 0L;
      } else {
        return _next.isUnassigned(var-64);
      }
    }

    private void assign(int var) {
      // Sets the assigned bit and clears the unassigned bit for the same variable, so the two
      // never hold together.
      if (0 <= var && var < 64) {
        _assigned |= 1L << var;
        _unassigned &= ~(1L << var);
      }

      // indices outside this fragment's range are passed on and
      // ignored by the range check above
      if (_next != null) {
        // Negative indices that reach a later fragment are dropped by the range check there.
        _next.assign(var-64);
      }
    }

    DefAssign and(DefAssign d) {
      if (d == null) {
        return this;
      }

      // the definite-assignment vectors created in different 
      // code paths can be of different size; shrink this one 
      // to the smaller size if needed
      if (d._size<_size) {
        // Vectors only shrink to the smaller size; the assigned and unassigned bits are ANDed
        // below, as at a join of two paths.
        shrink(d._size);
      }

      _assigned &= d._assigned;
      _unassigned &= d._unassigned;
    
      if (_next != null) {
        // d._next may be null if d is no more than 64 wide; after the shrink this one's _next is
        // null too, so this is reached only when both have one.
        _next.and(d._next);
      }

      return this;
    }

    void andas(DefAssign d) {
      if (d == null) {
        return;
      }

      // the definite-assignment vectors created in different 
      // code paths can be of different size; shrink this one 
      // to the smaller size if needed
      if (d._size < _size) {
        shrink(d._size);
      }

      // Only the assigned half is merged; the unassigned bits stay as they were.
      _assigned &= d._assigned;

      if (_next != null) {
        _next.andas(d._next);
      }
    }

    DefAssign andun(DefAssign d) {
      if (d == null) {
        return this;
      }

      // the definite-assignment vectors created in different 
      // code paths can be of different size; shrink this one 
      // to the smaller size if needed
      if (d._size<_size) {
        shrink(d._size);
      }

      _unassigned &= d._unassigned;
    
      if (_next != null) {
        _next.andun(d._next);
      }

      return this;
    }

    void or(DefAssign d) {
      if (d == null) {
        return;
      }

      // Growing is not supported: shrink asserts when d is larger, so callers must pass a vector
      // no larger than this one.
      if (_size<d._size) {
        shrink(d._size);
      }

      _assigned |= d._assigned;
      _unassigned |= d._unassigned;
    
      if (_next != null) {
        _next.or(d._next);
      }    
    }

    void oras(DefAssign d) {
      if (d == null) {
        return;
      }

      if (_size<d._size) {
        shrink(d._size);
      }

      _assigned |= d._assigned;

      if (_next != null) {
        _next.oras(d._next);
      }    
    }

    void orun(DefAssign d) {
      if (d == null) {
        return;
      }

      if (_size < d._size) {
        shrink(d._size);
      }

      _unassigned |= d._unassigned;

      if (_next != null) {
        _next.orun(d._next);
      } 
    }

    DefAssign fill(boolean val) {
      // -1L sets all 64 bits, so one fragment fills its whole width no matter what size it has.
      long nval = val ? -1L : 0L;

      _unassigned = nval;
      _assigned = nval;

      if (_next != null) {
        _next.fill(val);
      }

      return this;
    }

    int getSize() {
      return _size;
    }

    void add() {
      _size++;

      // A new variable starts definitely unassigned and not assigned.
      if (_size<=64) {
        _assigned &= ~(1L<<(_size-1));
        _unassigned |= 1L<<(_size-1);
      } else if (_size==65) {
        // The 65th variable starts a continuation fragment holding bit 0.
        _next = new DefAssign();

        _next._size = 1;
        _next._assigned = 0L;
        _next._unassigned = 1L;
      } else {
        _next.add();
      }
    }

    /**
     * Shrinks this definite-assignment vector to the given new size.
     * @param newSize the new target size
     */
    private void shrink(int newSize) {
      assert (newSize <= _size) : "larger size not supported";

      _size = newSize;
      if (_size <= 64) {
        // necessary because this may have been a 
        // 65-bit or larger vector, and now we
        // are shrinking it to smaller than 65 bits
        _next = null;
      } else {
        _next.shrink(newSize-64);
      }
    }

  
  } // end static final class DefAssign {

  /**
   * The definite assignment state accumulated so far.
   */
  private DefAssign _defAssign = new DefAssign();

  /**
   * Represents the assigned, unassigned state, if the boolean expression  
   * representing the syntactic concept started in this StatementInfo 
   * evaluates to false.
   */                                   
  private DefAssign _daFalse = new DefAssign();

  /**
   * Represents the assigned, unassigned state, if the boolean expression  
   * representing the syntactic concept started in this StatementInfo 
   * evaluates to true.
   */                                   
  private DefAssign _daTrue = new DefAssign();

  /**
   * List of variables which are in scope within this statement
   */
  private List _variables;

  /**
   * Is this statement reachable ?
   */
  private boolean _reachable = true; //by default, all statements are reachable

   /**
     * Indicates whether a diagnostic is needed if the statement is unreachable.
     */
    private boolean _unreachableDiagnosticNeeded = true; //by default, an unreachable statement needs a diagnostic
    
    public boolean isReachable() {
        return _reachable;
    }

    public void setReachable(boolean reachable) {
        _reachable = reachable;
        if (reachable) {
            _unreachableDiagnosticNeeded = true;
        }
    }
    
    public boolean getUnreachableDiagnosticNeeded() {
        return _unreachableDiagnosticNeeded;
    }

    public void setUnreachableDiagnosticNeeded(boolean value) {
        _unreachableDiagnosticNeeded = value;
    }

    public boolean needsUnreachableDiagnostic() {
        return !isReachable() && getUnreachableDiagnosticNeeded();
    }

  /**
   * Reduces the number of distinct variables for which 
   * this StatementInfo is keeping track of definite-assignment
   * and definite-unassignment state to size "size".
   * @param size The number of variables for which to keep
   * track of assignment state.
   */
  public void shrink(int size) {
    _defAssign.shrink(size);

    // The variable list is trimmed to match, dropping the most recently added variables first.
    while (_variables != null && _variables.size() > size) {
      _variables.remove(_variables.size()-1);
    }
  }

  /**
   * Adds another variable to the list.
   * @param variable The variable node
   */
  public void add(IAstNode variable) {    
    if (_variables == null) {
      _variables = new ArrayList();
    } 

    _variables.add(variable);

    // The list index of each variable is its bit position in the vectors.
    _defAssign.add();
  }

  /**
   * Returns the specified variable.
   * @param index The index of the variable
   * @return The variable
   */
  public IAstNode getVariable(int index) {
    return (IAstNode)_variables.get(index);
  }


  /**
   * Returns true if the specified variable is definitely-assigned.
   * @param variable The variable (must be a variable which is in scope currently or
   * else an IllegalStateException is thrown)
   * @return true If the variable is definitely assigned
   */
  public boolean isAssigned(IAstNode variable) {
    int len = _variables.size();
    
    for (int i=0;i<len;i++) {
      // Matched by identity, not equals, so two different nodes never share a slot.
      if (_variables.get(i) == variable) {
        return _defAssign.isAssigned(i);
      }
    }

    throw new IllegalStateException("variable " + variable + " not register with the DA vector " + this);
  }

  /**
   * Returns true if the specified variable is definitely unassigned.
   * @param variable The variable (must be a variable which is in scope currently or
   * else an IllegalStateException is thrown)
   * @return true If the variable is definitely unassigned
   */
  public boolean isUnassigned(IAstNode variable) {
    int len = _variables.size();
    
    for (int i=0;i<len;i++) {
      if (_variables.get(i) == variable) {
        return _defAssign.isUnassigned(i);
      }
    }

    throw new IllegalStateException("variable " + variable + " not registered with the DA vector " + this);
  }

  public void assign(IAstNode variable) {
    int len = _variables.size();

    for (int i=0;i<len;i++) {
      if (_variables.get(i) == variable) {
        _defAssign.assign(i);
        return;
      }
    }

    throw new IllegalStateException("variable " + variable
        + " not registered with the DA vector " + this);
  }

  public int getSize() {
    return _defAssign.getSize();
  }

  /**
   * Returns a string describing the state of this object, including
   * whether the statement is reachable, and which variables are
   * currently defined in the scope, whether they are DA or DU
   * at this point etc.
   *
   * @param buf A buffer
   * @return The buffer passed in as a parameter, appended with useful
   * diagnostic information
   */
  public StringBuilder toString(StringBuilder buf) {
    buf.append("Statement is "+(_reachable?"":"not ")+"reachable.");
    int len = _variables.size();
    
    for (int i=0;i<len;i++) {
      IAstNode variable = (IAstNode)_variables.get(i);
      buf.append(variable.toString());

      boolean assigned = _defAssign.isAssigned(i);
      boolean unassigned = _defAssign.isUnassigned(i);

      if (!assigned && !unassigned) {
        buf.append(" neither definitely assigned nor definitely unassigned");
      } else if (assigned && !unassigned) {
        buf.append(" definitely assigned");
      } else if (!assigned && unassigned) {
        buf.append(" definitely unassigned");
      } else {
        // A variable should never be both assigned and unassigned; with assertions off such a line
        // is left with no state text.
        assert (false)
          : "inconsistent state: variable " + variable + " is both assigned AND unassigned";
      }
      
      buf.append('\n');
    }

    return buf;
  }

  public String toString() {
    return toString(new StringBuilder()).toString();
  }

  /**
   * Needed because otherwise if a client calls StatementInfo.clone(), they will
   * be calling Object.clone() (which would not do what we want - may not copy
   * properly)
   * @return a copy of this object
   */ 
  public Object clone() {
    return copy();
  }

  /** 
   * Returns a copy of this object; the given vector is not used.
   */
  public StatementInfo copy(DefAssign defAssign) {
    StatementInfo result = new StatementInfo(this);
    return result;
  }

  public StatementInfo copy() {
    StatementInfo result = new StatementInfo(this);
    return result;
  }


  void setDefiniteAssignment(DefAssign defAssign) {
    int size = _variables == null ? 0 : _variables.size();

    // A vector smaller than the variable list is grown first; the new variables start definitely
    // unassigned.
    while (size>defAssign._size) {
      defAssign.add();
    }

    _defAssign=defAssign;
  }

  DefAssign getDefiniteAssignment() {
    return _defAssign;
  }

  public DefAssign getDaTrue() {
    return _daTrue;
  }

  public void setDaTrue(DefAssign daTrue) {
    _daTrue = daTrue;
  }

  public DefAssign getDaFalse() {
    return _daFalse;
  }

  public void setDaFalse(DefAssign daFalse) {
    _daFalse = daFalse;
 }

  public void merge(StatementInfo other) {
    _defAssign.and(other._defAssign);
    // The merged statement is reachable if either path is, and a diagnostic is needed only if both
    // paths need it.
    _reachable = _reachable || other._reachable;
    _unreachableDiagnosticNeeded = _unreachableDiagnosticNeeded && other._unreachableDiagnosticNeeded;
  }

  private StatementInfo(StatementInfo other) {
    _defAssign = other._defAssign.copy();

    _daTrue = other._daTrue == null ? null : other._daTrue.copy();
    _daFalse = other._daFalse == null ? null : other._daFalse.copy();
    // A new list is made, but it holds the same variable nodes.
    _variables = (other._variables == null) ? null : new ArrayList(other._variables);
    _reachable = other._reachable;
    _unreachableDiagnosticNeeded = other._unreachableDiagnosticNeeded;
  }

  public StatementInfo() {
  }

}  // end final class StatementInfo
