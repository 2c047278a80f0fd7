/*
 * Declares an interface for objects that report a Location.
 */
package com.wellebex.t2sdk.common.util;

public interface Locatable
{
    public Location getLocation();
}
