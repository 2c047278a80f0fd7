/*
 * Maps classes to values and looks values up by an object's runtime type. Entries are kept in
 * registration order. Both methods synchronize on the matcher, so registration and lookup can run
 * on different threads.
 */
package com.wellebex.t2sdk.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类型匹配值的匹配器
 *
 */
public class ClassMatcher {
    private static class ClassEntry
    {
        private final Class _clazz;
        private final Object _value;
        
        public ClassEntry(Class clazz,Object value)
        {
            _clazz=clazz;
            _value=value;
        }
        
        public Class getClazz()
        {
            return _clazz;
        }
        
        public Object getValue()
        {
            return _value;
        }
    }
    
    /**
     * 已注册的类型与值，按注册顺序匹配
     */
    private final List<ClassEntry> _patterns=new ArrayList<ClassEntry>();
    
    public synchronized void put(Class clazz,Object value)
    {
        // Duplicates are appended, not replaced, and the earlier entry keeps winning in get.
        _patterns.add(new ClassEntry(clazz,value));
    }

    /**
     * 返回第一个类型可赋值于对象类型的注册值
     * @param o
     * @return
     */
    public synchronized Object get(Object o)
    {
        if (o == null)
            return null;
        Class clazz = o.getClass();
    
        for (ClassEntry entry : _patterns)
        {
            Class key=entry.getClazz();
            // Subclasses and implementations match their registered supertypes. If Object.class is
            // registered first, it answers every non-null lookup and hides later entries.
            if(key.isAssignableFrom(clazz))
            {
                return entry.getValue();
            }
            
        }

        return null;
    }
}
