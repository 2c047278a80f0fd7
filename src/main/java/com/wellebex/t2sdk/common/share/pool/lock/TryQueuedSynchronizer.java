/*
 * Declares an empty public class with no fields or methods.
 */
package com.wellebex.t2sdk.common.share.pool.lock;

public class TryQueuedSynchronizer {
}
