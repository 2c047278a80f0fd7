/*
 * Builds an SSLContext from an SSLParameter. getSSLContext resolves both certificate paths through
 * ResourceUtils and URL-decodes them. It then reads each file as PKCS12 through
 * CertificateConvertor.getJKSFromPFX, and uses the results to initialise the key and trust manager
 * factories and then the context. getSSLContextOther reads the files directly as JKS stores. Both
 * methods use SunX509 for the factories and ignore the parameter's algorithm and store-type
 * fields.
 */
package com.wellebex.t2sdk.impl.safe;

import com.wellebex.t2sdk.common.util.ResourceUtils;

import java.io.FileInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL相关的内容全放在这里
 * 
 * SSLUtil
 */
public class SSLUtil {

	/**
	 * 根据（密钥的）密码协议，获得SSLContext
	 * 
	 * @param param ssl相关的安全参数
	 * @return
	 * @throws Exception
	 */
	public static SSLContext getSSLContextOther(SSLParameter param) throws Exception {
		SSLContext ctx = null;
		ctx = SSLContext.getInstance(param.getProtocol());
		String defaultAlgorithm = "SunX509";
		String defaultStoreType = "jks";
		KeyManagerFactory kmf = KeyManagerFactory
				.getInstance(defaultAlgorithm);
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(defaultAlgorithm);

		KeyStore ks = KeyStore.getInstance(defaultStoreType);
		KeyStore tks = KeyStore.getInstance(defaultStoreType);
		
		// Throws NullPointerException if either file was never set, because the SSLParameter
		// fields default to null.
		ks.load(new FileInputStream(param.getKeyCertFile()),param.getKeyCertPwd().toCharArray());
		tks.load(new FileInputStream(param.getTrustCertFile()), param.getTrustCertPwd().toCharArray());

		kmf.init(ks, param.getKeyCertPwd().toCharArray());
		tmf.init(tks);
		
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		ctx.getServerSocketFactory();
		return ctx;
	}

	public static SSLContext getSSLContext(SSLParameter param) throws Exception {
		SSLContext ctx = null;
		KeyManagerFactory kmf = null;
		TrustManagerFactory tmf = null;
		String defaultAlgorithm = "SunX509";
		try {
			if(param.getProtocol() == null || param.getProtocol().equals("")){
				ctx = SSLContext.getInstance("SSL");
			}else{
				ctx = SSLContext.getInstance(param.getProtocol());
			}
			kmf = KeyManagerFactory.getInstance(defaultAlgorithm);
			tmf = TrustManagerFactory
					.getInstance(defaultAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		KeyStore ks = null;
		KeyStore tks = null;
	
		String keyCertFileName = param.getKeyCertFile();
		String keyTrustCertFileName = param.getTrustCertFile();

		URL url = null ;
		
		// 将证书路径解析为实际文件路径
		url = ResourceUtils.getURL(keyCertFileName);
		// Decoding turns percent escapes back into characters so that getFile yields a path
		// FileInputStream can open. For example, /opt/my%20certs/k.pfx becomes /opt/my
		// certs/k.pfx.
		url = new URL(URLDecoder.decode(url.toString(), "UTF-8")); 
		keyCertFileName = url.getFile();
		
		url = ResourceUtils.getURL(keyTrustCertFileName);
		url = new URL(URLDecoder.decode(url.toString(), "UTF-8"));
		keyTrustCertFileName = url.getFile();
		try {
			// Both files are read as PKCS12 and copied into in-memory JKS stores. Only key entries
			// are copied, and each one is re-protected with its own file's password. tks therefore
			// holds only the key entries from the trust file.
			ks = CertificateConvertor.getJKSFromPFX(keyCertFileName, param.getKeyCertPwd());
			tks = CertificateConvertor.getJKSFromPFX(keyTrustCertFileName, param.getTrustCertPwd());
		} catch (Exception e1) {
			// 证书读不出时不建上下文，免得用默认的密钥和信任
			e1.printStackTrace();
			throw e1;
		}

		try {
			// The password here must match the one used to protect the entries at the
			// getJKSFromPFX call, which is keyCertPwd, or the private key cannot be recovered.
			kmf.init(ks, param.getKeyCertPwd().toCharArray());//用ks库初始化kmf工厂
			tmf.init(tks);//用tks库初始化tmf工厂
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		ctx.getServerSocketFactory();
		return ctx;
	}
}
