/*
 * Builds and parses the login request: a uid, the ppu string and client details, carried as a
 * protobuf message through ADAPTER. The sender fills a Builder and calls build(); encode writes
 * the six fields in tag order, skipping nulls, and then any unknown fields. On the other side,
 * decode reads tags 1 to 6 back into a Builder, and other tags are kept as unknown fields.
 * Equality, hashing and toString all cover every field, the unknown bytes included for the first
 * two.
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
 * zzuser/login request: the PPU cookie authenticates the uid.
 */
public final class CZZUserLoginReq extends Message<CZZUserLoginReq, CZZUserLoginReq.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared by every instance through the Message constructor; all encoding and decoding of this
   * type goes through it.
   */
  public static final ProtoAdapter<CZZUserLoginReq> ADAPTER = new ProtoAdapter_CZZUserLoginReq();

  /**
   * These defaults are not applied by build() or decode; missing fields stay null and are not
   * written.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final String DEFAULT_PPU = "";

  public static final Integer DEFAULT_CLIENT_TYPE = 0;

  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_CLIENT_VERSION = "";

  public static final String DEFAULT_CONNECT_DESC = "";

  /**
   * uid is a UINT64 in a signed Long, so values above Long.MAX_VALUE keep their bits and show as
   * negative numbers.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  /**
   * ppu is written as a length-prefixed UTF-8 string under tag 2.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ppu;

  /**
   * client_type is INT32: a negative value is sign-extended to 64 bits on the wire, so -1 takes
   * ten varint bytes plus one tag byte, 11 in all.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer client_type;

  /**
   * device_id, client_version and connect_desc are plain strings under tags 4, 5 and 6, each
   * omitted when null.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_id;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_version;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String connect_desc;

  /**
   * Starts with no unknown fields.
   */
  public CZZUserLoginReq(Long uid, String ppu, Integer client_type, String device_id, String client_version, String connect_desc) {
    this(uid, ppu, client_type, device_id, client_version, connect_desc, ByteString.EMPTY);
  }

  public CZZUserLoginReq(Long uid, String ppu, Integer client_type, String device_id, String client_version, String connect_desc, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.ppu = ppu;
    this.client_type = client_type;
    this.device_id = device_id;
    this.client_version = client_version;
    this.connect_desc = connect_desc;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.ppu = ppu;
    builder.client_type = client_type;
    builder.device_id = device_id;
    builder.client_version = client_version;
    builder.connect_desc = connect_desc;
    // Copying unknown fields lets a decoded request be edited and rebuilt without losing tags this
    // class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CZZUserLoginReq)) return false;
    CZZUserLoginReq o = (CZZUserLoginReq) other;
    // Unknown fields are compared first, so two requests with equal known fields but different
    // extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(ppu, o.ppu)
        && Internal.equals(client_type, o.client_type)
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(client_version, o.client_version)
        && Internal.equals(connect_desc, o.connect_desc);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. Each
    // step multiplies by 37 and adds the next field's hash, with 0 for null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (ppu != null ? ppu.hashCode() : 0);
      result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
      result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
      result = result * 37 + (client_version != null ? client_version.hashCode() : 0);
      result = result * 37 + (connect_desc != null ? connect_desc.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (ppu != null) builder.append(", ppu=").append(ppu);
    if (client_type != null) builder.append(", client_type=").append(client_type);
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (client_version != null) builder.append(", client_version=").append(client_version);
    if (connect_desc != null) builder.append(", connect_desc=").append(connect_desc);
    // Each present field starts with ", ", and the first of these is replaced by the class name;
    // with all fields null the result is CZZUserLoginReq{}.
    return builder.replace(0, 2, "CZZUserLoginReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CZZUserLoginReq extends ProtoAdapter<CZZUserLoginReq> {
    ProtoAdapter_CZZUserLoginReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CZZUserLoginReq.class);
    }

    @Override
    public int encodedSize(CZZUserLoginReq value) {
      // Must match encode byte for byte. For example, uid = 1 costs 2 bytes, and ppu = "abc" costs
      // a tag byte, a length byte and 3 bytes, 5 in all.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.ppu != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.ppu) : 0)
          + (value.client_type != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.client_type) : 0)
          + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.device_id) : 0)
          + (value.client_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.client_version) : 0)
          + (value.connect_desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.connect_desc) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CZZUserLoginReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.ppu != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ppu);
      if (value.client_type != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.client_type);
      if (value.device_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.device_id);
      if (value.client_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.client_version);
      if (value.connect_desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.connect_desc);
      // Unknown fields go last as raw bytes that already carry their tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CZZUserLoginReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage once nextTag returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ppu(ProtoAdapter.STRING.decode(reader)); break;
          // A repeated tag overwrites the earlier value through the setter.
          case 3: builder.client_type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.client_version(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.connect_desc(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Tags outside 1 to 6 are read by their wire type and kept, so a later encode writes
            // them back.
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
    public CZZUserLoginReq redact(CZZUserLoginReq value) {
      // Only unknown fields are dropped; all six known fields, ppu included, are kept, since none
      // is marked for redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CZZUserLoginReq, Builder> {
    public Long uid;

    public String ppu;

    public Integer client_type;

    public String device_id;

    public String client_version;

    public String connect_desc;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder ppu(String ppu) {
      this.ppu = ppu;
      return this;
    }

    public Builder client_type(Integer client_type) {
      this.client_type = client_type;
      return this;
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder client_version(String client_version) {
      this.client_version = client_version;
      return this;
    }

    public Builder connect_desc(String connect_desc) {
      this.connect_desc = connect_desc;
      return this;
    }

    @Override
    public CZZUserLoginReq build() {
      // Values pass through unchanged, nulls included, with the unknown fields gathered by the
      // builder.
      return new CZZUserLoginReq(uid, ppu, client_type, device_id, client_version, connect_desc, super.buildUnknownFields());
    }
  }
}
