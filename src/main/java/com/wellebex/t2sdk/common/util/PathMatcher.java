package com.wellebex.t2sdk.common.util;

/***
 * URI PATH 匹配
 * 路径匹配接口
 *
 */
public interface PathMatcher{
    
    /**
     * 判断一个路径或者URL是否模式匹配
     * @param path
     * @return
     */
    public boolean isPattern(String path);
    
    /**
     * 严格匹配
     * @param pattern 执行模式
     * @param path 请求路径
     * @return
     */
    public boolean match(String pattern, String path);
    
    
    /**
     * 匹配路径的开头部分
     * @param pattern 执行模式
     * @param path 请求路径
     * @return
     */
    public boolean matchStart(String pattern, String path);
    
    /**
     * 提取路径中与模式匹配的部分
     * @param pattern 配置路径
     * @param path 请求路径
     * @return
     */
    public String extractPathWithinPattern(String pattern, String path);
}
