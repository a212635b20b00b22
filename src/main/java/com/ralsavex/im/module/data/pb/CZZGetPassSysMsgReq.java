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
 * zzmsg/get_pass_sys_msg request: up to count system messages of a group older than time.
 */
public final class CZZGetPassSysMsgReq extends Message<CZZGetPassSysMsgReq, CZZGetPassSysMsgReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZGetPassSysMsgReq> ADAPTER = new ProtoAdapter_CZZGetPassSysMsgReq();

  public static final Long DEFAULT_GROUP_ID = 0L;

  public static final Long DEFAULT_TIME = 0L;

  public static final Integer DEFAULT_COUNT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long group_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer count;

  public CZZGetPassSysMsgReq(Long group_id, Long time, Integer count) {
    this(group_id, time, count, ByteString.EMPTY);
  }

  public CZZGetPassSysMsgReq(Long group_id, Long time, Integer count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.group_id = group_id;
    this.time = time;
    this.count = count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.group_id = group_id;
    builder.time = time;
    builder.count = count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZGetPassSysMsgReq)) return false;
    CZZGetPassSysMsgReq o = (CZZGetPassSysMsgReq) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(group_id, o.group_id)
        && Internal.equals(time, o.time)
        && Internal.equals(count, o.count);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (group_id != null ? group_id.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (count != null ? count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (group_id != null) builder.append(", group_id=").append(group_id);
    if (time != null) builder.append(", time=").append(time);
    if (count != null) builder.append(", count=").append(count);
    return builder.replace(0, 2, "CZZGetPassSysMsgReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZGetPassSysMsgReq extends ProtoAdapter<CZZGetPassSysMsgReq> {
    ProtoAdapter_CZZGetPassSysMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZGetPassSysMsgReq.class);
    }

    @Override
    public int encodedSize(CZZGetPassSysMsgReq value) {
      return (value.group_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.group_id) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.time) : 0)
          + (value.count != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.count) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZGetPassSysMsgReq value) throws IOException {
      if (value.group_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.group_id);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.time);
      if (value.count != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.count);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZGetPassSysMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.group_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.count(ProtoAdapter.INT32.decode(reader)); break;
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
    public CZZGetPassSysMsgReq redact(CZZGetPassSysMsgReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZGetPassSysMsgReq, Builder> {
    public Long group_id;

    public Long time;

    public Integer count;

    public Builder group_id(Long group_id) {
      this.group_id = group_id;
      return this;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder count(Integer count) {
      this.count = count;
      return this;
    }

    @Override
    public CZZGetPassSysMsgReq build() {
      return new CZZGetPassSysMsgReq(group_id, time, count, super.buildUnknownFields());
    }
  }
}
