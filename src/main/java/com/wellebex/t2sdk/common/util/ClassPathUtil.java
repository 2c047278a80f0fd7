/*
 * Locates a web application's classes and lib directories from a class loader set by the caller.
 * getClassesPath decodes each resource root the loader reports for "" and then for "/", and adds a
 * trailing slash. It picks the first root that ends in /classes/ and has a sibling lib directory
 * inside WEB-INF. getLibPath derives its result from that path. Both results are cached in static
 * fields only once found, so a failed lookup is retried on the next call.
 */
package com.wellebex.t2sdk.common.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;

/**
 * 
 * class 辅助处理类
 *
 */
public class ClassPathUtil 
{
	private static String classPath;
	
	private static String libPath;
	
	private static String sysVarSeperator = ";";
        
        private static ClassLoader classLoader;

	public static ClassLoader getClassLoader()
        {
            return classLoader;
        }
        
        public static void setClassLoader(ClassLoader classLoader)
        {
            ClassPathUtil.classLoader = classLoader;
        }
	
	public static String getSysVarSeperator() {
            String osName = System.getProperty("os.name");
            // On any non-Windows system this overwrites the static separator with ":", which then
            // stays. On Windows the initial ";" is returned.
            if (osName.toLowerCase().indexOf("windows") == -1)
                    sysVarSeperator = ":";
            return sysVarSeperator;
    }
    
        /**
         * 获取class目录
         * 
         * @return String class物理路径
         */
        public static String getClassesPath() 
        {
            if (classPath == null) 
            {
                String path  = null;
                try {
                        // setClassLoader must be called first; with a null loader this call throws
                        // NullPointerException.
                        Enumeration<URL> urls = getClassLoader().getResources("");
                    
                        while (urls.hasMoreElements()) 
                        {
                                // Resource URLs percent-encode spaces and other characters, so the
                                // file part is decoded as UTF-8 before it is compared with
                                // file-system paths.
                                path = URLDecoder.decode(urls.nextElement().getFile(),"UTF-8");
                                if (!path.endsWith("/")) 
                                {
                                        path += "/";
                                }
               
                                if ((path.endsWith("/classes/") )&&checkForJres(path)) 
                                {
                                        classPath = path;
                                        break;
                                }
                        }
                        // The "/" lookup runs only when the "" lookup found no matching directory.
                        if (classPath == null) 
                        {
                                urls = getClassLoader().getResources("/");
                                while (urls.hasMoreElements())
                                {
                                        path = URLDecoder.decode(urls.nextElement().getFile(),"UTF-8");
                                        if (!path.endsWith("/")) 
                                        {
                                                path += "/";
                                        }
                                        if ((path.endsWith("/classes/") )&&checkForJres(path)) 
                                        {
                                                classPath = path;
                                                break;
                                        }
                                }
                        }
                } catch (IOException e) {
            
                        // On IOException the trace is printed and the method returns whatever was
                        // cached, which is null if nothing matched.
                        e.printStackTrace();
                }
            }
            return classPath;
        }
        
        /**
         * 判断是否存在与classes同级的ares-src目录
         * @param path
         * @return 
         */
        @SuppressWarnings("unused")
        private static boolean checkForAres(String path)
        {
            boolean flag = false;
            // Returns true when the path with /classes/ replaced by /ares-src/ exists on disk.
            String srcPath = path.replace("/classes/", "/ares-src/");
            
            File file = new File(srcPath);
            if (file.exists()) {
               flag=true;
            } 
            return flag;
        } 
        /**
         * 用于判断是否为JRES项目 classes/lib 同级
         * @param path
         * @return 
         */
        private static boolean checkForJres(String path)
        {
            boolean flag = false;
            // String.replace changes every /classes/ segment, not only the last one. Example:
            // "/srv/app/WEB-INF/classes/" becomes "/srv/app/WEB-INF/lib/". Its parent
            // "/srv/app/WEB-INF" gains a slash and ends with "WEB-INF/", so the result is true.
            String srcPath = path.replace("/classes/", "/lib/");
            
            File file = new File(srcPath);
            if (file.exists())
            {
               File web_inf_file=file.getParentFile();
               String web_inf_file_path=web_inf_file.toString();
               
               if(!web_inf_file_path.endsWith("/"))
               {
                   web_inf_file_path+="/";
               }else if(web_inf_file_path.endsWith("\\")){
            	   web_inf_file_path=web_inf_file_path.substring(0, web_inf_file_path.length()-1)+"/";
               }
               if (web_inf_file.exists()&&web_inf_file_path.endsWith("WEB-INF/"))
               {
                   flag=true;
               }
            }
            return flag;
        }
        
        /**
         * 获取lib
         * @return String lib物理路径
         */
        public static String getLibPath() 
        {
            if (libPath ==null) 
            {
                 String path = getClassesPath();
                 if(path!=null)
                 {
                     // The lib path is stored only when the directory exists; otherwise null is
                     // returned and the derivation runs again next time.
                     path = path.replace("/classes/", "/lib/");
                     if(new File(path).exists())
                     {
                         libPath=path;
                     }
                 }
                
            }
            return libPath;
        }
}
