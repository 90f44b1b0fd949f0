/*
 * Checks that CacheManager returns what was stored under a key, both as an object and as a string,
 * and emits null for an unknown key.
 */
package cache.lib.disk.store;

import static org.junit.Assert.assertEquals;

import com.synedex.core.model.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void givesBackWhatWasPutAndNullForUnknownKeys() {
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());
        BaseResponse entity = new BaseResponse();
        entity.msg = "cached";
        cache.put("adv", entity);
        cache.put("/upload/start.png", "/sdcard/start.png");
        List<Object> got = new ArrayList<>();
        // The assertions read got right after subscribing, so the test expects emissions to arrive
        // synchronously: index 0 is the cached entity and index 1 the unknown-key result.
        cache.getObservable("adv").subscribe(got::add);
        cache.get("never").subscribe(got::add);
        assertEquals("cached", ((BaseResponse) got.get(0)).msg);
        assertEquals(null, got.get(1));
        assertEquals("/sdcard/start.png", cache.getString("/upload/start.png"));
    }
}
