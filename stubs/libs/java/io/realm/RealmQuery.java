// Stand-in for io.realm.RealmQuery (Realm Java): filters the in-memory store of the Realm
// stand-in by a field's value, read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    RealmQuery(Class<E> clazz) {
        for (Object object : Realm.table(clazz)) {
            items.add((E) object);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    /**
     * The list is a copy taken when the query was built, so it does not change as objects are
     * added or deleted later, unlike Realm's live results, which update themselves.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(items);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E item : items) {
            if (same(read(item, fieldName), value)) {
                kept.add(item);
            }
        }
        items.clear();
        items.addAll(kept);
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static Object read(Object item, String fieldName) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Campo inexistente: " + fieldName);
    }
}
