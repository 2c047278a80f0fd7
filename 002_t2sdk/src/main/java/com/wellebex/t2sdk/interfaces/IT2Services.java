package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;

/**
 *
 * 描述: SDK服务总控-API<br>
 */

public interface IT2Services {

    /**
     *
     * 方法说明: 初始化服务入口<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void init() throws T2SDKException;

    /**
     *
     * 方法说明: 初始化服务入口，通过IConfiguration进行多实例的接入<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void init(IConfiguration config) throws T2SDKException;

    /**
     *
     * 方法说明: 停止服务入口<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void stop();

    /**
     *
     * 方法说明: 停止指定的Client<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void stop(String rootName);

    /**
     *
     * 方法说明: 初始化所有服务的启动入口<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void start();

    /**
     *
     * 方法说明: 获得指定的客户端<br>
     * 输入参数:客户端在配置文件中的名称<br>
     * 返回类型: <br>
     */
    public IClient getClient(String name) throws T2SDKException;

    /**
     *
     * 方法说明: 将指定的配置加入到根上<br>
     * 输入参数: <br>
     * 返回类型: <br>
     */
    public void appendAParent(IElement element) throws T2SDKException;
}
