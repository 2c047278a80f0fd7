/*
 * Supplies Encrypt instances, either for a given key or a default one.
 */
package com.wellebex.t2sdk.interfaces.encrypt;

public interface EncryptFactory {

	public Encrypt getEncrypt(String key) ;

	public Encrypt getDefaultEncrypt() ;
}
