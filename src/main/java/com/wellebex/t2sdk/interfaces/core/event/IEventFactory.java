package com.wellebex.t2sdk.interfaces.core.event;

import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * 事件工厂类 可以通过实现这一接口自定义生成Event(如缓存、限制条件等) 事件是所有bean的执行起点，所以对事件的管理非常重要
 * 时间工厂接口取消了使用事件名称获取事件类型，事件名称的注册，如果需要便捷获得一个事件，可以使用继承IEventFactory的接口
 */
public interface IEventFactory extends IService{

	/**
	 * 生成一个事件 每一个事件在生成后，都会被加入到一个时间工厂中
	 * 
	 * @param eventName
	 * @param nEventType
	 * @return 返回null表示获取失败，失败的原因包括此事件没有注册，但是不应该包括这个参数为null
	 */
	public IEvent getEvent(String eventName, int nEventType) ;

	/**
	 * 通过事件的别名获得一个事件对象，别名中包含了事件名称和事件类型，有些容器始终使用别名来进行调用，本意是要消除错误的调用，而增加了代码进行类型转换的麻烦。
	 * 为了解决类型转换麻烦，增加了此接口.
	 * 
	 * @param eventAlias 格式【事件名称.事件类型】,如【xxService.0】,【xxService.1】,【xxService.2】
	 * @param nEventType
	 * @return
	 */
	public IEvent getEventByAlias(String eventAlias, int nEventType) ;

}
