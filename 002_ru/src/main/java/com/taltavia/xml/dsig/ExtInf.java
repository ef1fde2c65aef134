package com.taltavia.xml.dsig;

import com.taltavia.appmod.AppUtils;
import com.taltavia.dom.util.DOMUtil;
import com.taltavia.tools.Cfg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * ExtInf is an utility class to manage information
 * about files attached to signed document.
 */
public class ExtInf
{
  /**
   * Document that contain information about attached files.
   */
  private Document doc = null;

  /**
   * Mapping between URI and local file name.
   */
  private Properties files = new Properties();

  /**
   * ExtInfo XML element.
   */
  private Element extInfo  = null;

  /**
   * URI table.
   */
  private Properties uris = new Properties();

  /**
   * Mapping between URI and original file name.
   */
  private Properties originalName = new Properties();

  /**
   * ExtInf log4j category.
   */
  private static Category syslog = Category.getInstance(ExtInf.class.getName());

  /**
   * Constructor.
   */
  public ExtInf()
  {}

  /**
   * Returns mapping between URI and local file name.
   *
   * @return mapping between URI and local file name ([URI -> local-file-name])
   */
  public Properties getFileTable()
  {
    return files;
  }

  /**
   * Returns mapping between URI and original file name.
   *
   * @return mapping between URI and original file name ([URI -> original-file-name])
   */
  public Properties getOriginalNameTable()
  {
    return originalName;
  }

  /**
   * Mapping setter.
   *
   * @param originalName mapping between URI and original file name ([URI -> original-file-name])
   */
  public void setOriginalNameTable(Properties originalName)
  {
    // Force update XML
    this.extInfo = null;

    this.originalName = originalName;
  }

  /**
   * File -> URI mapping setter.
   *
   * @param files New mapping between URI and local file names
   */
  public void setFileTable(Properties files)
  {
    // Force update XML
    this.extInfo = null;

    this.files = files;
  }

  /**
   * Adds file to table.
   */
  public void addReference(Element ref) throws SignatureException
  {
    InputStream is = null;
    InputStream fis = null;
    FileOutputStream fwr = null;

    try
    {
      String remoteURI = null;
      String localURI = null;

      String uri = ref.getAttribute("URI");

      syslog.debug("::addReference <- URI=" + uri);

      URL url = new URL(uri);
      String query = url.getQuery();

      if (query != null)
      {

        // Update local and remote URI to real values
        query = query.replace('&', '\n');

        Properties p = new Properties();

        p.load(new ByteArrayInputStream(query.getBytes()));

        // URL-decode the values taken from the query
        remoteURI = URLDecoder.decode(p.getProperty("remoteURI", ""));
        localURI = URLDecoder.decode(p.getProperty("localURI", ""));

      }
      else
      {
        remoteURI = URLEncoder.encode(uri);
        localURI = "";
      }

      syslog.debug("::addReference:localURI=" + localURI + ", remoteURI=" + remoteURI);

      is = url.openStream();

      syslog.debug(":addReference:conn.getInputStream() return "
                   + is.getClass().getName() + " impl");

      boolean needTransform = false;

      NodeList transcheck = ref.getElementsByTagName("Transforms");

      syslog.debug("::addReference: Transforms count ="
                   + transcheck.getLength());

      NodeList trans = ref.getElementsByTagName("Transforms");

      if (trans.getLength() != 0)
      {

        NodeList nl = ((Element) trans.item(0)).getElementsByTagName("Transform");

        if (nl.item(0) != null)
        {

          String att = ((Element) nl.item(0)).getAttribute("Algorithm");

          if (!att.equals("http://www.ftc.ru/xmldsig#zlib"))
          {
            throw new SignatureException("Invalid transform:" + att);
          }
          else
          {
            needTransform = true;
          }
        }
      }

      String method = null;
      Element digMet = (Element) ref.getElementsByTagName("DigestMethod").item(0);

      if (digMet.getAttribute("Algorithm").equals(com.taltavia.xml.dsig.DigestMethod.MD5))
      {
        method = "MD5";
      }
      else if (digMet.getAttribute("Algorithm").equals(com.taltavia.xml.dsig.DigestMethod.SHA1))
      {
        method = "SHA";
      }
      else
      {
        throw new SignatureException("Invalid DigestMethod: "
                                     + digMet.getAttribute("Algorithm"));
      }

      MessageDigest md = MessageDigest.getInstance(method);

      String localFilesDir = Cfg.getProperty("APPMODDIR",
                   Cfg.getProperty("TRNMODDIR", ".")) + File.separator
                             + Cfg.getProperty("SIGFILESDIR", ".") + File.separator;

      if (!isInsideDir(localFilesDir, localFilesDir + remoteURI))
      {
        throw new SignatureException("Invalid file location in reference: "
                                     + remoteURI);
      }

      fis = is;

      // If this file not exist in folder for signed and extracted files
      if (!new File(localFilesDir + remoteURI).exists())
      {

        // Create directories
        File pathDir = new File(localFilesDir + remoteURI).getParentFile();

        if (pathDir != null && (!pathDir.exists()))
        {
          pathDir.mkdirs();
        }

        fwr = new FileOutputStream(localFilesDir + remoteURI);

        if (needTransform)
        {
          fis = new InflaterInputStream(is);
        }
        else
        {
          fis = is;
        }

        // copy from the IS to the MD and the FOS stream
        byte[] buffer = new byte[4 * 1024];
        int read;

        while ((read = fis.read(buffer)) >= 0)
        {
          md.update(buffer, 0, read);
          fwr.write(buffer, 0, read);
        }

        fwr.close();

      }
      else
      {

        // If this file exist
        fis = new FileInputStream(localFilesDir + remoteURI);

        syslog.warn("::adReference:File <" + localFilesDir + remoteURI
                    + "> already exist.");

        byte[] buffer = new byte[4 * 1024];
        int read;

        while ((read = fis.read(buffer)) >= 0)
        {
          md.update(buffer, 0, read);
        }
      }

      String dig = Base64.encode(md.digest());

      if (DOMUtil.toString(ref).indexOf(dig) < 0)
      {
        throw new SignatureException("Counted digest for file is not equal "
                                     + "digest in referense.");
      }

      // Place URI -> local-file-name mapping
      files.setProperty(uri, localFilesDir + remoteURI);

      // Place URI -> original-file-name (new)
      originalName.setProperty(uri, localURI);

      return;
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new SecurityException("Digest algorithm not available."
                                  + "Configure your system to support this algorithm." + e);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new SignatureException("Error while file uploding(for verifying)."
                                   + e);
    }
    finally
    {
      // fis may wrap is or be a separate local file stream, so both are closed
      try { if (fwr != null) fwr.close(); } catch (IOException e) {}
      try { if (fis != null) fis.close(); } catch (IOException e) {}
      try { if (is != null) is.close(); } catch (IOException e) {}
    }
  }

  /**
   * Checks that the given path lies below the given directory.
   */
  private static boolean isInsideDir(String baseDir, String path) throws IOException
  {
    String base = new File(baseDir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;

    return target.startsWith(prefix);
  }

  /**
   * Returns string representation of document with info about attached files.
   *
   * @return string representation of document with info about attached files
   */
  public String toString()
  {
    boolean add = false;

    // Reuse current output XML
    if (extInfo == null)
    {

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = null;

      try
      {
        builder = factory.newDocumentBuilder();
      }
      catch (ParserConfigurationException e)
      {
        syslog.error("::toString:" + e, e);
        return null;
      }
      doc = builder.newDocument();

      Element attach;

      extInfo = doc.createElement("ExtInfo");

      attach = doc.createElement("Attach");

      // Fetch information, about attached files
      for (Enumeration e = files.propertyNames(); e.hasMoreElements();)
      {

        // Take next URI (key)
        String uri = (String) e.nextElement();

        // Take original file name if it's defined
        String orgName = originalName.getProperty(uri);

        // Take file link
        String fileLink = files.getProperty(uri);

        Element locURI = doc.createElement("fileLink");

        locURI.appendChild(doc.createTextNode(fileLink));

        // Create text element for original file name
        Element remURI = doc.createElement("originalName");

        remURI.appendChild(doc.createTextNode(orgName));

        Element xmlManifestURI = doc.createElement("manifestURI");

        xmlManifestURI.appendChild(doc.createTextNode(uri));

        syslog.debug("::toString:fileLink=" + fileLink + ", originalName="
                     + orgName + ", manifestURI=" + uri);

        // Make element <File>
        Element file = doc.createElement("File");

        file.appendChild(locURI);
        file.appendChild(remURI);
        file.appendChild(xmlManifestURI);

        attach.appendChild(file);

        add = true;
      }

      if (add)
      {
        extInfo.appendChild(attach);
      }
    }

    return DOMUtil.toString(extInfo);
  }

  /**
   * Constructor.
   *
   * @param xmlExtInf extInfo element
   */
  public ExtInf(Element xmlExtInf)
  {

    if (xmlExtInf == null)
    {
      return;
    }

    String nodeName = xmlExtInf.getNodeName();

    if ((nodeName == null) || (nodeName.length() == 0))
    {
      return;
    }
    else if (!nodeName.equals("ExtInfo"))
    {
      return;
    }

    NodeList attaches = xmlExtInf.getElementsByTagName("Attach");

    if (attaches.getLength() == 0)
    {
      return;
    }
    else
    {
      NodeList fileList = ((Element) attaches.item(0)).getElementsByTagName("File");

      if (fileList.getLength() == 0)
      {
        return;
      }

      for (int i = 0; i < fileList.getLength(); i++)
      {

        String link = DOMUtil.getValue((Element) fileList.item(i),
                                       "fileLink");

        String name = DOMUtil.getValue((Element) fileList.item(i),
                                       "originalName");

        String uri = DOMUtil.getValue((Element) fileList.item(i),
                                      "manifestURI");

        // URL-decode the manifest URI
        uri = URLDecoder.decode(uri);

        if (uri != null)
        {

          // Place URI -> original name
          originalName.setProperty(uri, name == null ? "" : name);

          // Place pair URI->fileLink to Properties object
          files.setProperty(uri, link);
        }
      }

      extInfo = xmlExtInf;
    }

    return;
  }

  /**
   * Constructor.
   *
   * @param data ExtInfo XML as a string
   *
   * @exception SAXException XML parse error.
   */
  public ExtInf(String data) throws SAXException
  {
    this(data, true);
  }

  /**
   * Constructor.
   *
   * @param data string representation of XML for parsing,
   * as returned by {@link #toString()} method
   * @param flag True if we use this constructor in server-side
   * of application and need change file name in data
   *
   * @exception SAXException XML parse error.
   */
  public ExtInf(String data, boolean flag) throws SAXException
  {

    if (syslog.isDebugEnabled())
    {
      syslog.debug("::ExtInf <- String data=" + data + ", flag=" + flag);
    }

    if ((data == null) || (data.length() == 0))
    {
      return;
    }

    Element xmlExtInf = null;

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    factory.setValidating(false);

    // Parse document directly from string to memory
    try
    {
      // Reject DOCTYPE declarations to prevent external entity resolution
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(new InputSource(new StringReader(data)));

      xmlExtInf = document.getDocumentElement();

    }
    catch (Exception e)
    {
      syslog.error("::ExtInf:" + e, e);
      throw new SAXException(e.getMessage());
    }

    if (xmlExtInf == null)
    {
      return;
    }

    String nodename = xmlExtInf.getNodeName();

    if ((nodename == null) || (nodename.length() == 0))
    {
      return;
    }
    else if (!nodename.equals("ExtInfo"))
    {
      return;
    }

    NodeList attaches = xmlExtInf.getElementsByTagName("Attach");

    if (attaches.getLength() == 0)
    {
      return;
    }
    else
    {

      // If document not contain <File> element
      NodeList fileList = ((Element) attaches.item(0)).getElementsByTagName("File");

      if (fileList.getLength() == 0)
      {
        return;
      }

      // Loop over <File> elements
      for (int i = 0; i < fileList.getLength(); i++)
      {

        // Take file link
        String link = DOMUtil.getValue((Element) fileList.item(i),
                                       "fileLink");

        syslog.debug("::ExtInf:link before=" + link);

        // On the server side the link is relative to TMPFILESDIR
        if (flag == true)
        {
          link = Cfg.getProperty("TMPFILESDIR", ".")
                 + File.separator + link;
        }

        syslog.debug("::ExtInf:link after=" + link);

        String name = DOMUtil.getValue((Element) fileList.item(i),
                                       "originalName");

        String uri = DOMUtil.getValue((Element) fileList.item(i),
                                      "manifestURI");

        // if URI equal null -- we must use dummy name
        if (uri == null)
        {
          uri = "" + i;
        }

        // Place URI -> original name
        originalName.setProperty(uri, name == null ? "" : name);

        // Place pair URI->fileLink to Properties object
        files.setProperty(uri, link);
      }

      extInfo = xmlExtInf;
    }

    return;
  }

  /**
   * Creates a copy whose attached files are duplicated into TMPFILESDIR
   * under new random names.
   */
  public Object clone() throws CloneNotSupportedException
  {

    syslog.debug("::clone <-.");

    ExtInf ext = new ExtInf();
    Random rnd = new Random();
    byte[] buf = new byte[8];

    // buffer for copying data
    byte[] data = new byte[16 * 1024];

    // Clone [URI-> original-file-name]
    ext.setOriginalNameTable((Properties) this.originalName.clone());

    // Clone [URI -> fileLink]
    Properties prop = (Properties) this.files.clone();

    // Fetch from prop pairs URI -> fileLink and generate new filename for file
    for (Enumeration e = prop.propertyNames(); e.hasMoreElements(); )
    {

      // Take URI
      String uri = (String) e.nextElement();

      // Take fileLink for file
      String fileLink = prop.getProperty(uri);

      syslog.debug("::clone: Process URI=" + uri + ", fileLink=" + fileLink);

      // Generate new file name for new file
      rnd.nextBytes(buf);

      String suffix = AppUtils.toHexString(buf);
      String newFileName = Cfg.getProperty("TMPFILESDIR", ".") + File.separator
                           + suffix;

      // Create directories if need
      int index = newFileName.lastIndexOf(File.separator);

      if (index > 0)
      {

        String path = newFileName.substring(0, index);
        File pathDir = new File(path);

        if (!pathDir.exists())
        {
          pathDir.mkdirs();
        }
      }

      // Copy from fileLink to newFileName
      try
      {
        syslog.debug("::clone:Copy from fileLink=" + fileLink
                     + " to newFileName=" + newFileName);

        BufferedInputStream fis =
          new BufferedInputStream(new FileInputStream(fileLink),
                                  data.length);
        BufferedOutputStream fos =
          new BufferedOutputStream(new FileOutputStream(newFileName),
                                   data.length);

        int i = 0;

        while ((i = fis.read(data)) != -1)
        {
          fos.write(data, 0, i);
        }

        fos.close();
        fis.close();
      }
      catch (IOException ex)
      {
        syslog.error("ExtInf::clone:Can't duplicate file:" + ex, ex);
        throw new RuntimeException("ExtInf::clone:Can't duplicate file:"
                                   + ex);
      }

      // Add to prop pair URI -> newFileName
      prop.setProperty(uri, suffix);
    }

    // Place uri -> new file name in ext object
    ext.setFileTable(prop);

    return ext;
  }

  /**
   * Returns the URI table.
   */
  public Properties getURITable()
  {
    return this.uris;
  }

  /**
   * URI table setter.
   */
  public void setURITable(Properties uris)
  {

    // Force update XML
    this.extInfo = null;

    this.uris = uris;
  }
}
