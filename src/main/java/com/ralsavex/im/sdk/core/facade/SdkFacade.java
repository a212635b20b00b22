/*
 * Registers and unregisters the six SDK services as a group; SdkEntry.init calls register once
 * during setup.
 */
package com.ralsavex.im.sdk.core.facade;

import com.ralsavex.im.sdk.core.facade.service.ContactService;
import com.ralsavex.im.sdk.core.facade.service.MessageCenter;
import com.ralsavex.im.sdk.core.facade.service.RoomService;
import com.ralsavex.im.sdk.core.facade.service.SessionService;
import com.ralsavex.im.sdk.core.facade.service.SystemMessageService;
import com.ralsavex.im.sdk.core.facade.service.UnreadService;

public class SdkFacade {

    public static void register(){
        //注册服务
        ContactService.getInstance().register();
        // Each call goes to the service's shared getInstance object, and nothing here guards
        // against a repeated register.
        MessageCenter.getInstance().register();
        SessionService.getInstance().register();
        SystemMessageService.getInstance().register();
        UnreadService.getInstance().register();
        RoomService.getInstance().register();
    }

    public static void unregister(){
        // Unregisters in the same order as register, not in reverse.
        ContactService.getInstance().unRegister();
        MessageCenter.getInstance().unRegister();
        SessionService.getInstance().unRegister();
        SystemMessageService.getInstance().unRegister();
        UnreadService.getInstance().unRegister();
        RoomService.getInstance().unRegister();
    }


}
