/*
 * Spring configuration supplying the FreeMarker Configuration that ReportProcessor takes in its
 * constructor, a JsonModelReader pointed at reports/reports.json, and an Asciidoctor instance.
 */
package ru.fentetec.platform.useradmin.reports;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.asciidoctor.Asciidoctor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.fentetec.platform.useradmin.Application;
import ru.fentetec.platform.useradmin.reports.model.reader.JsonModelReader;
import ru.fentetec.platform.useradmin.reports.model.reader.ModelReader;

@Configuration
public class ReportsConfiguration {
	@Bean
	freemarker.template.Configuration freeMarkerConfiguration() throws IOException {
		// Templates use the 2.3.32 compatibility level and UTF-8, and names passed to getTemplate
		// resolve under /reports/template through Application's class.
		var configuration = new freemarker.template.Configuration(freemarker.template.Configuration.VERSION_2_3_32);
		configuration.setDefaultEncoding(StandardCharsets.UTF_8.name());
		configuration.setClassForTemplateLoading(Application.class, "/reports/template");
		return configuration;
	}

	@Bean
	ModelReader jsonModelReader() throws IOException, URISyntaxException {
		var reader = new JsonModelReader();
		reader.setURL(new URL("classpath:reports/reports.json"));
		return reader;
	}

	@Bean
	Asciidoctor asciidoctor() {
		return Asciidoctor.Factory.create();
	}
}
