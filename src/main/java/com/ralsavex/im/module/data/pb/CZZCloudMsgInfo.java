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
 * One stored message; for system messages from_uid is the group id and msg_data the xml.
 */
public final class CZZCloudMsgInfo extends Message<CZZCloudMsgInfo, CZZCloudMsgInfo.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZCloudMsgInfo> ADAPTER = new ProtoAdapter_CZZCloudMsgInfo();

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final Long DEFAULT_TIME = 0L;

  public static final String DEFAULT_MSG_DATA = "";

  public static final Integer DEFAULT_READ_STATUS = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg_data;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer read_status;

  public CZZCloudMsgInfo(Long msg_id, Long from_uid, Long to_uid, Long time, String msg_data, Integer read_status) {
    this(msg_id, from_uid, to_uid, time, msg_data, read_status, ByteString.EMPTY);
  }

  public CZZCloudMsgInfo(Long msg_id, Long from_uid, Long to_uid, Long time, String msg_data, Integer read_status, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_id = msg_id;
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.time = time;
    this.msg_data = msg_data;
    this.read_status = read_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_id = msg_id;
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.time = time;
    builder.msg_data = msg_data;
    builder.read_status = read_status;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZCloudMsgInfo)) return false;
    CZZCloudMsgInfo o = (CZZCloudMsgInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(time, o.time)
        && Internal.equals(msg_data, o.msg_data)
        && Internal.equals(read_status, o.read_status);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      result = result * 37 + (read_status != null ? read_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (time != null) builder.append(", time=").append(time);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    if (read_status != null) builder.append(", read_status=").append(read_status);
    return builder.replace(0, 2, "CZZCloudMsgInfo{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZCloudMsgInfo extends ProtoAdapter<CZZCloudMsgInfo> {
    ProtoAdapter_CZZCloudMsgInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZCloudMsgInfo.class);
    }

    @Override
    public int encodedSize(CZZCloudMsgInfo value) {
      return (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.msg_id) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.to_uid) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.time) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.msg_data) : 0)
          + (value.read_status != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.read_status) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZCloudMsgInfo value) throws IOException {
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.msg_id);
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.to_uid);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.time);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msg_data);
      if (value.read_status != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.read_status);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZCloudMsgInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.read_status(ProtoAdapter.INT32.decode(reader)); break;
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
    public CZZCloudMsgInfo redact(CZZCloudMsgInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZCloudMsgInfo, Builder> {
    public Long msg_id;

    public Long from_uid;

    public Long to_uid;

    public Long time;

    public String msg_data;

    public Integer read_status;

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    public Builder read_status(Integer read_status) {
      this.read_status = read_status;
      return this;
    }

    @Override
    public CZZCloudMsgInfo build() {
      return new CZZCloudMsgInfo(msg_id, from_uid, to_uid, time, msg_data, read_status, super.buildUnknownFields());
    }
  }
}
