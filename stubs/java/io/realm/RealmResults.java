// Stand-in for Realm's RealmResults (io.realm): the objects a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes these objects from the store; false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, items);
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }
}
