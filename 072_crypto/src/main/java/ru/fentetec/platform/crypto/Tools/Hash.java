package ru.fentetec.platform.crypto.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.bouncycastle.crypto.digests.GOST3411_2012_512Digest;

import ru.fentetec.platform.crypto.Certificate.Progress4GLHash;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.EdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;

/**
 * Класс расчета хэш.
 */
public final class Hash
{
	/**
	 * This is a shared static field: calcHash with a logger argument replaces it for every later
	 * call in every thread.
	 */
	public static IEdocLogger LOGGER = new EdocLogger();



    /**
     * The buffer is capped at 0x1000000 bytes (16 MiB). For empty input the buffer has length 0,
     * read returns 0, and the digest of empty data is produced.
     */
    @Deprecated
    private static byte[] calc(ExtendedDigest digest, ByteArrayInputStream in) throws IOException
    {
        //Стандартный алгоритм расчета хэш
        byte[] dataBytes = new byte[Math.min(in.available(), 0x1000000)];
        int nread = 0;
        byte[] messageDigestHash = new byte[digest.getDigestSize()];
        while ((nread = in.read(dataBytes)) > 0) {
            digest.update(dataBytes, 0, nread);
        }
        digest.doFinal(messageDigestHash, 0);
        return messageDigestHash;
    }


    /**
	 * Расчет хэш в соответствии с передаваемой строкой-наименованием алгоритма.
	 * <br> Для алгоритмов отличных от представленных, будет вычислена сумма средствами класса java.security.MessageDigest,
	 * если необходимая функция для реализации алгоритма в нем есть,
	 * или выброшено исключение HASH_NOT_CALCULATED.
	 *
	 * @param algorithmName Название алгоритма для вычисления хэш, должно совпадать с обозначением хэш-функции в криптомодуле
	 * @param fileData  Массив данных для расчета хэш
	 * @return Массив байт, значения хэш суммы
	 * @throws EdocException В случе, если алгоритм не поддерживается или ошибка при расчете
     *
     * @deprecated Передача строкового значения массива данных. Размер которого может превысить допустимый барьер. Лучше использовать {@link ru.fentetec.platform.crypto.Tools.Hash#calcHash(IEdocLogger, String, BlobStream)}
     */
    @Deprecated
    public static byte[] calcHash(String algorithmName, byte[] fileData) throws EdocException
	{
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(fileData);
            int nread = 0;

            LOGGER.log(LogLevel.Info, "Наименование алгоритма:" + algorithmName);
            byte[] messageDigestHash;

            // Names are matched exactly and case-sensitively; every other name except "4GL" goes
            // to MessageDigest.
            if ( algorithmName.equals("GOST3411") )
                messageDigestHash = calc(new GOST3411Digest(), in).clone();
            else if ( algorithmName.equals("GOST3411_2012_256") )
                messageDigestHash = calc(new GOST3411_2012_256Digest(), in).clone();
            else if ( algorithmName.equals("GOST3411_2012_512") )
                messageDigestHash = calc(new GOST3411_2012_512Digest(), in).clone();
            else if (algorithmName.equals("4GL"))
            {
                //Проверка на размер файла. Для файлов размер которых более 256Mb данный алгоритм не рассчитывается
                if(in.available() > 256*0x100000)
                {
                    // The limit is 256*0x100000 = 268,435,456 bytes; input of exactly that size is
                    // still hashed.
                    LOGGER.log(LogLevel.Info, "Для объектов более 256Mb функция вычисления длины дайджеста(хеша) по алгоритму " + algorithmName + " не поддерживается");
                    throw new EdocException("HASH_NOT_CALCULATED");
                }
                else
                {
                    // ByteArrayInputStream.read fills the whole remaining array in one call, so no
                    // loop is needed here.
                    byte[] array = new byte[in.available()];
                    in.read(array);
                    messageDigestHash = Progress4GLHash.encode(array);
                }
            }
            else
            {
                // An unknown name makes getInstance throw, and the catch below turns that into
                // HASH_NOT_CALCULATED.
                MessageDigest messageDigest = MessageDigest.getInstance(algorithmName);

                int digestLength = messageDigest.getDigestLength();
                // A provider reporting digest length 0 is treated as unsupported.
                if (digestLength == 0)
                {
                    LOGGER.log(LogLevel.Info, "Не поддерживается функция вычисления длины дайджеста(хеша) для алгоритма " + algorithmName);
                    throw new EdocException("HASH_NOT_CALCULATED");
                }

                byte[] dataBytes = new byte[Math.min(in.available(), 0x1000000)];

                while ((nread = in.read(dataBytes)) > 0) {
                    messageDigest.update(dataBytes, 0, nread);
                }
                messageDigestHash = messageDigest.digest();
            }
            return messageDigestHash;
		}
		catch (Exception e)
		{
			// Every failure, including the EdocExceptions thrown above, is logged and rethrown as
			// a new HASH_NOT_CALCULATED without the cause.
			LOGGER.log("[GET_HASH] Ошибка генерации хэш-значения по переданным данным.", e);
			throw new EdocException("HASH_NOT_CALCULATED");
		}
	}


    /**
     * This replaces the static LOGGER before delegating, and the new logger stays in place for
     * later calls.
     */
    public static byte[] calcHash(IEdocLogger logger, String algorithmName, BlobStream dataStream) throws EdocException
    {
        LOGGER = logger;
        return calcHash(algorithmName, dataStream);
    }

    /**
     * The stream is read to its end and never reset, so the same BlobStream can be hashed only
     * once.
     */
    private static byte[] calc(ExtendedDigest digest, BlobStream in) throws IOException
    {
        //Стандартный алгоритм расчета хэш
        byte[] dataBytes = new byte[(int)Math.min(in.getStreamSize(), 0x1000000)];
        int nread = 0;
        byte[] messageDigestHash = new byte[digest.getDigestSize()];
        // Reading goes on until read returns -1 or 0, so a declared size smaller than the BLOB
        // still hashes the whole stream in chunks.
        while ((nread = in.getStream().read(dataBytes)) > 0) {
            digest.update(dataBytes, 0, nread);
        }
        digest.doFinal(messageDigestHash, 0);
        return messageDigestHash;
    }

    /**
     * Расчет хэш в соответствии с передаваемой строкой-наименованием алгоритма.
     * <br> Для алгоритмов отличных от представленных, будет вычислена сумма средствами класса java.security.MessageDigest,
     * если необходимая функция для реализации алгоритма в нем есть,
     * или выброшено исключение HASH_NOT_CALCULATED.
     *
     * @param algorithmName Название алгоритма для вычисления хэш, должно совпадать с обозначением хэш-функции в криптомодуле
     * @param dataStream  Значнения данных для расчета хэш представленных в виде потока
     * @return Массив байт, значения хэш суммы
     * @throws EdocException В случе, если алгоритм не поддерживается или ошибка при расчете
     */
    public static byte[] calcHash(String algorithmName, BlobStream dataStream) throws EdocException
    {
        try
        {
            int nread = 0;

            LOGGER.log(LogLevel.Info, "Наименование алгоритма:" + algorithmName);
            byte[] messageDigestHash;

            if ( algorithmName.equals("GOST3411") )
                messageDigestHash = calc(new GOST3411Digest(), dataStream).clone();
            else if ( algorithmName.equals("GOST3411_2012_256") )
                messageDigestHash = calc(new GOST3411_2012_256Digest(), dataStream).clone();
            else if ( algorithmName.equals("GOST3411_2012_512") )
                messageDigestHash = calc(new GOST3411_2012_512Digest(), dataStream).clone();
            else if (algorithmName.equals("4GL"))
            {
                //Проверка на размер файла. Для файлов размер которых более 256Mb данный алгоритм не рассчитывается
                if(dataStream.getStreamSize() > 256*0x100000)
                {
                    LOGGER.log(LogLevel.Info, "Для объектов более 256Mb функция вычисления длины дайджеста(хеша) по алгоритму " + algorithmName + " не поддерживается");
                    throw new EdocException("HASH_NOT_CALCULATED");
                }
                else
                {
                    // The length comes from the declared size, and the 256 MiB check above keeps
                    // the cast in range. Bytes past that size are not read, and if the stream ends
                    // early the tail stays zero.
                    byte[] array = new byte[(int)dataStream.getStreamSize()];
                    // Поток может отдавать данные частями, читаем до заполнения массива или конца потока
                    int offset = 0;
                    while (offset < array.length && (nread = dataStream.getStream().read(array, offset, array.length - offset)) > 0) {
                        offset += nread;
                    }
                    messageDigestHash = Progress4GLHash.encode(array);
                }
            }
            else
            {
                // The same 16 MiB cap applies, and the buffer is allocated before the algorithm
                // lookup.
                long size = Math.min(dataStream.getStreamSize(), 0x1000000);
                byte[] dataBytes = new byte[(int)size];

                MessageDigest messageDigest = MessageDigest.getInstance(algorithmName);

                int digestLength = messageDigest.getDigestLength();
                if (digestLength == 0)
                {
                    LOGGER.log(LogLevel.Info, "Не поддерживается функция вычисления длины дайджеста(хеша) для алгоритма " + algorithmName);
                    throw new EdocException("HASH_NOT_CALCULATED");
                }

                while ((nread = dataStream.getStream().read(dataBytes)) > 0) {
                    messageDigest.update(dataBytes, 0, nread);
                }
                messageDigestHash = messageDigest.digest();
            }
            return messageDigestHash;
        }
        catch (Exception e)
        {
            // Every failure, including the EdocExceptions thrown above, is rethrown as a new
            // HASH_NOT_CALCULATED without the cause.
            LOGGER.log("[GET_HASH] Ошибка генерации хэш-значения по переданным данным.", e);
            throw new EdocException("HASH_NOT_CALCULATED");
        }
    }
}
