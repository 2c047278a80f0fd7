package com.wellebex.t2sdk.impl.safe;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public class CertificateConvertor {
	
	/**密钥格式PKCS12**/
	public static final String PKCS12 = "PKCS12";
	/**密钥格式JKS**/
	public static final String JKS = "JKS";
	
	/**
	 * pfx---连接ESB证书格式   jks---java开发证书格式
	 * @param pfxFile pfx格式的证书
	 * @param pwd pfx证书的密码
	 * @return jks格式的证书
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public static KeyStore getJKSFromPFX(String pfxFile,String pwd) throws
	KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException,UnrecoverableKeyException{
		/**构建输入证书**/
		KeyStore inputKeyStore = KeyStore.getInstance(PKCS12);//证书PKCS12类型
		FileInputStream fis = new FileInputStream(pfxFile);  
		
		char[] nPassword = null;  
		if ((pwd == null) || pwd.trim().equals("")){  
			nPassword = null;  
		}else{  
			nPassword = pwd.toCharArray();  
		}  
		 
		inputKeyStore.load(fis, nPassword); 
		fis.close();  
		
		/**构建输出证书**/
		KeyStore outputKeyStore = KeyStore.getInstance(JKS);
		outputKeyStore.load(null, nPassword);
		
		/**给输出证书赋值**/
		Enumeration<?> enums = inputKeyStore.aliases(); 
		while(enums.hasMoreElements()){
			String keyAlias = (String)enums.nextElement(); 
		
			if(inputKeyStore.isKeyEntry(keyAlias)){//只处理密钥条目
				Key key = inputKeyStore.getKey(keyAlias, nPassword);  //得到私钥
				
				Certificate[] certChain = inputKeyStore.getCertificateChain(keyAlias);//得到证书链
				outputKeyStore.setKeyEntry(keyAlias, key, nPassword, certChain);
			}
		}
		return outputKeyStore;
	}
	/**
	 * jks---java开发证书格式---pfx---连接ESB证书格式   
	 * @param jksFile jks格式的证书
	 * @param pwd jks证书的密码
	 * @return pfx格式的证书
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public static KeyStore getPFXFromJKS(String jksFile,String pwd) throws
	KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException,UnrecoverableKeyException{
		/**构建输入证书**/
		KeyStore inputKeyStore = KeyStore.getInstance(JKS);//证书JKS类型
		FileInputStream fis = new FileInputStream(jksFile);  
		
		char[] nPassword = null;  
		if ((pwd == null) || pwd.trim().equals("")){  
			nPassword = null;  
		}else{  
			nPassword = pwd.toCharArray();  
		}  
		 
		inputKeyStore.load(fis, nPassword); 
		fis.close();  
		
		/**构建输出证书**/
		KeyStore outputKeyStore = KeyStore.getInstance(PKCS12);
		outputKeyStore.load(null, nPassword);
		
		/**给输出证书赋值**/
		Enumeration<?> enums = inputKeyStore.aliases(); 
		while(enums.hasMoreElements()){
			String keyAlias = (String)enums.nextElement(); 
		
			if(inputKeyStore.isKeyEntry(keyAlias)){//只处理密钥条目
				Key key = inputKeyStore.getKey(keyAlias, nPassword);  //得到私钥
				
				Certificate[] certChain = inputKeyStore.getCertificateChain(keyAlias);//得到证书链
				outputKeyStore.setKeyEntry(keyAlias, key, nPassword, certChain);
			}
		}
		return outputKeyStore;
	}
	/**
	 * pfx---连接ESB证书格式   jks---java开发证书格式
	 * @param pfxFile pfx格式的证书
	 * @param cerPassword 保存的jks证书文件的密码
	 * @param jksFile 保存jks格式证书的文件
	 * @param pwd pfx证书的密码
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws UnrecoverableKeyException
	 * @throws IOException
	 */
	public static void convertPFX2JKS(String pfxFile,String cerPassword,String jksFile,String pwd)
	throws KeyStoreException,NoSuchAlgorithmException,CertificateException,UnrecoverableKeyException,IOException{
		
		char[] nPassword = null;  
		if ((cerPassword == null) || cerPassword.trim().equals("")){  
			nPassword = null;  
		}else{  
			nPassword = cerPassword.toCharArray();  
		} 
		
		KeyStore store = getJKSFromPFX(pfxFile, pwd);//获得jks证书
		
		/**保存jks证书内容**/
		FileOutputStream out = new FileOutputStream(jksFile);
		store.store(out, nPassword);
		out.close();
	}
	/**
	 * jks--java开发证书格式---pfx---连接ESB证书格式 
	 * @param jksFile jks格式的证书
	 * @param cerPassword 保存的pfx证书文件的密码
	 * @param pfxFile 保存pfx格式证书的文件
	 * @param pwd jks证书的密码
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws UnrecoverableKeyException
	 * @throws IOException
	 */
	public static void convertJKS2PFX(String jksFile,String cerPassword,String pfxFile,String pwd)
	throws KeyStoreException,NoSuchAlgorithmException,CertificateException,UnrecoverableKeyException,IOException{
		
		char[] nPassword = null;  
		if ((cerPassword == null) || cerPassword.trim().equals("")){  
			nPassword = null;  
		}else{  
			nPassword = cerPassword.toCharArray();  
		} 
		
		KeyStore store = getPFXFromJKS(jksFile, pwd);//获得pfx证书
		
		/**保存pfx证书内容**/
		FileOutputStream out = new FileOutputStream(pfxFile);
		store.store(out, nPassword);
		out.close();
	}
	
	/**
	 * Just test
	 * @param args
	 */
	public static void main(String[] args){
		try {
			convertPFX2JKS("c:\\sample-cert.pfx", "123456", "c:\\sample-cert.jks", "123456");//pfx转jks
			convertJKS2PFX("c:\\sample-cert.jks", "123456", "c:\\temp.pfx", "123456");//jks转pfx
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
