package com.wellebex.t2sdk.interfaces;

import com.wellebex.t2sdk.interfaces.configuration.IConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

/**
 * Entry point of the SDK: configure, init, start, then fetch clients by connection name.
 * Configuration added through appendAParent is layered in the order added. Layers added before
 * init fill in what init needs. Layers added after init take effect without another init or start.
 * setT2sdkConfigString is meant to be called before init.
 */
public interface IT2Services {
    /**
     * 初始化底层的通讯连接，数据包处理逻辑，通讯Socket等一些信息。
     *
     * @throws T2SDKException
     */
    public void init() throws T2SDKException;

    /**
     * 根据配置信息，初始化连接。
     *
     * @param conf
     * @throws T2SDKException
     */
    public void init(IConfiguration conf) throws T2SDKException;


    /**
     * 停止日志记录和保持所有连接的线程。
     */
    public void stop();

    /**
     * 停止日志记录和所有连接线程，通过设置参数可以准许业务功能继续执行。
     *
     * @param bIgnoreRun 如果为true业务功能继续执行，如果false将拒绝业务功能执行。
     */
    public void stop(String bIgnoreRun);

    /**
     * 启动日志记录系统进行持续不断的打印，整个系统内存高效循环工作。
     */
    public void start();

    /**
     * 获取连接组件，根据连接名称，连接组件入口。要获取某个连接接口，由此获取，业务与连接完全分开。多重连接可以根据连接名称获取。
     *
     * @param cliName 连接名称。
     * @return
     * @throws T2SDKException
     */
    public IClient getClient(String cliName) throws T2SDKException;

    /**
     * 将IConfiguration加入到配置列表中，并且按照加入的顺序依次加入各｀IConfiguration｀层，全部加入后直接可以在IConfiguration中读取
     * 所需要的属性内容。
     * <pre>
     * appendAParent方法与init方法的关系：
     *  不论使用哪一个方法init，都必须保证在init时的配置项并不是完整的。（如单独使用T2SDKServices服务
     *  时需要连接参数，或在FFJExServers之前加入ConfigParamLoader之类的配置项）
     *  因此，在init前需要调用appendAParent为connectctionServices增加配置项。
     *  同时，为了方便扩展，如果调用appendAParent时IT2SDKServices已经完成init初始化，则新增加的配置项例如
     *  增加一个ConfigParamLoader父配置对象，不需要重新init、start便可以生效。
     * </pre>
     *
     * @param child 配置项列表
     */
    public void appendAParent(IElement child) throws T2SDKException;

    /**
     * 获取查询所有的连接组件。
     *
     * @return 返回包含连接组件信息的数据集。
     */
    public IDataset getQueryAllConnsCommand();

    /**
     * 查询性能参数。
     *
     * @return 一个查询异步返回数据集的接口。
     */
    public IDataset getParametersCommand();

    /**
     * 设置应用配置文件。
     * 这个在初始化前相当实用。
     *
     * @param conf
     */
    public void setT2sdkConfigString(String conf);

    /**
     * 获取应用配置文件
     *
     * @return
     */
    public String getT2sdkConfigString();
}
