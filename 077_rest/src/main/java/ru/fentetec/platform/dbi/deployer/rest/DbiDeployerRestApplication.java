package ru.fentetec.platform.dbi.deployer.rest;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Start of the DBI deployer REST front end: creates the controllers and services of this package
 * with the settings of dbi-deployer-rest.properties (database.*, login.owner, war.*, fio.path).
 */
@SpringBootApplication
public class DbiDeployerRestApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(DbiDeployerRestApplication.class)
                .properties("spring.config.name=dbi-deployer-rest")
                .run(args);
    }
}
