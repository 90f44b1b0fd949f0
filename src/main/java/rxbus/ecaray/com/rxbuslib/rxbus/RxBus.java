/*
 * Routes posted events to annotated methods of registered objects. post pushes an {event, tag}
 * pair into one shared serialized subject, and register scans the target's own declared methods
 * for @RxBusReact and subscribes one filtered stream per method, delivering on the Android main
 * thread. Subscriptions are kept per target in a map guarded by the instance lock, so unregister
 * with the same object ends them.
 */
package rxbus.ecaray.com.rxbuslib.rxbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post(对象, 标签) 送到已注册对象中 @RxBusReact(clazz, tag) 相符的方法，在主线程调用。
 */
public class RxBus {

    private static final RxBus instance = new RxBus();
    /**
     * Serialized so that post may be called from several threads at once.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());
    private final Map<Object, List<Subscription>> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return instance;
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event, String tag) {
        bus.onNext(new Object[]{event, tag});
    }

    public synchronized void register(final Object target) {
        List<Subscription> list = new ArrayList<>();
        for (final Method method : target.getClass().getDeclaredMethods()) {
            final RxBusReact react = method.getAnnotation(RxBusReact.class);
            if (react == null) {
                continue;
            }
            method.setAccessible(true);
            // Matching uses exact class equality, so an event whose class is a subclass of clazz
            // is not delivered, and a null event never matches.
            list.add(bus.filter(e -> e[0] != null && react.clazz().equals(e[0].getClass()) && react.tag().equals(e[1]))
                    .onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                        // Invocation errors, including a method whose parameter does not fit the
                        // event, are printed and swallowed, so the subscription stays alive for
                        // later events.
                        try {
                            method.invoke(target, e[0]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }));
        }
        // If the same target is registered twice, its earlier subscriptions are dropped here, so
        // each method is not invoked twice per event.
        unregister(target);
        subscriptions.put(target, list);
    }

    public synchronized void unregister(Object target) {
        List<Subscription> list = subscriptions.remove(target);
        if (list != null) {
            for (Subscription s : list) {
                s.unsubscribe();
            }
        }
    }
}
