/*
 * Runs the LibreOffice converter through ConverterAPI on small UTF-8 texts and checks the MIME
 * type returned, the text of the PDF and the rows in Z#CONVERTER_LOGS. Class setup opens a local
 * session with the LibreOffice home set, then replaces any leftover log row under a fixed id with
 * a fresh one in status 0. Class teardown destroys the converter API before closing the session.
 * Two tests re-establish the operation and session contexts on DAOUtil before converting.
 */
package ru.fentetec.platform.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * A text document converted to PDF by the LibreOffice converter of the default engine (the local
 * LibreOffice of lo-home); the prepared row of the conversion log gets its size, time and status 200.
 */
public class ConverterAPITest {

	/**
	 * Fixed id of the prepared log row; documentIsConverted passes it as the last convert argument
	 * so its results are written to this row.
	 */
	private static final BigDecimal LOG_ID = new BigDecimal(880001);

	private static Connection connection() throws Exception {
		return CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
	}

	@BeforeClass
	public static void open() throws Exception {
		// The lo-home setting goes into the container settings before the container starts,
		// pointing the converter at this LibreOffice installation.
		LocalSession.open("lo-home", "/usr/lib/libreoffice");
		try (Connection cn = connection(); Statement st = cn.createStatement()) {
			// Deleting first keeps the insert from colliding with a row that an earlier run left
			// behind.
			try (PreparedStatement ps = cn.prepareStatement("delete from \"Z#CONVERTER_LOGS\" where id = ?")) {
				ps.setBigDecimal(1, LOG_ID);
				ps.executeUpdate();
			}
			// The status starts at 0, so reading 200 later shows that the conversion itself
			// updated the row.
			try (PreparedStatement ps = cn.prepareStatement("insert into \"Z#CONVERTER_LOGS\" (id, sn, c_source_ext, c_target_ext, c_implementation, c_status)"
					+ " values (?, 1, 'txt', 'pdf', ?, 0)")) {
				ps.setBigDecimal(1, LOG_ID);
				ps.setString(2, LibreOfficeConverter.class.getName());
				ps.executeUpdate();
			}
			// Commits only when auto-commit is off, so the prepared row is visible to other
			// connections before the tests run.
			if (!cn.getAutoCommit())
				cn.commit();
		}
	}

	@AfterClass
	public static void close() {
		try {
			// Because of finally, LocalSession.close still revokes the operation and stops the
			// container when destroy throws.
			ConverterAPI.destroy();
		} finally {
			LocalSession.close();
		}
	}

	/**
	 * Without a prepared row the conversion is logged under the next object id (rtl.next_value).
	 */
	@Test
	public void documentIsLoggedUnderANewId() throws Exception {
		// Revoking first drops whatever operation context is current on the thread, so the
		// conversion runs on a new one over DAOUtil's DAO.
		OperationContext.revoke();
		OperationContext.establish(DAOUtil.get());
		SessionContext.establishLocal();
		// The two next_value calls bracket the conversion, and the new log id must fall strictly
		// between them: before 100 and after 102 leave only 101.
		long before = rtl.next_value().getLongValue();
		byte[] text = "Счёт № 12".getBytes(StandardCharsets.UTF_8);
		String mime = ConverterAPI.convert(LibreOfficeConverter.class.getName(), new ByteArrayInputStream(text), "txt", null,
				new ByteArrayOutputStream(), "pdf", null, null);
		assertEquals("application/pdf", mime);
		long after = rtl.next_value().getLongValue();
		// One row must match the converter class, status 200 and the input's UTF-8 byte length.
		// For "Счёт № 12" that is 15 bytes: four Cyrillic letters at 2 each, № at 3, two spaces
		// and two digits.
		try (Connection cn = connection(); PreparedStatement ps = cn.prepareStatement("select count(*) from \"Z#CONVERTER_LOGS\""
				+ " where id > ? and id < ? and c_implementation = ? and c_source_size = ? and c_status = 200")) {
			ps.setLong(1, before);
			ps.setLong(2, after);
			ps.setString(3, LibreOfficeConverter.class.getName());
			ps.setInt(4, text.length);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
		}
	}

	/**
	 * Save properties for a target format LibreOffice does not know: nothing is converted (null).
	 */
	@Test
	public void unknownTargetFormatWithPropertiesIsNotConverted() throws Exception {
		OperationContext.revoke();
		OperationContext.establish(DAOUtil.get());
		SessionContext.establishLocal();
		Map<String, Object> props = new HashMap<>();
		props.put("Quality", 90);
		// The last argument is null, so no prepared row is named, and the test checks only the
		// null result.
		assertNull(ConverterAPI.convert(LibreOfficeConverter.class.getName(), new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)),
				"txt", null, new ByteArrayOutputStream(), "xyz", props, null));
	}

	@Test
	public void documentIsConverted() throws Exception {
		byte[] text = "Акт сверки № 7".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// This test does not set up contexts itself and runs on whichever operation and session
		// are current on the thread.
		String mime = ConverterAPI.convert(LibreOfficeConverter.class.getName(), new ByteArrayInputStream(text), "txt", null,
				pdf, "pdf", null, LOG_ID.toString());
		assertEquals("application/pdf", mime);
		// PDFBox extracts the text, which shows the Cyrillic input came through the conversion and
		// not just that some PDF was produced.
		try (PDDocument document = PDDocument.load(pdf.toByteArray())) {
			assertTrue(new PDFTextStripper().getText(document).contains("Акт сверки № 7"));
		}
		try (Connection cn = connection();
				PreparedStatement ps = cn.prepareStatement("select c_source_size, c_status from \"Z#CONVERTER_LOGS\" where id = ?")) {
			ps.setBigDecimal(1, LOG_ID);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(text.length, rs.getInt(1));
				assertEquals(200, rs.getInt(2));
			}
		}
	}
}
