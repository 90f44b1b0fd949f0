package rxbus.ecaray.com.rxbuslib.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Receiver {
        final List<Object> got = new ArrayList<>();

        @RxBusReact(clazz = Boolean.class, tag = "refresh")
        public void onRefresh(boolean value) {
            got.add(value);
        }

        @RxBusReact(clazz = Integer[].class, tag = "tab")
        public void onTab(Integer[] value) {
            got.add(value[0]);
        }
    }

    @Test
    public void deliversByClassAndTagUntilUnregistered() {
        Receiver receiver = new Receiver();
        RxBus.getDefault().register(receiver);
        RxBus.getDefault().post(true, "refresh");
        RxBus.getDefault().post("true", "refresh");
        RxBus.getDefault().post(false, "other");
        RxBus.getInstance().post(new Integer[]{3, 1}, "tab");
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.getDefault().unregister(receiver);
        RxBus.getDefault().post(false, "refresh");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, receiver.got.size());
        assertEquals(java.util.Set.of(true, 3), new java.util.HashSet<>(receiver.got));
    }
}
