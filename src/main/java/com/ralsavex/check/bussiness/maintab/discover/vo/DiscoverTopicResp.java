/*
 * Carries a list of topics together with one text block, each exposed through a plain getter and
 * setter.
 */
package com.ralsavex.check.bussiness.maintab.discover.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;

import java.util.List;

/**
 * description : 发现页二级话题
 */
@Keep
public class DiscoverTopicResp {
    /**
     * Stays null until set; no empty list is created in its place, so callers must handle null.
     */
    private List<Topic> channelInfos;
    private TopicTextVo channelText;



    public List<Topic> getChannelInfos() {
        return channelInfos;
    }

    public void setChannelInfos(List<Topic> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public TopicTextVo getChannelText() {
        return channelText;
    }

    public void setChannelText(TopicTextVo channelText) {
        this.channelText = channelText;
    }
}
