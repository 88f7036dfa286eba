package weblogic.jsp.wlw.filesystem.spi;

public abstract class CacheData
{

    /**
     * Status flag bitmasks.
     */
    public static final int STAT_ISDIR = 0x01;
    public static final int STAT_ISWRI = 0x02;

    protected int _istat;
    protected long _llen;
    protected long _lmod;

    /**
     * Refreshes the attributes.
     */
    public abstract int refresh();

    /**
     * Reads the contents.
     */
    public abstract String[] list();

    /**
     * Checks the status flag.
     */
    public boolean hasStat(int stat)
    {
        // True only when every bit in stat is set, so hasStat(STAT_ISDIR | STAT_ISWRI) needs both.
        return (stat & _istat) == stat;
    }

    /**
     * Gets the length of this object.
     */
    public long getLength()
    {
        return _llen;
    }

    /**
     * Gets the last-modification time of this object.
     */
    public long getLastModified()
    {
        return _lmod;
    }

    /**
     * Compares this object to the specified object.
     */
    @Override
    public boolean equals(Object o)
    {
        if ( !(o instanceof CacheData))
            return false;
        // Two entries match when status, length and modification time all match, regardless of
        // subclass.
        return this._istat == ((CacheData) o)._istat
                && this.getLength() == ((CacheData) o).getLength()
                && this.getLastModified() == ((CacheData) o).getLastModified();
    }

    /**
     * Returns a hashcode value for this object.
     */
    @Override
    public int hashCode()
    {
        // Long values are truncated to their low 32 bits before mixing.
        return _istat ^ (int) getLength() ^ (int) getLastModified();
    }
}
