/*
 * Image variants; each ordinal prefixes a memory-cache key.
 */
package com.yunos.commons.cache.image;

public enum ImageArg {
	normal, arg1, arg2, arg3, arg4, arg5
}
