/*
 * Implements CryptoDriver by handing signing, verification and hashing to a remote server, reached
 * through one CryptoBox connection that begin opens and registers and end closes. Data calls send
 * whole buffers in one request. File calls run a fixed sequence on that connection: a hsh_set_*
 * call, the file streamed in BUFFER_SIZE pieces through hsh_add, then one closing call (sgn_hsh,
 * chk_hsh, ret_hsh or chk_hsh_for_chk_sgns). File signatures are trailers appended to the end of
 * the file, and L_sgn gives their size from the key-id length and an optional BICS block. Each
 * sign, verify and hash operation clears ioError first, returns a Number code, and leaves any file
 * error for err_msg to report.
 */
package ru.fentetec.platform.crypto.bcr;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.core.runtime.util.UtlRaw;
import ru.fentetec.platform.crypto.api.CryptoDriver;
import ru.fentetec.platform.crypto.bcr.tcp.SocketException;

public class DirectCryptoDriver extends Package implements CryptoDriver {

	private static final long serialVersionUID = 1L;

	private static final Varchar2 CL8MSWIN1251 = new Varchar2("CL8MSWIN1251");
	/**
	 * Returned when a file is too short for a trailer or its trailer fails the length checks;
	 * check_file_signs also presets every stats entry with this value.
	 */
	private static final Number NO_SIGNATURE_CODE = new Number(11); // нет подписи

	/**
	 * Result codes: 0 on success; -1 when a socket or server call fails; -2 only from sign_data
	 * when the server rejects signing; -5 when a local file operation fails.
	 */
	private static final Number SUCCESS_CODE = Number.ZERO();
	private static final Number SERVER_ERROR_CODE = new Number(-1); // ошибка сервера
	private static final Number SIGN_ERROR_CODE = new Number(-2); // ошибка алгоритма
	private static final Number SYSTEM_ERROR_CODE = new Number(-5); // системная ошибка
	/**
	 * Each hsh_add call receives at most this many bytes from one read, save verify_file_sign's
	 * last, which reads up to BUFFER_SIZE + d bytes in one go.
	 */
	private static final int BUFFER_SIZE = 16384;

	/**
	 * Shared connection behind every server call; begin opens it and end closes it.
	 */
	CryptoBox cryptobox = new CryptoBox();
	private Varchar2 bcr_logname = new Varchar2();
	private Number bcr_loglevel = new Number();
	private Varchar2 bcr_host = new Varchar2();
	private Varchar2 bcr_port = new Varchar2();
	/**
	 * Both fields are final, so the setters change their contents with assign, and the getters
	 * hand out these same objects.
	 */
	private final Varchar2 bcr_characterset = new Varchar2(CL8MSWIN1251);
	private final Varchar2 db_characterset = Null.toVarchar2();

	// длина внутреннего представления
	// идентификатора секретного ключа L_id
	// подписи L_sign
	// блока BICS L_BICS
	private static final int L_id = 32;
	private static final int L_sign = 64;
	private static final int L_BICS = 4;
	/**
	 * The file error of the last operation; each operation clears it first. While it is non-empty,
	 * err_msg reports it instead of the server's message.
	 */
	private String ioError;

	/**
	 * A null character set restores the CL8MSWIN1251 default. string_2_server uses the chosen set
	 * to convert text, and err_msg uses it to encode file errors.
	 */
	public void set_characterset(Varchar2 p_bcr_characterset) {
		if (p_bcr_characterset.isNull_booleanValue()) bcr_characterset.assign(CL8MSWIN1251);
		else bcr_characterset.assign(p_bcr_characterset);
	}

	public Varchar2 get_characterset() {
		return bcr_characterset;
	}

	public void set_db_characterset(Varchar2 p_db_characterset) {
		db_characterset.assign(p_db_characterset);
	}

	public Varchar2 get_db_characterset() {
		return db_characterset;
	}

	public void set_logname(Varchar2 p_bcr_logname) {
		bcr_logname = p_bcr_logname;
	}

	public Varchar2 get_logname() {
		return bcr_logname;
	}

	public void set_loglevel(Number p_bcr_loglevel) {
		bcr_loglevel = p_bcr_loglevel;
	}

	public Number get_loglevel() {
		return bcr_loglevel;
	}

	public void set_host(Varchar2 p_bcr_host) {
		bcr_host = p_bcr_host;
	}

	public Varchar2 get_host() {
		return bcr_host;
	}

	public void set_port(Varchar2 p_bcr_port) {
		bcr_port = p_bcr_port;
	}

	public Varchar2 get_port() {
		return bcr_port;
	}

	/**
	 * Connects to the stored host and port, then registers a hello. The hello carries this
	 * machine's name, the current thread id plus 1024, and the time in whole seconds since the
	 * epoch. A socket failure in either step gives SERVER_ERROR_CODE.
	 */
	private Number bcr_begin() {
		Varchar2 comp_name = getHostName();
		Number pid = new Number(Thread.currentThread().getId() + 800 + 224);
		Number unix_conn_time = new Number(new Date().getTime() / 1000);

		CryptoBox.hello connector = new CryptoBox.hello(comp_name, pid, unix_conn_time);

		try {
			cryptobox.begin(this.get_host(), this.get_port().toNumber());
			cryptobox.register(connector);
		} catch (SocketException ex) {
			return SERVER_ERROR_CODE;
		}

		return SUCCESS_CODE;
	}

	/**
	 * Stores the four settings through the setters, then connects with them and returns
	 * bcr_begin's code.
	 */
	public Number begin(Varchar2 logname, Number loglevel, Varchar2 host, Varchar2 port) {
		set_logname(logname);
		set_loglevel(loglevel);
		set_host(host);
		set_port(port);

		return this.bcr_begin();
	}

	/**
	 * Sends the converted key id and the data in one request and copies the returned signature
	 * into sign.
	 */
	public Number sign_data(Varchar2 key_id, Raw data, Raw sign) {
		setIOError(null);
	    if (sign == null) {
	        sign = new Raw();
        }
		CryptoBox.sgn_buf sgnBuf = new CryptoBox.sgn_buf(this.key_id_2_server(key_id), data);
		try {
			sign.assign(cryptobox.sgn_buf(sgnBuf));
		} catch (SocketException ex) {
			return SERVER_ERROR_CODE;
		} catch (RemoteException ex) {
			return SIGN_ERROR_CODE;
		}
		return SUCCESS_CODE;
	}

	/**
	 * Varchar2 data is converted from p_characterset to the database character set, or taken as it
	 * is when p_characterset is null, and then turned into bytes; any other data must be a Raw.
	 * The server's status is returned unchanged, and the signer key id it reports is copied into
	 * key_id. Both kinds of call failure give SERVER_ERROR_CODE.
	 */
	public Number verify_data_sign(Varchar2 sign_dat, Object data, Raw sign, Varchar2 p_characterset, Raw key_id) {
		setIOError(null);
		Varchar2 p_sign_dat = this.string_2_server(sign_dat);
		Raw p_data = new Raw();

		if (data instanceof Varchar2) {
			Varchar2 string_data = new Varchar2();
			if (!p_characterset.isNull_booleanValue()) {
				string_data = standard.convert((Varchar2) data, p_characterset, this.get_db_characterset());
			} else {
				string_data.assign(data);
			}

			p_data = UtlRaw.cast_to_raw(string_data);
		} else {
			p_data = (Raw) data;
		}

		CryptoBox.chk_buf chkBuf = new CryptoBox.chk_buf(p_sign_dat, p_data, sign);
		try {CryptoBox.chk_any r = cryptobox.chk_buf(chkBuf);
            if (key_id == null) {
                key_id = new Raw();
            }
			key_id.assign(r.key_id);
			return r.status;
		} catch (SocketException ex) {
			return SERVER_ERROR_CODE;
		} catch (RemoteException ex) {
			return SERVER_ERROR_CODE;
		}
	}

	/**
	 * Hashes the file on the server, then reopens it in append mode and writes the server's
	 * signature at its end, so a second call adds a second trailer after the first. A file error
	 * sets ioError with the file name, the File error code and the host, and returns
	 * SYSTEM_ERROR_CODE.
	 */
	public Number sign_file(Varchar2 key_id, Varchar2 file) {
		setIOError(null);
		File f = new File();
		try {
			f.open(file.getValue(), "r");
            byte[] buf = new byte[BUFFER_SIZE];
            CryptoBox.hsh_set_for_sgn hshSet = new CryptoBox.hsh_set_for_sgn(this.key_id_2_server(key_id));
			cryptobox.hsh_set_for_sgn(hshSet);

			// A read of 0 or -1 ends the loop. Each piece is copied to exactly n bytes, so the
			// tail of an earlier, fuller read is not hashed again.
			for (;;) {
				int n = -1;
				if ((n = f.read(buf)) > 0) {
					try {
						cryptobox.hsh_add(new Raw(Arrays.copyOf(buf, n)));
					} catch (SocketException ex) {
						f.close();
						return SERVER_ERROR_CODE;
					}
				} else {
					break;
				}
			}
			// The read handle was opened with mode r, which cannot write, so the file is closed
			// and reopened for appending.
			f.close();

			// Подпись дописывается в конец файла
			f.open(file.getValue(), "rwa");
			try {
				Raw r = cryptobox.sgn_hsh();
				f.write(r.getValue());
			} catch (RemoteException ex) {
				return SERVER_ERROR_CODE;
			} finally {
			    f.close();
            }

		} catch (File.Exception e1) {
			setIOError(String.format(
			    "Система не может прочитать/записать файл %s из-за ошибки %s на %s",
				f.getName(), f.getErrorCode(), getHostName()));
			return SYSTEM_ERROR_CODE;


		} catch (SocketException ex) {
			return SERVER_ERROR_CODE;
		} catch (RemoteException ex) {
			return SERVER_ERROR_CODE;
		} finally {
				f = null;
		}
		return SUCCESS_CODE;
	}

	/**
	 * Trailer length for a key id of i bytes is 2 + 64 + i + 1 + BICS: 67 for an empty id without
	 * BICS, and 103 for a 32-byte id with BICS.
	 */
	int L_sgn(int i, int BICS) {
		return 2 + L_sign + i + 1 + BICS;
	}

	/**
	 * Reads the file's last byte to learn whether the trailer ends with a BICS block ('S'). It
	 * hashes everything before the trailer and passes the trailer itself to the server as the
	 * signature. The key id the server reports is copied into key_id; if it is non-empty and
	 * rm_sign is positive, the trailer is cut off the file. A socket failure is thrown as
	 * CoreRuntimeException, not returned.
	 */
	public Number verify_file_sign(Varchar2 sign_dat, Varchar2 file, Number rm_sign, Raw key_id) {
		setIOError(null);
		File f = new File();

		try {

			int BICS = 0; // 0 or 4(L_BICS)
			// Starts at the largest trailer plus one (100), or 104 with BICS. Once no more than
			// BUFFER_SIZE + d bytes remain, the rest is read in one go, so the trailer lies in the
			// final buffer, which holds BUFFER_SIZE plus the largest d.
			int d = L_sgn(L_id, BICS) + 1;
			int n, N;
			f.open(file.getValue(), "r");
            // Holds a full piece plus the largest trailer and one byte (16384 + 104), which is the
            // most the final read can need.
            byte[] buf = new byte[BUFFER_SIZE + L_sgn(L_id, L_BICS) + 1];
            n = f.lseek(0, File.Whence.SEEK_END);
            N = n;

			if (n > 0) {
				// Steps back one byte from the end, so buf[0] receives the file's last byte.
				f.lseek(-1, File.Whence.SEEK_CUR);
				int bytes = f.read(buf);
				if (bytes < 1) {
					f.close();
					f.throwError(File.Error.READ);
				}
				if (buf[0] == 'S') { // sgn_BICS
					BICS = L_BICS;
					d += BICS;
				}
			}

			// A file shorter than the smallest trailer (67 bytes, or 71 with BICS) cannot hold a
			// signature.
			if (n < L_sgn(0, BICS)) {
				f.close();
				return NO_SIGNATURE_CODE;
			}

			// Moves back to the start; a position above zero is treated as a failed seek.
			int offset = f.lseek(0, File.Whence.SEEK_SET);
			if (offset > 0) {
				f.throwError(File.Error.LSEEK);
			}

			cryptobox.hsh_set_for_chk(new Number(BICS));
			CryptoBox.chk_hsh chkHsh = new CryptoBox.chk_hsh(sign_dat, new Raw());

			do {
				int k;
				int bytes;
				// Example with d = 100: a 20000-byte file first reads 16384 (because 19900 >
				// 16384), leaving 3616, then reads all 3616 in the last pass. A full read only
				// happens when more than d bytes remain after it, so the last pass always holds
				// the whole trailer.
				k = (n - d) > BUFFER_SIZE ? BUFFER_SIZE : n;
				n -= k;

				bytes = f.read(buf, k);
				if (bytes < 0) {
					f.throwError(File.Error.READ);
				}
				if (bytes < k) {
					f.throwError(File.Error.READ, "EOF");
				}

				// In the last pass, the id-length byte sits just before the BICS block, or is the
				// final byte when there is no BICS.
				if (n <= 0) {
					// последние
					bytes = (int)buf[k - BICS - 1];
					// Rejects a length byte above 127 (negative as a Java byte), an id longer than
					// 32, a piece shorter than the trailer, and a file that is only a trailer with
					// no signed data.
					if ( (bytes < 0) || (bytes > L_id) || (k < L_sgn(bytes, BICS)) || (N == L_sgn(bytes, BICS))) {
						f.close();
						return NO_SIGNATURE_CODE;
					}
					// Example: k = 3616 with a 10-byte id and no BICS gives a 77-byte trailer, so
					// 3539 bytes are hashed and bytes 3539..3615 become the signature.
					k -= L_sgn(bytes, BICS);
					// Преобразуем в байтный формат
					chkHsh.signature.assign(Arrays.copyOfRange(buf, k, k+L_sgn(bytes, BICS)));
				}
				try {
					cryptobox.hsh_add(new Raw(Arrays.copyOf(buf, k)));
				} catch (SocketException ex) {
					f.close();
					return SERVER_ERROR_CODE;
				}
			} while (n > 0);

			f.close();
			CryptoBox.chk_any r = cryptobox.chk_hsh(chkHsh);

			key_id.assign(r.key_id);

			// Truncation removes exactly the trailer bytes taken above, and only after the server
			// has named a key.
			if (key_id.length().gt(0).booleanValue() && rm_sign.gt(0).booleanValue()) {
				// truncate
				f.open(file.getValue(), "rw");
				f.setof(N - chkHsh.signature.length().getIntValue());
				f.close();
			}

			return r.status;
		} catch (File.Exception e1) {
			setIOError(String.format(
			    "Система не может %s файл %s из-за ошибки %s на %s",
			    f.getMode(), f.getName(), f.getErrorCode(), getHostName()));
			return SYSTEM_ERROR_CODE;

		} catch (SocketException ex) {
			throw new CoreRuntimeException("crypto_bcr.verify_file_sign call", ex);
		} catch (RemoteException ex) {
			return SERVER_ERROR_CODE;
		} finally {
			f = null;
		}
	}

	/**
	 * Streams the whole file, trailers included, through the server hash after hsh_set_for_chk(1),
	 * then copies ret_hsh's result into p_file_hash.
	 */
	public Number hash_file(Varchar2 p_file_path, Raw p_file_hash) {
		setIOError(null);
		File f = new File();
		try {

			f.open(p_file_path.getValue(), "r");
			byte[] buf = new byte[BUFFER_SIZE];
			// The seek to the end and back only checks that the file can be positioned; reading
			// starts at offset 0.
			f.lseek(0, File.Whence.SEEK_END);
			int offset = f.lseek(0, File.Whence.SEEK_SET);
			if (offset > 0) {
				f.throwError(File.Error.LSEEK);
			}
			cryptobox.hsh_set_for_chk(Number.ONE());

			int x;
			while((x = f.read(buf)) > 0 ) {
				if (x < 0) {
					f.throwError(File.Error.READ);
				}
				try {
					cryptobox.hsh_add(new Raw(Arrays.copyOf(buf, x)));
				} catch (SocketException ex) {
					f.close();
					return SERVER_ERROR_CODE;
				}
			}

			f.close();
			p_file_hash.assign(cryptobox.ret_hsh());
		} catch (File.Exception e1) {
			setIOError(String.format(
			    "Система не может %s файл %s из-за ошибки %s на %s",
			    f.getMode(), f.getName(), f.getErrorCode(), getHostName()));
			return SYSTEM_ERROR_CODE;
		} catch (SocketException ex) {
			return SERVER_ERROR_CODE;
		} catch (RemoteException ex) {
			return SERVER_ERROR_CODE;
		} finally {
			f = null;
		}
		return SUCCESS_CODE;
	}

	/**
	 * signs lists, as bytes, the trailers to check, numbered from the end of the file starting at
	 * 1. They must be ascending, because the scan only moves on to the next number after a match.
	 * Each requested trailer appends a 34-byte entry to stats (11, 0, then 32 zero bytes), and the
	 * server's result later replaces the front of stats. An empty signs returns success without
	 * opening the file.
	 */
	public Number check_file_signs(Varchar2 sign_dat, Varchar2 file, Number rm_sign, Varchar2 signs, Raw stats) {
		setIOError(null);
		byte[] sn = UtlRaw.cast_to_raw(signs).getValue();
		int i;
		if (sn.length < 1) {
			return SUCCESS_CODE;
		}

		CryptoBox.hsh_set_for_chk_sgns_info infs[] = new CryptoBox.hsh_set_for_chk_sgns_info[sn.length];
		for (i = 0; i < sn.length; i++) {
			// stats||11||0||null(L_id)||..
			Raw signStat = Raw.concat(new Raw[]{new Raw(new byte[]{11, 0}), new Raw(new byte[L_id])});
			stats.assign(Raw.concat(new Raw[]{stats, signStat}));
			infs[i] = new CryptoBox.hsh_set_for_chk_sgns_info();
		}

		File f = new File();
		try {
			f.open(file.getValue(), "r");
			int file_sgn_num = 0;
			int ninfs = 0;
			int n, N;
			n = f.lseek(0, File.Whence.SEEK_END); N = n;
			int k = 0;
			// Walks the trailers backwards. Each pass reads the 5 bytes ending at the current
			// trailer's end, takes the id length and BICS flag from them, and steps k bytes back.
			// Example: with N = 1000 and a last trailer with a 10-byte id and no BICS, the pass
			// reads 995..999, gets k = 77 and n = 923, and records the trailer start as 995 + 5 -
			// 77 = 923.
			while (n > 1 + L_BICS) {
				int d = 1 + L_BICS;
				// Seeking back d + k from just after the previous read lands 5 bytes before the
				// trailer found last, which is the end of the trailer before it (918 in the
				// example).
				int o = f.lseek(-d-k, File.Whence.SEEK_CUR);

				byte[] buf =  new byte[d];
				int bytes = f.read(buf);
				if (bytes < d) {
					break;
				}
				int BICS = 0;
				// 83 is 'S', which marks a trailer ending with a BICS block; the id length then
				// sits four bytes earlier, in buf[0].
				if ((int)buf[bytes - 1] == 83) { // sgn_BICS
					BICS = L_BICS;
				}
				int id_len = (int)buf[bytes - BICS - 1];
				if (id_len < 0 || id_len > L_id) {
					break;
				}
				k = L_sgn(id_len, BICS);
				// Stops when the trailer would take all the remaining bytes, so at least one byte
				// of signed data must precede every trailer that is counted.
				if (n <= k) {
					break;
				}
				n -= k;

				file_sgn_num++;
				// Only the trailer matching the next requested number is recorded, with its BICS
				// flag, start offset and length.
				if (file_sgn_num != sn[ninfs]) {
					continue;
				}
				infs[ninfs] = new CryptoBox.hsh_set_for_chk_sgns_info();
				infs[ninfs].first = (BICS > 0 ? Number.ONE() : Number.ZERO());
				infs[ninfs].second = new Number(o+d-k);
				infs[ninfs].third = new Number(k);
				ninfs++;
				if (ninfs >= sn.length) {
					break;
				}
			}

			// After the recorded positions are sent, the whole file, trailers included, is hashed
			// from offset 0.
			f.lseek(0, File.Whence.SEEK_SET);

			try {
				cryptobox.hsh_set_for_chk_sgns(new CryptoBox.hsh_set_for_chk_sgns(new Number(ninfs), infs));
				n = N;
			} catch (SocketException ex) {
				f.close();
				return SERVER_ERROR_CODE;
			}

			while (n > 0) {
				k = Math.min(n, BUFFER_SIZE);
				byte[] buf =  new byte[k];
				int bytes = f.read(buf, k);
				// A read shorter than k means the file ended early, and it is reported as a read
				// error.
				if (bytes >= 0 && bytes >= k) {
					// ok;
				} else {
					f.throwError(File.Error.READ);
				}

				try {
					cryptobox.hsh_add(new Raw(buf));
					n -= k;
				} catch (SocketException ex) {
					f.close();
					return SERVER_ERROR_CODE;
				}
			}
			f.close();

			Raw s = cryptobox.chk_hsh_for_chk_sgns(new CryptoBox.chk_hsh(sign_dat, new Raw("")));
			// Keeps the part of stats that the server's result does not cover. Example: 68 bytes
			// of stats and a 34-byte result give d = 34, so bytes 35..68 (substr is 1-based) are
			// appended after the result.
			if (!s.isNull_booleanValue()) {
				Raw suffix = Null.toRaw();
				int d = stats.length().getIntValue() - s.length().getIntValue();
				if (d > 0) {
					suffix = stats.substr(stats.length().getIntValue() - d + 1, d);
				}
				Raw r = Raw.concat(new Raw[]{s, suffix});
				stats.assign(r);
			}
		} catch (File.Exception e1) {
			setIOError(String.format(
			    "Система не может %s файл %s из-за ошибки %s на %s",
			    f.getMode(), f.getName(), f.getErrorCode(), getHostName()));
			return SYSTEM_ERROR_CODE;
		} catch (SocketException ex) {
			throw new CoreRuntimeException("crypto_bcr.check_file_signs call", ex);
		} catch (RemoteException ex) {
			return SERVER_ERROR_CODE;
		} finally {
			f = null;
		}
		return SUCCESS_CODE;
	}

	/**
	 * A pending file error is returned first, encoded in the driver's character set; the server is
	 * asked for its message only when there is none.
	 */
	public Number err_msg(Raw msg) {
        if (msg == null) {
            msg = new Raw();
        }
		if (this.hasIOError()) {
			msg.assign(UtlRaw.cast_to_raw(new Varchar2(this.getIOError()), this.get_characterset().getValue()));
		} else {
			try {
				msg.assign(cryptobox.err_msg());
			} catch (SocketException ex) {
				throw new CoreRuntimeException("crypto_bcr.err_msg call", ex);
			} catch (RemoteException ex) {
				return SERVER_ERROR_CODE;
			}
		}
		return SUCCESS_CODE;
	}

	/**
	 * Closes the connection; a socket failure is thrown as CoreRuntimeException.
	 */
	public void end() {
		try {
			cryptobox.end();
        } catch (SocketException ex) {
            throw new CoreRuntimeException("crypto_bcr.end call", ex);
		}
	}

	// дополнительные методы для получения по имени хоста и идентификатору секретного ключа
	private static Varchar2 getHostName() {
		// An unknown local host is rethrown as this package's SocketException.
		try {
			return new Varchar2(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException ex) {
			throw new SocketException(ex);
		}
	}

	private Varchar2 key_id_2_server(Varchar2 key_id) {
		// Trailing NULs are dropped. The text is then re-encoded as IBM866 bytes and decoded with
		// the socket's character set (CL8MSWIN1251).
		return new Varchar2(ConvertToJVMEncoding(key_id.rtrim("\0").getValue(), "IBM866"));
	}

	/**
	 * Encodes the text with the Java charset named for the current character set, then decodes it
	 * with CL8MSWIN1251, so with the default both steps use the same charset.
	 */
	private Varchar2 string_2_server(Varchar2 string) {
		return new Varchar2(ConvertToJVMEncoding(string.getValue(), StringLibrary.convertCharsetName(this.get_characterset().getValue())));
	}

	/**
	 * Gives the text whose bytes in the socket's character set (CL8MSWIN1251) are the source's
	 * bytes in source_encoding. If the encoding is not supported, the source is returned unchanged.
	 */
	private static String ConvertToJVMEncoding(String source, String source_encoding) {
		String result = source;
		try {
			result = new String(source.getBytes(source_encoding), StringLibrary.convertCharsetName(CL8MSWIN1251.getValue()));
		}
		catch (UnsupportedEncodingException e) {}

		return result;
	}

    /**
     * An empty message counts as no error.
     */
    private boolean hasIOError() {
        return ioError != null && !ioError.isEmpty();
    }

    private String getIOError() {
        return ioError;
    }

    private void setIOError(String ioError) {
        this.ioError = ioError;
    }

    @Override
    public void initialize() {
        // nothing
    }

    @Override
    public Boolean connected() {
        return cryptobox.connected();
    }

    @Override
    public void release() {
        end();
    }
}
