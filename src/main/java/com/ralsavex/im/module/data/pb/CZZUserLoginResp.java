/*
 * Represents the login reply, which declares no fields of its own. Every tag read by decode is
 * kept as an unknown field, and encode writes those bytes back as they were. Equality and hashing
 * therefore depend only on the raw unknown bytes.
 */
package com.ralsavex.im.module.data.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * zzuser/login reply.
 */
public final class CZZUserLoginResp extends Message<CZZUserLoginResp, CZZUserLoginResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZUserLoginResp> ADAPTER = new ProtoAdapter_CZZUserLoginResp();

  /**
   * With no unknown fields the encoded form is zero bytes long.
   */
  public CZZUserLoginResp() {
    this(ByteString.EMPTY);
  }

  public CZZUserLoginResp(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The unknown fields are the whole content, so copying them keeps the reply intact.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZUserLoginResp)) return false;
    // Two replies are equal only when their raw unknown bytes match.
    return unknownFields().equals(((CZZUserLoginResp) other).unknownFields());
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The buffer is always empty, so the replace leaves just the class name and the result is
    // always CZZUserLoginResp{}.
    return builder.replace(0, 2, "CZZUserLoginResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZUserLoginResp extends ProtoAdapter<CZZUserLoginResp> {
    ProtoAdapter_CZZUserLoginResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZUserLoginResp.class);
    }

    @Override
    public int encodedSize(CZZUserLoginResp value) {
      // The size is exactly the length of the kept bytes.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZUserLoginResp value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZUserLoginResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // With no known tags, every field lands here and is stored by its wire type.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CZZUserLoginResp redact(CZZUserLoginResp value) {
      // Removing the unknown fields leaves an empty reply that encodes to zero bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZUserLoginResp, Builder> {
    @Override
    public CZZUserLoginResp build() {
      return new CZZUserLoginResp(super.buildUnknownFields());
    }
  }
}
