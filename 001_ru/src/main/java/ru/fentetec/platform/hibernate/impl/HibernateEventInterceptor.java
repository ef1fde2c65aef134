/*
 * Bridges Hibernate's event system to the platform's own listener. Each Hibernate listener method
 * turns its event into the matching platform event with convertEvent and forwards it to the single
 * HibernateListener given at construction. Post-insert, post-update and post-delete also pass the
 * platform Session as a separate argument. That Session is whatever SessionManager holds for the
 * event's Hibernate EventSource. Load, dirty-check and flush-entity events are received but not
 * forwarded.
 */
package ru.fentetec.platform.hibernate.impl;

import org.hibernate.HibernateException;
import org.hibernate.event.spi.AutoFlushEvent;
import org.hibernate.event.spi.AutoFlushEventListener;
import org.hibernate.event.spi.DirtyCheckEvent;
import org.hibernate.event.spi.DirtyCheckEventListener;
import org.hibernate.event.spi.EventSource;
import org.hibernate.event.spi.FlushEntityEvent;
import org.hibernate.event.spi.FlushEntityEventListener;
import org.hibernate.event.spi.FlushEvent;
import org.hibernate.event.spi.FlushEventListener;
import org.hibernate.event.spi.LoadEvent;
import org.hibernate.event.spi.LoadEventListener;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreDeleteEvent;
import org.hibernate.event.spi.PreDeleteEventListener;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreLoadEvent;
import org.hibernate.event.spi.PreLoadEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.persister.entity.SingleTableEntityPersister;

import ru.fentetec.platform.core.dao.SessionManager;
import ru.fentetec.platform.hibernate.HibernateListener;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.event.AbstractEvent;
import ru.fentetec.platform.hibernate.event.DirtyColumnsChecker;
import ru.fentetec.platform.hibernate.event.FlushEventConsumer;

/**
 * Перехватчик событий
 */
@SuppressWarnings("deprecation")
public class HibernateEventInterceptor implements PreLoadEventListener, PostInsertEventListener, PostUpdateEventListener, LoadEventListener,
		PreUpdateEventListener, FlushEventListener, PostDeleteEventListener, PreDeleteEventListener, DirtyCheckEventListener,
		AutoFlushEventListener, FlushEntityEventListener, PreInsertEventListener {
	
	private static final long serialVersionUID = 4632435245735734293L;
	/**
	 * Receives every converted event; it is set once, in the constructor.
	 */
	private HibernateListener listener = null;
	
	/**
	 * Конструктор
	 * @param listener Слушатель
	 */
	public HibernateEventInterceptor(HibernateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onPostInsert(PostInsertEvent event) {
		// findSession runs here and again inside convertEvent, so the session is looked up twice:
		// once for the event and once for this argument.
		listener.onPostInsert((ru.fentetec.platform.hibernate.event.PostInsertEvent)convertEvent(event),
                findSession(event.getSession()));
	}

	@Override
	public void onPostUpdate(PostUpdateEvent event) {
		listener.onPostUpdate((ru.fentetec.platform.hibernate.event.PostUpdateEvent)convertEvent(event),
                findSession(event.getSession()));
	}

	@Override
	public void onPreLoad(PreLoadEvent event) {
		listener.onPreLoad((ru.fentetec.platform.hibernate.event.PreLoadEvent)convertEvent(event));
	}

	/**
	 * Left empty, so load events are accepted but never reach the platform listener.
	 */
	@Override
	public void onLoad(LoadEvent event, LoadType loadType) throws HibernateException {
	}

	@Override
	public boolean onPreUpdate(PreUpdateEvent event) {
		// The boolean goes back to Hibernate, which treats true from a pre-update listener as a
		// veto of the update. Pre-insert and pre-delete work the same way.
		return listener.onPreUpdate((ru.fentetec.platform.hibernate.event.PreUpdateEvent)convertEvent(event));
	}

	/**
	 * Left empty, so dirty-check events are not forwarded.
	 */
	@Override
	public void onDirtyCheck(DirtyCheckEvent event) throws HibernateException {
	}

	@Override
	public void onFlush(FlushEvent event) throws HibernateException {
		listener.onFlush((ru.fentetec.platform.hibernate.event.FlushEvent)convertEvent(event));
	}

	@Override
	public void onAutoFlush(AutoFlushEvent event) throws HibernateException {
		listener.onAutoFlush((ru.fentetec.platform.hibernate.event.AutoFlushEvent)convertEvent(event));
	}

	/**
	 * Left empty, so per-entity flush events are not forwarded; only whole-session flushes reach
	 * the listener.
	 */
	@Override
	public void onFlushEntity(FlushEntityEvent event) throws HibernateException {
	}

	@Override
	public boolean onPreInsert(PreInsertEvent event) {
		return listener.onPreInsert((ru.fentetec.platform.hibernate.event.PreInsertEvent)convertEvent(event));
	}

	@Override
	public boolean onPreDelete(PreDeleteEvent event) {
		return listener.onPreDelete((ru.fentetec.platform.hibernate.event.PreDeleteEvent)convertEvent(event));
	}

	@Override
	public void onPostDelete(PostDeleteEvent event) {
		listener.onPostDelete((ru.fentetec.platform.hibernate.event.PostDeleteEvent)convertEvent(event),
                findSession(event.getSession()));
	}
	
    /**
     * Maps a Hibernate EventSource to the platform Session that SessionManager holds for it.
     */
    private Session findSession(EventSource session) {
        return SessionManager.get().getSessions().get(session);
    }

	/**
     * Конвертирует событие hibernate в событие платформы
     * @param event Событие hibernate
     * @return Событие платформы
     */
    @SuppressWarnings("RedundantCast")
    private AbstractEvent convertEvent(org.hibernate.event.spi.AbstractEvent event) {
        // Picks the platform event by runtime type through a chain of instanceof tests. Each
        // listener method casts the result back to the platform type it expects, so every branch
        // here must build the platform class matching its Hibernate class.
        Session session = findSession(event.getSession());
        
        if (event instanceof PostInsertEvent) {
        	PostInsertEvent e = (PostInsertEvent)event;
        	
            return new ru.fentetec.platform.hibernate.event.PostInsertEvent(session, e.getEntity(),
                    e.getState());
        }
        
        if (event instanceof PostUpdateEvent) {
        	PostUpdateEvent e = (PostUpdateEvent)event;
        	// The flag is true only when the persister is a SingleTableEntityPersister. It is
        	// passed along with the persister itself, the dirty property indexes and a new
        	// DirtyColumnsChecker.
        	boolean isValidPersister = e.getPersister() instanceof SingleTableEntityPersister;
        	
            return new ru.fentetec.platform.hibernate.event.PostUpdateEvent(session, e.getEntity(),
                    e.getState(), e.getOldState(), e.getDirtyProperties(),
                    isValidPersister, e.getPersister(), new DirtyColumnsChecker());
        }

        if (event instanceof PreLoadEvent) {
            return new ru.fentetec.platform.hibernate.event.PreLoadEvent(session,
            		((PreLoadEvent)event).getEntity());
        }
        
        if (event instanceof PreUpdateEvent) {
        	PreUpdateEvent e = (PreUpdateEvent)event;
        	
            // Property names come from the persister and line up by index with the state and
            // old-state arrays, so names[i] describes state[i].
            return new ru.fentetec.platform.hibernate.event.PreUpdateEvent(session, e.getEntity(),
            		e.getPersister().getPropertyNames(), e.getState(), e.getOldState());
        }
        
        // AutoFlushEvent extends FlushEvent, so it is tested first.
        if (event instanceof AutoFlushEvent) {
        	AutoFlushEvent e = (AutoFlushEvent)event;
        	
        	// Every flush conversion builds a new FlushEventConsumer; the auto-flush variant also
        	// carries the query spaces Hibernate reports for the flush.
        	return new ru.fentetec.platform.hibernate.event.AutoFlushEvent(session, new FlushEventConsumer(), e.getQuerySpaces());
        }
        
        if (event instanceof FlushEvent) {
        	return new ru.fentetec.platform.hibernate.event.FlushEvent(session, new FlushEventConsumer());
        }
        
        if (event instanceof PreInsertEvent) {
        	PreInsertEvent e = (PreInsertEvent)event;
        	
        	// The names array and the state array share indexes, as in the pre-update case.
        	return new ru.fentetec.platform.hibernate.event.PreInsertEvent(session, e.getEntity(), e.getPersister().getPropertyNames(), e.getState());
        }

        if (event instanceof PreDeleteEvent) {
        	PreDeleteEvent e = (PreDeleteEvent)event;
        	
        	// Delete events expose getDeletedState instead of getState, and the names line up with
        	// it by index.
        	return new ru.fentetec.platform.hibernate.event.PreDeleteEvent(session, e.getEntity(), e.getPersister().getPropertyNames(), e.getDeletedState());
        }
        
        if (event instanceof PostDeleteEvent) {
        	PostDeleteEvent e = (PostDeleteEvent)event;
        	
        	return new ru.fentetec.platform.hibernate.event.PostDeleteEvent(session, e.getEntity(), e.getDeletedState());
        }
        
        // Reached only for event types with no branch above. Every listener method in this class
        // passes one of the nine types handled.
        return null;
    }

}
