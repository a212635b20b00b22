/*
 * Wire message with no declared fields: its adapter reads every tag into unknown fields and writes
 * them back unchanged, so whatever the reply holds is kept but not exposed as fields. Equality and
 * the hash depend only on those unknown fields.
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
 * zzmsg/ack reply.
 */
public final class CZZAckMsgResp extends Message<CZZAckMsgResp, CZZAckMsgResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZAckMsgResp> ADAPTER = new ProtoAdapter_CZZAckMsgResp();

  public CZZAckMsgResp() {
    this(ByteString.EMPTY);
  }

  /**
   * The unknown fields passed here are the message's only state.
   */
  public CZZAckMsgResp(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZAckMsgResp)) return false;
    // Two acks are equal exactly when their raw unknown bytes are equal; an empty ack equals new
    // CZZAckMsgResp().
    return unknownFields().equals(((CZZAckMsgResp) other).unknownFields());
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
    // Nothing is appended, so replace() on the empty builder yields exactly CZZAckMsgResp{}.
    StringBuilder builder = new StringBuilder();
    return builder.replace(0, 2, "CZZAckMsgResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZAckMsgResp extends ProtoAdapter<CZZAckMsgResp> {
    ProtoAdapter_CZZAckMsgResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZAckMsgResp.class);
    }

    @Override
    public int encodedSize(CZZAckMsgResp value) {
      // The size is only the raw unknown bytes, e.g. 0 for an empty ack.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZAckMsgResp value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZAckMsgResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every tag, whatever its number, lands here and is kept as an unknown field.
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
    public CZZAckMsgResp redact(CZZAckMsgResp value) {
      // With its unknown fields cleared, the redacted ack is empty and equal to new
      // CZZAckMsgResp().
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZAckMsgResp, Builder> {
    @Override
    public CZZAckMsgResp build() {
      return new CZZAckMsgResp(super.buildUnknownFields());
    }
  }
}
