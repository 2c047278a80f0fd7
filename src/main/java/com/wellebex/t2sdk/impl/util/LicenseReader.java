/*
 * Reads and writes license files encrypted with Blowfish through BlowFishAlgorithm.
 * decodeLicenseFile reads the whole file into memory in 1024-byte chunks, keys the cipher with the
 * password bytes and returns the decrypted text. encodeLicense2File encrypts a string and
 * overwrites the target file, reporting success as a boolean. main writes a license to a file
 * located by ResourceUtils and reads it back.
 */
package com.wellebex.t2sdk.impl.util;

import com.wellebex.t2sdk.common.util.ResourceUtils;
import com.wellebex.t2sdk.impl.pwd.BlowFishAlgorithm;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * 解密读取T2SDK的License文件.
 * 
 */
public class LicenseReader {
	
	/**
	 * license文件加密算法：blowfish<br>
	 * @param licenseFile	encode后密文的许可文件
	 * @param pwd	解密密码，为null时按空串处理
	 * @return	字符串形式的public license
	 * @throws Exception
	 */
	public String decodeLicenseFile(String licenseFile,String pwd) throws Exception{
		String result=null;
		
		if (pwd == null)
			pwd = "";
		
		BufferedInputStream in=null;
		try {
			in = new BufferedInputStream(new FileInputStream(licenseFile));
		} catch (FileNotFoundException e) {
			// A missing file becomes a plain Exception carrying the path, the same type that is
			// thrown for read errors below.
			throw new Exception("许可文件不存在："+licenseFile);
		}
		
		ByteArrayOutputStream out=new ByteArrayOutputStream(1024);
        try {
			
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
		} catch (IOException e) {
			throw new Exception("读取许可文件出现I/O异常: "+e.getMessage());
		}finally{
			// Errors on close are ignored, so they cannot replace the read result or the exception
			// thrown above.
			try {
				in.close();
			} catch (Exception e2) {
			}
		}
        byte[] content=out.toByteArray();
		BlowFishAlgorithm blowFish=new BlowFishAlgorithm();
		// The key bytes come from String.getBytes() with the platform default charset. Encoding
		// and decoding must therefore use the same charset to get the same key.
		blowFish.init(true,pwd.getBytes());
		result=blowFish.decryptString(content);
		return result;
	}

	public boolean encodeLicense2File(String license,String pwd,String licenseFile){
		BlowFishAlgorithm blowFish=new BlowFishAlgorithm();
		blowFish.init(true,pwd.getBytes());
		byte[] content=blowFish.encrypt(license);
		// A null result from encrypt returns false before the file is opened.
		if(content==null)
			return false;
		FileOutputStream fos=null;
		try {
			// Append is false, so an existing file is truncated and replaced.
			fos = new FileOutputStream(licenseFile,false);
			fos.write(content);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if (fos != null)
					fos.close();
			} catch (IOException iex) {
			}
		}
		
		
		
	}

    public static void main(String[] args) {
        String licenseFile = "./license/jcc-license.dat";
        URL url=null;
        try {
            url=com.wellebex.t2sdk.common.util.ResourceUtils.getURL(licenseFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        System.out.println(url.getFile());
        System.out.println(url.getPath());
        
        LicenseReader lr = new LicenseReader();
        lr.encodeLicense2File("LICENSE_PLACEHOLDER", "PASSWORD_PLACEHOLDER", url.getFile());
        
        try {
            String content = lr.decodeLicenseFile(url.getFile(),"PASSWORD_PLACEHOLDER");
            System.out.println("content: " +content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
