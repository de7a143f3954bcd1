package com.tordalix.ZHHX.model;

/**
 * 定位参数
 */
public class LocOptionMDL {
}
