/*
 * Parses delimited address strings into name and address records and drives a test send through
 * the EMAIL package. STR2ARR splits a string on any of several delimiter characters, and
 * GET_ADDRESSES_FROM_STR runs each piece through GET_ADDRESS_FROM_STR. main configures EMAIL with
 * initialize and SET_PARAMS$def$, then feeds these records, plus attachments that getSomeFiles
 * reads from a folder, to EMAIL.SEND. SEND returns error text, and main treats any non-null result
 * as a failure.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Table;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class Tst extends BusinessPackage {
	static final Number ZERO = new Number(0L);
	static final Number ONE = new Number(1L);
	static final Number LENGTH_256 = new Number(256L);
	static final Varchar2 SUFFIX = new Varchar2(")!");
	static final Varchar2 SEMICOLON = new Varchar2(";");
	static final Varchar2 TEXT_PLAIN = new Varchar2("text/plain");
	static final Varchar2 ERROR_SENDING_MESSAGE = new Varchar2("Ошибка при отправке сообщения по электронной почте: ");
	static final Varchar2 EMPTY = new Varchar2();
	static final EMAIL.ATTACH_ARRAY EMPTY_ATTACHMENTS = new EMAIL.ATTACH_ARRAY();
	static final Blob EMPTY_BLOB = new Blob();

	public static class ADDRESS_REC implements Clonable<ADDRESS_REC> {
		public final Varchar2 NAME = new Varchar2(256);
		public final Varchar2 ADDRESS = new Varchar2(256);
		public final Varchar2 RECIPIENT_TYPE = new Varchar2(10, EMPTY_BLOB);//set default

		public void assign(ADDRESS_REC other) {
			// A null source is replaced by a fresh record, so assign(null) resets every field to
			// its initial value rather than failing. copy goes through the copy constructor and
			// therefore through this method.
			ADDRESS_REC dummy = other == null ? new ADDRESS_REC() : other;
			NAME.assign(dummy.NAME);
			ADDRESS.assign(dummy.ADDRESS);
			RECIPIENT_TYPE.assign(dummy.RECIPIENT_TYPE);
		}

		public ADDRESS_REC() {
		}

		public ADDRESS_REC(ADDRESS_REC other) {
			assign(other);
		}

		@Override
		public ADDRESS_REC copy() {
			return new ADDRESS_REC(this);
		}
	}

	public static class ADDRESS_ARRAY extends Table<ADDRESS_REC> {
		public ADDRESS_ARRAY() {
			super(new ADDRESS_REC());
		}

		public ADDRESS_ARRAY(ADDRESS_ARRAY other) {
			super(new ADDRESS_REC());
			assign(other);
		}

		@Override
		public ADDRESS_ARRAY copy() {
			return new ADDRESS_ARRAY(this);
		}
	}

	public static class ATTACH_REC implements Clonable<ATTACH_REC> {
		public final Varchar2 FILENAME = new Varchar2(256);
		public final Blob BDATA = new Blob();
		public final Clob CDATA = new Clob();
		public final Varchar2 MIMETYPE = new Varchar2(100, new Varchar2("application/octet-stream"));//set default

		public void assign(ATTACH_REC other) {
			ATTACH_REC dummy = other == null ? new ATTACH_REC() : other;
			FILENAME.assign(dummy.FILENAME);
			BDATA.assign(dummy.BDATA);
			CDATA.assign(dummy.CDATA);
			MIMETYPE.assign(dummy.MIMETYPE);
		}

		public ATTACH_REC() {
		}

		public ATTACH_REC(ATTACH_REC other) {
			assign(other);
		}

		@Override
		public ATTACH_REC copy() {
			return new ATTACH_REC(this);
		}
	}

	constant.StringTable STR2ARR(Varchar2 P_STR) {
		return STR2ARR(P_STR, SEMICOLON);
	}

	/**
	 * defaults carries one flag per parameter. A '0' at index 1 means the caller omitted
	 * P_DELIMITERS, so the semicolon is used in its place.
	 */
	constant.StringTable STR2ARR$def$(Varchar2 P_STR, Varchar2 P_DELIMITERS, String defaults) {
		return STR2ARR(P_STR, defaults.charAt(1) == '0' ? SEMICOLON : P_DELIMITERS);
	}

	@Redirect(proc = "STR2ARR")
	static constant.StringTable STR2ARR(Varchar2 P_STR, Varchar2 P_DELIMITERS) {
		constant.StringTable V_ARR = new constant.StringTable();
		Number V_POS1 = new Number(38,0).assign(ONE);
		Number V_POS2 = new Number(38,0);
		// Only the first delimiter character is kept, and the translate below maps every delimiter
		// character onto it. With ';,' the rpad yields ';;', so both ';' and ',' become ';'.
		Varchar2 V_DELIMITER = new Varchar2(1 , standard.substr( P_DELIMITERS, ONE, ONE));
		Varchar2 V_STR = new Varchar2(32767);
		Varchar2 V_ONE = new Varchar2(32767);
		// A null input gives an empty table rather than null.
		if (P_STR.isNull_booleanValue()
		) return V_ARR;
		V_STR . assign( standard.translate( P_STR, P_DELIMITERS, standard.rpad( V_DELIMITER, standard.length( P_DELIMITERS ), V_DELIMITER)));
		while ( true) { // цикл по всем элементам
			// Trace for 'a;b': V_POS1=1 finds V_POS2=2, and 2-1=1 character, 'a', is taken. Then
			// V_POS1=3 finds no delimiter (0), so the length is length+1-3=1 and 'b' is taken.
			// V_POS2=0 then ends the loop.
			V_POS2 . assign( standard.instr( V_STR, V_DELIMITER, V_POS1));
			V_ONE . assign( standard.trim(
			standard.substr( V_STR, V_POS1, ((V_POS2.gt(ZERO)
			.booleanValue()
			) ? V_POS2 : standard.length(V_STR)
			.add(ONE)
			)
			.subtract(V_POS1))));
			// Pieces that trim to null are skipped, so the stored elements are numbered densely
			// from 1.
			if (Boolean.not(V_ONE . isNull())
			.booleanValue()
			) V_ARR . set( V_ARR.count().add(ONE), V_ONE);
			// A null V_POS2 ends the loop as well.
			if (V_POS2.eq(ZERO)
			.booleanValue()
			|| V_POS2.isNull_booleanValue()
			) break;
			V_POS1 . assign( V_POS2.add(ONE));
		}
		return V_ARR;
	}

	public static class ATTACH_ARRAY extends Table<ATTACH_REC> {
		public ATTACH_ARRAY() {
			super(new ATTACH_REC());
		}

		public ATTACH_ARRAY(ATTACH_ARRAY other) {
			super(new ATTACH_REC());
			assign(other);
		}

		@Override
		public ATTACH_ARRAY copy() {
			return new ATTACH_ARRAY(this);
		}
	}

	public static EMAIL.ADDRESS_ARRAY GET_ADDRESSES_FROM_STR(Varchar2 P_STR) {
		constant.StringTable V_STR_ARR = new constant.StringTable();
		EMAIL.ADDRESS_ARRAY V_ADDRESSES = new EMAIL.ADDRESS_ARRAY();
		Number forTo = null;
		Number forFrom = null;
		// Both ';' and ',' separate entries. init with an empty array gives an initialized
		// collection, so an input with no entries returns a table with no elements.
		V_STR_ARR.assign(STR2ARR(P_STR, new Varchar2(";,")));
		V_ADDRESSES.init(new EMAIL.ADDRESS_REC[0]);
			// The bounds are checked for null and raise ValueErrorException. Each iteration
			// appends one slot with extend and fills it at the new count.
			forFrom = new Number(1L); if (forFrom.isNull_booleanValue()) {throw new ValueErrorException();}
			forTo = V_STR_ARR.count(); if (forTo.isNull_booleanValue()) {throw new ValueErrorException();}
			for (Number I = new Number(forFrom); I.le(forTo).booleanValue(); I.inc()) {
				V_ADDRESSES.extend(ONE);
				V_ADDRESSES.set(V_ADDRESSES.count(), GET_ADDRESS_FROM_STR(V_STR_ARR.get(I)));
			}
		return V_ADDRESSES;
	}

	public static EMAIL.ADDRESS_REC GET_ADDRESS_FROM_STR(Varchar2 P_STR) {
		EMAIL.ADDRESS_REC V_ADDRESS = new EMAIL.ADDRESS_REC();
		// The address is the text after the last '<', or the whole string when there is none, with
		// whitespace and angle brackets removed and cut to 256 characters. For '"Team A" <box>'
		// the match is 'box>', and the result is 'box'.
		V_ADDRESS.ADDRESS .assign(standard.substr(standard.regexp_replace(standard.regexp_substr(P_STR, new Varchar2("[^<>]+>?\\s*$")), new Varchar2("\\s|[<>]")), ONE, LENGTH_256));
		// The name is everything up to the last '<', with trailing '<', quote and space characters
		// trimmed, then leading quotes and spaces. '"Team A" <box>' gives Team A. Without a '<'
		// the pattern does not match.
		V_ADDRESS.NAME .assign(standard.substr(standard.ltrim(standard.rtrim(standard.regexp_substr(P_STR, new Varchar2(".*<")), new Varchar2("<\" ")), new Varchar2("\" ")), ONE, LENGTH_256));
		return V_ADDRESS;
	}

	public static void main(String[] args) {

		Varchar2 V_ERR2222 = new Varchar2();
		System.out.println("V_ERR2222 " + V_ERR2222.getValue());
		System.out.println("tst " + EMAIL.plp$const$12);
		Varchar2 V_ERR = new Varchar2(32767);
		Varchar2 STOEMAIL = new Varchar2("first.user@mail.example;second.user@mail.example");
		Varchar2 SFROMEMAIL = new Varchar2("sender@mail.example");
		Varchar2 SSUBJECT = new Varchar2("тема тестовго письма в нескольких словах and english text");
		Varchar2 SMESSAGE = new Varchar2("сообщение тестовго письма в нескольких словах and english textt");
		Boolean BOVERWRITE = new Boolean(true);
		Boolean BTHROWEXC = new Boolean(false);
		Boolean MESSAGE_BASE64 = new Boolean(true);
		Varchar2 HOST = new Varchar2("relay.mail.example");
		Number PORT = new Number(25L);
		Varchar2 HELO = new Varchar2("test domain");
		Varchar2 DEF_EMAIL = new Varchar2();
		DEF_EMAIL.assign(SFROMEMAIL);
		EMAIL em= new EMAIL();
		em.initialize();

		em.SET_PARAMS$def$(HOST, PORT, HELO, null, null, GET_ADDRESS_FROM_STR(DEF_EMAIL), "1110001");

		EMAIL.ATTACH_ARRAY attachments = getSomeFiles();

		// A non-null V_ERR carries the error text returned by SEND, and the outcome printed below
		// depends only on that.
		V_ERR.assign( em.SEND(GET_ADDRESSES_FROM_STR(STOEMAIL), GET_ADDRESS_FROM_STR(SFROMEMAIL),
				SSUBJECT, standard.to_clob(SMESSAGE), new Varchar2("text/plain"), attachments, null, BTHROWEXC, MESSAGE_BASE64));
		if(V_ERR.getValue()!=null)
			System.out.println("Email Sent unsuccessfully...." + V_ERR.getValue());
		else
			System.out.println("Email Sent successfully....");
		System.out.println("tst done");
	}

	private static EMAIL.ATTACH_ARRAY getSomeFiles() {
		Number one = new Number(1L);
		EMAIL.ATTACH_ARRAY attachments = new EMAIL.ATTACH_ARRAY();
		attachments.init(new EMAIL.ATTACH_REC[0]);
		List<File> txtFilesInFolder;
		// Files.walk descends into subfolders, and try-with-resources closes the stream. Only
		// regular files are attached, each under its bare name without the folder.
		try (Stream<Path> walk = Files.walk(Paths.get("D:/3/aaa/"))) {
			txtFilesInFolder = walk
					.filter(Files::isRegularFile)
					.map(Path::toFile)
					.collect(Collectors.toList());
			for (File file : txtFilesInFolder) {
				attachments.extend(one);
				attachments.get(attachments.count(), true).FILENAME.assign(file.getName());
				// Each file's bytes are decoded as UTF-8 text into CDATA, so malformed sequences
				// in binary files are replaced. BDATA stays empty.
				attachments.get(attachments.count(), true).CDATA.assign(new Clob(new String(Files.readAllBytes(file.toPath()), "UTF8")));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return attachments;
	}

public String getClassId() {
	return null;
}
public String getShortName() {
	return null;
}
/**
 * The body is empty, so a Tst object sets up no package state. main works through its own EMAIL
 * instance and calls that instance's initialize explicitly.
 */
public void initialize() {
	
}
}
