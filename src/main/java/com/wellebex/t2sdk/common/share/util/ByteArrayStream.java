/*
 * A ByteArrayOutputStream whose starting buffer size the caller chooses.
 */
package com.wellebex.t2sdk.common.share.util;

import java.io.ByteArrayOutputStream;

/**
 * 打包用的字节流
 */
public class ByteArrayStream extends ByteArrayOutputStream {

	public ByteArrayStream(int size) {
		super(size);
	}
}
