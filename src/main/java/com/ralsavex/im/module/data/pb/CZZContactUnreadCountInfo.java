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
 * Unread count of one contact.
 */
public final class CZZContactUnreadCountInfo extends Message<CZZContactUnreadCountInfo, CZZContactUnreadCountInfo.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CZZContactUnreadCountInfo> ADAPTER = new ProtoAdapter_CZZContactUnreadCountInfo();

  public static final Long DEFAULT_CONTACT_UID = 0L;

  public static final Integer DEFAULT_UNREAD_COUNT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long contact_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer unread_count;

  public CZZContactUnreadCountInfo(Long contact_uid, Integer unread_count) {
    this(contact_uid, unread_count, ByteString.EMPTY);
  }

  public CZZContactUnreadCountInfo(Long contact_uid, Integer unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.contact_uid = contact_uid;
    this.unread_count = unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.contact_uid = contact_uid;
    builder.unread_count = unread_count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZContactUnreadCountInfo)) return false;
    CZZContactUnreadCountInfo o = (CZZContactUnreadCountInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(contact_uid, o.contact_uid)
        && Internal.equals(unread_count, o.unread_count);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (contact_uid != null ? contact_uid.hashCode() : 0);
      result = result * 37 + (unread_count != null ? unread_count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (contact_uid != null) builder.append(", contact_uid=").append(contact_uid);
    if (unread_count != null) builder.append(", unread_count=").append(unread_count);
    return builder.replace(0, 2, "CZZContactUnreadCountInfo{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZContactUnreadCountInfo extends ProtoAdapter<CZZContactUnreadCountInfo> {
    ProtoAdapter_CZZContactUnreadCountInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZContactUnreadCountInfo.class);
    }

    @Override
    public int encodedSize(CZZContactUnreadCountInfo value) {
      return (value.contact_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.contact_uid) : 0)
          + (value.unread_count != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.unread_count) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZContactUnreadCountInfo value) throws IOException {
      if (value.contact_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.contact_uid);
      if (value.unread_count != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.unread_count);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZContactUnreadCountInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.contact_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.unread_count(ProtoAdapter.INT32.decode(reader)); break;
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
    public CZZContactUnreadCountInfo redact(CZZContactUnreadCountInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZContactUnreadCountInfo, Builder> {
    public Long contact_uid;

    public Integer unread_count;

    public Builder contact_uid(Long contact_uid) {
      this.contact_uid = contact_uid;
      return this;
    }

    public Builder unread_count(Integer unread_count) {
      this.unread_count = unread_count;
      return this;
    }

    @Override
    public CZZContactUnreadCountInfo build() {
      return new CZZContactUnreadCountInfo(contact_uid, unread_count, super.buildUnknownFields());
    }
  }
}
