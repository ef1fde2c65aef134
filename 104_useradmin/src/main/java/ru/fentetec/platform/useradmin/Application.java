/*
 * Starts the user-administration Spring Boot server. It binds the ORM, security and UI settings
 * classes as configuration properties and turns FreeMarker auto-configuration off. APPLICATION_UID
 * is a random UUID drawn once when the class loads, so each start of the process gets a different
 * value.
 */
package ru.fentetec.platform.useradmin;

import java.util.UUID;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.freemarker.FreeMarkerAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

import ru.fentetec.platform.useradmin.authentication.configuration.SecurityConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

/**
 * Программа администрирования пользователей (REST-сервер интерфейса). FreeMarker настраивает
 * для отчётов ReportsConfiguration.
 */
@SpringBootApplication(exclude = FreeMarkerAutoConfiguration.class)
@EnableConfigurationProperties({OrmConfigurationProperties.class, SecurityConfigurationProperties.class,
        ApplicationUiProperties.class})
public class Application {

    /**
     * Идентификатор запущенного экземпляра программы.
     */
    public static final String APPLICATION_UID = UUID.randomUUID().toString();

    public static void main(String[] args) {
        // Passes the command-line arguments to Spring Boot, which builds the context from this
        // class's annotations and keeps the server running until shutdown.
        SpringApplication.run(Application.class, args);
    }
}
