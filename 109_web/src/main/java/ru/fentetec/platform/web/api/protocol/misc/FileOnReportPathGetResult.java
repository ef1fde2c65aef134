/*
 * Maps a client path into the file.on.report.path folder, reads that file and returns its bytes
 * Base64-encoded in the Body attribute. The two-argument constructor calls setFileName to rewrite
 * and check the path, then read_f to read, encode and compare MD5 digests; a matching hash leaves
 * Body null. Any read failure, including a rejected path that left fileName null, becomes an
 * ApplicationException carrying FILE_NOT_EXISTS_MSG.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.Base64;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "FileOnReportPath")
public class FileOnReportPathGetResult extends Result
{

	private static final String FILE_NOT_EXISTS_MSG = "Файл не найден";

	private static final String SLASH_STRING = "/";
	private static final String BACK_SLASH_STRING = "\\";

	@XmlAttribute (name = "Body")
 private String body;

	// Under FIELD access JAXB also maps this unannotated field as a child element, and the same
	// holds for equalMD5.
	private String fileName;
	private Boolean equalMD5;

   public FileOnReportPathGetResult()
   {
   }
   
   public FileOnReportPathGetResult(String remotePath, String MD5Hash)
   throws ApplicationException
   {
    setFileName(remotePath);
	   // An empty hash makes read_f skip the digest step and always fill Body.
	   if (MD5Hash == null) MD5Hash = "";
    String sRes = read_f(getFileName(),MD5Hash);
    if(!sRes.isEmpty()) throw new ApplicationException(sRes);
   }

	public String getBody()
	{
		return body;
	}
	
	public Boolean isequalMD5()
	{
		return equalMD5;
	}
	
	public void setFileName(String sFileName)
	{
      String sReportPath = GlobalSettings.get().getSystemSettingsValue("REPORTPATH");
      // Only backslash parent segments are caught here; forward-slash "../" forms are left to
      // isInsideFolder after the path is built.
      if (sFileName == null || sFileName.isEmpty() || sReportPath == null || sReportPath.isEmpty() || !GlobalSettings.get().hasContainerSetting("file.on.report.path") || sFileName.indexOf(new String("..\\")) != -1)
      {
       fileName = null;
       return;
      }
      String sFileOnReportPath = GlobalSettings.get().getContainerSetting("file.on.report.path");
      // Every occurrence of REPORTPATH is removed. Example: REPORTPATH "C:\rep", folder
      // "/data/rep", input "C:\rep\a\b.pdf" gives "\a\b.pdf", then "/data/rep\a\b.pdf", then
      // "/data/rep/a/b.pdf".
      sFileName = sFileName.replace(sReportPath,"");
      sFileName = sFileOnReportPath + sFileName;
      sFileName = sFileName.replace(BACK_SLASH_STRING,SLASH_STRING);
      if (!isInsideFolder(sFileOnReportPath, sFileName))
      {
       fileName = null;
       return;
      }
      fileName = sFileName;
	}

	// Path.startsWith compares whole name elements of the normalised absolute paths, so
	// "/data/rep/a/../../x" becomes "/data/x" and fails, and "/data/report" is not inside
	// "/data/rep"; an unparsable path also returns false.
	private static boolean isInsideFolder(String sFolder, String sFileName)
	{
		try
		{
			Path base = Paths.get(sFolder.replace(BACK_SLASH_STRING,SLASH_STRING)).toAbsolutePath().normalize();
			Path target = Paths.get(sFileName).toAbsolutePath().normalize();
			return target.startsWith(base);
		}
		catch (InvalidPathException e)
		{
			return false;
		}
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	// Sizes a single read by available(), trims the buffer to the bytes actually read, and encodes
	// them. Body is set only when no hash was given or the digests differ; an empty file yields
	// Body "". Returns "" on success and FILE_NOT_EXISTS_MSG on any exception, such as a null
	// fileName or a missing file.
	public String read_f(String sFileName, String sMD5Hash)
	{
	    try
	    {
     equalMD5 = false;
     body = null;
	    	File f = new File(sFileName);
	    	FileInputStream fis = new FileInputStream(f);
	    	String sBody = new String("");
	    	try
	    	{
	    	int length = fis.available();
	    	if(length > 0)
	    	{
	    	 byte[] buffer = new byte[length];
	    	 int count = fis.read(buffer);
	    	 if(count > 0)
	    	 {
      	 byte[] result = new byte[0];
	    	  if(count < length)
	       	result = Arrays.copyOf(buffer,count);
								    else
      	 	 result = buffer;
	       sBody = Base64.encode(result);
        if (!sMD5Hash.isEmpty())
        {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         digest.update(result,0,count);
         if (MessageDigest.isEqual(digest.digest(),Base64.decode(sMD5Hash))) equalMD5 = true;
        }
	      }
	     }
	    	}
	    	finally
	    	{
	     fis.close();
	    	}
	     if (!equalMD5)	body = sBody;
	    } catch (Exception e) 
	    {
	    	return new String(FILE_NOT_EXISTS_MSG);
	    }
	    return new String("");
	}
}
