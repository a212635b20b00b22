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
 * zzmsg/reset_contact_unread reply.
 */
public final class CZZResetContactUnreadCountResp extends Message<CZZResetContactUnreadCountResp, CZZResetContactUnreadCountResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZResetContactUnreadCountResp> ADAPTER = new ProtoAdapter_CZZResetContactUnreadCountResp();

  public CZZResetContactUnreadCountResp() {
    this(ByteString.EMPTY);
  }

  public CZZResetContactUnreadCountResp(ByteString unknownFields) {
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
    if (!(other instanceof CZZResetContactUnreadCountResp)) return false;
    return unknownFields().equals(((CZZResetContactUnreadCountResp) other).unknownFields());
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
    return builder.replace(0, 2, "CZZResetContactUnreadCountResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZResetContactUnreadCountResp extends ProtoAdapter<CZZResetContactUnreadCountResp> {
    ProtoAdapter_CZZResetContactUnreadCountResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZResetContactUnreadCountResp.class);
    }

    @Override
    public int encodedSize(CZZResetContactUnreadCountResp value) {
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZResetContactUnreadCountResp value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZResetContactUnreadCountResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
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
    public CZZResetContactUnreadCountResp redact(CZZResetContactUnreadCountResp value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZResetContactUnreadCountResp, Builder> {
    @Override
    public CZZResetContactUnreadCountResp build() {
      return new CZZResetContactUnreadCountResp(super.buildUnknownFields());
    }
  }
}
