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
 * zzuser/keep_alive request.
 */
public final class CZZKeepAliveReq extends Message<CZZKeepAliveReq, CZZKeepAliveReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZKeepAliveReq> ADAPTER = new ProtoAdapter_CZZKeepAliveReq();

  public static final Long DEFAULT_UID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CZZKeepAliveReq(Long uid) {
    this(uid, ByteString.EMPTY);
  }

  public CZZKeepAliveReq(Long uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZKeepAliveReq)) return false;
    CZZKeepAliveReq o = (CZZKeepAliveReq) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    return builder.replace(0, 2, "CZZKeepAliveReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZKeepAliveReq extends ProtoAdapter<CZZKeepAliveReq> {
    ProtoAdapter_CZZKeepAliveReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZKeepAliveReq.class);
    }

    @Override
    public int encodedSize(CZZKeepAliveReq value) {
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZKeepAliveReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZKeepAliveReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CZZKeepAliveReq redact(CZZKeepAliveReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZKeepAliveReq, Builder> {
    public Long uid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CZZKeepAliveReq build() {
      return new CZZKeepAliveReq(uid, super.buildUnknownFields());
    }
  }
}
