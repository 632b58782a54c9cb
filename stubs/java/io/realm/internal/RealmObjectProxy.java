// Stand-in for Realm's RealmObjectProxy (io.realm.internal): the interface of generated
// proxies. The in-memory Realm stand-in makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
