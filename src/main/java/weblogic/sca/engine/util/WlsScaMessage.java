/*
 * Implements ScaMessage as a mutable holder for an array of values; it keeps the caller's array
 * itself rather than a copy.
 */
package weblogic.sca.engine.util;

import weblogic.sca.api.ScaMessage;

public class WlsScaMessage implements ScaMessage {

	Object[] params;

	
	public WlsScaMessage() {
		super();
	}

	public WlsScaMessage(Object[] v) {
		super();
		setValues(v);
	}
	
	/* (non-Javadoc)
	 * @see weblogic.sca.api.ScaMessage#getValues()
	 */
	@Override
	public Object[] getValues() {
		// A null array becomes a stored empty array, so getValues never returns null, even after
		// setValues(null).
		if (null == params) {
			this.params = new Object[0];
		}
		return this.params;
	}

	/* (non-Javadoc)
	 * @see weblogic.sca.api.ScaMessage#setValues(java.lang.Object[])
	 */
	@Override
	public void setValues(Object[] v) {
		this.params = v;
	}

	public Object getValue(int i) {
		if (null != params){
			// An index at or past the end, or a null array, gives null instead of throwing.
			if(params.length>i) return params[i];
		}
		return null;
	}

	public void setValue(Object val) {
		// Replaces the whole array with a one-element array; it does not set index 0 of the
		// existing array.
		this.params = new Object[]{val};
		
	}

}
