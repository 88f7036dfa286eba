package weblogic.jsp.parserruntime;

/**
 * Simple stack of Symbols.  Implements a stack with an array of size 512.
 * If the "depth" of the stack goes beyond that, we expand the stack and
 * copy the old contents into this stack.
 * 
 */
public final class Stack
{
      private Symbol elems[];
      private int size;
      		/** Integer used to keep track of the array index of the "top" of the stack */
      private int top;
		/** This is a pointer to the Object that is at the top of the stack */
      private Symbol topElem;
      private static final int INITIAL_SIZE = 512;

      public Stack()
	    {
	      // Elements are kept across clear; only the counters are reset.
	      elems = new Symbol[INITIAL_SIZE];
	      clear();
      }
      
      public final void clear()
	    {
	      size = 0;
	      // top always equals size - 1; -1 means empty.
	      top = -1;
	      topElem = null;
      }

      private void expand()
	    {
	      final Symbol[] oldElems = elems;
	      int oldLength = oldElems.length;
	      // Doubling: 512 slots grow to 1024, then 2048.
	      int newLength = oldLength << 1;
	      elems = new Symbol[newLength];
	      System.arraycopy(oldElems, 0, elems, 0, size);
      }

      public final int size()
	    {
	      return size;
      }

      public final int top()
	  {
    	  return top;
      }
      
      public final boolean isEmpty()
	    {
	      return size==0;
      }

      public final Symbol peek()
	    {
    	  return topElem;
      }

      public final Symbol peek(final int n)
	    {
    	 // peek(0) is the top element, peek(1) the one below it.
    	 return elems[top - n];
      }

      public final Symbol get(final int i)
	    {
	      return elems[i];
      }

      public final Symbol pop()
	    {
	      Symbol item;
	      item = topElem;
	      // No empty check is made; popping an empty stack leaves size and top negative.
	      size--;
	      top--;
	    
	      if( top >= 0 )
	      	topElem = elems[top];
	      else
	      	topElem = null;
	      return item;
      }

      public final Symbol pop(final int n)
	    {
    	  Symbol item;
    	  item = topElem;
    	  // Drops n elements but returns the element that was on top before the drop.
    	  size = size - n;
    	  top = top - n;
    	
    	  if( top >= 0 )
    	    topElem = elems[top];
    	  else
    	    topElem = null;
    	  return item;
      }

      public final void push(final Symbol item)
	    {
	      // Growth happens only when the array is full, before the write.
	      if (size == elems.length) {
	    	  expand();
	      }
	      elems[size] = item;
	      size++;
	      top++;
	      topElem = item;
      }

      @Deprecated
      public Object elementAt(final int i)
	  {
	    return elems[i];
      }
}
