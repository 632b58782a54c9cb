// Stand-in for Realm (io.realm): an in-memory object store shared by the whole process, with
// the calls the app makes. Objects are kept per class in creation order; writes must happen
// inside a transaction, as with Realm.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private boolean inTransaction;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        synchronized (STORE) {
            STORE.computeIfAbsent(clazz, k -> new ArrayList<>()).add(object);
        }
        return object;
    }

    /** Nothing to release in memory. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** A copy of the stored objects of the class, in creation order. */
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        synchronized (STORE) {
            List<RealmObject> stored = STORE.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return result;
    }

    void delete(Class<?> clazz, List<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (STORE) {
            List<RealmObject> stored = STORE.get(clazz);
            if (stored != null) {
                // by identity: RealmObject keeps Object's equals
                stored.removeAll(objects);
            }
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }
}
