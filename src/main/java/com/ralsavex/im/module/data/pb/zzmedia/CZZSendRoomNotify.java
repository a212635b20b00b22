/*
 * Carries a room notification push that declares no fields; everything it holds is the raw bytes
 * of the tags it was decoded from. The adapter writes those bytes back unchanged, and equality,
 * hashing and size all rest on them. The push gets its own type while its content passes through
 * untouched.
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
 * zzmedia/room_notify push.
 */
public final class CZZSendRoomNotify extends Message<CZZSendRoomNotify, CZZSendRoomNotify.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZSendRoomNotify> ADAPTER = new ProtoAdapter_CZZSendRoomNotify();

  public CZZSendRoomNotify() {
    this(ByteString.EMPTY);
  }

  public CZZSendRoomNotify(ByteString unknownFields) {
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
    if (!(other instanceof CZZSendRoomNotify)) return false;
    // Equal exactly when the raw unknown bytes match.
    return unknownFields().equals(((CZZSendRoomNotify) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // 0 stands for not yet computed, so a genuine hash of 0 is worked out again on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder stays empty, so replace just inserts the prefix and the result is always
    // "CZZSendRoomNotify{}".
    return builder.replace(0, 2, "CZZSendRoomNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZSendRoomNotify extends ProtoAdapter<CZZSendRoomNotify> {
    ProtoAdapter_CZZSendRoomNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZSendRoomNotify.class);
    }

    @Override
    public int encodedSize(CZZSendRoomNotify value) {
      // The wire size is just the stored byte count, because encode writes nothing else.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZSendRoomNotify value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZSendRoomNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // With no known tags, each field is read raw by its wire type and kept, so decode followed
      // by encode reproduces the fields read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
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
    public CZZSendRoomNotify redact(CZZSendRoomNotify value) {
      // Clearing the unknown bytes leaves an empty push.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZSendRoomNotify, Builder> {
    @Override
    public CZZSendRoomNotify build() {
      return new CZZSendRoomNotify(super.buildUnknownFields());
    }
  }
}
