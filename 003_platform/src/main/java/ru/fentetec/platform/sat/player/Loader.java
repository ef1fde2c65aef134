/*
 * Loads a test scenario and its ordered parts from the database through JUnitDAO queries: the
 * script by id, its units, each unit's actions, each action's parameters and each parameter's grid
 * sets. Callers walk this chain top-down, because each query takes the collection id held by the
 * object one level up. The file helpers share one path: downloadFiles reads the rows of a file
 * collection, and createFiles or removeFiles writes or deletes those files on the database server.
 * Both of them also rebuild the client-name mapping in sc_mgr. uploadFiles reads the files
 * recorded in REPL_FILES for a session back into LOBs through slib, and on success deletes them.
 */
package ru.fentetec.platform.sat.player;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.sc_mgr;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.player.orm.ScActions;
import ru.fentetec.platform.sat.player.orm.ScFile;
import ru.fentetec.platform.sat.player.orm.ScGridSets;
import ru.fentetec.platform.sat.player.orm.ScParamsNorm;
import ru.fentetec.platform.sat.player.orm.ScUnit;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.fio;
import ru.fentetec.platform.sat.player.util.slib;

/**
 * Загрузчик сценария
 * 
 */
public final class Loader
{
	
	private static final ILogger log = Logger.getLogger(Loader.class);
	
	/**
	 * Chunk size for both directions of transfer: BLOB to server file in createFiles and server
	 * file to LOB in uploadFiles.
	 */
	private static final int BUF_SIZE = 32000;
	
	/**
	 * Получить сценарий
	 * 
	 * @param testId <code>Номер теста</code>
	 * @return
	 */
	public static final Scripts getScript(String testId)
	{
		log.debug("getScript: " + testId);
		// new BigDecimal throws NumberFormatException when testId is not numeric; when no row
		// matches, null is returned rather than an exception.
		List<Scripts> iterator =
		        JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.Scripts a1 where a1.id = :ID").setBigDecimal("ID",
		                new BigDecimal(testId)).list();
		if (iterator.size() > 0)
		{
			return iterator.get(0);
		}
		return null;
	}
	
	/**
	 * Получить составные элементы сценария
	 * 
	 * @param script <code>Сценарий</code>
	 * @return
	 */
	public static final List<ScUnit> getUnits(Scripts script)
	{
		// A complex script takes its units from a collection ordered by num. A plain script gets
		// one synthetic ScUnit carrying the script's own actions collection, so getActions works
		// the same for both.
		if (script.isComplex().booleanValue())
		{
			return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScUnit a1 where a1.collectionId = :ID order by a1.num").setBigDecimal("ID",
			        script.getUnits().getValue()).list();
		}
		else
		{
			ArrayList<ScUnit> units = new ArrayList<ScUnit>();
			ScUnit u = new ScUnit();
			u.setActions(script.getActions());
			units.add(u);
			return units;
		}
	}
	
	/**
	 * Получить построчное описание
	 * 
	 * @param unit <code>Элемент сценария</code>
	 * @return
	 */
	public static final List<ScActions> getActions(ScUnit unit)
	{
		// The actions collection id comes from the unit, so for a plain script this reads the
		// script's own actions.
		return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScActions a1 where a1.collectionId = :ID order by a1.num").setBigDecimal("ID",
		        unit.getActions().getValue()).list();
	}
	
	/**
	 * Получить описание сетки при обработке параметра
	 * 
	 * @param param <code>Параметр модуля</code>
	 * @return
	 * @throws Exception
	 */
	public static final List<ScGridSets> getGridSets(ScParamsNorm param) throws Exception
	{
		// Excluded rows are always skipped, with a null exclude counted as false. When
		// slib.isExclude_equal_rec() is set, rows marked equal_rec are dropped as well.
		if (!slib.isExclude_equal_rec())
		{
			return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScGridSets a1 where a1.collectionId = :ID and nvl(a1.exclude, false) = false order by a1.num").setBigDecimal("ID",
			        param.getGridSets().getValue()).list();
		}
		else
		{
			return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScGridSets    a1 where a1.collectionId = :ID and nvl(a1.exclude, false) = false and nvl(a1.equal_rec, false) = false order by a1.num").setBigDecimal("ID",
			        param.getGridSets().getValue()).list();
		}
	}
	
	/**
	 * Получить описание параметров при обработке действий
	 * 
	 * @param action <code>Вызов модуля</code>
	 * @return
	 * @throws Exception
	 */
	public static final List<ScParamsNorm> getParams(ScActions action) throws Exception
	{
		// Same filtering as getGridSets, applied to the action's parameter collection and ordered
		// by num.
		if (!slib.isExclude_equal_rec())
		{
			return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScParamsNorm a1 where a1.collectionId = :ID and nvl(a1.exclude, false) = false  order by a1.num").setBigDecimal("ID",
			        action.getParams().getValue()).list();
		}
		else
		{
			return JUnitDAO.get().createQuery("from ru.fentetec.platform.sat.player.orm.ScParamsNorm a1 where a1.collectionId = :ID and nvl(a1.exclude, false) = false and nvl(a1.equal_rec, false) = false  order by a1.num").setBigDecimal("ID",
			        action.getParams().getValue()).list();
		}
	}
	
	/**
	 * Скачать файлы коллекции
	 * 
	 * @param collection <code>Коллекция файлов</code>
	 * @return <code>Список файлов</code>
	 */
	private static final ArrayList<ScFile> downloadFiles(Long collection)
	{
		// Rows are added as they are read, so if any exception occurs the error is only logged and
		// the files read so far are returned, possibly none.
		ArrayList<ScFile> files = new ArrayList<ScFile>();
		
		ScrollableResults sr = null;
		
		try
		{
			sr =
			        QueryHelper.scroll(JUnitDAO.get().createSQLQuery("select C_NAME, C_DATA, C_ON_CLIENT from Z#SC_FILE where COLLECTION_ID = ?").setLong(0,
			                collection.longValue()));
			
			while (sr.next())
			{
				ScFile file = new ScFile();
				// The [SESSION_ID] placeholder in the stored name is replaced by the current
				// utils.session_id() before any further name processing.
				file.setName(new Varchar2(sr.get()[0]).replace(new Varchar2("[SESSION_ID]"), utils.session_id()));
				file.setData(new Blob((java.sql.Blob)sr.get()[1]));
				file.setOnClient(new Varchar2(sr.get()[2]));
				
				files.add(file);
				
				log.debug("Downloaded  " + file.getName());
			}
		}
		catch (Exception ignore)
		{
			log.error("Не удалось скачать входные файлы\n" + ignore.getMessage());
			ignore.printStackTrace();
		}
		finally
		{
			// The cursor is closed on both the normal and the failing path.
			if (sr != null)
			{
				sr.close();
				sr = null;
			}
		}
		
		return files;
	}
	
	/**
	 * Скопировать файлы на сервер БД
	 * 
	 * @param collection <code>Коллекция файлов</code>
	 */
	public static final void createFiles(Long collection)
	{
		// Names registered by an earlier collection are cleared first, so the set_name calls below
		// leave the mapping for this collection only.
		Context.getPackage(sc_mgr.class).clear_names();
		
		Raw buf = new Raw();
		
		for (ScFile file : downloadFiles(collection))
		{
			// The name is passed through fio.changeParam after the session substitution and before
			// the file is opened.
			file.setName(new Varchar2(fio.changeParam(file.getName().getValue())));
			
			ru.fentetec.platform.core.runtime.type.Number handle =
			        Context.getPackage(stdio.class).f_open(file.getName(), new Varchar2("w"), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			
			// A handle greater than 0 means the open succeeded; otherwise the file is skipped with
			// an error log, but its client name is still registered below.
			if (handle.gt(0).booleanValue())
			{
				// pos is a 1-based LOB offset. For a 70000-byte BLOB the reads are 32000 at 1,
				// 32000 at 32001 and 6000 at 64001, then length reaches 0.
				long length = Context.getPackage(dbms_lob.class).getlength(file.getData()).getLongValue();
				long pos = 1;
				
				while (length > 0)
				{
					long chunk = length < BUF_SIZE ? length : BUF_SIZE;
					
					Context.getPackage(dbms_lob.class).read(file.getData(), new ru.fentetec.platform.core.runtime.type.Number(chunk), new ru.fentetec.platform.core.runtime.type.Number(pos), buf);
					
					Context.getPackage(stdio.class).f_write(handle, buf);
					
					length = length - chunk;
					pos = pos + chunk;
				}
				
				Context.getPackage(stdio.class).f_close(handle);
				
				log.debug("Создан файл " + file.getName());
			}
			else
			{
				log.error("Ошибка при создании файла " + file.getName());
			}
			
			// Only files whose on-client value is present and not null are registered, mapped from
			// that value to the server file name.
			if (file.getOnClient() != null && !file.getOnClient().isNull_booleanValue())
			{
				Context.getPackage(sc_mgr.class).set_name(file.getOnClient(), file.getName());
			}
		}
	}
	
	/**
	 * Удалить файлы с сервера БД
	 * 
	 * @param collection <code>Коллекция файлов</code>
	 */
	public static final void removeFiles(Long collection)
	{
		// Mirrors createFiles, including rebuilding the name mapping, but deletes the files
		// instead of writing them.
		Context.getPackage(sc_mgr.class).clear_names();
		
		for (ScFile file : downloadFiles(collection))
		{
			file.setName(new Varchar2(fio.changeParam(file.getName().getValue())));
			
			ru.fentetec.platform.core.runtime.type.Number handle =
			        Context.getPackage(stdio.class).fdelete(file.getName(), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			
			// fdelete returning 0 is treated as success; any other value is logged as an error.
			if (handle.eq(0).booleanValue())
			{
				log.debug("Удален файл " + file.getName());
			}
			else
			{
				log.error("Ошибка при удалении файла " + file.getName());
			}
			
			if (file.getOnClient() != null && !file.getOnClient().isNull_booleanValue())
			{
				Context.getPackage(sc_mgr.class).set_name(file.getOnClient(), file.getName());
			}
		}
	}
	
	/**
	 * Загрузить файлы на сервер
	 * 
	 * @param session <code>Сессия прогона теста</code>
	 * @param sc_test <code>Вызов теста</code>
	 * @param repl_id <code>Текущее действие</code>
	 */
	public static final void uploadFiles(Long session, ru.fentetec.platform.core.runtime.type.Number sc_test, ru.fentetec.platform.core.runtime.type.Number repl_id)
	{
		ScrollableResults sr = null;
		
		try
		{
			// Selects the session's files with OPEN_MODE >= 0 from action repl_id onward. CL is
			// the TMP of one OPEN_MODE = -1 row whose name is either the bare name or "." plus the
			// first character of DEF_SLASH (default "/") plus the name. Rows come by name, with
			// the highest ID first.
			SQLQuery query =
			        JUnitDAO.get().createSQLQuery("select a.NAME, a.TMP," +
			                "(select  b.TMP from REPL_FILES b where b.SES = :ses and b.ID >= :id and b.OPEN_MODE = (-1) and b.NAME in (a.NAME,'.'||NVL(SUBSTR(STDIO.SETTING('DEF_SLASH'),1,1),'/')||a.NAME) and ROWNUM = 1) CL " +
			                "from REPL_FILES a where SES = :ses and a.ID >= :id and a.OPEN_MODE >=0 order by a.NAME, a.ID desc");
			query.setLong("ses", session.longValue());
			query.setLong("id", repl_id.getLongValue());
			sr = QueryHelper.scroll(query);
			
			// sTmp starts as a sentinel, so the first row is never skipped. After that, a row is
			// skipped when its name equals the previous row's name ignoring case, so each run
			// keeps only its first (highest ID) row.
			String sTmp = "$DUMMY$";
			
			while (sr.next())
			{
				String fname = (String)sr.get()[0];
				String on_client = (String)sr.get()[2];
				
				if (sTmp.equalsIgnoreCase(fname))
				{
					continue;
				}
				else
				{
					sTmp = fname;
				}
				
				// The name is transformed with a mode taken from the first character of the
				// STDIO_FILE_NAME_TEXT setting, converted to a Number.
				Varchar2 name =
				        Context.getPackage(stdio.class).transform(new Varchar2(fname),
				                new ru.fentetec.platform.core.runtime.type.Number(Context.getPackage(stdio.class).setting("STDIO_FILE_NAME_TEXT").substr(1, 1).getValue()),
				                Null.toNumber());
				
				ru.fentetec.platform.core.runtime.type.Number h_file = Null.toNumber();
				
				try
				{
					h_file = Context.getPackage(stdio.class).fopen(name, ru.fentetec.platform.core.runtime.type.Number.ZERO(), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
					
					if (h_file.gt(0).booleanValue())
					{
						ru.fentetec.platform.core.runtime.type.Number h_lob = Null.toNumber();
						boolean uploaded = false;
						
						log.debug("Отправка файла " + name);
						
						try
						{
							// The CL value from the query is passed as the on-client name; a LOB
							// handle greater than 0 means the target opened.
							h_lob = slib.open_lob(sc_test, name, new Varchar2(on_client), null, null);
							
							if (h_lob.gt(0).booleanValue())
							{
								Raw buffer = Null.toRaw();
								ru.fentetec.platform.core.runtime.type.Number buffer_size = Null.toNumber();
								ru.fentetec.platform.core.runtime.type.Number offset = ru.fentetec.platform.core.runtime.type.Number.ONE();
								
								// Reads up to BUF_SIZE per pass and appends at offset until fread
								// returns 0 or less. For 40000 bytes: 32000 written at 1, 8000 at
								// 32001, then the third read ends the loop.
								do
								{
									buffer_size = Context.getPackage(stdio.class).fread(h_file, new ru.fentetec.platform.core.runtime.type.Number(BUF_SIZE), buffer);
									
									if (buffer_size.le(0).booleanValue())
									{
										break;
									}
									
									slib.set_data(h_lob, buffer, offset, buffer_size, null);
									
									offset = offset.add(buffer_size);
								}
								while (Boolean.TRUE.booleanValue());
								
								// Reached only if the copy loop finished without an SQLException,
								// which gates the deletions below.
								uploaded = true;
							}
							else
							{
								log.debug("Не удалось отправить файл " + name);
							}
						}
						catch (SQLException ignore)
						{
							log.error(ignore);
						}
						finally
						{
							// Both handles are released whether or not the copy failed, LOB first
							// and then the file.
							if (h_lob.gt(0).booleanValue())
							{
								slib.close_lob(h_lob);
							}
							
							if (h_file.gt(0).booleanValue())
							{
								h_file = Context.getPackage(stdio.class).fclose(h_file);
							}
						}
						
						// After a successful upload, both the source file and its TMP file are deleted.
						// ApplicationErrorException is ignored, so one missing file does not stop
						// the loop.
						if (uploaded)
						{
						try
						{
							Context.getPackage(stdio.class).delete_file(new Varchar2(sr.get()[0]), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
						}
						catch (ApplicationErrorException e)
						{
							
						}
						
						try
						{
							Context.getPackage(stdio.class).delete_file(new Varchar2(sr.get()[1]), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
						}
						catch (ApplicationErrorException e)
						{
							
						}
						}
					}
					else
					{
						log.debug("Файл не найден " + name);
					}
				}
				catch (SQLException ignore)
				{
					// An SQLException from opening or transferring one file is printed, and the
					// loop moves on to the next row.
					ignore.printStackTrace();
				}
			}
		}
		finally
		{
			// The cursor is closed even if a non-SQL exception escapes the loop.
			if (sr != null)
			{
				sr.close();
				sr = null;
			}
		}
	}
}
