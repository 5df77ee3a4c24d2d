// Stand-in for the Realm Java database (io.realm), which needs Gradle's bytecode step and
// Android-only native code. Keeps objects per class in a static in-memory map, shared by every
// instance, with only the members the app calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    /** Starts an empty store, as a new process would find an in-memory one. */
    public static void init(Context context) {
        STORE.clear();
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    static List<Object> table(Class<?> clazz) {
        List<Object> list = STORE.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            STORE.put(clazz, list);
        }
        return list;
    }

    static void remove(Object object) {
        table(object.getClass()).remove(object);
    }

    /** The store is in memory and shared: there is nothing to release. */
    public void close() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E object : objects) {
            copy.add(object);
        }
        return copy;
    }
}
