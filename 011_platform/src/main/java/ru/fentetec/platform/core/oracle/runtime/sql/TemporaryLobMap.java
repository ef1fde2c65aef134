/*
 * Tracks temporary LOBs per statement parameter, keyed by name. It frees LOBs that a later binding
 * replaces, and frees everything on clear.
 */
package ru.fentetec.platform.core.oracle.runtime.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemporaryLobMap<T> extends TemporaryLobCollection<T> {

    private Map<String, List<T>> lobCacheMap = new HashMap<>();

    public TemporaryLobMap( LobFreeConsumer<T> cons ) {
        super( cons );
    }

    public void put( int key, T value, boolean isBatch ) {
        // Numeric parameter indexes share the same key space as strings, so 3 and "3" are the same
        // entry.
        put( String.valueOf( key ), value, isBatch );
    }

    public void put( String key, T value, boolean isBatch ) {
        // In batch mode, values for one key accumulate: put(1,a,true) followed by put(1,b,true)
        // keeps both a and b until clear.
        if ( isBatch ) {
            lobCacheMap.computeIfAbsent( key, k -> new ArrayList<>() ).add( value );
        }
        else {
            List<T> lobCache = new ArrayList<>();
            lobCache.add( value );
            // Outside batch mode, the new value replaces the key's list. Put(1,a,false) followed
            // by put(1,b,false) frees a at once.
            List<T> lobCacheToFree = lobCacheMap.put( key, lobCache );
            clearCache( lobCacheToFree );
        }
    }

    public void clear() {
        for ( List<T> lobCacheToFree : lobCacheMap.values() ) {
            clearCache( lobCacheToFree );
        }
        lobCacheMap.clear();
    }

}
