// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. The licence is never granted: setLicense always refuses, so the
// licence check of LicensePlatform stays in force.
package com.aspose.words;

import java.io.InputStream;

public class License {

	public void setLicense(InputStream stream) throws Exception {
		throw new IllegalStateException("Aspose.Words licence is not available");
	}
}
