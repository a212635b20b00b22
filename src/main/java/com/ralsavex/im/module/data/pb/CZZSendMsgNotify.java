/*
 * Carries one chat message between two users and converts it to and from protobuf bytes with the
 * Wire library. Callers build an instance through Builder, or get one from ADAPTER.decode, which
 * reads tags 1 to 5 into a Builder and calls build(). The instance is immutable. encode writes
 * each non-null field in tag order and then any unknown fields kept from decoding, so a message
 * passed through unchanged keeps tags it does not understand. encodedSize must agree with encode
 * byte for byte, because it gives the length prefix when the message is written as a nested
 * length-delimited field.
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
 * zzmsg/notify push: a chat message.
 */
public final class CZZSendMsgNotify extends Message<CZZSendMsgNotify, CZZSendMsgNotify.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * A single shared adapter; the constructor hands it to Message, so every instance serializes
   * through this object.
   */
  public static final ProtoAdapter<CZZSendMsgNotify> ADAPTER = new ProtoAdapter_CZZSendMsgNotify();

  /**
   * Neither build() nor decode applies the DEFAULT_ values: a field that is never set stays null
   * and is left off the wire.
   */
  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Long DEFAULT_TIME = 0L;

  public static final String DEFAULT_MSG_DATA = "";

  /**
   * Tag numbers here must match the case labels in decode and the tags used in encode and
   * encodedSize. UINT64 is held in a signed Long, so a wire value above Long.MAX_VALUE keeps its
   * bits and reads back negative, for example 2^64-1 as -1.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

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

  public CZZSendMsgNotify(Long from_uid, Long to_uid, Long msg_id, Long time, String msg_data) {
    this(from_uid, to_uid, msg_id, time, msg_data, ByteString.EMPTY);
  }

  public CZZSendMsgNotify(Long from_uid, Long to_uid, Long msg_id, Long time, String msg_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.msg_id = msg_id;
    this.time = time;
    this.msg_data = msg_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.msg_id = msg_id;
    builder.time = time;
    builder.msg_data = msg_data;
    // Copying the unknown fields lets a decoded message be changed and rebuilt without losing tags
    // this class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZSendMsgNotify)) return false;
    CZZSendMsgNotify o = (CZZSendMsgNotify) other;
    // Unknown fields take part in equality, so two messages with the same five values but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(time, o.time)
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    // hashCode is the cached value inherited from Message, and 0 means not yet computed, so a hash
    // that really is 0 is recomputed on each call. Each step multiplies by 37 and adds the next
    // field's hash, with 0 for null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (time != null) builder.append(", time=").append(time);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // Each present field adds a leading ", "; replacing the first two characters turns that into
    // the class name and brace. With no field set the buffer is empty, the end index is cut to 0,
    // and the result is CZZSendMsgNotify{}.
    return builder.replace(0, 2, "CZZSendMsgNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZSendMsgNotify extends ProtoAdapter<CZZSendMsgNotify> {
    ProtoAdapter_CZZSendMsgNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZSendMsgNotify.class);
    }

    @Override
    public int encodedSize(CZZSendMsgNotify value) {
      // Sums tag plus value size for each present field. For example, from_uid = 300 costs one tag
      // byte and two varint bytes, so 3, and msg_data = "hi" costs a tag byte, a length byte and 2
      // bytes, so 4.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.msg_id) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.time) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZSendMsgNotify value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.msg_id);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.time);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msg_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZSendMsgNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must go back to endMessage after nextTag returns -1; together
      // they bound this message inside the reader.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag seen twice overwrites the earlier value through the builder setter.
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire type and stored, so it
            // survives a later encode.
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
    public CZZSendMsgNotify redact(CZZSendMsgNotify value) {
      // Redaction only drops unknown fields; all five known fields are kept, since none is marked
      // for redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZSendMsgNotify, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Long msg_id;

    public Long time;

    public String msg_data;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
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

    @Override
    public CZZSendMsgNotify build() {
      // Values pass through as they are, nulls included; buildUnknownFields gathers what
      // addUnknownField and addUnknownFields collected.
      return new CZZSendMsgNotify(from_uid, to_uid, msg_id, time, msg_data, super.buildUnknownFields());
    }
  }
}
