package weblogic.jsp.internal.text;

import java.util.ArrayList;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

/**
 * Reads go to the transformed text. The original buffer and the offset map are kept so that
 * positions can be related back to the source.
 */
public class TransformedBuffer implements ITextBuffer {
     protected TransformedBuffer(
        ITextBuffer sourceBuffer,
        ITextBuffer targetBuffer,
        IOffsetMap offsetMap,
        int startInset
    ) {
        _origBuffer       = sourceBuffer;
        _transformedBuffer = targetBuffer;
        _offsetMap         = offsetMap;
        _startInset       = startInset;
    }

    public ITextBuffer createTextBuffer(
        int startingOffset, 
        int deletionSize, 
        String text
    ) {
		throw new UnsupportedOperationException();
    }

    public ITextBuffer createSlicedBuffer(
        int absStartingOffset, int size
    ) {
        // The absolute offset is first mapped into the transformed text, then shifted back to an
        // absolute offset in the target buffer.
        int relativeOffset = _offsetMap.getTargetOffset(absStartingOffset);
        int actualOffset;

        // When the offset cannot be mapped, it falls back to the unmapped offset. That offset may
        // then fall outside the target's range and be rejected by createSlicedBuffer.
        if ( relativeOffset == -1 ) {
            // the offset can't be mapped, so the original offset is used
            actualOffset = absStartingOffset;
        } else {
            actualOffset = _transformedBuffer.getAbsoluteStartingOffset() + relativeOffset;
        }
        
        return _transformedBuffer.createSlicedBuffer(actualOffset, size); 
    }

    public char getChar(int offset) {
        return _transformedBuffer.getChar(offset);
    }

    public int getSize() {
        return _transformedBuffer.getSize();
    }

    public String getText() {
        return _transformedBuffer.getText();
    }

    public void getText(char[] buf) {
        _transformedBuffer.getText(buf);
    }

    public String getText(int start) {
        return _transformedBuffer.getText(start);
    }

    public String getText(int start, int count) {
        return _transformedBuffer.getText(start, count);
    }

    public void getText(int start, int count, char[] buf, int offset) {
        _transformedBuffer.getText(start, count, buf, offset);
    }
    
   /**
    * Returns an offset map.
    * 
    * @return IOffsetMap
    */
   public IOffsetMap getOffsetMap() {
       return _offsetMap;
   }
   
   public ITextBuffer getOriginalBuffer() {
       return _origBuffer;
   }
   
   /**
    * Returns the given target string unchanged; the offsets are not used.
    * @param   strTarget               target buffer string
    * @param   targetStartingOffset    starting offset of target string
    * @param   targetEndingOffset      ending offset of target string
    */
   public String getSourceString(
       String strTarget, int targetStartingOffset, int targetEndingOffset
   ) {
       return strTarget;
   }

/**
 * Returns the targetBuffer.
 * @return ITextBuffer
 */
public ITextBuffer getTargetBuffer() {
    return _transformedBuffer;
}

  /**
   * Creates a TransformedBuffer on a slice of a given buffer taking care of applying 
   * a list of given transducers and keeping offset map consistent between the
   * transformations.
   */
  public static TransformedBuffer createTransformedBuffer(ITextBuffer buffer,
                                                          int   relStartingOffset,
                                                          int absStartingOffset,
                                                          int absEndingOffset,
                                                          ITransducer[] transducers) {
                                                              
    // Create the sliced buffer
    
    ITextBuffer slicedBuffer = buffer.createSlicedBuffer(absStartingOffset, absEndingOffset - absStartingOffset);
    
    // Before any transducer runs, the map is a straight shift of the slice. For example, the range
    // 100..150 maps to 0..50.
    TransformedBuffer ret = new TransformedBuffer(buffer, 
                                                  slicedBuffer, 
                                                  createSlicedOffsetMap(
                                                    absStartingOffset,
                                                    absEndingOffset
                                                  ),
                                                  relStartingOffset);
       
    if ( transducers != null) {
        
        for ( int i=0; i < transducers.length; i++ ) {
            // Each transducer reads the output of the previous one, so the order of the array
            // matters. Each step chains a new map onto the previous map.
            ret = applyTransducer(
                transducers[i],
                ret
              );
            }
        }
    
    return ret;
  }
  /**
   * Creates an offset map with two entries - one mapping from start to end
   * and other from <code>0</code> to length.
   */
  public static OffsetMap createSlicedOffsetMap(
     int startingOffset, int endingOffset
  ) {
      return new OffsetMap(
          new int[] {
              startingOffset,
              endingOffset
          },
          new int[] { 0, endingOffset - startingOffset }
      );
  }

  /**
   * Transforms the target buffer of the given buffer by replacing every entity
   * found by the transducer with its value.
   *
   * @return The given buffer if no entity was found, otherwise a new
   *         <code>TransformedBuffer</code> whose offset map accounts for
   *         entities that changed the text length.
   */
  public static TransformedBuffer applyTransducer(ITransducer transducer, TransformedBuffer transformedBuffer) {
        
        // ichLast marks the first character of the target text not yet copied into stringBuilder.
        int ichLast = 0;
        StringBuffer stringBuilder = null;
        ArrayList listEntities = null;
        ITextBuffer sourceBuffer = transformedBuffer.getTargetBuffer();
        
        while (true) {
            ITransducer.Entity entity =
                transducer.findNextEntity(sourceBuffer, ichLast);

            if (entity == null) {
                if (stringBuilder == null) {
                    // When no entity was found, the same instance is returned and nothing is
                    // copied.
                    return transformedBuffer; 
                }
                // append post entity
              stringBuilder.append(sourceBuffer.getText(ichLast));
              
              String res = stringBuilder.toString();
              int origLength = sourceBuffer.getSize();
              ITextBuffer targetBuffer
                  = new StringTextBuffer(res, sourceBuffer.getAbsoluteStartingOffset());
              // Entities were found but none changed the length, so the new text keeps the old
              // offset map.
              if (listEntities == null) {
                return new TransformedBuffer(transformedBuffer.getOriginalBuffer(),
                                             targetBuffer,
                                             transformedBuffer.getOffsetMap(),
                                             transformedBuffer._startInset);
                            
              } else {
                // There is one entry per entity that changes length, plus the 0 entry and the end
                // entry.
                int cMapEntries = 2 + listEntities.size();
                int[] srcOffsets = new int[cMapEntries];
                int[] destOffsets = new int[cMapEntries];
                // add first off range
                destOffsets[0] = 0;
                srcOffsets[0] = 0;
                int dch = 0;
                for (int iEntity = 0; iEntity < listEntities.size(); iEntity++) {
                    ITransducer.Entity entity1 =
                        (ITransducer.Entity)listEntities.get(iEntity);
                    // dch is the total change in length up to and including this entity. Only the
                    // entity's end is mapped, so offsets inside a resized entity are clamped by
                    // getMappedOffset. For example, an entity at 10 of size 5 with a 1-char value
                    // gives src 15 and dest 11.
                    dch += entity1.value.length() - entity1.size;
                    srcOffsets[iEntity + 1] = entity1.startingOffset
                                   + entity1.size;
                    destOffsets[iEntity + 1] = entity1.startingOffset
                              + entity1.size
                              + dch;
                }
                // add last off range
                srcOffsets[cMapEntries - 1] = origLength;
                // The end pair covers the text after the last entity, so mapping stays defined up
                // to the full length.
                destOffsets[cMapEntries - 1] = targetBuffer.getSize();
                       
                OffsetMap map2 = new OffsetMap(srcOffsets, destOffsets);
                return new TransformedBuffer(transformedBuffer.getOriginalBuffer(),
                                             targetBuffer, 
                                             new ChainedOffsetMap(
                transformedBuffer.getOffsetMap(),
                map2
              )
              , transformedBuffer._startInset);
           }
            
            }
            if (stringBuilder == null) {
                stringBuilder = new StringBuffer();
            }
            // append text before the entity
            stringBuilder.append(sourceBuffer.getText(ichLast, entity.startingOffset - ichLast));
            // append entity
            stringBuilder.append(entity.value);
            
            // Scanning continues after the entity. The transducer is expected to return entities
            // in ascending order and without overlaps.
            ichLast = entity.startingOffset + entity.size;
            
            // only entities that change the length need offset map entries
            if (entity.size != entity.value.length()) {
                if (listEntities == null) {
                    listEntities = new ArrayList();
                }
                listEntities.add(entity);
            }
        }
    }

public int getAbsoluteStartingOffset() {
    return _transformedBuffer.getAbsoluteStartingOffset();
}


public int getStartInset() {
	return _startInset;
}

/**
 * Original buffer over which the transform happens
 */
 protected final ITextBuffer _origBuffer;
/**
 * Transformed buffer
 */
 protected final ITextBuffer _transformedBuffer;
/**
 * Offset Map
 */
 protected IOffsetMap _offsetMap;

 protected final int _startInset;
}
