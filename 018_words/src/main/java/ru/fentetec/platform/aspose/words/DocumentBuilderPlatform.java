/*
 * Builds an Aspose.Words document builder over a wrapped document and exposes its page setup,
 * wrapped, for margin and paper changes.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.DocumentBuilder;

public class DocumentBuilderPlatform
{

	DocumentBuilder docBuilder;

	public DocumentBuilderPlatform(DocumentPlatform document) throws Exception
	{
		docBuilder = new DocumentBuilder(document.getDocument());
	}

	public PageSetupPlatform getPageSetup()
	{
		return new PageSetupPlatform(docBuilder.getPageSetup());
	}
}
