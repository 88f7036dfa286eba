package weblogic.jsp.internal.text;

/**
 * A mapping of offsets from a source to a target text buffer.
 *
 * @see IOffsetMap
 */
public class ChainedOffsetMap implements IOffsetMap {
    // the first map to translate
    IOffsetMap _map1;
    // the second map to translate
    IOffsetMap _map2;
  
    ChainedOffsetMap(IOffsetMap map1, IOffsetMap map2) {
        _map1 = map1;
        _map2 = map2;
    } 

    /**
     * Create a new <code>IOffsetMap</code> that will in turn
     * translate offsets between 2 chained <code>IOffsetMap</code>s.
     * @param map1 IOffsetMap The first <code>IOffsetMap</code>.
     * @param map2 IOffsetMap The second <code>IOffsetMap</code>.
     */
    public static IOffsetMap createChainedOffsetMap( IOffsetMap map1, IOffsetMap map2) {
        return new ChainedOffsetMap( map1, map2 );
    }

    /**
     * get the offset in the source, from the targetOffset.  
     */
    public int getSourceOffset(int targetOffset) {       
        // assert target offset is not negative
        assert targetOffset >= 0;
        
        // Chained maps are run in reverse for the source direction: map2 first, then map1 on its
        // result.
        int ret = _map2.getSourceOffset( targetOffset );
        
        // A -1 from the first lookup means "no mapping" and is passed through without asking the
        // other map.
        if (ret == -1) return ret;
        
        return _map1.getSourceOffset( ret );
    }
    
    /**
     * get the offset in the target, from a sourceOffset
     */
    public int getTargetOffset(int sourceOffset) {      
        // assert source offset is not negative
        assert sourceOffset >= 0;
        
        // Map1's target space is map2's source space, so the order here is the reverse of
        // getSourceOffset.
        int ret = _map1.getTargetOffset( sourceOffset );
        
        if (ret == -1) return ret;
        
        return _map2.getTargetOffset( ret ); 
    }
}
