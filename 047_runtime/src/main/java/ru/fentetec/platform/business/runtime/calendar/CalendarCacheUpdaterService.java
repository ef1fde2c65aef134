package ru.fentetec.platform.business.runtime.calendar;

/**
 * Database-specific refresh of the calendar cache, found through ServiceLoader. Without a
 * suitable one, the cache is refreshed through calendar_mgr.
 */
public interface CalendarCacheUpdaterService {

    boolean isSuitableFor();

    /**
     * Refreshes the cache for the calendar named in the event message text, e.g. "[MAIN]".
     */
    void updateCache(String message);
}
