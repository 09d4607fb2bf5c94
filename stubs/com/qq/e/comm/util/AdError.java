// Stand-in for Tencent GDT's AdError (ad service, not rebuilt).
package com.qq.e.comm.util;

/**
 * Has no error code or message, unlike GDT's AdError.
 */
public class AdError {
}
