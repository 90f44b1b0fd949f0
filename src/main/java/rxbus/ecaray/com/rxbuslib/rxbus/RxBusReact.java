/*
 * Runtime retention lets RxBus find the annotation by reflection, and the marked method receives
 * the event as its single argument.
 */
package rxbus.ecaray.com.rxbuslib.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收 RxBus 事件的方法：事件对象的类型为 clazz 且标签为 tag 时调用。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxBusReact {
    Class<?> clazz();

    String tag();
}
