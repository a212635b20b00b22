/*
 * Holds a room acknowledgement of two uids and a room timestamp, all unsigned 64-bit, and turns it
 * into protobuf wire bytes and back. Instances are immutable: values enter through a constructor
 * or Builder, and newBuilder copies them out again for edits. The nested adapter does the wire
 * work. encodedSize and encode must cover the same fields in the same tag order, and decode keeps
 * unrecognised tags in unknownFields so that a re-encode writes them back.
 */
package com.ralsavex.im.module.data.pb.zzmedia;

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
 * zzmedia/room_ack request.
 */
public final class CZZAckRoomReq extends Message<CZZAckRoomReq, CZZAckRoomReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZAckRoomReq> ADAPTER = new ProtoAdapter_CZZAckRoomReq();

  /**
   * These zero defaults are never filled in by the constructors or by decode; an absent field
   * stays null.
   */
  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final Long DEFAULT_ROOM_TIMESTAMP = 0L;

  /**
   * Null means absent: encode and encodedSize skip the field, and decode leaves it null when tag 1
   * never appears.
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
  public final Long room_timestamp;

  public CZZAckRoomReq(Long from_uid, Long to_uid, Long room_timestamp) {
    this(from_uid, to_uid, room_timestamp, ByteString.EMPTY);
  }

  public CZZAckRoomReq(Long from_uid, Long to_uid, Long room_timestamp, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.room_timestamp = room_timestamp;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.room_timestamp = room_timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown bytes count too, so two messages with the same three values but different unknown
   * fields are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZAckRoomReq)) return false;
    CZZAckRoomReq o = (CZZAckRoomReq) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(room_timestamp, o.room_timestamp);
  }

  @Override
  public int hashCode() {
    // A cached hashCode of 0 means not yet computed, so a message whose hash really is 0
    // recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (room_timestamp != null ? room_timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (room_timestamp != null) builder.append(", room_timestamp=").append(room_timestamp);
    // Each present field was appended behind ", " and the first two characters become the prefix.
    // For example, from_uid=7 alone gives ", from_uid=7" and then "CZZAckRoomReq{from_uid=7}".
    // With nothing set, the prefix is just inserted, giving "CZZAckRoomReq{}".
    return builder.replace(0, 2, "CZZAckRoomReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZAckRoomReq extends ProtoAdapter<CZZAckRoomReq> {
    ProtoAdapter_CZZAckRoomReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZAckRoomReq.class);
    }

    @Override
    public int encodedSize(CZZAckRoomReq value) {
      // Must equal the bytes encode writes. A present field costs a one-byte tag plus its varint,
      // so from_uid=5 adds 2 bytes and from_uid=300 adds 3.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + (value.room_timestamp != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.room_timestamp) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZAckRoomReq value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      if (value.room_timestamp != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.room_timestamp);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZAckRoomReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a tag appears twice, the later value
      // wins because the setter just assigns.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.room_timestamp(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read raw by its wire type and stored, so fields this class
            // does not declare survive a decode and re-encode.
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
    public CZZAckRoomReq redact(CZZAckRoomReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZAckRoomReq, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Long room_timestamp;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder room_timestamp(Long room_timestamp) {
      this.room_timestamp = room_timestamp;
      return this;
    }

    @Override
    public CZZAckRoomReq build() {
      return new CZZAckRoomReq(from_uid, to_uid, room_timestamp, super.buildUnknownFields());
    }
  }
}
