/*
 * Runs pooled tasks with the request attributes of the thread that queued them. Each of execute,
 * submit and submitListenable captures RequestContextHolder's attributes on the calling thread at
 * submission time. It installs them on the worker thread around the task and restores what the
 * worker had before. Servlet attributes are re-wrapped as a new ServletRequestAttributes object
 * around the same request and response.
 */
package ru.fentetec.platform.useradmin.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Пул потоков, задачи которого выполняются в контексте запроса (RequestContextHolder) потока,
 * поставившего задачу: бины области запроса доступны задаче и после того, как обработчик
 * запроса вернул асинхронный ответ.
 */
public class ContextAwarePoolExecutor extends ThreadPoolTaskExecutor {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(Runnable task) {
        // Captured here on the submitting thread, not inside the lambda, because the worker thread
        // has no request bound to it; when there is no current request this is null and the task
        // runs without attributes.
        RequestAttributes attributes = copy(RequestContextHolder.getRequestAttributes());
        super.execute(() -> {
            RequestAttributes previous = RequestContextHolder.getRequestAttributes();
            RequestContextHolder.setRequestAttributes(attributes);
            try {
                task.run();
            } finally {
                // Pool threads are reused, so without restoring the previous value the next task
                // on this thread would see the attributes of a request that has already finished.
                RequestContextHolder.setRequestAttributes(previous);
            }
        });
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(wrap(task, copy(RequestContextHolder.getRequestAttributes())));
    }

    @Override
    public <T> ListenableFuture<T> submitListenable(Callable<T> task) {
        return super.submitListenable(wrap(task, copy(RequestContextHolder.getRequestAttributes())));
    }

    /**
     * Атрибуты того же запроса, которые не завершаются вместе с обработчиком запроса.
     */
    private static RequestAttributes copy(RequestAttributes attributes) {
        if (attributes instanceof ServletRequestAttributes) {
            ServletRequestAttributes servletAttributes = (ServletRequestAttributes) attributes;
            // A new object keeps its own request-active flag, so when the handler thread marks its
            // attributes completed the copy still works; any other attributes type, and null, pass
            // through unchanged.
            return new ServletRequestAttributes(servletAttributes.getRequest(), servletAttributes.getResponse());
        }
        return attributes;
    }

    /**
     * Callable counterpart of the wrapping in execute: install the captured attributes, return the
     * task's result or rethrow its exception, and always put back the worker's previous
     * attributes.
     */
    private static <T> Callable<T> wrap(Callable<T> task, RequestAttributes attributes) {
        return () -> {
            RequestAttributes previous = RequestContextHolder.getRequestAttributes();
            RequestContextHolder.setRequestAttributes(attributes);
            try {
                return task.call();
            } finally {
                RequestContextHolder.setRequestAttributes(previous);
            }
        };
    }
}
