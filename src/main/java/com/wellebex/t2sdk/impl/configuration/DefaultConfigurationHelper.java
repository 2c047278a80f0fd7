/*
 * Loads configuration files into IConfiguration objects, logging load failures and returning null
 * instead of throwing. Paths starting with jar:file: are opened as URLs and others are looked up
 * on the class path, and the suffix picks the format: .properties gives a PropretiesConfiguration,
 * .xml a dom4j document wrapped in XMLConfiguration, optionally scoped to a namespace. XML parsing
 * has external entities and external DTD loading switched off. The traversal set passed through
 * the loaders lets XMLConfiguration detect files that inject each other.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.impl.util.AbstractLogAdapter;
import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IConfigurationHelper;
import com.wellebex.t2sdk.interfaces.configuration.ICustomizeConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DefaultConfigurationHelper implements IConfigurationHelper {

	/**
	 * Paths with this prefix are parsed directly as URLs, for example
	 * jar:file:/lib/a.jar!/conf.xml, instead of being looked up as class path resources.
	 */
	static final String JARURL_PREFIX = "jar:file:";

	private static AbstractLogAdapter logAdapter;

	/**
	 * Fetched from T2Services on first use and then cached in a static field shared by all
	 * instances.
	 */
	public static AbstractLogAdapter getLog() {
		if (logAdapter == null) {
			logAdapter = T2Services.getLogAdapter();
		}
		return logAdapter;
	}

	/**
	 * Class path lookups go through the loader that loaded the configuration interfaces, not the
	 * thread context loader.
	 */
	private ClassLoader outClassLoader = IConfigurationHelper.class
			.getClassLoader();


	/**
	 * Only jrespath: paths are resolved: jrespath:conf/a.xml becomes the jres path plus
	 * "/conf/a.xml". Any other path returns null, as does a runtime error, which is logged with
	 * code 641.
	 */
	public File loadFile(String path, String encoding) {
		try {
			File file = null;
			if (path.startsWith("jrespath:")) {
				String jresPath = RuntimeUtil.getJresPath();
				file = new File(jresPath + "/"
						+ path.substring("jrespath:".length()));
			}
			return file;
		} catch (RuntimeException e) {
			getLog().log(
					new T2SDKBaseException("641", e, path).getMessage());
			return null;
		}
	}

	public File loadFile(String path) {
		return loadFile(path, "utf-8");
	}

	/**
	 * The traversal set carries the URLs already loaded, so nested injections share it for cycle
	 * detection.
	 */
	public IConfiguration loadFileToConfiguration(String path,
			HashSet<String> traversalSet) {
		return loadFileToConfiguration(null, path, "utf-8", traversalSet);
	}

	public IConfiguration URLToConfiguration(URL url) {

		return URLToConfiguration(url, "utf-8", null);
	}

	/**
	 * 关闭外部实体的解析
	 */
	private static void disableExternalEntities(SAXReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时保持其默认设置
		}
	}

	/**
	 * Parses the stream at the URL with no namespace; IO and runtime errors are logged as 643,
	 * parse errors as 645, and null is returned.
	 */
	private IConfiguration URLToConfiguration(URL url, String encoding,
			HashSet<String> traversalSet) {
		IConfiguration cfg = null;
		try {
			SAXReader reader = new SAXReader();
			reader.setEncoding(encoding);
			disableExternalEntities(reader);
			Document doc;
			try (InputStream in = url.openStream()) {
				doc = reader.read(in);
			}
			cfg = new XMLConfiguration(url, doc, traversalSet);
		} catch (RuntimeException e) {
			getLog().log(
					new T2SDKBaseException("643",
							e, url.getPath()).getMessage());
		} catch (IOException e) {
			getLog().log(
					new T2SDKBaseException("643",
							e, url.getPath()).getMessage());
		} catch (DocumentException e) {
			getLog().log(
					new T2SDKBaseException("645",
							e).getMessage());
		}
		return cfg;
	}

	/**
	 * Shared body of the file loaders. A missing class path resource leaves url null, so
	 * openStream throws a NullPointerException, which the RuntimeException catch below logs as
	 * 643. A path ending in neither suffix returns null without logging.
	 */
	private IConfiguration loadFileToConfiguration(String namespace,
			String path, String encoding, HashSet<String> traversalSet) {
		IConfiguration cfg = null;
		try {
			URL url;
			if (path.startsWith(JARURL_PREFIX)) {
				url = new URL(path);
			} else {
				url = outClassLoader.getResource(path);
			}

			if (path.trim().endsWith(".properties")) {
				Properties properties = new Properties();
				try (InputStream in = url.openStream()) {
					properties.load(in);
				}
				cfg = new PropretiesConfiguration(url, properties);
			} else if (path.trim().endsWith(".xml")) {
				SAXReader reader = new SAXReader();
				reader.setEncoding(encoding);
				disableExternalEntities(reader);
				Document doc;
				try (InputStream in = url.openStream()) {
					doc = reader.read(in);
				}
				// With a namespace, XMLConfiguration roots the result at the first param element
				// in that namespace.
				if (namespace == null) {
					cfg = new XMLConfiguration(url, doc, traversalSet);
				} else {
					cfg = new XMLConfiguration(namespace, url, doc, traversalSet); // 加载命名空间下的特定自定义文件
				}
			}
		} catch (RuntimeException e) {
			getLog().log(
					new T2SDKBaseException("643",
							e, path).getMessage());
		} catch (IOException e) {
			getLog().log(
					new T2SDKBaseException("643",
							e, path).getMessage());
		} catch (DocumentException e) {
			getLog().log(
					new T2SDKBaseException("645",
							e).getMessage());
		}
		return cfg;
	}

	public IConfiguration loadFileToConfiguration(String path, String encoding) {
		return loadFileToConfiguration(null, path, encoding, null);
	}

	/**
	 * Parses XML text directly; the URL is only recorded on the result, never read. Parse errors
	 * are printed, logged as 642 and give null.
	 */
	public IConfiguration loadDomToConfiguration(URL url, String domContent) {
		IConfiguration cfg = null;
		try {
			Document doc = DocumentHelper.parseText(domContent);
			cfg = new XMLConfiguration(url, doc);
		} catch (DocumentException e) {
			e.printStackTrace();
			getLog().log(
					new T2SDKBaseException("642",
							e).getMessage());
		}
		return cfg;
	}

	public IConfiguration loadFileToConfiguration(String path) {
		return loadFileToConfiguration(null, path, "utf-8", null);
	}
	
	public IConfiguration loadFileToConfigurationFromNamespace(String namespace,
			String path) {
		return loadFileToConfiguration(namespace, path, "utf-8", null);
	}

	/**
	 * ares-app-config.xml is looked up at the class path root.
	 */
	public IConfiguration loadAresAppConfig() {
		return loadFileToConfiguration(null, "ares-app-config.xml", "utf-8", null);
	}
	
	public IConfiguration loadAresAppConfigFromNamespace(String namespace){
		return loadFileToConfiguration(namespace, "ares-app-config.xml", "utf-8", null); // 从命名空间路径下加载配置文件
	}

	/**
	 * Wraps an existing XMLElement without reparsing; any other IElement type gives null.
	 */
	public IConfiguration elementToConfiguration(IElement element, URL url) {
		if (element instanceof XMLElement) {
			return new XMLConfiguration(url, (XMLElement) element);
		}
		return null;

	}

	/**
	 * Each call builds a new CustomizeConfiguration, so the file is loaded again every time.
	 */
	public ICustomizeConfiguration getCustomizeConfiguration() {
		return new CustomizeConfiguration();
	}
	
	public ICustomizeConfiguration getCustomizeConfiguration(String namespace){
		return new CustomizeConfigurationFromNamespace(namespace);
	}

	/**
	 * Prefixes the context class path root URL with jar: and appends jarPath, e.g. root
	 * file:/app/classes/ and a.jar!/x give jar:file:/app/classes/a.jar!/x.
	 */
	public String getCurrentJarPath(String jarPath) {
		return "jar:" + Thread.currentThread().getContextClassLoader().getResource("") + jarPath;
	}
}
