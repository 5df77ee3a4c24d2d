// Stand-in for io.realm.RealmObject (Realm Java): base class of the stored models.
// deleteFromRealm() takes the object out of the in-memory store of the Realm stand-in.
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
