/*
 * Sends an XML request to an Oracle stored function and returns its parsed XML reply as two
 * strings. One static connection cache is shared by every instance. It is built by the first
 * constructor under a shared lock, rebuilt when a dropped-link error is seen, and shut by close().
 * processXmlEvent wraps the two request parts with formRequestMode3 and writes them into a
 * temporary CLOB. It calls processExtXMLRequest, reads the reply CLOB into a string and then
 * splits that string with getRequestMode3.
 */
package com.taltavia.appmod;

import com.taltavia.dom.util.DOMUtil;
import com.taltavia.tools.Cfg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Ora8ExtAppConnector extends ApplicationEventProcessorSpi {
    
    private static Category syslog = Category.getInstance(Ora8ExtAppConnector.class.getName());
    
    /**
     * Static, so all instances share these settings; when the URL is still null the constructor
     * fills all three from configuration, and the fatal-error path reuses them to rebuild the
     * cache.
     */
    public static String dbURL  = null;
    
    public static String dbUser  = null;
    
    public static String dbPasswd  = null;
    
    /**
     * Guards the creation and replacement of ds so that concurrent constructors or error handlers
     * swap in at most one cache at a time.
     */
    private static Object lock= new Object();
    
    protected static boolean fatalFlag  = false;
    
    /**
     * Created on the first construction, replaced after a fatal SQL error, and set to null by
     * close(), after which the next constructor builds a new one.
     */
    protected static OracleConnectionCacheImpl ds;
    
    /**
     * When dbURL is already set, the cache is built from the static fields; otherwise appURL,
     * appUser and appPassword are read from Cfg, and if any of them is missing the error is logged
     * and the JVM exits.
     */
    public Ora8ExtAppConnector () throws ConnectorException {
        super();
        try  {
            if (dbURL != null) {
                synchronized (lock) {
                    // The null check is made inside the lock, so two threads constructing at once
                    // still create only one cache.
                    if (ds==null) {
                        ds =  new OracleConnectionCacheImpl();
                        ds.setURL(dbURL);
                        ds.setUser(dbUser);
                        ds.setPassword(dbPasswd);
                        // Caps the cache at 10 connections.
                        ds.setMaxLimit(10);
                        syslog.debug("::Ora8ExtAppConnector:active size="+ds.getActiveSize()+", cache size="+ds.getCacheSize()+
                        ", max limit="+ds.getMaxLimit()+", min limit="+ds.getMinLimit()+", schema="+ds.getCacheScheme());
                    }
                }
            }
            else  {
                // These assignments go to the static fields, so every later instance takes the
                // first branch.
                this.dbURL = Cfg.getProperty("appURL");
                this.dbUser = Cfg.getProperty("appUser");
                this.dbPasswd = Cfg.getProperty("appPassword");
                if ((this.dbURL==null)||(this.dbUser==null)||(this.dbPasswd==null))  {
                    syslog.error("::Ora8ExtAppConnector:Invalid value(s): appURL | appUser | appPassword");
                    System.exit(-1);
                }
                synchronized (lock) {
                    if (ds == null) {
                        ds =  new OracleConnectionCacheImpl();
                        ds.setURL(dbURL);
                        ds.setUser(dbUser);
                        ds.setPassword(dbPasswd);
                        ds.setMaxLimit(10);
                        syslog.debug("::Ora8ExtAppConnector:active size="+ds.getActiveSize()+", cache size="+ds.getCacheSize()+
                        ", max limit="+ds.getMaxLimit()+", min limit="+ds.getMinLimit()+", schema="+ds.getCacheScheme());
                    }
                }
            }
        }  catch (SQLException ex) {
            syslog.error(""+ex,ex);
            throw  new ConnectorException(ex);
        }
    }//Ora8ExtAppConnector()
    
    /**
     * Case-insensitive substring match on the message; for example "Connection reset by peer"
     * matches the second phrase and gives true, while any exception that is not an SQLException
     * gives false.
     */
    public boolean isFatal(Exception e)  {
        boolean res  = false;
        if ((e instanceof SQLException) && ((e.getMessage().toLowerCase().indexOf("broken pipe") !=-1)||(e.getMessage().toLowerCase().indexOf("connection reset by peer") !=-1)||(e.getMessage().toLowerCase().indexOf("no more data") !=-1)))
            res = true;
        return res;
    }//isFatal
    
    /**
     * request[0] is the application payload and request[1] is the ext-info fragment. Returns null
     * when the stored function reports a non-zero status; otherwise returns the pair built by
     * getRequestMode3.
     */
    public String[] processXmlEvent(String[] request)  throws ConnectorException  {
        Connection conn  = null;
        CallableStatement cstmt  = null;
        CLOB inClob  = null;
        StringWriter sw  = new StringWriter(16384);
        String req  = formRequestMode3(request);
        
        if (syslog.isDebugEnabled())
        syslog.debug("processXmlEvent: <- request="+req);
        
        try  {
            // Auto-commit is off so the temporary LOB work and the function call commit or roll
            // back as a single transaction.
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            
            // Move input data in Clob
            cstmt = conn.prepareCall("{call DBMS_LOB.createTemporary(?,true)}");
            
            ((OracleCallableStatement)cstmt).setClob(1, (Clob)null);
            cstmt.registerOutParameter(1, Types.CLOB);
            
            cstmt.execute();
            
            inClob = (CLOB)((OracleCallableStatement)cstmt).getClob(1);
            
            // The writer must be closed before the CLOB is passed to the next call, so that all
            // buffered characters reach the LOB.
            Writer writer  = new BufferedWriter(inClob.getCharacterOutputStream());
            
            
            writer.write(req);
            
            writer.flush();
            writer.close();
            ///////////////////////////////////////////
            
            // Process
            cstmt.close();
            // Parameter 1 is the integer status, 2 is the request CLOB and 3 is the reply CLOB.
            cstmt = conn.prepareCall("{? = call processExtXMLRequest(?,?)}");
            // Return code
            ((OracleCallableStatement)cstmt).setClob(2, inClob);
            cstmt.registerOutParameter(1, Types.INTEGER);
            // Output event
            cstmt.registerOutParameter(3, Types.CLOB);
            
            cstmt.execute();
            
            int status  = cstmt.getInt(1);
            
            // The transaction is rolled back before returning, so the setAutoCommit(true) in
            // finally has nothing left open to commit.
            if (status != 0)  {
                syslog.warn("processXmlEvent: status = "+status);
                conn.rollback();
                return null;
            }
            
            CLOB outClob  = (CLOB)null;
            
            BLOB outBlob  = null;
            
            outClob  = (CLOB)((OracleCallableStatement)cstmt).getClob(3);  // event reply CLOB
            
            // Reads the reply from the CLOB line by line into sw.
            LineNumberReader lnr  = new LineNumberReader(new BufferedReader(outClob.getCharacterStream()));
            String tmp  = "";
            // readLine drops line terminators, so a newline is written after each reply line.
            while((tmp=lnr.readLine())!=null)  {
                sw.write(tmp);
                sw.write("\n");
            }
            
            sw.flush();
            lnr.close();
            sw.close();
            // Free CLOB
            cstmt.close();
            // Releases the reply LOB before the commit; the request LOB is released in finally.
            cstmt = conn.prepareCall("{call DBMS_LOB.freeTemporary(?)}");
            ((OracleCallableStatement)cstmt).setClob(1, outClob);
            
            
            cstmt.execute();
            /////////////////////////////////////////////
            conn.commit();
        }  catch (SQLException ex) {
            syslog.error("processXmlEvent:"+ex,ex);
            try  {
                // A dropped-link error closes the whole shared cache, not just this connection. It
                // comes before the rollback, which fails on a dropped link.
                if (isFatal(ex))  {
                    // Closing and swapping under the lock means that later getConnection calls
                    // from any instance use a cache built from the static URL, user and password.
                    synchronized (lock)  {
                        ds.close();
                        OracleConnectionCacheImpl fresh = new OracleConnectionCacheImpl();
                        fresh.setURL(dbURL);
                        fresh.setUser(dbUser);
                        fresh.setPassword(dbPasswd);
                        fresh.setMaxLimit(10);
                        ds = fresh;
                    }
                }
                if (conn!=null)
                conn.rollback();
            }  catch (SQLException e) {}
            throw  new ConnectorException(ex);
        }  catch (UnsupportedEncodingException ex) {
            syslog.error("processXmlEvent:"+ex);
            try  {
                if (conn!=null)
                conn.rollback();
            }  catch (SQLException e) {}
            throw  new ConnectorException("Encoding:"+ex.getMessage());
        }  catch (IOException ex) {
            syslog.error("processXmlEvent:I/O error:"+ex,ex);
            try  {
                if (conn!=null)
                conn.rollback();
            }  catch (SQLException e) {}
            throw  new ConnectorException("I/O:"+ex.getMessage());
        }  finally  {
            // Also runs on the early null return. It closes the statement and frees the request
            // LOB, and any failure there is ignored. It then restores auto-commit and closes the
            // connection, so the connection goes back to the cache in its default state.
            if (conn!=null)  {
                try  {
                    if (cstmt!=null)  {
                        cstmt.close();
                        cstmt = null;
                    }
                    if (inClob!=null)  {
                        try  {
                            // A failure here is swallowed so that closing the connection still
                            // happens.
                            cstmt = conn.prepareCall("{call DBMS_LOB.freeTemporary(?)}");
                            ((OracleCallableStatement)cstmt).setClob(1, inClob);
                            cstmt.execute();
                        }  catch (SQLException e) {}
                        if (cstmt!=null)  {
                            cstmt.close();
                            cstmt = null;
                        }
                    }
                    conn.setAutoCommit(true);
                }  catch (SQLException ex) {}
                try  {
                    conn.close();
                }  catch (SQLException ex) {}
            }
        }
        // Parsing runs after the connection has been released, so a malformed reply holds no
        // database resources; any parse error becomes a ConnectorException.
        String[] answer  = new String[2];
        try{
            answer = getRequestMode3(sw.toString());
        }  catch (Exception ex) {
            syslog.error("processXmlEvent: ex: "+ex, ex);
            throw  new ConnectorException("Cant parse reply from app. sys");
        }
        
        if (syslog.isDebugEnabled())
        syslog.debug("processXmlEvent: -> [0]="+answer[0]+", [1]="+answer[1]);
        
        return answer;
    }
    
    public void saveRawRequest(String stan,String request) throws ConnectorException  {
    }
    
    /**
     * Closes the cache shared by all instances, not only this one; a SQLException from close
     * leaves ds unchanged.
     */
    public void close()  {
        if (ds!=null)  {
            try  {
                ds.close();
                ds = null;
            }  catch (SQLException ex) {}
        }
    }
    
    /**
     * Both parts are inserted verbatim, so each must already be well-formed XML. For example, with
     * the default root and req = {"<a/>", "<ext-info/>"}, the result is
     * "<approot><application-data><a/></application-data><ext-info/></approot>".
     */
    protected  static String formRequestMode3(String[] req)  {
        String approot = Cfg.getProperty("appRootElement","approot");
        return
        "<"+approot+">"+
        "<application-data>"+req[0]+"</application-data>"+req[1]+"</"+approot+">";
    }//formRequestMode3()
    
    /**
     * Parses the reply into reply[0], the serialized first element child of the first
     * application-data, or null when there is none. reply[1] is the serialized first ext-info
     * element, and the method throws when that element is absent.
     */
    protected String[] getRequestMode3(String rep) throws Exception  {
        Element repl = null;
        
        if (syslog.isDebugEnabled())
        syslog.debug("getRequestMode3: <- rep="+rep);
        
        String[] reply = new String[2];
        
        try  {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the reply document
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = null;
            builder = factory.newDocumentBuilder();
            Document document = null;
            InputSource src = new InputSource(new StringReader(rep));
            document = builder.parse(src);
            repl = document.getDocumentElement();
        }  catch (Exception e) {
            syslog.error("getRequestMode3:Cant' parse response from app. sys "+e);
            throw new ConnectorException("Can't parse reply document from app. sys: "+e);
        }//Object parsing
        
        Node appData = null;
        // getElementsByTagName searches every descendant of the root by tag name, not only its
        // direct children.
        NodeList appList = repl.getElementsByTagName("application-data");
        if (appList==null)
        throw  new ConnectorException("Ora8ExtAppConnector::getRequestMode3: AppSystem return invalid document ");
          
          appData = appList.item(0);
          
          Node trueAppData = null;
          if (appData != null)  {
              if (DOMUtil.getLocalPart(appData).equals("application-data"))  {
                  // First element child of application-data
                  Node n = appData.getFirstChild();
                  // Node type 1 is ELEMENT_NODE, so whitespace text and comments are skipped; for
                  // "<application-data>\n <a/></application-data>", the first child is the newline
                  // text and the loop moves on to <a/>.
                  while (n != null && n.getNodeType() != 1) {
                        n = n.getNextSibling();
                    }
                    if(n!=null) trueAppData = n;
                } //if
                else  {
                    if (appData.getChildNodes().getLength()>= 1) trueAppData = appData.getChildNodes().item(1);
                }//else
        }//if
        
        Node extInfo = null;
        appList = repl.getElementsByTagName("ext-info");
        if (appList==null)
        throw  new ConnectorException("Ora8ExtAppConnector::getRequestMode3: AppSystem return empty extInfo ");
        
        // An empty list leaves extInfo null, which the next check turns into an exception.
        if (appList.getLength()!=0) extInfo = appList.item(0);
        
        if (extInfo == null)
        throw  new ConnectorException("Ora8ExtAppConnector::getRequestMode3: AppSystem return empty extInfo ");
          
          // Null when no application-data element was found or it held no element child.
          if (trueAppData == null) reply[0] = null;
          else reply[0] = DOMUtil.toString(trueAppData);
          
          reply[1] = DOMUtil.toString(extInfo);
          
          if (syslog.isDebugEnabled())
          syslog.debug("getRequestMode3: -> [0]="+reply[0]+", [1]="+reply[1]);
          
          return reply;
    }
    
}//class Ora8ExtAppConnector
