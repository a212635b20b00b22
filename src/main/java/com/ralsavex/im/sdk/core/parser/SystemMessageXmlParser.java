/*
 * Parses a system message's XML into the same SystemMessageVo using a DOM parser. parseMessage
 * reads the tid of the first msg element. For zz001 it copies the fields of a JSON payload held in
 * a v child and takes a businessCode child. Any other tid is stored and only flagged through
 * isNotDefaultTid.
 */
package com.ralsavex.im.sdk.core.parser;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.im.sdk.utils.JsonUtil;
import com.ralsavex.im.sdk.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 处理系统消息xml解析
 */

public class SystemMessageXmlParser {

	/**
	 * Becomes true only when a non-empty tid other than zz001 was found; read it after
	 * parseMessage.
	 */
	private boolean notDefaultTid = false;
	private SystemMessageVo systemMessage;
	
	public SystemMessageXmlParser(SystemMessageVo systemMessage) {
		this.systemMessage = systemMessage;
	}

	/**
	 * 判断是否是特殊的tid
	 */
	public boolean isNotDefaultTid() {
		return notDefaultTid;
	}

	/**
	 * Returns false for a missing message, empty content, an empty tid, a v child whose JSON
	 * yields null, or any exception; otherwise true, including for other tids.
	 */
	public boolean parseMessage() {
		if (systemMessage == null || StringUtils.isEmptyString(systemMessage.getOriginalContent())) {
			return false;
		}
		Logger.d("system message xml: %s", systemMessage.getOriginalContent());
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(systemMessage.getOriginalContent().getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities and external DTD loading are switched off
			// where the parser supports it; an unsupported feature is only logged and parsing goes
			// on.
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDoc = builder.parse(inputStream);
			NodeList nodeList = xmlDoc.getElementsByTagName("msg");
			// Only the first msg element is read, and only its direct children are scanned.
			Element element = (Element) nodeList.item(0);
			NodeList children = element.getChildNodes();
			String tid = element.getAttribute("tid");
			if (StringUtils.isEmptyString(tid)) {
				return false;
			}
			systemMessage.setTid(tid);
			// Other tids return before the children are read, so their payload fields stay unset.
			if (!tid.equals("zz001")) {
				notDefaultTid = true;
				return true;
			}
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (node.getNodeName().equals("v") && node.getTextContent() != null) {
						// The trimmed text of v is read as JSON into a separate SystemMessageVo,
						// whose fields are then copied one by one.
						SystemMessageVo json = JsonUtil.fromJson(node.getTextContent().trim(), SystemMessageVo.class);
						if (json != null) {
							systemMessage.setCoverSrc(json.getCoverSrc());
							systemMessage.setShowCount(json.getShowCount());
							systemMessage.setJumpType(json.getJumpType());
							systemMessage.setJumpKey(json.getJumpKey());
							systemMessage.setJumpValue(json.getJumpValue());
							systemMessage.setSubTitle(json.getSubTitle());
							systemMessage.setSubContent(json.getSubContent());
							systemMessage.setSubImage(json.getSubImage());
							systemMessage.setSubImageWidth(json.getSubImageWidth());
							systemMessage.setSubImageHeight(json.getSubImageHeight());
							systemMessage.setSubType(json.getSubType());
							systemMessage.setRouterUrl(json.getRouterUrl());
							// 优先使用已有的Group，否则就用数据的
							if (systemMessage.getGroupId() == null) {
								// A group id already on the message wins; otherwise the JSON's id
								// is used, or 100 when that is also absent.
								systemMessage.setGroupId(json.getGroupId() == null ? 100L : json.getGroupId().longValue());
							}
						} else {
							return false;
						}
					} else if (node.getNodeName().equals("businessCode") && node.getTextContent() != null) {
						// If several businessCode children appear, the last one wins.
						systemMessage.setBusinessCode(node.getTextContent().trim());
					}
				}
			}
			return true;
		} catch (Exception e) {
			Logger.error("system message parse error", e);
			ImLogUtil.log("imParser", "sysMsg", "error", e.toString(), "xml", systemMessage.getOriginalContent());
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.error("system message inputStream close error", e);
				}
			}
		}
	}

	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			Logger.d("xml feature not supported: %s", feature);
		}
	}

}
