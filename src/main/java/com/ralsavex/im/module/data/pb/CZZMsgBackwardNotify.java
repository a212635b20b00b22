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
 * zzmsg/backward_notify push.
 */
public final class CZZMsgBackwardNotify extends Message<CZZMsgBackwardNotify, CZZMsgBackwardNotify.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZMsgBackwardNotify> ADAPTER = new ProtoAdapter_CZZMsgBackwardNotify();

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_MSG_ID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

  public CZZMsgBackwardNotify(Long from_uid, Long msg_id) {
    this(from_uid, msg_id, ByteString.EMPTY);
  }

  public CZZMsgBackwardNotify(Long from_uid, Long msg_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.msg_id = msg_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.msg_id = msg_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZMsgBackwardNotify)) return false;
    CZZMsgBackwardNotify o = (CZZMsgBackwardNotify) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(msg_id, o.msg_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    return builder.replace(0, 2, "CZZMsgBackwardNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZMsgBackwardNotify extends ProtoAdapter<CZZMsgBackwardNotify> {
    ProtoAdapter_CZZMsgBackwardNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZMsgBackwardNotify.class);
    }

    @Override
    public int encodedSize(CZZMsgBackwardNotify value) {
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.msg_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZMsgBackwardNotify value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.msg_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZMsgBackwardNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CZZMsgBackwardNotify redact(CZZMsgBackwardNotify value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZMsgBackwardNotify, Builder> {
    public Long from_uid;

    public Long msg_id;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    @Override
    public CZZMsgBackwardNotify build() {
      return new CZZMsgBackwardNotify(from_uid, msg_id, super.buildUnknownFields());
    }
  }
}
