/*
 * Sets up asynchronous execution so that work moved off the request thread still sees the caller's
 * security context. At startup the security-context holder switches to inheritable thread-local
 * mode. Spring MVC async requests run on a security-delegating executor with a configurable
 * timeout. Methods marked @Async run on a bounded pool built from a context-aware executor
 * subclass, which is also the primary executor bean.
 */
package ru.fentetec.platform.useradmin.async;

import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.core.task.SimpleAsyncTaskExecutor;
import org.springframework.scheduling.annotation.AsyncConfigurerSupport;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.task.DelegatingSecurityContextAsyncTaskExecutor;
import org.springframework.web.servlet.config.annotation.AsyncSupportConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
@EnableAsync
public class AsyncExecutionConfiguration extends AsyncConfigurerSupport {

    /**
     * Milliseconds; falls back to 300000, five minutes, when spring.mvc.async.request-timeout is
     * unset.
     */
    @Value("${spring.mvc.async.request-timeout:300000}")
    private long asyncRequestTimeout;


    @PostConstruct
    protected void init() {
        // Inheritable mode lets threads created by a thread that holds an authentication start
        // with that context. The setting is process-wide and affects every SecurityContextHolder
        // user.
        SecurityContextHolder.setStrategyName(SecurityContextHolder.MODE_INHERITABLETHREADLOCAL);
    }


    @Bean
    protected WebMvcConfigurer webMvcConfigurer() {
        return new WebMvcConfigurerAdapter() {
            @Override
            public void configureAsyncSupport(final AsyncSupportConfigurer configurer) {
                // The call goes through the configuration proxy, so MVC receives the same
                // singleton executor bean.
                configurer.setTaskExecutor(securityContextExecutor());
                configurer.setDefaultTimeout(asyncRequestTimeout);
            }
        };
    }


    @Bean
    public AsyncTaskExecutor securityContextExecutor() {
        // SimpleAsyncTaskExecutor starts a new thread for each task without pooling. The wrapper
        // gives each task the security context that was current on the submitting thread.
        return new DelegatingSecurityContextAsyncTaskExecutor(new SimpleAsyncTaskExecutor());
    }


    @Primary
    @Bean
    @Override
    public ThreadPoolTaskExecutor getAsyncExecutor() {
        // Five threads run first and further tasks queue. Once 100 are queued the pool grows to
        // 20. Past that, CallerRunsPolicy runs the task on the submitting thread instead of
        // rejecting it.
        ContextAwarePoolExecutor executor = new ContextAwarePoolExecutor();
        executor.setCorePoolSize(5);
        executor.setMaxPoolSize(20);
        executor.setQueueCapacity(100);
        executor.setThreadNamePrefix("async-thread-");
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        // Creates the underlying pool, so every setting above must be applied before this call.
        executor.initialize();
        return executor;
    }
}
