/*
 * Names the protobuf result code 200000 as PB_RESP_SUCCESS; ADAPTER and getValue map the constant
 * to and from its wire integer.
 */
package com.ralsavex.im.module.data.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Result codes of CProtocolServerResp.code.
 */
public enum EConstPBRespCodes implements WireEnum {
  PB_RESP_SUCCESS(200000);

  public static final ProtoAdapter<EConstPBRespCodes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBRespCodes.class);

  private final int value;

  EConstPBRespCodes(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static EConstPBRespCodes fromValue(int value) {
    // Any other number, 200401 for example, gives null, so the result must be checked before use.
    switch (value) {
      case 200000: return PB_RESP_SUCCESS;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
