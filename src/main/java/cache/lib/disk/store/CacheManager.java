package cache.lib.disk.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * 磁盘缓存：对象以 Java 序列化存为 cacheDir/disk_cache 下的文件，读写失败按未命中处理。
 */
public class CacheManager {

    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "disk_cache");
        dir.mkdirs();
    }

    public static CacheManager get(Context context) {
        return new CacheManager(context);
    }

    public static CacheManager getInstance(Context context) {
        return get(context);
    }

    public void put(String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    public String getString(String key) {
        Object value = readObject(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * 发出缓存的对象（没有时为 null）后结束。
     */
    public Observable<Object> get(final String key) {
        return Observable.fromCallable(() -> readObject(key));
    }

    public Observable<Object> getObservable(String key) {
        return get(key);
    }

    public Observable<Object> read(String key) {
        return get(key);
    }

    public Observable<Object> getAsObservable(String key) {
        return get(key);
    }

    private Object readObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        return new File(dir, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }
}
