/*
 * Keeps message pipes as files in one directory: "<name>.pipe" is read from, and a companion
 * "<name>-write.pipe" is appended to by writers. Each pipe file starts with an 8-byte maximum
 * size, followed by records made of a 1-byte type, a 4-byte length and the message bytes. write
 * locks and appends to the write file. read locks the read file and, once that file holds no more
 * than its header, moves the write file's contents into it before taking the first record off the
 * front. Every operation first takes an exclusive lock on the file it changes, retrying until a
 * time limit or an attempt count runs out; the directory and separator are static and set by
 * initPath.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class FilesManager {


	private static final ILogger log = Logger.getLogger(FilesManager.class);
	/**
	 * Shared instance created on the first getInstance call; the public constructor can still make
	 * more, and each one re-runs initPath, which rewrites the static directory fields.
	 */
	private static FilesManager instance = null;
	
	/**
	 * Lock loops sleep this many milliseconds after a failed attempt; with a time of 0 they stop
	 * once the counter passes SLEEP_CPUNT, which allows six attempts, about six seconds in all.
	 */
	private final static long SLEEP_PERIOD = 1000;
	private final static int  SLEEP_CPUNT = 5;
	
	private static final String PATCH_PIPE_FILES_SETTING = "path.pipe.files";
	private static final String FOLDER_PIPE_NAME	= "PIPEFILES"; 	
    private final static String BACK_SLASH_STRING 	= "\\";   	
    private final static String SLASH_STRING 	="/"; 	
    private static String fio_home = "";  
    private static String slash = "";
    private boolean init = false;
    private static String pipeDirectory = null ;
    	
    // Тип доступа к файлу. 
	private static final String FILE_MODE = "rws";
	
	/**
	 * 0 means success, and read also returns 1 when there is no message; these negative values are
	 * errors, and getSize returns them in place of a size.
	 */
	public static final int ERROR_DO_NOT_LOCKED_FILE = -1;	
	public static final int ERROR_UNKNOWN = -2;	
	public static final int ERROR_FILE_IS_NOT_CLOSING = -3;	
	public static final int ERROR_OVERSIZING = -4;
	public static final int ERROR_TIMEOUT = -5;
	public static final int ERROR_DELETING_FILE = -6;
	public static final int FILE_NOT_EXISTS = -7;
	public static final int ERROR_LENGTH_MSG = -8;
	
    public final static FilesManager getInstance(){
    	if(instance == null){
    		instance = new FilesManager();
    	}
    	return instance;
    }
    
    /**
     * init stays false when initPath finds no directory, and getFile then returns null for every
     * name.
     */
    public FilesManager() {
    	if (!initPath())
    		return;
    	init = true;    	
    }
    
	private File getFile4Test(String pipeName) {
		return new File("C:" + BACK_SLASH_STRING + "FIO" + BACK_SLASH_STRING + FOLDER_PIPE_NAME + BACK_SLASH_STRING
				+ pipeName + ".pipe");
	}
	
    /**
     * Uses the "path.pipe.files" setting if set, otherwise the home path setting plus the
     * separator plus PIPEFILES, e.g. home "/opt/app" gives "/opt/app/PIPEFILES". Returns false
     * only when both settings are empty; a missing directory is created.
     */
    public boolean initPath(){
    	// Получение системного разделителя
    	fio_home = GlobalSettings.get().getContainerSetting("stdio.home_path");
    	slash = GlobalSettings.get().getContainerSetting("stdio.def_slash");
    	
    	// The separator falls back to "/" when its setting is empty.
    	if(slash==null||slash.isEmpty())
    		slash = SLASH_STRING;

		pipeDirectory = GlobalSettings.get().getContainerSetting(PATCH_PIPE_FILES_SETTING);
		if (pipeDirectory == null || pipeDirectory.isEmpty()) {
			if(fio_home == null || fio_home.isEmpty())
				return false;
			pipeDirectory = fio_home + slash + FOLDER_PIPE_NAME;
		}

		File directory = new File(pipeDirectory); 
    	
		if (!directory.exists())
			directory.mkdirs();
    	
		return true;	
    }

    /**
     * Builds "<directory><slash><name>.pipe" and returns null before a successful initPath or when
     * the name leads outside the directory, e.g. "../x" resolves to the parent's x.pipe and is
     * refused.
     */
    public File getFile(String pipeName) {
    	if (!init)    		
    		return null;    	
		if (pipeDirectory == null)
			return null;
		File file = new File(pipeDirectory 
				+ slash 
				+ pipeName
				+ ".pipe");
		return isInsidePipeDirectory(file) ? file : null;
	}

	/**
	 * Canonical paths resolve ".." parts and symbolic links before the test, and Path.startsWith
	 * compares whole name elements, so "../PIPEFILES2/x" is not inside PIPEFILES. An I/O error
	 * while resolving counts as outside.
	 */
	private static boolean isInsidePipeDirectory(File file) {
		try {
			File base = new File(pipeDirectory).getCanonicalFile();
			File target = file.getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			log.error("getFile: " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
	}
	
	/**
	 * Opens a fresh "rws" handle and calls tryLock until it succeeds: with time 0 it throws
	 * TimeOutException after six attempts, otherwise it returns null once more than time
	 * milliseconds have passed. raf and fileChannel are only reassigned locally, so the caller
	 * reaches the open file through the returned lock's channel and must close it.
	 */
	public FileLock lockFile (File file, RandomAccessFile raf, FileChannel fileChannel, long time) throws Exception {
		raf = null;
		FileLock fileLock = null;
		int cnt = 0;
		long startTime = System.currentTimeMillis();
		
		
		while ((fileLock == null) &&
				((time == 0 ||
				  System.currentTimeMillis() - startTime <= time))) {
			if (time == 0 && cnt++ > SLEEP_CPUNT)
				throw new TimeOutException();					
			
			try { 
				raf = new RandomAccessFile(file, FILE_MODE);
				fileChannel = raf.getChannel();
				// tryLock returns null when another program holds the lock and throws
				// OverlappingFileLockException when this JVM already holds one, so both count as a
				// failed attempt.
				fileLock = fileChannel.tryLock();
				
			} catch (OverlappingFileLockException e) {				
				if (raf != null)
					raf.close();					
			}
			
			// The handle of a failed attempt is closed before sleeping, so each retry opens the
			// file anew.
			if ((fileLock == null) && (raf != null)) {
				raf.close();
				Thread.sleep(SLEEP_PERIOD);
			}
		}
		return fileLock;
	}
	

	/**
	 * Uses time 0, so a busy file ends in ERROR_TIMEOUT after about six seconds.
	 */
	public int creatFile(Varchar2 pipename, Number pipesize) {
		return creatFile(pipename, pipesize, 0);
	}
	

	/**
	 * Writes size as the header at offset 0, the bytes that read and getSize decode from the first
	 * eight; the file pointer ends right after it.
	 */
	public void saveFirstSize(RandomAccessFile raf, long size) throws IOException {
		byte[] bMsg = Utils.longToBytes(size);
		raf.seek(0);
		raf.write(bMsg, 0, bMsg.length);
	}
	
	/**
	 * Stores pipesize as the read file's header, creating the file if absent, and keeps any
	 * records already after it. Returns 0, ERROR_DO_NOT_LOCKED_FILE when a timed lock runs out,
	 * ERROR_TIMEOUT, ERROR_UNKNOWN for other failures (a name getFile refused ends here too), or
	 * ERROR_FILE_IS_NOT_CLOSING.
	 */
	public int creatFile(Varchar2 pipename, Number pipesize, long time) {
		File file = getFile(pipename.toString());
		int err = 0;
		RandomAccessFile raf = null;
		FileChannel fileChannel = null;
		FileLock fileLock = null; 
		try {
			fileLock = lockFile(file, raf, fileChannel, time);
			if (fileLock == null) {
				log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
				return ERROR_DO_NOT_LOCKED_FILE;
			}
			try {				
				file.length();
				// lockFile opens the file itself: the size is written through the locked channel
				fileChannel = fileLock.channel();
				// A positional write at 0 leaves the channel position and every byte after the
				// header unchanged; pipesize is taken as an int before being encoded.
				fileChannel.write(java.nio.ByteBuffer.wrap(Utils.longToBytes(pipesize.getIntValue())), 0);
			} finally {
		    	if (fileLock != null)
			    	fileLock.release();
			}			
		} catch (TimeOutException t) {
			err = ERROR_TIMEOUT;
			log.error("creatFile: " + t.getMessage()); //$NON-NLS-1$
		} catch (Exception e) {
			err = ERROR_UNKNOWN;			
			log.error("creatFile: " + e.getMessage()); //$NON-NLS-1$
		} finally {
			// Closing the lock's channel releases the file lockFile opened; a close failure
			// replaces any earlier result.
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (IOException e) {
					err = ERROR_FILE_IS_NOT_CLOSING;
					log.error("creatFile: " + e.getMessage()); //$NON-NLS-1$
				}								
			}
		}
		return err;
	}
	
	/**
	 * Encodes the string with Utils.charset and writes those bytes as they are.
	 */
	public int write(File file, String str, long time, long maxsize) {
		return write(file, str.getBytes(Utils.charset), time, maxsize);
	}	
	
	/**
	 * Writes the bytes Utils.getMsg builds from msg.
	 */
	public int write(File file, Utils.Message msg, long time, long maxsize) {
		return write(file, Utils.getMsg(msg), time, maxsize);
	}

	/**
	 * If another process creates the file in between, createNewFile just returns false.
	 */
	private void checkExistence(File file) throws IOException
	{
		if(!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * Takes the name up to its first dot, so "orders.pipe" gives "orders-write.pipe" and
	 * "a.b.pipe" gives "a-write.pipe", in the same folder.
	 */
	File getWritePipeFile(File originalPipeFile)
	{
		String pipeFolderPath = originalPipeFile.getParent();
		int extensionIndex = originalPipeFile.getName().indexOf('.');
		String pipeName = originalPipeFile.getName().substring(0, extensionIndex);
		String writePipeFileSuffix = "-write.pipe";

		return new File(pipeFolderPath, pipeName + writePipeFileSuffix);
	}
	
	/**
	 * Appends buffer to the pipe's write file under an exclusive lock, after making sure the read
	 * file exists so read does not stop at its existence check. Returns 0, ERROR_OVERSIZING with
	 * nothing written, ERROR_TIMEOUT, ERROR_DO_NOT_LOCKED_FILE, ERROR_UNKNOWN or
	 * ERROR_FILE_IS_NOT_CLOSING.
	 */
	public int write(File file, byte[] buffer , long time, long maxsize) {
		int err = 0;
		long v_maxsize = maxsize;
		int msgLength = buffer.length;
		
		RandomAccessFile raf = null;
		FileChannel fileChannel = null;		
		FileLock fileLock = null; 

		try {
			File originalPipeFile = file;
			checkExistence(originalPipeFile);
			file = getWritePipeFile(originalPipeFile);
			checkExistence(file);

			int cnt = 0;
			long startTime = System.currentTimeMillis();
			
			while ((fileLock == null)) {
				// When a positive time runs out the loop breaks without a lock, giving
				// ERROR_DO_NOT_LOCKED_FILE; with time 0, six failed attempts give ERROR_TIMEOUT.
				if  ((time != 0 &&
					  System.currentTimeMillis() - startTime > time)){
					if (raf != null) 
						raf.close(); 					
					break;
				}
				if (time == 0 && cnt++ > SLEEP_CPUNT) {
					if (raf != null) 
						raf.close(); 					
					log.debug(String.format(Messages.FilesPipeImpl_FailedToWrite, file.getName(), "ERROR_TIMEOUT")); //$NON-NLS-1$
					return ERROR_TIMEOUT;
				}
				
				try { 
					raf = new RandomAccessFile(file, FILE_MODE);
					fileChannel = raf.getChannel();
					fileLock = fileChannel.tryLock();
						
				} catch (OverlappingFileLockException e) {					
					if (raf != null) 
						raf.close();										
				}
				
				if ((fileLock == null) && (raf != null)) {
					raf.close();
					Thread.sleep(SLEEP_PERIOD);
				}
				
			}

			if (fileLock == null) {
				log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
				return ERROR_DO_NOT_LOCKED_FILE;
			}
			
			try {
				long fileLength = file.length();

				// An empty write file gets maxsize as its header first, so the first writer after
				// each drain sets the limit, and fileLength becomes 8.
				if (fileLength == 0) {
					saveFirstSize(raf, v_maxsize);
					fileLength = raf.length();
				}
				
				raf.seek(0);
				byte[] bMsg = new byte[8];
				raf.read(bMsg, 0, bMsg.length);
				long maxFileSize = Utils.bytesToLong(bMsg);
				
				// The stored header caps the limit: header 100 with maxsize 200 gives 100, while a
				// smaller maxsize lowers it for this call only.
				if (maxFileSize < v_maxsize){
					v_maxsize = maxFileSize;
				}				

				// The whole file, header included, must stay within the limit: at length 90 and
				// limit 100 a 10-byte buffer is appended, but an 11-byte one gives
				// ERROR_OVERSIZING and nothing is written.
				if (fileLength < v_maxsize) {					
					if ((msgLength + fileLength) > v_maxsize) {
						msgLength = (int) (v_maxsize - fileLength);
						log.debug(String.format(Messages.FilesPipeImpl_FailedToWrite, file.getName(), "ERROR_OVERSIZING")); //$NON-NLS-1$
						err = ERROR_OVERSIZING;
					} else {
						raf.seek(file.length());
						raf.write(buffer, 0, msgLength);
					}
				} else {
					log.debug(String.format(Messages.FilesPipeImpl_FailedToWrite, file.getName(), "ERROR_OVERSIZING")); //$NON-NLS-1$
					err = ERROR_OVERSIZING;
				}
			} finally {
		    	if (fileLock != null)
			    	fileLock.release();
			}

		} catch (Exception e) {
			err = ERROR_UNKNOWN;			
			log.error("write: " + e.getMessage()); //$NON-NLS-1$
		} finally {
			// Closing raf also closes its channel; a failed close replaces the result with
			// ERROR_FILE_IS_NOT_CLOSING.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					err = ERROR_FILE_IS_NOT_CLOSING;
					log.error(e);
				}								
			}
		}
		return err;
	}//write

	/**
	 * Returns false when the write file is missing, empty or not locked in time (time 0 allows six
	 * attempts). The read channel is still at position 0, so the copied bytes, which start with
	 * the write file's own header, are written from offset 0 over the read file's header.
	 */
	private boolean copyWritePipeToReadPipe(File originalPipeFile, FileChannel originalPipeFileChannel, long time) throws IOException, InterruptedException {
			File writePipeFile = getWritePipeFile(originalPipeFile);

			if(!writePipeFile.exists()
							|| writePipeFile.length() == 0) {
				return false;
			}

			RandomAccessFile writePipeRaf = null;
			FileChannel writePipeChannel = null;
			FileLock writePipeLock = null;

			try {
				int cnt = 0;
				long startTime = System.currentTimeMillis();
				
				while (writePipeLock == null) {
					if  ((time != 0 &&
							  System.currentTimeMillis() - startTime > time)){
							if (writePipeRaf != null) 
								writePipeRaf.close(); 					
							break;
					}
					if (time == 0 && cnt++ > SLEEP_CPUNT)
							break;							
							
					try { 
						writePipeRaf = new RandomAccessFile(writePipeFile, FILE_MODE);
						writePipeChannel = writePipeRaf.getChannel();
						writePipeLock = writePipeChannel.tryLock();
								
					} catch (OverlappingFileLockException e) {					
						if (writePipeRaf != null) 
							writePipeRaf.close();										
					}
							
					if (writePipeLock == null) {
						if(writePipeRaf != null)
							writePipeRaf.close();
						Thread.sleep(SLEEP_PERIOD);
						}
									
				}

				if (writePipeLock == null) {
					return false;
				}

				writePipeChannel.transferTo(0, writePipeChannel.size(), originalPipeFileChannel);
				originalPipeFileChannel.force(true);
				// Truncating only after force puts the records on disk in the read file before
				// they leave the write file; the next write stores a new header.
				writePipeRaf.setLength(0);
				return true;
			} finally {
				if (writePipeLock != null) {
					writePipeLock.release();
					writePipeRaf.close();
				}
			}

	}

	/**
	 * Takes the first record off the read file into msg. Returns 0 with msg set, 1 when there is
	 * nothing to read, ERROR_DO_NOT_LOCKED_FILE, ERROR_LENGTH_MSG, ERROR_UNKNOWN or
	 * ERROR_DELETING_FILE. With clean set, the outer finally deletes the file after closing an
	 * opened handle.
	 */
	public int read(Utils.Message msg, File file, long time, boolean clean) {  
		int retVal = 0;
	    RandomAccessFile raf = null;
	    FileChannel fileChannel = null;
		FileLock fileLock = null; 
		
		boolean del = clean;
		
	    if (!file.exists())
	    	return 1;
		
	    try{
			//По цепочке объектов raf, fileChannel, fileLock по умолчанию задействована дисциплина LIFO
			fileLock = null;
			int cnt = 0;
			long startTime = System.currentTimeMillis();
			
			while (fileLock == null) {
				if  ((time != 0 &&
					  System.currentTimeMillis() - startTime > time)){
					if (raf != null) 
						raf.close(); 					
					break;
				}
				if (time == 0 && cnt++ > SLEEP_CPUNT)
					break;							
				
				try { 
					raf = new RandomAccessFile(file, FILE_MODE);
					fileChannel = raf.getChannel();
					fileLock = fileChannel.tryLock();
				} catch (OverlappingFileLockException e) {					
					if (raf != null) 
						raf.close();										
				}
				
				if (fileLock == null) {
					if (raf != null)
						raf.close();
					Thread.sleep(SLEEP_PERIOD);
				}
			}
			
	    	if (fileLock == null) {
				log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
				// A lock failure clears the delete flag, so a file still in use is not removed.
				del = false;
	    		return ERROR_DO_NOT_LOCKED_FILE;
				}
			try {
				// считываем определенное кол-во байт, в зависимости от кол-ва байт записи о размере файла
				long fileLength = raf.length();

				// A file holding nothing or only its header is refilled from the write file; the
				// lock is released and the handle closed before the recursive call, which locks
				// again and parses the moved records.
				if (fileLength == 0 || fileLength == 8) {
					if(!copyWritePipeToReadPipe(file, fileChannel, time)) {
						return 1;
					} // копируем данные из пайпа для записи в пайп для чтения, чтобы заполнить его
					fileLock.release();
					raf.close();
					return read(msg, file, time, clean);
				}

				// One to seven bytes cannot hold the header, so the file is emptied.
				if (fileLength < 8) {
					//удаляем т.к. не смогли получить размер файла 
		    		raf.write(new byte[0]);
		    		raf.setLength(0);
					return 1;
				}

				// With 9 to 12 bytes, the header is read, the write after it lands at offsets 8 to
				// 15, and setLength(8) cuts that off again, leaving only the original header.
				if (fileLength < 13) { // Если файл меньше минимального размера записи в PIPE-файле (8 + 1 + 4)
					byte[] bSize = new byte[8];
					raf.read(bSize, 0, 8);
					raf.write(bSize); // возвращаем размер в файл
					raf.setLength(8);
					return 1;
				}

				// УПРОЩЕННЫЙ АЛГОРИТМ РАЗБОРА PIPE
				FileManagerBuffer fileManagerBuffer = FileManagerHelper.INSTANCE.get(file, fileLength);					
				//Считываем 8 байт - размер (в них 8 байт long)
				byte[] bSizeFile = fileManagerBuffer.getbSizeFile();
				raf.read(bSizeFile, 0, 8);

				byte[] bType = fileManagerBuffer.getbType();							
				byte[] bLenMsgByte = fileManagerBuffer.getbLenMsgByte();

				// считываем 1 байт типа записи и 4 байта ее длины
				int readLenType =  raf.read(bType, 0, 1);
				int readLenMsg = raf.read(bLenMsgByte, 0, 4);
				// setLength(0) also moves the file pointer back to 0, so the header lands at the
				// start and every queued record is dropped.
				if (readLenType != 1 || readLenMsg != 4) {
					raf.setLength(0);
					raf.write(bSizeFile); //При ошибке в PIPE файле оставляем в нем только размер
					log.debug(String.format(Messages.FilesPipeImpl_FailedToRead, file.getName(), "ERROR_LENGTH_MSG")); //$NON-NLS-1$
					return ERROR_LENGTH_MSG;
				}
									
				//получаем длину msg
				int msgLen = Utils.byteArrayToInt(bLenMsgByte);						

				// A declared length beyond the file is cut to fileLength minus the 5 type and
				// length bytes; a read that still comes back short clears the file to its header.
				if(fileLength < (readLenType + readLenMsg + msgLen)) { //Меньше чем длина сообщения
					msgLen =(int)(fileLength - (readLenType + readLenMsg));
				}

				byte[] msgByte = new byte[msgLen];							
				//считываем сообщение
				int countMsg = raf.read(msgByte, 0, msgLen);
				if (msgLen != countMsg) {
					//удаляем т.к. не смогли полностью загрузить сообщение и далее пойти не сможем 
					raf.setLength(0);
					raf.write(bSizeFile); //При ошибке в PIPE файле оставляем в нем только размер
					log.debug(String.format(Messages.FilesPipeImpl_FailedToRead, file.getName(), "ERROR_LENGTH_MSG")); //$NON-NLS-1$
					return ERROR_LENGTH_MSG;
				}

				// Example: fileLength 30 with a 10-byte message gives read_count 23, so the 7
				// remaining bytes are copied behind the header and the file shrinks to 15 bytes.
				int read_count = 8 + 1 + 4 + msgLen;
				if (fileLength > read_count) {
					raf.seek(read_count); // сдвигаем курсор
					read_count = (int) (fileLength - read_count);
					byte[] bufferErase = fileManagerBuffer.getEraseBuffer();
					raf.read(bufferErase, 0, read_count); // считываем остаток
					raf.setLength(0); // сбрасываем все данные
					raf.write(bSizeFile); // записываем размер файла - теперь в файле только размер
					raf.write(bufferErase, 0, read_count); // записываем остаток в файл
				} else {
					// удаляем (условно) все содержимое файла и пишем туда размер - т.е. "чистим" файл
					raf.setLength(0);
					raf.write(bSizeFile);
				}

				// MsgType.getType yields null for a type byte it does not know.
				msg.set(MsgType.getType(bType[0]), msgByte);				
			} finally {
				// The open check skips release when the refill path has already closed the handle.
				if (fileLock != null) 
					if(fileLock.channel().isOpen())
						fileLock.release();
			}
	    } catch (Exception e) {
			retVal = ERROR_UNKNOWN;			
			log.error("write: " + e.getMessage()); //$NON-NLS-1$
	    } finally {
	    	if (raf != null) {
	    		try {
					if(raf.getChannel().isOpen())
						raf.close();
					if (del)
						file.delete();
				} catch (IOException e) {
					log.error(e);
					return ERROR_DELETING_FILE;
				}
	    	}
	    }
		return retVal;
	}

	/**
	 * Reads the 8-byte header without a lock; FILE_NOT_EXISTS for a null or missing file,
	 * ERROR_LENGTH_MSG for an empty one, ERROR_UNKNOWN on an I/O error.
	 */
	public long getSize(File file) {

		if ((file == null) || (!file.exists()))
			return FILE_NOT_EXISTS;
		
		ByteArrayOutputStream ous = null;
		InputStream ios = null;
		long size = 0;
	    try {
	        byte[] buffer = new byte[8];
	        ios = new FileInputStream(file);
	        int read = 0;
	        read = ios.read(buffer, 0, 8);
	        if(read==-1){
	        	log.debug(String.format(Messages.FilesPipeImpl_FailedToGetSize, file.getName(), "ERROR_LENGTH_MSG")); //$NON-NLS-1$
	        	return ERROR_LENGTH_MSG;	 		
	        }
	        size = Utils.bytesToLong(buffer);
	    } catch (IOException e) {
	    	log.error(e);
	    	return ERROR_UNKNOWN;
	    } finally {
	        try { if(ous != null) ous.close(); } catch(IOException e) {}
	        try { if(ios != null) ios.close(); } catch(IOException e) {}
	    }
		return size;
	}
	
	/**
	 * Uses time 0, so the lock gets six attempts.
	 */
	public int clear(File file, boolean del) {
		return clear(file, 0, del);
	}	
	
	/**
	 * Truncates the file to zero, header included, then deletes it when del is set. Returns 0,
	 * ERROR_DO_NOT_LOCKED_FILE, ERROR_UNKNOWN or ERROR_DELETING_FILE.
	 */
	public int clear(File file, long time, boolean del) {
		
	    RandomAccessFile raf = null;
	    FileChannel fileChannel = null;
		FileLock fileLock = null; 
		
	    try{
			fileLock = null;
			int cnt = 0;
			long startTime = System.currentTimeMillis();
			
			while (fileLock == null) {
				if  ((time != 0 &&
					  System.currentTimeMillis() - startTime > time)){
					if (raf != null) 
						raf.close(); 					
					break;
				}
				if (time == 0 && cnt++ > SLEEP_CPUNT)
					break;							
				
				try { 
					raf = new RandomAccessFile(file, FILE_MODE);
					fileChannel = raf.getChannel();
					fileLock = fileChannel.tryLock();
				
				} catch (OverlappingFileLockException e) {					
					if (raf != null) 
						raf.close();										
				}
				
				if (fileLock == null) {
					if (raf != null)
						raf.close();
					Thread.sleep(SLEEP_PERIOD);
				}
				
			}

	    	// As in read, a time-0 call that never gets the lock returns ERROR_DO_NOT_LOCKED_FILE,
	    	// not ERROR_TIMEOUT.
	    	if (fileLock == null) {
				log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
	    		return ERROR_DO_NOT_LOCKED_FILE;
		    }

			try {
	    		raf.write(new byte[0]);
	    		raf.setLength(0);
			} finally {
		    	if (fileLock != null)
			    	fileLock.release();
			}
	    } catch (Exception e) {
			log.error("write: " + e.getMessage()); //$NON-NLS-1$
			return ERROR_UNKNOWN;
	    } finally {
				if (raf != null) {
		    		try {
		    			raf.close();
		    			if (del)
		    				file.delete();
					} catch (IOException e) {
						log.error(e);
						return ERROR_DELETING_FILE;
					}
		    	}
	    	  }

		return 0;
	}	

}//class
