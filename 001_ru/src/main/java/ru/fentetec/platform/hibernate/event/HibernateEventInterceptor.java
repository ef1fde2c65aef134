package ru.fentetec.platform.hibernate.event;

import java.util.Collection;

import org.hibernate.HibernateException;
import org.hibernate.event.spi.AutoFlushEvent;
import org.hibernate.event.spi.AutoFlushEventListener;
import org.hibernate.event.spi.DirtyCheckEvent;
import org.hibernate.event.spi.DirtyCheckEventListener;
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

import ru.fentetec.platform.hibernate.HibernateListener;

/**
 * Обработчик всех событий Hibernate-а. Передаёт каждое событие всем обработчикам,
 * переданным в конструктор. Для pre-событий обход прекращается на первом обработчике,
 * вернувшем true.
 */
public class HibernateEventInterceptor
	implements PreLoadEventListener, PostInsertEventListener, PostUpdateEventListener,
		LoadEventListener, PreUpdateEventListener, FlushEventListener, PostDeleteEventListener,
		PreDeleteEventListener, DirtyCheckEventListener, AutoFlushEventListener, FlushEntityEventListener,
		PreInsertEventListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference, not copied. Listeners run in the collection's iteration order. An
	 * exception from one listener leaves the loop, so the listeners after it are not called for
	 * that event.
	 */
	private Collection<HibernateListener> listeners = null;

	public HibernateEventInterceptor(Collection<HibernateListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * Non-veto events reach every listener, and any result a listener produces is ignored here.
	 */
	public void onPostInsert(PostInsertEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPostInsert(event);
		}
	}

	public void onPostUpdate(PostUpdateEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPostUpdate(event);
		}
	}

	public void onPreLoad(PreLoadEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPreLoad(event);
		}
	}

	public void onLoad(LoadEvent event, LoadType loadType) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onLoad(event, loadType);
		}
	}

	public boolean onPreUpdate(PreUpdateEvent event){
		// The result is the answer of the last listener called. It is true as soon as one
		// listener returns true, and the rest are skipped. It is false only if all return false,
		// and false when the collection is empty.
		boolean res = false;
		for (HibernateListener listener : listeners) {
			res = listener.onPreUpdate(event);
			if (res) {
				break;
			}
		}
		return res;
	}

	public void onDirtyCheck(DirtyCheckEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onDirtyCheck(event);
		}
	}

	public void onFlush(FlushEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onFlush(event);
		}
	}

	public void onAutoFlush(AutoFlushEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onAutoFlush(event);
		}
	}

	public void onFlushEntity(FlushEntityEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onFlushEntity(event);
		}
	}

	public boolean onPreInsert(PreInsertEvent event) {
		// Same rule as onPreUpdate: the first true stops the loop, and an empty collection gives
		// false.
		boolean res = false;
		for (HibernateListener listener : listeners) {
			res = listener.onPreInsert(event);
			if (res) {
				break;
			}
		}
		return res;
	}

	public boolean onPreDelete(PreDeleteEvent event) {
		// Same rule as onPreUpdate: the first true stops the loop, and an empty collection gives
		// false.
		boolean res = false;
		for (HibernateListener listener : listeners) {
			res = listener.onPreDelete(event);
			if (res) {
				break;
			}
		}
		return res;
	}

	public void onPostDelete(PostDeleteEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPostDelete(event);
		}
	}

}
