/*
 * Read-only view of a certificate-processing record: its ids and dates.
 */
package ru.fentetec.platform.crypto.EdocProcess;

import java.util.Date;

public interface IEdocProcess {
	String getId();
	
	String getCertificateId();
	
	Date getDateCreated();

	Date getDateModified();
}
