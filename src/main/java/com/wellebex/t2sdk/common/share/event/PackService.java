package com.wellebex.t2sdk.common.share.event;

import com.wellebex.t2sdk.common.share.event.pack.PackV1;
import com.wellebex.t2sdk.common.share.event.pack.PackV2;
import com.wellebex.t2sdk.interfaces.share.event.IPack;

/**
 * 获取pack工厂类
 */
public class PackService {

	/**
	 * 通过包版本号获取相关打包对象
	 * @param packVersion 包版本号
	 * @param charset 字符集
	 * @return 相关打包对象
	 */
	public static IPack getPacker(int packVersion, String charset) {
		// Any version other than 1, including unknown ones, gets PackV2.
		if (packVersion == 1) {
			return new PackV1(charset);
		} else {
			return new PackV2(charset);
		}
	}
	
	/**
	 * 通过包数据内容获取相关打包对象，根据首字节判断打包方式
	 * @param data 需要解包的数据
	 * @param charset 字符集
	 * @return 相关打包对象，出错时返回null
	 */
	public static IPack getPacker(byte[] data, String charset) {
		// Any failure is printed, and null is returned.
		try {
			if (PackService.getVersion(data) == 1) {
				return new PackV1(data, charset);
			} else {
				return new PackV2(data, charset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 通过包数据内容获取打包类型，根据首字节判断打包方式
	 * @param data 需要解包的数据
	 * @return 打包类型
	 */
	public static int getVersion(byte[] data) {
		// Reads data[0], so an empty array throws. A first byte below 0x30 other than 0x20 means
		// version 2; anything else means 1.
		if (data[0] < 0x30 && data[0] != 0x20) {
			return 2;
		} else {
			return 1;
		}
	}
}
