/*
 * Base for holders of temporary LOBs. The release action is supplied at construction and applied
 * by clearCache to each LOB in a list.
 */
package ru.fentetec.platform.core.oracle.runtime.sql;

import java.sql.SQLException;
import java.util.List;

public abstract class TemporaryLobCollection<T> {

    @FunctionalInterface
    public interface LobFreeConsumer<T> {
        void accept( T lob ) throws SQLException;
    }

    protected LobFreeConsumer<T> freeConsumer;

    public TemporaryLobCollection( LobFreeConsumer<T> freeConsumer ) {
        this.freeConsumer = freeConsumer;
    }

    /**
     * A null list is ignored. The first SQLException from the release action stops freeing the
     * rest of that list and is not propagated.
     */
    protected void clearCache( List<T> lobCacheToFree ) {
        if ( lobCacheToFree != null ) {
            try {
                for ( T lob : lobCacheToFree ) {
                    freeConsumer.accept( lob );
                }
            }
            catch ( SQLException ignore ) {
            }
        }
    }

}
