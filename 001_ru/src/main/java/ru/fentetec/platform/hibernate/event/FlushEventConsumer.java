/*
 * Reports each entity in the session's persistence context whose status is MANAGED or SAVING as a
 * FlushEventDetails passed to the given consumer. For an auto-flush that would not really flush,
 * the details carry the event's query spaces; for every other flush they carry null.
 */
package ru.fentetec.platform.hibernate.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.hibernate.FlushMode;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.Status;
import org.hibernate.event.spi.EventSource;

import ru.fentetec.platform.hibernate.impl.SessionImpl;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;

public class FlushEventConsumer implements EventConsumer<FlushEventDetails> {

    @Override
    public void accept(AbstractEvent event, Consumer<FlushEventDetails> consumer) {
        SessionWrapper sw = ((SessionImpl) event.getSession()).getHibernateSessionWrapper();
        // A reentrant-safe array of the entity entries, iterated by index so the loop does not
        // walk the live map.
        Map.Entry<?, ?>[] list = sw.getPersistenceContext().reentrantSafeEntityEntries();

        if (event instanceof AutoFlushEvent && !flushIsReallyNeeded((AutoFlushEvent) event, sw)) {
            checkEmptyComponents(list, ((AutoFlushEvent) event).getQuerySpaces(), consumer);
        } else {
            checkEmptyComponents(list, null, consumer);
        }
    }

    private boolean flushIsReallyNeeded(AutoFlushEvent event, EventSource source) {
        // A flush is needed when queued actions touch any of the query's tables or the flush mode
        // is ALWAYS.
        return source.getActionQueue().areTablesToBeUpdated(event.getQuerySpaces()) ||
                source.getFlushMode() == FlushMode.ALWAYS;
    }

    private void checkEmptyComponents(Map.Entry<?, ?>[] list, Set<?> querySpaces, Consumer<FlushEventDetails> detailsConsumer) {
        int size = list.length;
        for (int i = 0; i < size; i++) {
            Map.Entry<?, ?> me = list[i];
            EntityEntry entry = (EntityEntry) me.getValue();
            Status status = entry.getStatus();
            if (status == Status.MANAGED || status == Status.SAVING) {
                // The last argument marks entities still in SAVING status.
                FlushEventDetails details = new FlushEventDetails(me.getKey(), querySpaces, status == Status.SAVING);
                detailsConsumer.accept(details);
            }
        }
    }
}
