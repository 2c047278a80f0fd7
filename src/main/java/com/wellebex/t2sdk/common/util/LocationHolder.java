/*
 * Extends Locatable with a setter that assigns the location.
 */
package com.wellebex.t2sdk.common.util;

public interface LocationHolder extends Locatable
{
    public void setLocation(Location location);
}
