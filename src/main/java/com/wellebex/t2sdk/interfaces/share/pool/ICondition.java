/*
 * Declares an empty marker interface; implementers gain no methods or contract.
 */
package com.wellebex.t2sdk.interfaces.share.pool;

public interface ICondition {

}
