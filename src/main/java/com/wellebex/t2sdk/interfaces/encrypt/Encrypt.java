/*
 * Declares string encryption and decryption, plus creating a key from a string.
 */
package com.wellebex.t2sdk.interfaces.encrypt;

public interface Encrypt {

	public String getEncryptStr(String str) ;

	public String getDecryptStr(String str) ;

	public void createKey(String strKey) ;
}
