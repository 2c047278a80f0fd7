/*
 * Turns resource file paths into dotted identifiers: the root prefix and extension are cut off and
 * slashes become dots, and a module id is what precedes the last dot.
 */
package com.wellebex.t2sdk.common.util.resource;

public class UrlToServiceUtil {
    /**
     * 通过URL获取ServiceId
     * @param urlString URL文件名
     * @param rootPath 服务的根目录，举例为D:\\JAVA\\workspace\\Test\\
     */
    public static String getCustomizeId(String urlString, String rootPath){
    	String relativePath=urlString.substring(rootPath.length());
    	// For example, "root/a/b/Svc.xml" with root "root/" gives "a/b/Svc.xml" and then
    	// "a.b.Svc"; only forward slashes are replaced.
    	String customizeId=relativePath.substring(0,relativePath.lastIndexOf(".")).replaceAll("/",".");
        return customizeId;
    }

    public static String getSuffix(String urlString){
        // Without a dot, lastIndexOf gives -1, so the whole string is returned.
        String suffix=urlString.substring(urlString.lastIndexOf(".")+1);
        return suffix;
    }
    
    /**
     * 根据服务ID获取模块ID
     * @param customizeId 服务ID
     * @return 模块ID
     */
    public static String getModuleIdFromCustomizeId(String customizeId){
    	String moduleId = "";
    	if(customizeId != null){
	    	int pos = customizeId.lastIndexOf(".");
	    	if(pos != -1){
	    		// For "a.b.Svc" this gives "a.b"; null or dotless ids give "".
	    		moduleId = customizeId.substring(0,pos);
	    	}
    	}
    	return moduleId;
    }
}
