/*
 * A module view of the buy-request detail page that receives the parent fragment, the detail data
 * and the buy-request id.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;

/**
 * A module view of the buy-request detail page; the row fragments bind every child that
 * implements it.
 */
public interface BegBuyDetailSectionView {
    void bind(BaseFragment parentFragment, BegBuyDetailVo detailVo, String buyDemandId);
}
