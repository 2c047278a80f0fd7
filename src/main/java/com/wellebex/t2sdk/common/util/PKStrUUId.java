/*
 * Builds a 16-character uppercase hex identifier from three parts. The first four characters come
 * from the low two bytes of the load-time milliseconds shifted right by 8. The next eight come
 * from the low 32 bits of the current milliseconds. The last four come from a shared short
 * counter. Each part is converted through toBytes, which offsets every byte by -128.
 */
package com.wellebex.t2sdk.common.util;

import java.io.Serializable;

public class PKStrUUId
{
    public static final long serialVersionUID = 1L;

    private static final int JVM = (int)(System.currentTimeMillis() >>> 8);
    private static short counter = 0;
    private PKStrUUId()
    {
    }
    private short getCount()
    {
        synchronized(PKStrUUId.class) 
        {
            // counter++ on a short wraps from 32767 to -32768; the next call sees the negative
            // value and restarts at 0.
            if (counter < 0)
                counter = 0;
            return counter++;
        }
    }  
    private Serializable generate() 
    {     
        return new StringBuffer()
              .append(toString(JVM).substring(4, 8))
              .append(toString(getLoTime()))
              .append(toString(getCount()).substring(4, 8))
              .toString();
    }  
    private int getLoTime()
    {
        return (int)(System.currentTimeMillis());
    }
    public static String getUUID() 
    {
        PKStrUUId generator = new PKStrUUId();
        return generator.generate().toString();
    }
    
    private static String toString(int value)
    {
        byte[] bytes = toBytes(value);
        return Bytes2HexString(bytes);
    }
    
    private static String Bytes2HexString(byte[] b)
    {
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }
    private static final byte[] hex = "0123456789ABCDEF".getBytes();
    private static byte[] toBytes(int value)
    {
        byte[] result = new byte[4];
        for (int i = 3; i >= 0; i--) 
        {
            // Each byte is the low eight bits plus Byte.MIN_VALUE. Example: value 1 gives bytes
            // 0x80, 0x80, 0x80, 0x81, which become "80808081".
            result[i] = (byte)((0xffL & (long)value) + (long) Byte.MIN_VALUE);
            value >>>= 8;
        }
        return result;
    }
    public static void main(String[] args) 
    {
        System.out.println(PKStrUUId.getUUID().toString());
    }

    
}
