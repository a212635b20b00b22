/*
 * Requests a page of channels, parsed as a list of Topic; the caller sets page number and size
 * before sending.
 */
package com.ralsavex.check.bussiness.ugc.topic.request;

import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

/**
 * 获取主题频道列表
 */
public class TopicChannelRequest extends ITypeableRequestDefiner<List<Topic>> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzgsociallogic/listChannel";
    }

    public TopicChannelRequest setPageNum(int pageNum) {
        if (null != entity) {
            // Page values are sent as decimal strings, so 3 becomes "3"; a null entity drops them
            // silently.
            entity.addBody("pageNum", String.valueOf(pageNum));
        }
        return this;
    }

    public TopicChannelRequest setPageSize(int pageSize) {
        if (null != entity) {
            entity.addBody("pageSize", String.valueOf(pageSize));
        }
        return this;
    }
}
