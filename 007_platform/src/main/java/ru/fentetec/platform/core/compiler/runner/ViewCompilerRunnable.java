/*
 * Compiles queued views, one at a time, on a worker thread and writes each generated module as a
 * source file under a target directory. process() drains the shared queue and, every
 * executionBatchSize views, calls deinitialize() then initialize() before going on. For each view
 * the compiler type is read from the view's properties, the compile is committed, and the results
 * are written out. A failure is logged and its stack trace saved to a file, and then the
 * connection is rolled back, so one bad view does not stop the loop. Files are written only when
 * absent, so the first text saved for a path stays.
 */
package ru.fentetec.platform.core.compiler.runner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Queue;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.fentetec.platform.compiler.ViewCompiler;
import ru.fentetec.platform.compiler.ViewCompilerFactory;
import ru.fentetec.platform.compiler.ViewCompilerType;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.core.compiler.runner.model.View;
import ru.fentetec.platform.core.compiler.runner.util.WorkerRunnable;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.compiler.integrator.util.OracleCursorProvider;
import ru.fentetec.platform.dbi.compiler.integrator.util.DBICorePackageProvider;
import ru.fentetec.platform.dbi.compiler.integrator.util.IgniteCursorProvider;

public class ViewCompilerRunnable  extends WorkerRunnable {

	private static final Logger LOGGER = LogManager.getLogger(ViewCompilerRunnable.class);

	/**
	 * Shared with other workers; poll() takes each view so that only one worker gets it.
	 */
	private final Queue<View> views;
	private final String targetPath;
	/**
	 * Zero or less turns the periodic reconnect off.
	 */
	private final Integer executionBatchSize;
	private final IStaticDataCache staticDataCache;

	public ViewCompilerRunnable(Supplier<Connection> connectionSupplier, Supplier<Connection> oracleConnectionSupplier,
			Queue<View> views, File targetPath, Integer executionBatchSize, IStaticDataCache staticDataCache) {
		super(connectionSupplier, oracleConnectionSupplier);
		this.views = views;
		this.staticDataCache = staticDataCache;
		this.targetPath = targetPath.getAbsolutePath();
		this.executionBatchSize = executionBatchSize;
	}
	
	@Override
	protected void process() {
        long count = 0;
        View view;
        while ((view = views.poll())!= null) {
            count++;
            // With a size of 50, the 50th, 100th, ... view triggers the reconnect before it is
            // compiled.
            if (executionBatchSize > 0 && count % executionBatchSize == 0) {
                deinitialize();
                initialize();
                LOGGER.debug("Thread has reestablished");
            }

            process(view);
        }
    }

    private void process(View view) {
    	try {
            processLocal(view);
        } catch (Exception ex) {
            // Any exception from processLocal ends here, including a failed commit wrapped in
            // CoreRuntimeException.
            LOGGER.error("Exception (view " + view + "): " + ex.getMessage(), ex);
            saveStackTrace(view, ex);

            try {
                connection.rollback();
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
    
    /**
	 * Извлекает из строки properties значение параметра target.
	 * 
	 * @param properties
	 *            строка с параметрами, разделенная знаком "|".
	 * @return значение параметра target или получение типа Java по умолчанию.
	 */
	private String getTarget(String properties) {
		// lastIndexOf means the last "|Target" entry wins; the +1 skips the one separator
		// character after the key, so "|Target:abc|x" gives "abc".
		final String targetValue;
		if (properties != null && properties.contains("|Target")) {
			int start = properties.lastIndexOf("|Target");
			int end = properties.indexOf("|", start+1);
			targetValue = properties.substring(start + "|Target".length() + 1, end);
		} else {
			// Null properties or no Target key fall back to the Java compiler type.
			targetValue = ViewCompilerType.JAVA.getType();
		}
		return targetValue;
	}
    
	private void processLocal(View view) {
		try {
			// The cursor providers take connections through static setters, so they are set before
			// compiling and the Ignite one is cleared in finally.
			IgniteCursorProvider.setConnection(connection);
			OracleCursorProvider.setConnection(oracleConnection);

			LOGGER.info("Processing view " + view + " (" + views.size() + " remained)");
			String target = getTarget(view.getProperties());
			ViewCompilerType compilerType = ViewCompilerType.valueOfType(target);

			ViewCompiler viewCompiler = ViewCompilerFactory.create(
					compilerType,
					new DBICorePackageProvider(staticDataCache),
					view.getId());
			viewCompiler.compile();
			try {
				// Commit runs before the results are written, so the errors table read by
				// getErrors is queried after the commit.
				connection.commit();
			} catch (SQLException e) {
				throw new CoreRuntimeException(e);
			}
			viewCompiler.getCompileResults().forEach(
					(module,code) -> {
						if (module != null && code != null) {
							// A result carrying the compiler's error prefix is replaced by the
							// detailed rows from the errors table, with the same prefix kept.
							if (code.startsWith(String.format("Compile error for view %s.", view.getShortName()))) {
								code = getErrors(view);
							}
							saveSource(module,code, null);
						}
					});
		} finally{
			IgniteCursorProvider.setConnection(null);
		}
	}
	
	
	private String getErrors(View view) {
		// Only rows with class 'E' and type 'VIEW' are taken, ordered so that messages follow the
		// source order.
		String query = "select line, position, text from errors where method_id = ? and class = 'E' and type = 'VIEW' order by line, position";
		StringBuilder stringError = new StringBuilder();
		try (PreparedStatement ps = connection.prepareStatement(query)) {
			Statement.set(ps, 1, new Varchar2(view.getId()));
			ResultSet rs = ps.executeQuery();
			while (rs.next()){
				// Each row adds a line such as "\nLine: 3 position: 7 text".
				stringError.append("\n").append("Line: ").append(rs.getInt(1)).append(" position: ")
						.append(rs.getInt(2)).append(" ").append(rs.getString(3));
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}

		return String.format("Compile error for view %s.", view.getShortName()).concat(stringError.toString());
	}
	
	private void saveStackTrace(View view, Throwable ex) {
		// Gives ru/fentetec/platform/business/app/<lower-cased class id>/<short name>.java under
		// targetPath.
		String path = "ru.fentetec.platform.business.app".replace(".", "/") + "/" + view.getClassId().toLowerCase() + "/" + view.getShortName() + ".java";
		// Same prefix that processLocal checks for, followed by the stack trace written by
		// saveSource.
		String error = String.format("Compile error for view %s.", view.getShortName()).concat( "\n" );
		saveSource(path, error, ex);
	}

	private void saveSource(String module, String code, Throwable ex){
		// module is a relative path such as a package path ending in .java, joined under the
		// absolute target path.
		String fileName = targetPath + "/" + module;
		File f = new File(fileName);

		// An existing file is left unchanged, so a result for a path already written by an earlier
		// save is dropped.
		if (!f.exists()) {
			File dir = f.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}

			try (FileWriter writer = new FileWriter(f, false)) {
				writer.write(code);
				//save stack trace into the file
				if (ex != null){
					PrintWriter pWriter = new PrintWriter(writer);
					ex.printStackTrace(pWriter);
				}
			} catch (IOException e) {
				// Write errors are only logged; the view's processing still counts as done.
				LOGGER.error("File write error (" + fileName + "): " + e.getMessage());
			}

			LOGGER.debug("Source saved to file " + fileName);
		}
	}
}
