/*
 * Holds a SAML assertion as a generic credential, either as a string or as raw bytes, together
 * with a mechanism type and a credential name that the getters return unchanged. Equality and
 * hashing compare the assertion text, and turn the raw bytes into a string when no string was
 * given.
 */
package weblogic.security.providers.saml;

import javax.resource.spi.security.GenericCredential;

/**
 * Credential class used for storing SAML Assertions.
 * This implementation of the GenericCredential interface holds a SAML assertion either as a string
 * or as raw credential data.
 */

public  class SAMLAssertionCredential implements GenericCredential {

    private String OID = null;
    private String CRED_NAME = null;
    private String _assertion = null;
    private byte[] _data = null;

    public SAMLAssertionCredential(String assertion) {
		super();
		_assertion = assertion;
		// The one-argument constructor supplies fixed defaults for mechanism type and credential
		// name, while the other constructors take both from the caller.
		OID = new String("222.222");
        CRED_NAME = new String("SAML.Assertion");
    }

    public SAMLAssertionCredential(String assertion, String OID, String credname) {
        super();
        _assertion = assertion;
        this.OID = OID;
        this.CRED_NAME = credname;
    }

    public SAMLAssertionCredential(byte [] assertion64, String OID, String credname) {
        super();
        _data = assertion64;
        this.OID = OID;
        this.CRED_NAME = credname;
    }

    public String getName() {
        return CRED_NAME;
    }

    public String getMechType() {
        return OID;
    }

    public byte[] getCredentialData() {
        // Raw data, when present, wins over the string; otherwise the string is encoded with the
        // platform default charset, so non-ASCII assertions can yield different bytes on different
        // platforms.
        if( _data != null )
            return _data;
        return _assertion.getBytes();
    }

    public boolean equals(Object credential) {
		if (credential instanceof SAMLAssertionCredential){
	    	SAMLAssertionCredential cred = (SAMLAssertionCredential) credential;
	    	// A byte-built credential has no string yet, so the bytes are decoded once and cached
	    	// in _assertion; hashCode does the same, so both methods work on the same text.
	    	if( _assertion == null )
		   		 _assertion = new String( _data );
            if((_assertion.equals(new String(cred.getCredentialData())))){
                    return true;
            }
		}
        return false;
    }
     
    public int hashCode() {
    	if( _assertion == null )
	    	_assertion = new String( _data );
	    return _assertion.hashCode();
    }    

}
