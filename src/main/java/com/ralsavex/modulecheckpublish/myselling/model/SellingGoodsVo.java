/*
 * A SimpleGoods subtype with no members of its own; PolymericSimpleGoods extends it.
 */
package com.ralsavex.modulecheckpublish.myselling.model;

import android.support.annotation.Keep;

@Keep
public class SellingGoodsVo extends SimpleGoods {
}
