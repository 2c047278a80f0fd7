package com.wellebex.t2sdk.common.encrypt;

import com.wellebex.t2sdk.interfaces.encrypt.EncryptFactory;

/**
 * <p>
 * Description: 加密模块工具类
 */

public class EncryptUtil {
    private static EncryptFactory encryptFactory = new EncryptFactoryImpl();

    /**
     * Returns the encryptFactory.
     * @return EncryptFactory
     */
    public static EncryptFactory getEncryptFactory() {
        return encryptFactory;
    }
}
