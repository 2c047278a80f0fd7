/*
 * Turns a location string into a URL, trying the class path, then URL syntax, then a file path.
 * Every failure ends as FileNotFoundException.
 */
package com.wellebex.t2sdk.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 把资源位置解析为URL："classpath:"前缀从类加载器取，否则按URL，再否则按文件
 */
public class ResourceUtils {

	public static final String CLASSPATH_URL_PREFIX = "classpath:";

	public static URL getURL(String location) throws FileNotFoundException {
		if (location.startsWith(CLASSPATH_URL_PREFIX)) {
			String path = location.substring(CLASSPATH_URL_PREFIX.length());
			// The leading slash is stripped because ClassLoader.getResource takes paths without
			// one, so "classpath:/a.xml" looks up "a.xml".
			URL url = ResourceUtils.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
			if (url == null) {
				throw new FileNotFoundException(location + " is not on the class path");
			}
			return url;
		}
		try {
			return new URL(location);
		} catch (MalformedURLException e) {
			try {
				// Text with no URL scheme, e.g. "conf/app.xml", becomes a file URL resolved
				// against the working directory. The file's existence is not checked.
				return new File(location).toURI().toURL();
			} catch (MalformedURLException e1) {
				throw new FileNotFoundException(location);
			}
		}
	}
}
