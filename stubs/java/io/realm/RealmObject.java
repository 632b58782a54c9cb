// Stand-in for Realm's RealmObject (io.realm): base class of the objects that the in-memory
// Realm stand-in stores.
package io.realm;

public abstract class RealmObject {
}
