/*
 * Tracks page data the same way as AppraiseBaseDelegate, on a SectionNekoChild base: if the first
 * handleArgs argument is an AppraisePageVo, it replaces pageVo and sets needsRefresh.
 */
package com.ralsavex.check.bussiness.maintab.appraise.delegate;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.maintab.appraise.vo.AppraisePageVo;

/**
 * 鉴别页面子模块的基类。
 */
public class AppraisePageBase extends SectionNekoChild {
	protected boolean needsRefresh = false;
	protected AppraisePageVo pageVo;

	@Override
	public void init(ParentFragment parent, int index, Object... args) {
		super.init(parent, index, args);
	}

	/**
	 * 判断是否有内容需要更新。 当pageVo有改变时，标记需要刷新。
	 * @param args vo
	 */
	@Override
	public void handleArgs(Object... args) {
		super.handleArgs(args);
		if (args == null || args.length < 1) {
			return;
		}

		// 检查pageVo是否有更新
		if (args[0] instanceof AppraisePageVo && pageVo != args[0]) {
			// Only a different object by reference sets the flag; subclasses reset it once they
			// have bound the data.
			needsRefresh = true;
			pageVo = (AppraisePageVo) args[0];
		}
	}

}
