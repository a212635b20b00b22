/*
 * Models a room-ack reply that declares no fields of its own. Every tag read from the wire lands
 * in unknownFields, and encode writes those bytes back unchanged, so whatever the peer sent
 * round-trips. equals, hashCode, encodedSize and newBuilder depend on those bytes alone.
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
 * zzmedia/room_ack reply.
 */
public final class CZZAckRoomResp extends Message<CZZAckRoomResp, CZZAckRoomResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZAckRoomResp> ADAPTER = new ProtoAdapter_CZZAckRoomResp();

  public CZZAckRoomResp() {
    this(ByteString.EMPTY);
  }

  public CZZAckRoomResp(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZAckRoomResp)) return false;
    return unknownFields().equals(((CZZAckRoomResp) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // 0 marks the cached hash as not yet computed, so a real hash of 0 is recomputed on every
    // call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Nothing is appended, so replace only inserts the prefix and the result is always
    // "CZZAckRoomResp{}", whatever unknown bytes the message holds.
    StringBuilder builder = new StringBuilder();
    return builder.replace(0, 2, "CZZAckRoomResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZAckRoomResp extends ProtoAdapter<CZZAckRoomResp> {
    ProtoAdapter_CZZAckRoomResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZAckRoomResp.class);
    }

    @Override
    public int encodedSize(CZZAckRoomResp value) {
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZAckRoomResp value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZAckRoomResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        // The switch has only a default branch: every field, whatever its tag, is read raw by its
        // wire type and kept.
        switch (tag) {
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
    public CZZAckRoomResp redact(CZZAckRoomResp value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * build() passes only the collected unknown bytes, since there is nothing else to set.
   */
  public static final class Builder extends Message.Builder<CZZAckRoomResp, Builder> {
    @Override
    public CZZAckRoomResp build() {
      return new CZZAckRoomResp(super.buildUnknownFields());
    }
  }
}
