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
 * zzmsg/get_unread_count request.
 */
public final class CZZGetUnreadMsgCountReq extends Message<CZZGetUnreadMsgCountReq, CZZGetUnreadMsgCountReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZGetUnreadMsgCountReq> ADAPTER = new ProtoAdapter_CZZGetUnreadMsgCountReq();

  public static final Long DEFAULT_UID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CZZGetUnreadMsgCountReq(Long uid) {
    this(uid, ByteString.EMPTY);
  }

  public CZZGetUnreadMsgCountReq(Long uid, ByteString unknownFields) {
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
    if (!(other instanceof CZZGetUnreadMsgCountReq)) return false;
    CZZGetUnreadMsgCountReq o = (CZZGetUnreadMsgCountReq) other;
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
    return builder.replace(0, 2, "CZZGetUnreadMsgCountReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZGetUnreadMsgCountReq extends ProtoAdapter<CZZGetUnreadMsgCountReq> {
    ProtoAdapter_CZZGetUnreadMsgCountReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZGetUnreadMsgCountReq.class);
    }

    @Override
    public int encodedSize(CZZGetUnreadMsgCountReq value) {
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZGetUnreadMsgCountReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZGetUnreadMsgCountReq decode(ProtoReader reader) throws IOException {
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
    public CZZGetUnreadMsgCountReq redact(CZZGetUnreadMsgCountReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZGetUnreadMsgCountReq, Builder> {
    public Long uid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CZZGetUnreadMsgCountReq build() {
      return new CZZGetUnreadMsgCountReq(uid, super.buildUnknownFields());
    }
  }
}
