/*
 * Supplies key values: findLPK returns the constant 0 under a class-wide lock, while findSPK
 * returns a fresh random UUID string on each call.
 */
package com.wellebex.t2sdk.common.util;

import java.util.UUID;

/**
 * 生成主键
 * 主键不局限于数据库中的id,
 */
public class GeneratorPK {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 产生一个数字主键，当前始终返回0
	 * @return 0
	 */
	public synchronized static int findLPK() {
		return 0;
	}
	
	/**
	 * 
	 * @return uuid id
	 */
	public static String findSPK() {
		return UUID.randomUUID().toString();
	} 
	
}
