/*
 * Holds one system notification, with an id, a group id, a time and a text payload, and converts
 * it to and from protobuf bytes through ADAPTER. Decoding reads tags 1 to 4 into a Builder and
 * keeps any other tag as an unknown field. build() then produces the immutable message. encode
 * writes the present fields in tag order and then those unknown bytes. The tag layout differs from
 * CZZSendMsgNotify (here msg_id is tag 1 and msg_data tag 4), so bytes of one type read with the
 * other's adapter land in the wrong fields.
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
 * zzmsg/push_notify push: a system message; msg_data is its xml.
 */
public final class CZZSysMsgNotify extends Message<CZZSysMsgNotify, CZZSysMsgNotify.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZSysMsgNotify> ADAPTER = new ProtoAdapter_CZZSysMsgNotify();

  /**
   * Unset fields stay null rather than taking these defaults, and only non-null fields are
   * encoded.
   */
  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Long DEFAULT_GROUP_ID = 0L;

  public static final Long DEFAULT_TIME = 0L;

  public static final String DEFAULT_MSG_DATA = "";

  /**
   * msg_id, group_id and time are UINT64 varints: a value under 128 takes one byte after the tag,
   * and each further 7 bits adds a byte. A value past Long.MAX_VALUE reads back negative.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long group_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg_data;

  /**
   * Starts with no unknown fields, so encoding writes only the four known ones.
   */
  public CZZSysMsgNotify(Long msg_id, Long group_id, Long time, String msg_data) {
    this(msg_id, group_id, time, msg_data, ByteString.EMPTY);
  }

  public CZZSysMsgNotify(Long msg_id, Long group_id, Long time, String msg_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_id = msg_id;
    this.group_id = group_id;
    this.time = time;
    this.msg_data = msg_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_id = msg_id;
    builder.group_id = group_id;
    builder.time = time;
    builder.msg_data = msg_data;
    // Carries unknown tags into the builder so a rebuilt message still re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZSysMsgNotify)) return false;
    CZZSysMsgNotify o = (CZZSysMsgNotify) other;
    // Extra unknown bytes alone make two otherwise equal notifications differ.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(group_id, o.group_id)
        && Internal.equals(time, o.time)
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field; a genuine 0 simply means it is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (group_id != null ? group_id.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (group_id != null) builder.append(", group_id=").append(group_id);
    if (time != null) builder.append(", time=").append(time);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // The first appended ", " is replaced by the class name; with every field null the output is
    // CZZSysMsgNotify{}.
    return builder.replace(0, 2, "CZZSysMsgNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZSysMsgNotify extends ProtoAdapter<CZZSysMsgNotify> {
    ProtoAdapter_CZZSysMsgNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZSysMsgNotify.class);
    }

    @Override
    public int encodedSize(CZZSysMsgNotify value) {
      // For example, msg_id = 5 and group_id = 1000 give 2 + 3 = 5 bytes, because 1000 needs two
      // varint bytes plus one tag byte.
      return (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.msg_id) : 0)
          + (value.group_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.group_id) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.time) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZSysMsgNotify value) throws IOException {
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.msg_id);
      if (value.group_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.group_id);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.time);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.msg_data);
      // Unknown fields are appended last as raw bytes that already carry their own tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZSysMsgNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage must pair around the tag loop; nextTag returns -1 at the end
      // of this message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.group_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognised tags are decoded by wire type and kept rather than dropped.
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
    public CZZSysMsgNotify redact(CZZSysMsgNotify value) {
      // Only unknown fields are removed; the four known fields are copied unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZSysMsgNotify, Builder> {
    public Long msg_id;

    public Long group_id;

    public Long time;

    public String msg_data;

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder group_id(Long group_id) {
      this.group_id = group_id;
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
    public CZZSysMsgNotify build() {
      // An unset field is passed as null, not as its DEFAULT_ constant.
      return new CZZSysMsgNotify(msg_id, group_id, time, msg_data, super.buildUnknownFields());
    }
  }
}
