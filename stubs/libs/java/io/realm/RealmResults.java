// Stand-in for io.realm.RealmResults (Realm Java): the list a query of the Realm stand-in returns.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> items) {
        super(items);
    }
}
