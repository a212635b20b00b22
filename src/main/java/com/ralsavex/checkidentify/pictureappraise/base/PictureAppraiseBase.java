/*
 * A BaseEvent subtype that adds no fields or methods of its own.
 */
package com.ralsavex.checkidentify.pictureappraise.base;

import com.ralsavex.check.base.event.BaseEvent;

public class PictureAppraiseBase extends BaseEvent{
}
