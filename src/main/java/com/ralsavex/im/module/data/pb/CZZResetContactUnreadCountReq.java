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
 * zzmsg/reset_contact_unread request.
 */
public final class CZZResetContactUnreadCountReq extends Message<CZZResetContactUnreadCountReq, CZZResetContactUnreadCountReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZResetContactUnreadCountReq> ADAPTER = new ProtoAdapter_CZZResetContactUnreadCountReq();

  public static final Long DEFAULT_CONTACT_UID = 0L;

  public static final Integer DEFAULT_READ_STATUS = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long contact_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer read_status;

  public CZZResetContactUnreadCountReq(Long contact_uid, Integer read_status) {
    this(contact_uid, read_status, ByteString.EMPTY);
  }

  public CZZResetContactUnreadCountReq(Long contact_uid, Integer read_status, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.contact_uid = contact_uid;
    this.read_status = read_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.contact_uid = contact_uid;
    builder.read_status = read_status;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZResetContactUnreadCountReq)) return false;
    CZZResetContactUnreadCountReq o = (CZZResetContactUnreadCountReq) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(contact_uid, o.contact_uid)
        && Internal.equals(read_status, o.read_status);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (contact_uid != null ? contact_uid.hashCode() : 0);
      result = result * 37 + (read_status != null ? read_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (contact_uid != null) builder.append(", contact_uid=").append(contact_uid);
    if (read_status != null) builder.append(", read_status=").append(read_status);
    return builder.replace(0, 2, "CZZResetContactUnreadCountReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZResetContactUnreadCountReq extends ProtoAdapter<CZZResetContactUnreadCountReq> {
    ProtoAdapter_CZZResetContactUnreadCountReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZResetContactUnreadCountReq.class);
    }

    @Override
    public int encodedSize(CZZResetContactUnreadCountReq value) {
      return (value.contact_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.contact_uid) : 0)
          + (value.read_status != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.read_status) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZResetContactUnreadCountReq value) throws IOException {
      if (value.contact_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.contact_uid);
      if (value.read_status != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.read_status);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZResetContactUnreadCountReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.contact_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.read_status(ProtoAdapter.INT32.decode(reader)); break;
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
    public CZZResetContactUnreadCountReq redact(CZZResetContactUnreadCountReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZResetContactUnreadCountReq, Builder> {
    public Long contact_uid;

    public Integer read_status;

    public Builder contact_uid(Long contact_uid) {
      this.contact_uid = contact_uid;
      return this;
    }

    public Builder read_status(Integer read_status) {
      this.read_status = read_status;
      return this;
    }

    @Override
    public CZZResetContactUnreadCountReq build() {
      return new CZZResetContactUnreadCountReq(contact_uid, read_status, super.buildUnknownFields());
    }
  }
}
