/*
 * Defines an immutable protobuf message with three uint64 ids (from_uid, to_uid, ack_msgid on tags
 * 1 to 3), using the Wire runtime. The nested adapter encodes and decodes it, and the Builder
 * produces new instances. Tags the adapter does not recognise are kept as unknown fields, so
 * decoding and then re-encoding keeps them.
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

public final class CMsgAckContent extends Message<CMsgAckContent, CMsgAckContent.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CMsgAckContent> ADAPTER = new ProtoAdapter_CMsgAckContent();

  /**
   * These defaults are never applied by decode or build, so a field that is missing on the wire
   * stays null.
   */
  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final Long DEFAULT_ACK_MSGID = 0L;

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
  public final Long ack_msgid;

  /**
   * This form carries no unknown fields.
   */
  public CMsgAckContent(Long from_uid, Long to_uid, Long ack_msgid) {
    this(from_uid, to_uid, ack_msgid, ByteString.EMPTY);
  }

  public CMsgAckContent(Long from_uid, Long to_uid, Long ack_msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.ack_msgid = ack_msgid;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown fields, so building with no changes gives an equal
    // message.
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.ack_msgid = ack_msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgAckContent)) return false;
    CMsgAckContent o = (CMsgAckContent) other;
    // Equality includes the unknown fields, so two messages with the same ids but different
    // unknown data are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(ack_msgid, o.ack_msgid);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means it has not been computed
    // yet. A message whose real hash is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (ack_msgid != null ? ack_msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (ack_msgid != null) builder.append(", ack_msgid=").append(ack_msgid);
    // Each present field adds a ", name=value" part, and the first two characters are then swapped
    // for the class prefix. For example, from_uid=5 alone gives "CMsgAckContent{from_uid=5}", and
    // all-null fields give "CMsgAckContent{}".
    return builder.replace(0, 2, "CMsgAckContent{").append('}').toString();
  }

  private static final class ProtoAdapter_CMsgAckContent extends ProtoAdapter<CMsgAckContent> {
    public ProtoAdapter_CMsgAckContent() {
      // The message is length-delimited when it is nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, CMsgAckContent.class);
    }

    @Override
    public int encodedSize(CMsgAckContent value) {
      // The size must match exactly what encode writes, because the writer depends on it for the
      // length prefixes. Null fields add nothing, just as they are skipped when encoding.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.ack_msgid)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgAckContent value) throws IOException {
      // Fields are written in tag order, followed by the unknown fields.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.ack_msgid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgAckContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage so the reader leaves this
      // message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A tag that appears more than once
      // overwrites the earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.ack_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read raw, according to its wire encoding, and stored so that
            // it can be written back later.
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
    public CMsgAckContent redact(CMsgAckContent value) {
      // Only the unknown fields are dropped; no id field is cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CMsgAckContent, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Long ack_msgid;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder ack_msgid(Long ack_msgid) {
      this.ack_msgid = ack_msgid;
      return this;
    }

    @Override
    public CMsgAckContent build() {
      // Unknown fields collected on the builder are passed into the message.
      return new CMsgAckContent(from_uid, to_uid, ack_msgid, super.buildUnknownFields());
    }
  }
}
