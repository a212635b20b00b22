/*
 * Holds the one global TextProcessor that TextProcessorFacade checks on every call.
 */
package com.ralsavex.baselib;

public class TextProcessorRegistry {

  /**
   * 文字处理器实现，未设置时不处理文字
   */
  public static TextProcessor processor;
}
