/*
 * Holds a room lookup keyed by a single unsigned 64-bit uid and converts it to and from protobuf
 * bytes. The adapter encodes uid under tag 1 when it is set, then the unknown bytes. decode fills
 * a Builder and keeps unrecognised tags, so fields this class does not declare survive a round
 * trip. Messages are immutable and are changed by calling newBuilder, editing, then calling build.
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
 * zzmedia/get_room request.
 */
public final class CZZGetRoomReq extends Message<CZZGetRoomReq, CZZGetRoomReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZGetRoomReq> ADAPTER = new ProtoAdapter_CZZGetRoomReq();

  /**
   * Not applied by the code here: a missing uid stays null rather than becoming 0.
   */
  public static final Long DEFAULT_UID = 0L;

  /**
   * Null means absent, and the field is then left out of encoding entirely.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CZZGetRoomReq(Long uid) {
    this(uid, ByteString.EMPTY);
  }

  public CZZGetRoomReq(Long uid, ByteString unknownFields) {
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
    if (!(other instanceof CZZGetRoomReq)) return false;
    CZZGetRoomReq o = (CZZGetRoomReq) other;
    // Two messages with the same uid but different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null uid adds 0. With uid present, an unknown-fields hash h gives h * 37 +
      // uid.hashCode().
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    // uid=42 builds ", uid=42", which becomes "CZZGetRoomReq{uid=42}"; a null uid gives
    // "CZZGetRoomReq{}".
    return builder.replace(0, 2, "CZZGetRoomReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZGetRoomReq extends ProtoAdapter<CZZGetRoomReq> {
    ProtoAdapter_CZZGetRoomReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZGetRoomReq.class);
    }

    @Override
    public int encodedSize(CZZGetRoomReq value) {
      // Matches encode byte for byte: uid=42 costs a one-byte tag and a one-byte varint, 2 bytes
      // in all, plus the unknown bytes.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZGetRoomReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZGetRoomReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1; a uid tag seen twice keeps the later value.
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
    public CZZGetRoomReq redact(CZZGetRoomReq value) {
      // Keeps uid and strips only the unknown bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZGetRoomReq, Builder> {
    public Long uid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CZZGetRoomReq build() {
      return new CZZGetRoomReq(uid, super.buildUnknownFields());
    }
  }
}
