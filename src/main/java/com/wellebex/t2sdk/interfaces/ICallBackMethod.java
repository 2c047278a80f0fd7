package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.impl.client.ClientSocket;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * 
 * 描述: 回调接口-API<br>
 */

public interface ICallBackMethod {

    /**
     * 
     * 方法说明: 执行异步接口的时候，对回调方法的处理<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void execute(IEvent event, ClientSocket socket);

}
