// Stand-in for lite-orm's DataBase interface (the members the app calls).
package com.litesuits.orm.db;

import java.util.List;

public interface DataBase {
    long save(Object entity);

    long insert(Object entity);

    <T> List<T> queryAll(Class<T> claxx);

    int deleteAll(Class<?> claxx);
}
