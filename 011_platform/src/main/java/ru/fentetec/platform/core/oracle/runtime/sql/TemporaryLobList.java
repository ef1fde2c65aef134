/*
 * Keeps temporary LOBs in insertion order and frees all of them at once on clear.
 */
package ru.fentetec.platform.core.oracle.runtime.sql;

import java.util.ArrayList;
import java.util.List;

public class TemporaryLobList<T> extends TemporaryLobCollection<T> {

    private List<T> lobCacheList = new ArrayList<>();

    public TemporaryLobList( LobFreeConsumer<T> freeConsumer ) {
        super( freeConsumer );
    }

    public void add( T value ) {
        lobCacheList.add( value );
    }

    public void clear() {
        // The LOBs are released before the list is emptied, so each held LOB reaches the release
        // action.
        clearCache( lobCacheList );
        lobCacheList.clear();
    }

}
