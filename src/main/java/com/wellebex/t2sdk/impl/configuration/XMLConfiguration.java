/*
 * Wraps a dom4j document as an IConfiguration after expanding two kinds of placeholders in its
 * text. Each _CONFIGURATION_INJECTION{path} is replaced by the root element XML of the file at
 * path, loaded through DefaultConfigurationHelper with a shared set of visited URLs; then each
 * _ENCRYPT{text} is replaced by its Des decryption. The edited text is reparsed and becomes the
 * document behind root, getDocumentAsXml and saveToFile. If any step throws, the unexpanded
 * document is used.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.common.encrypt.EncryptFactoryImpl;
import com.wellebex.t2sdk.common.util.StringUtils;
import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.encrypt.Encrypt;
import com.wellebex.t2sdk.interfaces.encrypt.EncryptFactory;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseException;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * xml 内容实现的配置文件
 * 
 * 
 */
public class XMLConfiguration implements IConfiguration {
	
	/**
	 * A placeholder is a prefix, a value and the closing brace, e.g. _ENCRYPT{abc} has value abc;
	 * a value cannot contain a closing brace.
	 */
	private static final String CONFIGURATION_INJECTION_PREFIX = "_CONFIGURATION_INJECTION{";
	private static final String DEFAULT_ENCRYPT_TYPE = "Des";
	private static final String COMPONENT_TAG_END = "}";
	private static final String ENCRYPT_PREFIX = "_ENCRYPT{";

	private URL url;
	private XMLElement root;
	private Document doc;
	
	/**
	 * One static factory serves all instances.
	 */
	private static EncryptFactory encryptFactory = new EncryptFactoryImpl();

	public XMLConfiguration(URL url, Document documnet) {
		documnet = buildConfiguration(documnet, url, null);
		this.url = url;
		this.root = new XMLElement(documnet.getRootElement(), null);
		this.doc = documnet;
	}

	public XMLConfiguration(URL url, Document documnet, HashSet<String> traversalSet) {
		documnet = buildConfiguration(documnet, url, traversalSet);
		this.url = url;
		this.root = new XMLElement(documnet.getRootElement(), null);
		this.doc = documnet;
	}
	
	/**
	 * The namespace is bound to the XPath prefix space, and the root becomes the first param
	 * element in that namespace anywhere in the document. With no match, get(0) throws, which
	 * DefaultConfigurationHelper logs as 643 before returning null.
	 */
	@SuppressWarnings("unchecked")
	public XMLConfiguration(String namespace, URL url,Document documnet, HashSet<String> traversalSet) {
		// 先处理注入和解密，再从处理后的文档取根
		documnet = buildConfiguration(documnet, url, traversalSet);
		Map map = new HashMap();
		map.put("space", namespace);
		XPath x = documnet.createXPath("//space:param");
		x.setNamespaceURIs(map);
		List nodelist =  x.selectNodes(documnet);
		this.url = url;
		this.root = new XMLElement((Element) nodelist.get(0), null);
		this.doc = documnet;
	}

	/**
	 * Wraps an element as it is: no placeholder expansion runs, and doc is left unset.
	 */
	public XMLConfiguration(URL url, XMLElement element) {
		this.url = url;
		this.root = element;
	}
	
	/**
	 * Pairs a placeholder's full text, used for replacement, with its inner value.
	 */
	class Prefix{
		private String prefix;
		private String value;
		/**
		 * @return the prefix
		 */
		public String getPrefix() {
			return prefix;
		}
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		public Prefix(String prefix, String value) {
			super();
			this.prefix = prefix;
			this.value = value;
		}
		
	}

	
	private Document buildConfiguration(Document doc, URL url, HashSet<String> traversalSet){
		try {
			Encrypt enc = encryptFactory.getEncrypt(DEFAULT_ENCRYPT_TYPE);
			DefaultConfigurationHelper configHelp = new DefaultConfigurationHelper();
			String documentContent = doc.asXML();
			List<Prefix> configPrefixList = parsePrefixToList(documentContent, CONFIGURATION_INJECTION_PREFIX);
			IConfiguration cfg;
			// Top-level loads pass null and start a fresh set; nested loads receive the caller's
			// set. URLs are only ever added, so the set holds every file loaded in this tree, not
			// just the current chain.
			if(traversalSet == null){
				traversalSet = new HashSet<String>();
			}
			if(url != null){
				// 配置文件被循环引用
				if(traversalSet.contains(url.toString())){
					DefaultConfigurationHelper.getLog().log(642, new String[0]);
					// Caught by this method's own catch: the file already seen comes back
					// unexpanded, with a 653 log, and is still injected by its parent.
					throw new T2SDKBaseRuntimeException();
				}
				traversalSet.add(url.toString());
			}
			for(Prefix configPrefix : configPrefixList){
				// A file that fails to load gives null, and its placeholder stays in the text.
				cfg = configHelp.loadFileToConfiguration(configPrefix.getValue(), traversalSet);
				if(cfg == null){
					continue;
				}
				documentContent = StringUtils.replace(documentContent, configPrefix.getPrefix(), cfg.getRootElementAsXml());
			}
			
			// Decryption runs after injection, so encrypted values inside injected files are
			// decrypted too. The text is escaped so that the re-parse reads it as written.
			List<Prefix> encryptPrefixList = parsePrefixToList(documentContent, ENCRYPT_PREFIX);
			// Example: a decrypted a<b is inserted as a&lt;b.
			for(Prefix encryptPrefix : encryptPrefixList){
				String plain = enc.getDecryptStr(encryptPrefix.getValue()).replace("&", "&amp;").replace("<", "&lt;")
						.replace("\"", "&quot;").replace("'", "&apos;");
				documentContent = StringUtils.replace(documentContent, encryptPrefix.getPrefix(), plain);
			}
			// A replacement that breaks the XML makes this throw, and the original document is
			// kept.
			return DocumentHelper.parseText(documentContent);
		} catch (Exception e) {
			DefaultConfigurationHelper.getLog().log(new T2SDKBaseException("653", e).getMessage());
			return doc;
		}
	}
	
	
	/**
	 * Scans left to right, cutting the buffer past each placeholder found. For
	 * x_ENCRYPT{a}y_ENCRYPT{b} it returns (_ENCRYPT{a}, a) and (_ENCRYPT{b}, b); repeated
	 * placeholders give repeated entries. A prefix with no later brace stops the scan, logs 641
	 * and keeps the earlier matches.
	 */
	private List parsePrefixToList(String content, String prefix){
		
		List<Prefix> resultList = new ArrayList<Prefix>();
		StringBuffer _content = new StringBuffer(content);
		int prefixLen = prefix.length();
		String tmp = "";
		try {
			while(_content.indexOf(prefix)!=-1){
				_content = new StringBuffer(_content.substring((_content.indexOf(prefix)+prefixLen),_content.length()));
				if(_content.indexOf(COMPONENT_TAG_END)==-1){
					DefaultConfigurationHelper.getLog().log(641, new String[0]);
					return resultList;
				}
				tmp= _content.substring(0,_content.indexOf(COMPONENT_TAG_END));
				try{
					resultList.add(new Prefix(prefix+tmp+COMPONENT_TAG_END,tmp));
				} catch(Exception e) {
					DefaultConfigurationHelper.getLog().log(new T2SDKBaseException("654", e).getMessage());
					return resultList;
				}
				_content= new StringBuffer(_content.substring(_content.indexOf(COMPONENT_TAG_END)+1,_content.length()));
			}
		} catch (Exception e) {
			DefaultConfigurationHelper.getLog().log(new T2SDKBaseException("654", e).getMessage());
		}
		return resultList;
	}

	
	
	/**
	 * This is the text spliced into a parent file for an injection placeholder, so only the root
	 * element, without the XML declaration, is injected.
	 */
	public String getRootElementAsXml() {
		return doc.getRootElement().asXML();
	}

	public String getFormatType() {
		return "xml";
	}

	public URL getResource() {

		return this.url;
	}

	public IElement getRoot() {

		return this.root;
	}

	public String getDocumentAsXml() {
		return doc.asXML();
	}

	/**
	 * Writes the expanded, decrypted document, not the original text. The loop retries tryLock
	 * every 100 ms until it succeeds, and an interrupt is only logged as 646, so the wait goes on.
	 */
	public void saveToFile(String path, String encoding) {

		FileOutputStream fos = null;
		try {
			// 使用此格式化器美化输出的xml文件
			org.dom4j.io.OutputFormat format = org.dom4j.io.OutputFormat
					.createPrettyPrint();
			format.setEncoding(encoding);

			fos = new FileOutputStream(path);
			// 等待获得文件锁后再写入
			FileChannel fcout = fos.getChannel();
			FileLock flout = null;
			while (true) {
				flout = fcout.tryLock();
				if (flout != null)
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
						DefaultConfigurationHelper
						.getLog()
						.log(
								new T2SDKBaseException(
										"646",
										e).getMessage());
				}
			}

			XMLWriter writer = new XMLWriter(fos, format);
			writer.write(doc);
			writer.close();
			// 关闭保存的资源
			fos.close();
			fcout.close();
		} catch (IOException e) {
			DefaultConfigurationHelper.getLog().log(
					new T2SDKBaseException("649", e, path).getMessage());
		} finally {
			// 出错时也关闭文件，通道随之关闭，文件锁随之释放
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
