package com.ralsavex.baselib;

/**
 * 文字处理器，处理如emoji,特殊字符等。
 */
public interface TextProcessor {

  /**
   * 输入待进行处理的原本文字，返回处理过的文字
   */
  String process(String text);
}
