package weblogic.sca.api;

/**
 * Defines the message content values.
 * <br>
 * @param <T> Java type
 */
public interface ScaMessage<T>
{
    /**
     * Gets the values from the message.
     * <br>
     * @return the values
     */
    public T[] getValues();
    
    /**
     * Sets the values on the message.
     * <br>
     * @param values the values
     */
    public void setValues(T[] values);
    
}
