package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;

/**
 * 无单寄卖详情item的view，需要包含绑定数据方法
 *
 */
public interface ConsignDetailItemView {

    /**
     * 绑定数剧
     * @param detailId 详情页展示的寄卖单或商品的id
     */
    void bindData(BaseFragment fragment, NoOrderConsignDetailListVo dataVo, String detailId);
}
