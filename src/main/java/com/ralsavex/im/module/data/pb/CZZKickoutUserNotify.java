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
 * user/kickout push.
 */
public final class CZZKickoutUserNotify extends Message<CZZKickoutUserNotify, CZZKickoutUserNotify.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZKickoutUserNotify> ADAPTER = new ProtoAdapter_CZZKickoutUserNotify();

  public static final Integer DEFAULT_REASON = 0;

  public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

  public static final String DEFAULT_LOGOUT_DESC = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer reason;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer from_source_type;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String logout_desc;

  public CZZKickoutUserNotify(Integer reason, Integer from_source_type, String logout_desc) {
    this(reason, from_source_type, logout_desc, ByteString.EMPTY);
  }

  public CZZKickoutUserNotify(Integer reason, Integer from_source_type, String logout_desc, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.reason = reason;
    this.from_source_type = from_source_type;
    this.logout_desc = logout_desc;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.reason = reason;
    builder.from_source_type = from_source_type;
    builder.logout_desc = logout_desc;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZKickoutUserNotify)) return false;
    CZZKickoutUserNotify o = (CZZKickoutUserNotify) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(reason, o.reason)
        && Internal.equals(from_source_type, o.from_source_type)
        && Internal.equals(logout_desc, o.logout_desc);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      result = result * 37 + (logout_desc != null ? logout_desc.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (reason != null) builder.append(", reason=").append(reason);
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    if (logout_desc != null) builder.append(", logout_desc=").append(logout_desc);
    return builder.replace(0, 2, "CZZKickoutUserNotify{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZKickoutUserNotify extends ProtoAdapter<CZZKickoutUserNotify> {
    ProtoAdapter_CZZKickoutUserNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZKickoutUserNotify.class);
    }

    @Override
    public int encodedSize(CZZKickoutUserNotify value) {
      return (value.reason != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.reason) : 0)
          + (value.from_source_type != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.from_source_type) : 0)
          + (value.logout_desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.logout_desc) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZKickoutUserNotify value) throws IOException {
      if (value.reason != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.reason);
      if (value.from_source_type != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.from_source_type);
      if (value.logout_desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.logout_desc);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZKickoutUserNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.reason(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.from_source_type(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.logout_desc(ProtoAdapter.STRING.decode(reader)); break;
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
    public CZZKickoutUserNotify redact(CZZKickoutUserNotify value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZKickoutUserNotify, Builder> {
    public Integer reason;

    public Integer from_source_type;

    public String logout_desc;

    public Builder reason(Integer reason) {
      this.reason = reason;
      return this;
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    public Builder logout_desc(String logout_desc) {
      this.logout_desc = logout_desc;
      return this;
    }

    @Override
    public CZZKickoutUserNotify build() {
      return new CZZKickoutUserNotify(reason, from_source_type, logout_desc, super.buildUnknownFields());
    }
  }
}
