/*
 * Encrypts and decrypts strings with one DES key shared by every instance and carried as Base64
 * text, and can decrypt delimited regions of a text file into another file. The key is read once
 * from the classpath resource named by DES_KEY_PATH when an instance is built. createKey writes a
 * freshly generated serialized key to a file. Each failure is wrapped in T2SDKBaseException with a
 * code and printed, and the method returns an empty or partial result instead of throwing.
 */
package com.wellebex.t2sdk.common.encrypt;

import com.wellebex.t2sdk.interfaces.encrypt.Encrypt;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

/**
 * <p>
 * Description: des 加密算法
 */

public class DesEncrypt implements Encrypt {
    private final static String ALGORITHM = "DES";
    private final static String DES_KEY_PATH = "deskey";

    /**
     * Static, so the first successful readKey sets it for all instances and later reads are
     * skipped; if loading fails it stays null, and Cipher.init then fails, so encryption reports
     * 621 and decryption 622.
     */
    private static SecretKey deskey = null;
    
    // encrypt symbol
    private final static String ENCRYPT_SYMBOL_BEGIN = "{";
    private final static String ENCRYPT_SYMBOL_END = "}";

    public DesEncrypt() {
        readKey(DesEncrypt.DES_KEY_PATH);
    }
    
    /**
     * 创建加密密钥
     * @param path 密钥存储路径
     */
    public void createKey(String path) {
        try {
            // The new key is only written to path; deskey, which getEncryptStr and getDecryptStr
            // use, is left unchanged.
            KeyGenerator keygen = KeyGenerator.getInstance(DesEncrypt.ALGORITHM);

            SecretKey newKey = keygen.generateKey();

            this.saveKey(newKey, path);

        }
        catch (Exception e) {
            new T2SDKBaseException("620", e).printStackTrace();
        }
    }
    
    public String getEncryptStr(String strMing) {
        String strMi = "";
        try {
            Cipher c1 = Cipher.getInstance(ALGORITHM);

            c1.init(Cipher.ENCRYPT_MODE, deskey);

            // getBytes uses the platform default charset and "DES" uses the provider's default
            // mode and padding, so getDecryptStr gets the text back only with the same charset and
            // key.
            byte[] cipherByte = c1.doFinal(strMing.getBytes());

            strMi = Base64.encodeBase64String(cipherByte);

        } catch (Exception e) {
            new T2SDKBaseException("621", e).printStackTrace();
        }
        return strMi;
    }
    
    public String getDecryptStr(String strMi) {

        String strMing = "";

        byte[] byteMi = null;

        try {
            // Reverses getEncryptStr: Base64 decode, DES decrypt, then bytes to String in the
            // default charset; any failure leaves the empty result.
            byteMi = Base64.decodeBase64(strMi);

            Cipher c1 = Cipher.getInstance(ALGORITHM);

            c1.init(Cipher.DECRYPT_MODE, deskey);

            byte[] clearByte = c1.doFinal(byteMi);

            strMing = new String(clearByte);

        } catch (Exception e) {
            new T2SDKBaseException("622", e).printStackTrace();
        } finally {
            byteMi = null;
        }
        return strMing;
    }
    
    /**
     * 字节数组转16进制字符串,每一个字节之间用":"隔开
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String byte2hex(byte[] b)  {
        String hs = "";
        String stmp = "";
        // Each byte is masked to 0-255 and padded to two hex digits, with a colon between bytes
        // but none after the last: {0x0A, 0xFF} gives "0A:FF", and an empty array gives an empty
        // string.
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            }
            else {
                hs = hs + stmp;
            }
            if (n<b.length-1){
                hs = hs + ":";
            }            
        }
        return hs.toUpperCase();
    }

    private void saveKey(SecretKey newKey, String keyPath) {
        if (newKey != null) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(keyPath);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(newKey);
                oos.close();
            } catch (IOException e) {
                new T2SDKBaseException("623", e).printStackTrace();
            }
        } else {
            new T2SDKBaseException("624", new Exception()).printStackTrace();
        }
    }
    
    /**
     * 读取密钥文件
     *
     * @param filePath 密钥文件路径
     */
    public void readKey(String filePath) {
    	if (deskey == null) {
            try {
            	// getResource returns null when the resource is absent, so openConnection throws
            	// NullPointerException, which lands in the last catch with code 627.
            	URL url = DesEncrypt.class.getClassLoader().getResource(filePath);
            	URLConnection uc = url.openConnection();   
                InputStream is = uc.getInputStream();   
                ObjectInputStream ois = new ObjectInputStream(is);
                deskey = (SecretKey) ois.readObject();
                ois.close();
                is.close();
            }
            catch (FileNotFoundException e) {
                new T2SDKBaseException("625", e).printStackTrace();
            }
            catch (IOException e) {
                new T2SDKBaseException("626", e).printStackTrace();
            }
            catch (Exception e) {
                new T2SDKBaseException("627", e).printStackTrace();
            }
    	}
    }

    public void getDecodeFile(String encodeFileName, String decodeFileName, char beginChacter, char endChacter){
        StringBuffer enCode = new StringBuffer("");
        // Reads the whole encoded file, decrypts each region between the two characters, and
        // appends the result to decodeFileName.
        enCode = getFileContent(encodeFileName);
        String deCode = getDeCode(enCode, beginChacter, endChacter);
        setFileContent(deCode, decodeFileName);
    }

    private StringBuffer getFileContent(String fileName){
        StringBuffer _str = new StringBuffer("");
        try {
            FileReader fr = new FileReader(fileName);
            BufferedReader br = new BufferedReader(fr);
            String str = "";
            // readLine drops line terminators and each line is followed by '\r', so a file holding
            // "ab\ncd" becomes "ab\rcd\r".
            while((str = br.readLine() ) != null) {
               _str.append(str);
               _str.append('\r');
            }
            fr.close();
            br.close();
        } catch (IOException e) {
            new T2SDKBaseException("623", e).printStackTrace();
        }
        return _str;
    }

    private void setFileContent(String fileContent, String fileName){
        try {
            File file = new File(fileName);
            // The true flag appends, so repeated runs add to an existing file rather than
            // replacing it.
            FileWriter filewriter = new FileWriter(file, true);
            filewriter.write(fileContent);
            filewriter.close();
        } catch (IOException e) {
            new T2SDKBaseException("628", e).printStackTrace();
        }
    }

    /**
     * 解密begin/end字符之间的内容，其余字符原样保留
     */
    private String getDeCode(StringBuffer encode, char beginChacter, char endChacter){
        char[] str = encode.toString().toCharArray();
        StringBuffer temp = new StringBuffer("");
        StringBuffer _temp = new StringBuffer("");
        // 1 while inside a begin/end region, 0 outside it.
        int isbeginOrend = 0;
        for (int i=0;i<str.length; i++){
            // The end test runs before the copy and the begin test after it, so neither delimiter
            // reaches the output: "a{XYZ}b" gives "a", then the decryption of "XYZ", then "b".
            if (str[i] == endChacter){
                isbeginOrend = 0;
                temp.append(getDecryptStr(_temp.toString()));
                _temp = new StringBuffer("");
            }
            if (isbeginOrend == 1) {
                _temp.append(str[i]);
            } else if (str[i]!= beginChacter && str[i] != endChacter){
                temp.append(str[i]);
            }
            if (str[i] == beginChacter){
                isbeginOrend = 1;
            }
        }
        return temp.toString();
    }
}
