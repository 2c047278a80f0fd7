package com.wellebex.t2sdk.interfaces.core.context;

/**
 * 上下文对象接口类, 保存诸如请求进入的服务名称,请求的用户信息等.
 */
public interface IContext{
}
