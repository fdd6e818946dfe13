/*
 * Holds an app id and secret key in mutable static fields that stay null until some code assigns
 * them.
 */
package com.brivitro.intl.common.constant;

/**
 * 物流服务取消
 *
 */
public class DomesticCancelCst {
  public static String APP_ID;
  public static String SECRET_KEY;
}
