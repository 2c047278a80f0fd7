/*
 * Locates the jres installation folder and caches it in a static field. getJresPath starts from
 * the class path root of the configuration interfaces, decodes it as a UTF-8 URL path, and from
 * that folder's parent climbs through ancestors looking for a child directory named jres-osgi. The
 * folder holding jres-osgi is the result.
 */
package com.wellebex.t2sdk.impl.configuration;

import com.wellebex.t2sdk.interfaces.configuration.IConfigurationHelper;
import com.wellebex.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class RuntimeUtil {
	private static String jresPath;

	/**
	 * @return 获取 jres 文件夹路径
	 */
	public static String getJresPath() {
		// Only a found path is cached; after a failure jresPath stays null and the next call
		// searches again.
		if (jresPath == null) {
			File file = null;
			// 类路径根目录；只从jar运行时没有，url为null
			URL url = IConfigurationHelper.class.getClassLoader().getResource(
					"");
			try {
				file = url == null ? null : new File(URLDecoder.decode(url.getFile(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				DefaultConfigurationHelper.getLog().log(
						new T2SDKBaseRuntimeException(
								"650", e)
								.getMessage());
			}
			// Example: classes at /opt/app/bin/classes start the search in /opt/app/bin; if
			// /opt/app/jres-osgi exists, the result is /opt/app.
			file = file == null ? null : RuntimeUtil.findSpecialFolder(file.getParentFile(),
					"jres-osgi");
			if (file != null) {
				jresPath = file.getParentFile().getPath();
			} else {
				DefaultConfigurationHelper
						.getLog()
						.log(
								new T2SDKBaseRuntimeException(
										"648",
										new RuntimeException()).getMessage());
			}
		}
		return jresPath;
	}

	/**
	 * 查找指定名称的文件夹, 逐级向上查找
	 * 
	 * @param folder
	 *            查找起始路径
	 * @param targetFoldName
	 *            文件夹名称
	 * @return 找到的文件夹, 未找到时为 null
	 */
	private static File findSpecialFolder(File folder, String targetFoldName) {
		// Only direct children of each folder are checked, never deeper levels; the climb ends at
		// the file system root, giving null.
		File targetFolder = null;
		// 获得当前路径下的文件夹
		File[] files = folder.listFiles();
		// 查找文件夹
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && file.getName().equals(targetFoldName)) {
					targetFolder = file; // 查找到文件夹
					return targetFolder;
				}
			}
		}
		// 查找上级目录
		File parentFolder = folder.getParentFile();
		if (parentFolder != null) {
			targetFolder = RuntimeUtil.findSpecialFolder(parentFolder,
					targetFoldName);
		}
		return targetFolder;
	}
}
