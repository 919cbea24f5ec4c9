/*
 * Captures its type argument at run time. An anonymous subclass such as new TypeOf<Foo>(){} yields
 * Foo from getType, while a plain instance yields null.
 */
package obj;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeOf<T>{
	Class  clazz;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TypeOf(){
		Type superclass = getClass().getGenericSuperclass();
		if(superclass instanceof ParameterizedType){
			clazz = (Class) ((ParameterizedType) superclass).getActualTypeArguments()[0];
		}
	}
	public Class getType(){
		return clazz;
	}
}
