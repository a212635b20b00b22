/*
 * Routes text through the registered processor, or returns it unchanged when none is set.
 */
package com.ralsavex.baselib;

public final class TextProcessorFacade {

  public static String process(String text){
    return TextProcessorRegistry.processor != null ? TextProcessorRegistry.processor.process(text) : text;
  }
}
