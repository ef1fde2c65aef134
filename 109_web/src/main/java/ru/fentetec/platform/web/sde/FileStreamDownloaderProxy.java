package ru.fentetec.platform.web.sde;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.util.Queries2DB;

public class FileStreamDownloaderProxy extends FileStreamDownloader {
	private static final String SLASH = "/";
	private static final String BACK_SLASH = "\\";

	public FileStreamDownloaderProxy(String streamType, String fileName, String offset) {
		super(streamType, fileName, offset);
	}

	@Override
	protected void fileDownload(HttpServletResponse response, long offset) throws Exception {
		String fileName = getRequestFileName();
		fileName = fileName.replaceAll("\\\\", SLASH); // Заменяем "\" на "/"
		if (fileName.lastIndexOf(SLASH) != -1) {
			fileName = fileName.substring(fileName.lastIndexOf(SLASH) + 1); //Убираем из имени файла путь
		}

		Connection connection = OperationContext.get().getCurrentConnection();

		ArrayList<String> res = Queries2DB.Oxch.GetFileAttributes(connection, getRequestFileName());
		int ret = -1; // Код завершения
		long size = 0; //Размер файла
		try {
			ret = Integer.parseInt(res.get(6));
		} catch (Exception e) {
		} // Записываем код завершения в переменную
		if (ret < 0) {
			throw new Exception(res.get(5));
		} // Генерируем исключение, если ret будет < 0
		try {
			size = Long.parseLong(res.get(4));
		} catch (Exception e) {
		} // Записываем размер в переменную
		size = size > offset ? size - offset : 0;

		res = Queries2DB.Oxch.OpenFile(connection, getRequestFileName());
		String error = res.get(0); // Записываем в переменную текст ошибки, если она есть
		int hFile = -1; // Контекст открытого на чтение файла
		try {
			hFile = Integer.parseInt(res.get(1));
		} catch (Exception e) {
		} // Записываем контекст в переменную
		if (hFile < 0) throw new Exception(error); // Генерируем исключение, если hFile будет < 0

		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + new String(fileName.getBytes(StandardCharsets.US_ASCII), StandardCharsets.US_ASCII) + "\"");
		response.setHeader("Content-Length", String.valueOf(size));

		try {
			error = Queries2DB.Oxch.ReadFile(connection, hFile, response.getOutputStream(), (int) offset); // Возвращаем текст ошибки, если она есть
		} catch (Exception e) {
			try {
				Queries2DB.Oxch.CloseFile(connection, hFile);
			} catch (Exception ignored) {
			}
			throw e;
		}
		res = Queries2DB.Oxch.CloseFile(connection, hFile);
		String closeError = res.get(0); // Текст ошибки закрытия файла

		if (closeError != null && closeError.length() > 0) {
			error = (error != null ? error : "") + ((error != null && error.length() > 0) ? "\n" : "") + closeError;
		} // Комбинируем это с ошибкой от функции ReadFile
		if (error != null && error.length() > 0) throw new Exception(error);
	}

}
