/*
 * Delivers the selected AddressVo back to whoever started an address request.
 */
package com.ralsavex.check.base.callback;

import com.ralsavex.check.base.address.AddressVo;

/**
 * 地址选择回调
 */
public interface AddressCallback {
   void onAddressSelected(AddressVo addressVo);
}
