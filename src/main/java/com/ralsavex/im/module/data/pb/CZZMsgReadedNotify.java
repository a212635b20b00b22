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
 * zzmsg/msg_readed_notify push.
 */
public final class CZZMsgReadedNotify extends Message<CZZMsgReadedNotify, CZZMsgReadedNotify.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZMsgReadedNotify> ADAPTER = new ProtoAdapter_CZZMsgReadedNotify();

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_READ_TIME = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long read_time;

  public CZZMsgReadedNotify(Long from_uid, Long read_time) {
    this(from_uid, read_time, ByteString.EMPTY);
  }

  public CZZMsgReadedNotify(Long from_uid, Long read_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.read_time = read_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.read_time = read_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZMsgReadedNotify)) return false;
    CZZMsgReadedNotify o = (CZZMsgReadedNotify) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(read_time, o.read_time);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (read_time != null ? read_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (read_time != null) builder.append(", read_time=").append(read_time);
    return builder.replace(0, 2, "CZZMsgReadedNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZMsgReadedNotify extends ProtoAdapter<CZZMsgReadedNotify> {
    ProtoAdapter_CZZMsgReadedNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZMsgReadedNotify.class);
    }

    @Override
    public int encodedSize(CZZMsgReadedNotify value) {
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.read_time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.read_time) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZMsgReadedNotify value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.read_time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.read_time);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZMsgReadedNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.read_time(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CZZMsgReadedNotify redact(CZZMsgReadedNotify value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZMsgReadedNotify, Builder> {
    public Long from_uid;

    public Long read_time;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder read_time(Long read_time) {
      this.read_time = read_time;
      return this;
    }

    @Override
    public CZZMsgReadedNotify build() {
      return new CZZMsgReadedNotify(from_uid, read_time, super.buildUnknownFields());
    }
  }
}
