/*
 * Wire message for the body of every reply or push, built on the same pattern as the request body:
 * five nullable tagged fields, an adapter that skips nulls when sizing and writing and keeps
 * unknown tags when reading, and a Builder that assembles instances. Decoding only fills fields;
 * neither code nor seq is checked here, so a body without a code decodes with code null rather
 * than the default 0.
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
 * Frame body of every reply or push: result code (200000 is success), command pair, the request seq (0 for pushes) and the encoded command message.
 */
public final class CProtocolServerResp extends Message<CProtocolServerResp, CProtocolServerResp.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CProtocolServerResp> ADAPTER = new ProtoAdapter_CProtocolServerResp();

  /**
   * Like the request's defaults these are never applied by this class; an absent field stays null.
   */
  public static final Integer DEFAULT_CODE = 0;

  public static final String DEFAULT_CMD = "";

  public static final String DEFAULT_SUB_CMD = "";

  public static final Integer DEFAULT_SEQ = 0;

  public static final ByteString DEFAULT_PROTOCOL_CONTENT = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer code;

  /**
   * Tag numbers differ from the request body (cmd is 2 here and 1 there), so neither body can be
   * parsed with the other's adapter.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String cmd;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sub_cmd;

  /**
   * Null, not 0, when the tag is absent from the body.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer seq;

  /**
   * The encoded command message as opaque bytes; this class does not look inside it.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString protocol_content;

  /**
   * Starts with no unknown fields.
   */
  public CProtocolServerResp(Integer code, String cmd, String sub_cmd, Integer seq, ByteString protocol_content) {
    this(code, cmd, sub_cmd, seq, protocol_content, ByteString.EMPTY);
  }

  public CProtocolServerResp(Integer code, String cmd, String sub_cmd, Integer seq, ByteString protocol_content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.cmd = cmd;
    this.sub_cmd = sub_cmd;
    this.seq = seq;
    this.protocol_content = protocol_content;
  }

  /**
   * Copies all fields and the unknown fields, so an untouched builder rebuilds an equal message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.code = code;
    builder.cmd = cmd;
    builder.sub_cmd = sub_cmd;
    builder.seq = seq;
    builder.protocol_content = protocol_content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two nulls compare equal through Internal.equals, so a missing code only matches another
   * missing code.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CProtocolServerResp)) return false;
    CProtocolServerResp o = (CProtocolServerResp) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sub_cmd, o.sub_cmd)
        && Internal.equals(seq, o.seq)
        && Internal.equals(protocol_content, o.protocol_content);
  }

  /**
   * Cached like the request's hash, with 0 meaning not computed; fields are folded in declaration
   * order with factor 37.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sub_cmd != null ? sub_cmd.hashCode() : 0);
      result = result * 37 + (seq != null ? seq.hashCode() : 0);
      result = result * 37 + (protocol_content != null ? protocol_content.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * For example, code 200000 and seq 3 set gives CProtocolServerResp{code=200000, seq=3}, since
   * the leading ", " is replaced by the type name.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (code != null) builder.append(", code=").append(code);
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (sub_cmd != null) builder.append(", sub_cmd=").append(sub_cmd);
    if (seq != null) builder.append(", seq=").append(seq);
    if (protocol_content != null) builder.append(", protocol_content=").append(protocol_content);
    return builder.replace(0, 2, "CProtocolServerResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CProtocolServerResp extends ProtoAdapter<CProtocolServerResp> {
    ProtoAdapter_CProtocolServerResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CProtocolServerResp.class);
    }

    @Override
    public int encodedSize(CProtocolServerResp value) {
      // Has to match encode() byte for byte, since nested writes use it as the length prefix.
      return (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) : 0)
          + (value.cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.cmd) : 0)
          + (value.sub_cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.sub_cmd) : 0)
          + (value.seq != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.seq) : 0)
          + (value.protocol_content != null ? ProtoAdapter.BYTES.encodedSizeWithTag(5, value.protocol_content) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CProtocolServerResp value) throws IOException {
      // Written in tag order, with the unknown fields' raw bytes last.
      if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
      if (value.cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.cmd);
      if (value.sub_cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sub_cmd);
      if (value.seq != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.seq);
      if (value.protocol_content != null) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.protocol_content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CProtocolServerResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // nextTag() returns -1 at the end of this message; a tag seen twice keeps its last value.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.code(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.sub_cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.seq(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.protocol_content(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Unknown tags are decoded by their wire encoding and kept so that re-encoding
            // preserves them.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Only the unknown fields are removed; code, cmd, sub_cmd, seq and content stay.
     */
    @Override
    public CProtocolServerResp redact(CProtocolServerResp value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Chainable setters on public fields; build() can be called again after further changes.
   */
  public static final class Builder extends Message.Builder<CProtocolServerResp, Builder> {
    public Integer code;

    public String cmd;

    public String sub_cmd;

    public Integer seq;

    public ByteString protocol_content;

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder cmd(String cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder sub_cmd(String sub_cmd) {
      this.sub_cmd = sub_cmd;
      return this;
    }

    public Builder seq(Integer seq) {
      this.seq = seq;
      return this;
    }

    public Builder protocol_content(ByteString protocol_content) {
      this.protocol_content = protocol_content;
      return this;
    }

    @Override
    public CProtocolServerResp build() {
      // Unknown fields gathered by decode() or newBuilder() are carried into the new message.
      return new CProtocolServerResp(code, cmd, sub_cmd, seq, protocol_content, super.buildUnknownFields());
    }
  }
}
