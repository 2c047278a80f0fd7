/*
 * Hands out Encrypt instances by name from a lazily filled cache; the only entry ever added is a
 * DesEncrypt under "DES", so every name yields that one instance.
 */
package com.wellebex.t2sdk.common.encrypt;

import com.wellebex.t2sdk.interfaces.encrypt.Encrypt;
import com.wellebex.t2sdk.interfaces.encrypt.EncryptFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description: 加密工厂
 */

public class EncryptFactoryImpl implements EncryptFactory {
    private Map encryptFactory = new HashMap();

    public Encrypt getEncrypt(String encryptName) {
        // An unknown or null name falls back to the default.
        Encrypt encrype = (Encrypt) encryptFactory.get(encryptName);

        if (encrype == null) {
            encrype = getDefaultEncrypt();
        }
        return encrype;
    }
    
    public Encrypt getDefaultEncrypt() {
        
        Encrypt encrype = (Encrypt) encryptFactory.get("DES");
        
        if (encrype == null) {
            // Created on first request and cached, so later calls reuse it.
            encrype = new DesEncrypt();
            encryptFactory.put("DES", encrype);
        }
        return encrype;
    }

}
