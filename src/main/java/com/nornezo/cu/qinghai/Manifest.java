package com.nornezo.cu.qinghai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds the custom permission string that the generated manifest declares.
   */
  public static final class permission {
    public static final String qinghai="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.wasu.cu.qinghai";
  }
}
