/*
 * Declares an interface pairing a Resource with a position string.
 */
package com.wellebex.t2sdk.common.util;

public interface Location
{
    public Resource getResource();

    public String getPosition();
}
