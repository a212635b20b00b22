/*
 * Names login result code 200401 as PB_ZZ_USER_LOGIN_RESP_COOKIE_ERROR, mapped to and from its
 * wire integer by getValue, fromValue and ADAPTER.
 */
package com.ralsavex.im.module.data.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Result codes of zzuser/login. A cookie error means the PPU was refused.
 */
public enum EZZConstPBUserLoginRespCodes implements WireEnum {
  PB_ZZ_USER_LOGIN_RESP_COOKIE_ERROR(200401);

  public static final ProtoAdapter<EZZConstPBUserLoginRespCodes> ADAPTER = ProtoAdapter.newEnumAdapter(EZZConstPBUserLoginRespCodes.class);

  private final int value;

  EZZConstPBUserLoginRespCodes(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static EZZConstPBUserLoginRespCodes fromValue(int value) {
    // Only 200401 is known here; any other value, 200000 included, returns null, so callers must
    // test for null.
    switch (value) {
      case 200401: return PB_ZZ_USER_LOGIN_RESP_COOKIE_ERROR;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
