/*
 * Represents a get-room reply with no declared fields, so its whole content is the unknownFields
 * bytes. decode stores every tag it reads there, and encode copies them out verbatim. equals and
 * hashCode compare nothing else, so two replies are equal exactly when their raw bytes match.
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
 * zzmedia/get_room reply.
 */
public final class CZZGetRoomResp extends Message<CZZGetRoomResp, CZZGetRoomResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZGetRoomResp> ADAPTER = new ProtoAdapter_CZZGetRoomResp();

  public CZZGetRoomResp() {
    this(ByteString.EMPTY);
  }

  public CZZGetRoomResp(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copying the unknown bytes is the entire state transfer, so build() on the untouched builder
    // gives an equal reply.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZGetRoomResp)) return false;
    return unknownFields().equals(((CZZGetRoomResp) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // The cache uses 0 to mean not computed, so a hash that is truly 0 is rebuilt on each call.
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
    // No field is ever appended, so the output is always "CZZGetRoomResp{}" regardless of what
    // bytes the reply carries.
    return builder.replace(0, 2, "CZZGetRoomResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZGetRoomResp extends ProtoAdapter<CZZGetRoomResp> {
    ProtoAdapter_CZZGetRoomResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZGetRoomResp.class);
    }

    @Override
    public int encodedSize(CZZGetRoomResp value) {
      // Only the unknown bytes are written, so the size is exactly their length.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZGetRoomResp value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZGetRoomResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Every tag goes to the default branch and is stored raw under its wire type.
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
    public CZZGetRoomResp redact(CZZGetRoomResp value) {
      // Removing the unknown bytes empties the reply completely.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZGetRoomResp, Builder> {
    @Override
    public CZZGetRoomResp build() {
      return new CZZGetRoomResp(super.buildUnknownFields());
    }
  }
}
