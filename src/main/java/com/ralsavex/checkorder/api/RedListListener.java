/*
 * Single-method callback handing back a DefaultRedListVo; RedPackParams carries one.
 */
package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.base.vo.DefaultRedListVo;

public interface RedListListener {
    void onRedList(DefaultRedListVo redInfo);
}
