/*
 * Parses a message's original XML content with a pull parser and writes what it finds back onto
 * the same MessageVo. parseMessage walks every start tag and hands it to parseElement, which
 * copies attributes into the message or into contact and business card wrappers, appends text
 * pieces, and records the face name and a content kind in instance fields. After the walk, the
 * joined text is stored and inferType picks the message type from the content kind and the filled
 * fields, checking them in a fixed order. The result is a boolean, and errors are only logged.
 */
package com.ralsavex.im.sdk.core.parser;

import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.sdk.db.bean.MessageVo;
import com.ralsavex.im.sdk.db.bean.MessageVoWrapperBusinessCard;
import com.ralsavex.im.sdk.db.bean.MessageVoWrapperContactCard;
import com.ralsavex.im.sdk.utils.ParseUtils;
import com.ralsavex.im.sdk.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 消息xml解析类
 */

public class MessageXmlParser {

    /**
     * Stays null until the first text tag, so a message without any text tag keeps the text
     * content it already had.
     */
    private StringBuilder textBuilder; // 多个<text/>标签解析结果需要拼到一起
    /**
     * Set from the n attribute of zzface and used only to build the bracketed face text in
     * inferType.
     */
    private String faceName;
    /**
     * Zero until a quick hint, quick hint reply or card tag is seen; each of those overwrites it,
     * so the last such tag in the document decides which of 7, 8, 10 or 11 inferType tests first.
     */
    private int contentKind; // type的推论需要一次次补充
    /**
     * The message being parsed; it supplies the XML and receives every parsed value, so its fields
     * are changed in place.
     */
    private MessageVo message;

    public MessageXmlParser(MessageVo message) {
        this.message = message;
    }

    /**
     * Returns true when the whole document was read and a type inferred, false on any exception.
     * Values set on the message before a failure stay set, so a false result can leave the message
     * partly filled.
     */
    public boolean parseMessage() {
        Logger.d("parse message xml : %s", message.getOriginalContent());
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(message.getOriginalContent().getBytes());
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "utf-8");
            int evtType = parser.getEventType();
            // Only start tags are acted on; text nodes and end tags are skipped, so all data comes
            // from attributes.
            while (evtType != XmlPullParser.END_DOCUMENT) {
                if (evtType == XmlPullParser.START_TAG) {
                    String element = parser.getName();
                    if (!StringUtils.isEmptyString(element)) {
                        parseElement(parser, element);
                    }
                }
                evtType = parser.next();
            }
            // Several text tags are joined in document order, e.g. c="ab" then c="cd" gives
            // "abcd"; this runs before inferType so the text check there sees the joined result.
            if (textBuilder != null) {
                message.setTextContent(textBuilder.toString());
            }
            // Runs after the loop because the choice needs the values of every tag at once, not
            // just the current one.
            inferType();
            Logger.d("message parsed type:%d, content:%s", message.getType(), message.getTextContent());
            return true;
        } catch (Exception e) {
            Logger.error("message parse xml error", e);
            ImLogUtil.log("imParser", "message", "error", e.toString());
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error("message input stream close error", e);
                }
            }
        }
    }

    /**
     * Dispatches on the tag name and reads only attributes of the current start tag, with an empty
     * namespace. Tags not listed, other than font, mark the message as having an unknown type
     * without stopping the parse.
     */
    private void parseElement(XmlPullParser parser, String element) {
        if (element.equals("msg")) {
            String fromName = parser.getAttributeValue("", "n");
            // An absent or empty n attribute falls back to the default visitor name.
            message.setFromName(StringUtils.isEmptyString(fromName) ? "访客" : fromName);
            // Only the exact value "1" counts as true; an absent or any other value gives false.
            message.setIsBackward("1".equals(parser.getAttributeValue("", "is_backward")));
        } else if (element.equals("text")) {
            String content = parser.getAttributeValue("", "c");
            if (textBuilder == null) {
                textBuilder = new StringBuilder();
            }
            // An absent or empty c attribute appends nothing but still creates the builder, so the
            // message text becomes at least an empty string.
            textBuilder.append(StringUtils.isEmptyString(content) ? "" : content);
        } else if (element.equals("zzface")) {
            message.setFaceGid(parser.getAttributeValue("", "gid"));
            message.setFaceSid(parser.getAttributeValue("", "sid"));
            faceName = parser.getAttributeValue("", "n");
        } else if (element.equals("capimg")) {
            message.setImgUrl(parser.getAttributeValue("", "url"));
            message.setImgMd5(parser.getAttributeValue("", "s"));
            message.setImgWidth(ParseUtils.parseInt(parser.getAttributeValue("", "w")));
            message.setImgHeight(ParseUtils.parseInt(parser.getAttributeValue("", "h")));
            message.setImgOriginal(parser.getAttributeValue("", "original"));
            message.setImgSize(parser.getAttributeValue("", "size"));
            message.setPhash(parser.getAttributeValue("", "phash"));
        } else if (element.equals("zzvideo")) {
            message.setVideoPicMd5(parser.getAttributeValue("", "picMd5"));
            message.setVideoPicUrl(parser.getAttributeValue("", "picUrl"));
            message.setVideoMd5(parser.getAttributeValue("", "videoMd5"));
            message.setVideoUrl(parser.getAttributeValue("", "videoUrl"));
            message.setVideoSize(ParseUtils.parseLong(parser.getAttributeValue("", "videoSize")));
            message.setVideoLength(ParseUtils.parseLong(parser.getAttributeValue("", "videoLength")));
        } else if (element.equals("userdata")) {
            message.setInfoId(parser.getAttributeValue("", "sid"));
            message.setCoterieId(parser.getAttributeValue("", "cid"));
        } else if (element.equals("zzbell")) {
            // For received messages the raw spam attribute is stored as is; for own messages only
            // the selfMsgNew value inside that JSON is kept.
            String spam = parser.getAttributeValue("", "spam");
            if (message.getIsReceived()) {
                message.setRiskTipJson(spam);
            } else {
                String tip = null;
                if (spam != null) {
                    try {
                        JSONObject tipJson = new JSONObject(spam);
                        if (tipJson.has("selfMsgNew")) {
                            tip = tipJson.getString("selfMsgNew");
                        }
                    } catch (JSONException e) {
                        Logger.error("MessageXmlParser zzbell", e);
                    }
                }
                // When spam is missing, is not valid JSON or lacks selfMsgNew, the existing risk
                // tip is left untouched.
                if (tip != null) {
                    message.setRiskTipJson(tip);
                }
            }
        } else if (element.equals("zzlocation")) {
            message.setLocationLon(parser.getAttributeValue("", "lon"));
            message.setLocationLat(parser.getAttributeValue("", "lat"));
            message.setLocationZoom(parser.getAttributeValue("", "zoom"));
            message.setLocationName(parser.getAttributeValue("", "locationName"));
            message.setLocationInfo(parser.getAttributeValue("", "locationInfo"));
            message.setMapImgUrl(parser.getAttributeValue("", "mapImgUrl"));
        } else if (element.equals("zzgoods")) {
            message.setGoodsId(parser.getAttributeValue("", "goodsId"));
            message.setGoodsTitle(parser.getAttributeValue("", "goodsTitle"));
            message.setGoodsPic(parser.getAttributeValue("", "goodsPic"));
            message.setGoodsPrice(parser.getAttributeValue("", "goodsPrice"));
            message.setGoodsPriceCent(parser.getAttributeValue("", "goodsPriceCent"));
            message.setGoodsMetric(parser.getAttributeValue("", "metric"));
        } else if (element.equals("zzquickhint")) {
            message.setQuickHintNeedGuide(parser.getAttributeValue("", "needGuide"));
            message.setQuickHintQuestion(parser.getAttributeValue("", "question"));
            message.setQuickHintAnswers(parser.getAttributeValue("", "answers"));
            message.setQuickHintAnswerReplys(parser.getAttributeValue("", "answerReplys"));
            message.setQuickHintSelectAnswerReply(parser.getAttributeValue("", "selectAnswerReply"));
            // The kind alone is not enough: inferType also requires a non-empty question before
            // choosing type 7.
            contentKind = 7;
        } else if (element.equals("zzquickhintreply")) {
            message.setQuickHintReplyText(parser.getAttributeValue("", "replyText"));
            message.setQuickHintReplyType(parser.getAttributeValue("", "replyType"));
            contentKind = 8;
        } else if (element.equals("zzvoice")) {
            message.setVoiceFromStatusText(parser.getAttributeValue("", "fromStatusText"));
            message.setVoiceToStatusText(parser.getAttributeValue("", "toStatusText"));
            message.setVoiceStatusType(parser.getAttributeValue("", "statusType"));
            message.setVoiceExtend(parser.getAttributeValue("", "extend"));
        } else if (element.equals("zzwxcard")) {
            // The type reads 10 only while the wrapper is obtained and is then restored, so the
            // final type is left to inferType.
            Integer recoverType = message.getType();
            message.setType(10); // 临时设置类型
            MessageVoWrapperContactCard wrapper = MessageVoWrapperContactCard.getInstance(message);
            // The wrapper is filled only when its type is still empty, and then always as wechat,
            // using the wx-prefixed attribute names.
            if (wrapper != null && TextUtils.isEmpty(wrapper.getType())) { // 类型只会有微信
                wrapper.setType("wechat");
                wrapper.setName(parser.getAttributeValue("", "wxName"));
                wrapper.setRiskTip(parser.getAttributeValue("", "riskTip"));
                wrapper.setSendTip(parser.getAttributeValue("", "sendWxcardTip"));
                wrapper.setReceiveTip(parser.getAttributeValue("", "receiveWxcardTip"));
            }
            message.setType(recoverType); // 恢复原类型
            contentKind = 10;
        } else if (element.equals("zzcontactcard")) {
            Integer recoverType = message.getType();
            message.setType(10); // 临时设置类型
            MessageVoWrapperContactCard wrapper = MessageVoWrapperContactCard.getInstance(message);
            // Unlike zzwxcard, this overwrites any type already on the wrapper with the type
            // attribute.
            if (wrapper != null) {
                wrapper.setType(parser.getAttributeValue("", "type"));
                wrapper.setName(parser.getAttributeValue("", "name"));
                wrapper.setRiskTip(parser.getAttributeValue("", "riskTip"));
                wrapper.setSendTip(parser.getAttributeValue("", "sendTip"));
                wrapper.setReceiveTip(parser.getAttributeValue("", "receiveTip"));
            }
            message.setType(recoverType); // 恢复原类型
            contentKind = 10;
        } else if (element.equals("zzbusinesscard")) {
            Integer recoverType = message.getType();
            // Same swap as for the contact cards, but with 11 while the business card wrapper is
            // obtained.
            message.setType(11); // 临时设置类型
            MessageVoWrapperBusinessCard wrapper = MessageVoWrapperBusinessCard.getInstance(message);
            if (wrapper != null) {
                wrapper.setNickname(parser.getAttributeValue("", "nickname"));
                wrapper.setHeadImgUrl(parser.getAttributeValue("", "headImgUrl"));
                wrapper.setUserLevelImgUrl(parser.getAttributeValue("", "userLevelImgUrl"));
                wrapper.setUserIdLabels(parser.getAttributeValue("", "userIdLabels"));
                wrapper.setSalesInfo(parser.getAttributeValue("", "salesInfo"));
                wrapper.setCatesInfo(parser.getAttributeValue("", "catesInfo"));
                wrapper.setWechat(parser.getAttributeValue("", "wechat"));
                wrapper.setMobile(parser.getAttributeValue("", "mobile"));
                wrapper.setAvgScore(parser.getAttributeValue("", "avgScore"));
                wrapper.setDescScore(parser.getAttributeValue("", "descScore"));
                wrapper.setAttitudeScore(parser.getAttributeValue("", "attitudeScore"));
            }
            message.setType(recoverType); // 恢复原类型
            contentKind = 11;
        } else if (element.equals("font")) { // ignore
        } else {
            // Sets a flag only; parsing continues and inferType may still choose a type from other
            // tags.
            message.setUnknowType(true);
        }
    }

    /**
     * Takes the first matching rule; when none matches, the type set before parsing is kept. Kinds
     * 10 and 11 win whatever fields the card had, while 7 and 8 also need their key field. For
     * example, text c="hi" plus a capimg with url and s filled gives type 2, and the text is
     * replaced by the image placeholder, discarding "hi".
     */
    private void inferType() {
        // 视频>图片>文字
        if (7 == contentKind && !StringUtils.isEmptyString(message.getQuickHintQuestion())) {
            message.setType(7);
        } else if (8 == contentKind && !StringUtils.isEmptyString(message.getQuickHintReplyText())) {
            message.setType(8);
        } else if (10 == contentKind) {
            message.setType(10);
        } else if (11 == contentKind) {
            message.setType(11);
        } else if (!StringUtils.isEmptyString(message.getFaceGid()) && !StringUtils.isEmptyString(message.getFaceSid())) {
            message.setType(3);
            message.setTextContent("[" + faceName + "]");
        } else if (!StringUtils.isEmptyString(message.getVideoMd5()) && !StringUtils.isEmptyString(message.getVideoUrl())
                && !StringUtils.isEmptyString(message.getVideoPicMd5()) && !StringUtils.isEmptyString(message.getVideoPicUrl())) {
            // All four video fields must be non-empty; a video with only some of them falls
            // through to the image and later checks.
            message.setType(4);
            message.setTextContent("[视频消息]");
        } else if (!StringUtils.isEmptyString(message.getImgMd5()) && !StringUtils.isEmptyString(message.getImgUrl())) {
            message.setType(2);
            message.setTextContent("[图片消息]");
        } else if (!StringUtils.isEmptyString(message.getLocationLon()) && !StringUtils.isEmptyString(message.getLocationLat())
                && !StringUtils.isEmptyString(message.getLocationZoom()) && !StringUtils.isEmptyString(message.getLocationName())
                && !StringUtils.isEmptyString(message.getLocationInfo()) && !StringUtils.isEmptyString(message.getMapImgUrl())) {
            // Location needs all six fields; missing any one, e.g. the map image URL, drops to the
            // goods check.
            message.setType(5);
            message.setTextContent("[位置消息]");
        } else if (!StringUtils.isEmptyString(message.getGoodsId())) {
            message.setType(6);
            message.setTextContent("[宝贝分享]");
        } else if (!StringUtils.isEmptyString(message.getVoiceStatusType())) {
            // Voice keeps whatever text was parsed and only needs a status type.
            message.setType(9);
        } else if (!StringUtils.isEmptyString(message.getTextContent())) {
            // Plain text is the last resort and needs non-empty text content.
            message.setType(1);
        }
    }

}
