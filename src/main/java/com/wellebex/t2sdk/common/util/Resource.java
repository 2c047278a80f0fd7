package com.wellebex.t2sdk.common.util;

import java.net.URL;
import java.util.Locale;

/**
 * The root interface for classes that represent external content.
 */
public interface Resource
{
    /**
     * URL of the external content; getPath returns its path as a string.
     */
    public URL getResourceURL();

    /**
     * Obtains a name for the Resource.
     *
     * @return
     */
    public String getName();

    /**
     * Returns a localization of this resource for the given locale.
     * @param locale
     * @return
     */
    public Resource getLocalization(Locale locale);

    /**
     * Returns a resource for a path relative to this resource.
     * @param relativePath
     * @return
     */
    public Resource getRelativeResource(String relativePath);
    
    /**
     * 获取资源URL路径
     * @return
     */
    public String getPath();

    /**
     * Locale of this resource; getLocalization gives the resource for another locale.
     */
    public Locale getLocale();
}
