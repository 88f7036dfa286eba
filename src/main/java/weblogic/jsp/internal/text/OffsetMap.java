package weblogic.jsp.internal.text;

import java.util.Arrays;

/**
 * Maps offsets between two corresponding buffers. Offset maps are
 * immutable.
 */
public final class OffsetMap implements IOffsetMap {

    /**
     * Maps between two offsets in two corresponding buffers. These arrays
     * should always be parallel and their contents guaranteed to be in
     * ascending order
     */
    protected int[] _sourceOffsets = null;

    /**
     * Maps between two offsets in two corresponding buffers. These arrays
     * should always be parallel and their contents guaranteed to be in
     * ascending order Should not be null
     */
    protected int[] _targetOffsets = null;

    /**
     * Creates an offset map from two parallel offset arrays. Asserts if the
     * map arrays aren't valid.
     */
    public OffsetMap(int[] srcOffsets, int[] destOffsets) {
        _sourceOffsets = srcOffsets;
        _targetOffsets = destOffsets;
        // Validation runs only when assertions are enabled, so with assertions off an invalid pair
        // of arrays is stored as is. The arrays are kept by reference, not copied, so a caller
        // that later changes them changes this map.
        assert validate();
    }

    /**
     * Called after construction to ensure that the offset mapping is okay
     * (eg. entries are in ascending order). Primarily exists for testing and
     * development.
     */
    protected boolean validate() {
        assert _sourceOffsets.length == _targetOffsets.length;
        assert _sourceOffsets.length >= 2;
        assert (_sourceOffsets[0] >= 0);
        assert (_targetOffsets[0] >= 0);

        // The last pair is left out of the check, so the final entry may equal the one before it.
        // The entries before it must rise strictly in both arrays, which binarySearch needs to
        // give a single match.
        for (int i = 1; i < _sourceOffsets.length - 1; i++) {
            int dSrc = _sourceOffsets[i] - _sourceOffsets[i - 1];
            int dDest = _targetOffsets[i] - _targetOffsets[i - 1];
            assert dSrc > 0;
            assert dDest > 0;
        }

        return true;
    }

    /**
     * Internal method. Maps an offset using two arrays of ordinates. If the
     * offset lies between two entries, the delta from the lower entry is
     * applied, capped at the next mapped entry.
     * 
     * @param fromOffset
     *            The offset to be mapped
     * @param arrFrom
     *            The "source" offset array
     * @param arrTo
     *            The "destination" offset array (may be same as source)
     * @return The mapped offset value. <code>-1</code> is returned if the
     *         specified offset is out of range of the maps offset array.
     */
    protected static int getMappedOffset(int fromOffset, int[] arrFrom, int[] arrTo) {

        // binarySearch needs arrFrom sorted in ascending order. If the same offset appears twice,
        // any one of the matching indexes may be returned.
        int iSearch = Arrays.binarySearch(arrFrom, fromOffset);

        // -------------------------------
        // An exact match was found for fromOffset, return offset in
        // destination buffer
        // ----------------------------------

        if (iSearch >= 0) {
            // An exact hit maps straight across to the entry with the same index.
            return arrTo[iSearch];
        }
        // ---------------------------------------
        // An exact match for fromOffset wasn't found. iSearch tells us
        // where fromOffset would reside if it was in the array. Basically,
        // the fromOffset guy lies between the guy above it's insertion point
        // and the guy at it's insertion point (see
        // 'java.util.Arrays.binarySearch(int[], int)' docs). So, to get the
        // offset, we apply a delta of (fromOffset - theGuyAboveIt).
        // -------------------------------------------

        int insertionPoint = -iSearch - 1;
        assert insertionPoint >= 0;
        assert insertionPoint <= arrFrom.length;

        // --------------------------------
        // If bumps into first guy or last guy it's no match
        // ------------------------------------
        if (insertionPoint == 0 || insertionPoint == arrFrom.length) {
                return -1;
        } else {
            // Inside a range the offset keeps its distance from the lower entry. For example, with
            // arrFrom {10, 50} and arrTo {0, 20}, the offset 15 maps to 0 + 5 = 5.
            int srcOffset = arrTo[insertionPoint - 1]
                                  + (fromOffset - arrFrom[insertionPoint - 1]);

            // The result is capped at the next entry, so a range that shrank does not run past its
            // end. Using the example above, 45 would give 35, which is clamped to 20.
            if (srcOffset > arrTo[insertionPoint]) {
                    return arrTo[insertionPoint];
            } else {
                return srcOffset;
            }
        }
    }

    /**
     * See {@link IOffsetMap#getSourceOffset}
     */
    public int getSourceOffset(int destOffset) {
        // This maps in the reverse direction, using the same search with the two arrays swapped.
        return getMappedOffset(destOffset, _targetOffsets, _sourceOffsets);
    }

    /**
     * See {@link IOffsetMap#getTargetOffset}
     */
    public int getTargetOffset(int srcOffset) {
        return getMappedOffset(srcOffset, _sourceOffsets, _targetOffsets);
    }
    
    /**
     * Takes two offsets maps in two different buffers and returns a new offset
     * map containing the offsets as the outer targets. This only works if the
     * target offset buffer of <code>map1</code> is identical to the source
     * offset buffer of <code>map2</code>.
     */
    public static OffsetMap chainOffsetMap(OffsetMap map1, OffsetMap map2) {
        // Identify offsets we are interested in.
        //
        
        int[] srcOffsets = new int[map1._sourceOffsets.length + map2._sourceOffsets.length - 2];
        int[] destOffsets = new int[srcOffsets.length];
        // Both maps must cover the same middle buffer: the target range of map1 must begin and end
        // where the source range of map2 does.
        assert map1._targetOffsets[0] == map2._sourceOffsets[0]; 
        assert map1._targetOffsets[map1._targetOffsets.length - 1] == map2._sourceOffsets[map2._sourceOffsets.length - 1];

        int index = 0;
        int i = 0;
        int j = 0;

        // This is a merge walk over the middle-buffer offsets, taking the smaller of destOffset1
        // and srcOffset2 at each step.
        while (i < map1._sourceOffsets.length && j < map2._targetOffsets.length) {
            
            int srcOffset1 = map1._sourceOffsets[i];
            int destOffset1 = map1._targetOffsets[i];
            
            int srcOffset2 = map2._sourceOffsets[j];
            int destOffset2 = map2._targetOffsets[j];
           
            int srcOffset;
            int destOffset;
            
            if (destOffset1 == srcOffset2) {
                srcOffset = srcOffset1;
                destOffset = destOffset2;
                i++;
                j++;
            } else if (destOffset1 < srcOffset2) {
                srcOffset = srcOffset1;
                i++;
                
                // Reaching this branch needs j > 0. The first entries are equal, so j is always at
                // least 1 by the time this runs.
                destOffset = map2._targetOffsets[j-1] + (destOffset1 - map2._sourceOffsets[j-1]);
                if (destOffset > destOffset2) {
                    destOffset = destOffset2;
                }
            } else {
                assert (destOffset1 > srcOffset2);
                destOffset = destOffset2;
                j++;
                
                // This maps the middle offset srcOffset2 back through map1, keeping its distance
                // from the lower entry, and the result is then capped at srcOffset1.
                srcOffset = map1._sourceOffsets[i-1] + (srcOffset2 - map1._targetOffsets[i-1]);
                if (srcOffset > srcOffset1) {
                    srcOffset = srcOffset1;
                }
            }
            
            // Skip inner entries whose delta matches the previous entry
            if (index > 0 && (i < map1._sourceOffsets.length -1 ||
                 j < map2._targetOffsets.length - 1)) {
                int dSrc = srcOffset - srcOffsets[index - 1];
                int dDest = destOffset - destOffsets[index - 1];
                if (dSrc == dDest) {
                    continue;
                }
            }
            srcOffsets[index] = srcOffset;
            destOffsets[index] = destOffset;
            index++;
        }
        
        // Trim the arrays to the number of entries used
        
        if (srcOffsets.length != index) { 
            int[] srcOffsets2 = new int[index];
            int[] destOffsets2 = new int[index];
            System.arraycopy(srcOffsets, 0, srcOffsets2, 0, index);
            System.arraycopy(destOffsets, 0, destOffsets2, 0, index);
            srcOffsets = srcOffsets2;
            destOffsets = destOffsets2;
        }
          
        OffsetMap ret = new OffsetMap(srcOffsets, destOffsets);
        
        // isChain only runs when assertions are enabled. It checks that the chain agrees with
        // applying map1 and then map2, in both directions.
        assert isChain(ret, map1, map2);
        return ret;
    }
    
    /**
     * Always returns true, so it can be used inside an assert. Any mismatch fails one of the inner
     * asserts.
     */
    protected static boolean isChain(OffsetMap chain, OffsetMap map1, OffsetMap map2) {
        // each node in chain is in map1 and map2
        for (int i = 0; i < chain._sourceOffsets.length; i++) {
            int src = chain._sourceOffsets[i];
            int dest = chain._targetOffsets[i];
            int srcCompare = map1.getSourceOffset(map2.getSourceOffset(dest));
            int destCompare = map2.getTargetOffset(map1.getTargetOffset(src));
            assert src == srcCompare;
            assert dest == destCompare;
        }
        
        // each node in map1->map2 also in chain
        for (int i=0; i < map1._sourceOffsets.length; i++) {
            int src = map1._sourceOffsets[i];
            int dest = map2.getTargetOffset(map1.getTargetOffset(src));
            int srcCompare = chain.getSourceOffset(dest);
            int destCompare = chain.getTargetOffset(src);
            assert src == srcCompare;
            assert dest == destCompare;
        }
        
        // each node in map2->map1 also in chain
        for (int i=0; i < map2._targetOffsets.length; i++) {
            int dest = map2._targetOffsets[i];
            int src = map1.getSourceOffset(map2.getSourceOffset(dest));
            int srcCompare = chain.getSourceOffset(dest);
            int destCompare = chain.getTargetOffset(src);
            assert src == srcCompare;
            assert dest == destCompare;
        }
        return true;
    }
}
