/*
 * Serves REST endpoints under rest/api/cft-update that read and write rows in PostgreSQL tables of
 * the rtl, app and aud schemas, plus two endpoints that report version text. Every handler takes a
 * raw text body of key=value pairs separated by semicolons, parses it with getMapFromString, and
 * substitutes an empty string for any absent key. Each handler then calls checkAuth with the
 * sessionId and connectionUrl values and answers 400 with the exception message if it throws. The
 * database handlers then build a PostgreSQL DataSource from the ConnectionService settings, open a
 * connection for that request and run their SQL. A SQLException or RestException becomes a 500
 * carrying its message, while success gives 200 with a text body for reads and an empty body for
 * writes.
 */
package ru.fentetec.platform.dbi.deployer.rest.controllers;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.dbi.deployer.rest.auth.CheckAuthentication;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationLogin;
import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;
import ru.fentetec.platform.dbi.deployer.rest.service.connection.ConnectionService;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.DbiConnectionUtils;

/**
 * Holds no per-request state: its fields are injected collaborators and constants, so handlers
 * share only the ConnectionService settings, and those are read anew on every call.
 */
@RestController
@RequestMapping("rest/api/cft-update")
public class CFTUpdateController {

  /**
   * Receives the error message of each failed authentication or SQL call, and debug traces of the
   * values each request carries.
   */
  private static final Logger LOG = LogManager.getLogger(CFTUpdateController.class);

  /**
   * Supplies the database URL, user, password and schema name that every database handler reads
   * again on each request; nothing from it is cached in this controller.
   */
  @Autowired
  private ConnectionService cs;

  /**
   * Provides the owner name that checkAuth upper-cases before handing it to CheckAuthentication.
   */
  @Autowired
  private ConfigurationLogin login;

  /**
   * Keys expected in the semicolon-separated request body. getMapFromString keys its HashMap by
   * the exact text before '=', so these must match in case and without surrounding spaces.
   */
  private static final String PARAM_SESSION_ID = "sessionId";
  private static final String PARAM_CONNECTION_URL = "connectionUrl";
  private static final String PARAM_INSTALL_ID = "installId";
  private static final String PARAM_TOPIC = "topic";
  private static final String PARAM_OWNER = "owner";
  private static final String PARAM_NOTES = "notes";
  private static final String PARAM_TYPE = "type";
  private static final String PARAM_CLASS_NAME = "className";
  private static final String PARAM_ID = "id";
  private static final String PARAM_DATA_ID = "dataId";
  private static final String PARAM_DATA = "data";
  private static final String PARAM_TEXT = "text";
  private static final String PARAM_CODE = "code";
  private static final String PARAM_USER = "user";
  private static final String PARAM_APPLICATION_VERSION = "applicationVersion";

  /**
   * Stands in for any absent body key and is the starting result of the read handlers, so
   * install-id, step-info, task-info and task-data answer 200 with an empty body when no row
   * matches.
   */
  private static final String DEFAULT_PARAM_VALUE = "";

  /**
   * Names the rtl.settings row that the POST install-id handler inserts, updates or deletes; the
   * GET handler writes the same name as a literal inside its query text instead of using this
   * constant.
   */
  private static final String SETTING_NAME = "CFTUPDATE.INSTALL_ID";

  /**
   * Builds a CheckAuthentication from the session id, the connection URL and the upper-cased
   * configured owner, then calls its checkAuth. Any exception is logged by message and rethrown
   * unchanged, and each handler turns it into a 400. When a key is absent, the empty default
   * string is passed through, and CheckAuthentication alone decides whether that fails.
   */
  private void checkAuth(String sessionId, String connectionUrl) throws Exception {
    try {
      CheckAuthentication auth = new CheckAuthentication(sessionId, connectionUrl, login.getOwner().toUpperCase());
      auth.checkAuth();
    } catch (Exception e) {
      LOG.error(e.getMessage());
      throw e;
    }
  }

  /**
   * Метод для получения InstallId
   * @return InstallId
   */
  @GetMapping(value = "/install-id")
  public ResponseEntity<String> getCftUpdateInstallId(@RequestBody String body) {
    // Only sessionId and connectionUrl are read here. A body carrying neither key still reaches
    // checkAuth, with two empty strings.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String installId;
    try {
      checkAuth(sessionId, connectionUrl);
      // installId is assigned inside the try. The catch always returns, so the compiler treats the
      // variable as definitely assigned past this block.
      installId = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      // A new DataSource is built on each request from the ConnectionService values. The
      // try-with-resources below closes the connection and statement when the query finishes or
      // fails.
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();
          Statement st = pgConnection.createStatement();) {
        ResultSet rs = st.executeQuery("select value from rtl.settings where name = 'CFTUPDATE.INSTALL_ID'");
        // Only the first row is used. If the setting has never been stored, installId stays empty
        // and the client gets 200 with an empty body.
        if (rs.next()) {
          installId = rs.getString(1);
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Get CFTUPDATE.INSTALL_ID: " + installId);
    return ResponseEntity.ok(installId);
  }

  /**
   * Метод для установки InstallId
   * @param installId
   * @return 200 если успешно
   */
  @PostMapping(value = "/install-id")
  public ResponseEntity<String> setCftUpdateInstallId(@RequestBody String body) {
    // A missing installId key becomes the empty string, which selects the delete branch below, so
    // a POST without installId removes the setting.
    Map<String, String> paramsMap = getMapFromString(body);
    String installId = paramsMap.getOrDefault(PARAM_INSTALL_ID, DEFAULT_PARAM_VALUE);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      LOG.debug("Set: CFTUPDATE.INSTALL_ID: " + installId);
      // An empty value means clear: the row is deleted rather than stored with an empty value. A
      // delete that matches no row still answers 200.
      if (installId == null || installId.isEmpty()) {
        try (Connection pgConnection = dataSource.getConnection();
            Statement st = pgConnection.createStatement();) {
          String sql = "DELETE FROM rtl.settings WHERE name = '" + SETTING_NAME + "';";
          try (PreparedStatement updateSt = pgConnection.prepareStatement(sql)) {
            updateSt.executeUpdate();
          }
        }
      } else {
        try (Connection pgConnection = dataSource.getConnection();
            Statement st = pgConnection.createStatement();) {
          // Checks whether the setting row already exists in order to choose between insert and
          // update. An update alone would change nothing when the setting has never been written.
          ResultSet rs = st.executeQuery("SELECT value FROM rtl.settings where name = '" +
              SETTING_NAME + "'");
          if (!rs.next()) {
            // Stores only the name and the posted value; type and description are written as null.
            String sql = "INSERT INTO rtl.settings\r\n"
                + "(name, \"type\", value, description)\r\n" + "VALUES(?, null, ?, null);";
            try (PreparedStatement insertSt = pgConnection.prepareStatement(sql)) {
              insertSt.setString(1, SETTING_NAME);
              insertSt.setString(2, installId);
              insertSt.execute();
            }
          } else {
            // Overwrites the value of every row with this name. The check above only establishes
            // that at least one exists.
            String sql = "UPDATE rtl.settings\r\n" +
                "SET value=? WHERE name=?;";
            try (PreparedStatement updateSt = pgConnection.prepareStatement(sql)) {
              updateSt.setString(1, installId);
              updateSt.setString(2, SETTING_NAME);
              updateSt.executeUpdate();
            }
          }
        }

      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    // Write handlers answer 200 with no body on success.
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для получения следующего id
   * @return следующий id
   */
  @GetMapping(value = "/next-id")
  public ResponseEntity<String> getNextSeqId(@RequestBody String body) {
    // Returns the next value of sequence app.seq_id as text. Each call advances the sequence, so a
    // value handed out here is used up even if the client never stores it.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String seqId;
    try {
      checkAuth(sessionId, connectionUrl);
      seqId = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();
          Statement st = pgConnection.createStatement();) {
        // nextval returns exactly one row, so the loop below assigns seqId once.
        ResultSet rs = st.executeQuery("select nextval('app.seq_id')");
        while (rs.next()) {
          seqId = rs.getString(1);
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Get id: " + seqId);
    return ResponseEntity.ok(seqId);
  }

  /**
   * Метод для получения шага в таблице класса UPDATE_STEP по заданным owner и topic
   * без учета шагов помеченных S.
   * @param owner
   * @param topic
   * @return шаг
   */
  @GetMapping(value = "/step-info")
  public ResponseEntity<String> getStepInfo(@RequestBody String body) {
  // Returns the type column of UPDATE_STEP rows in rtl.topics for the given topic and owner,
  // leaving out rows whose notes contain '|STATE S'.
  Map<String, String> paramsMap = getMapFromString(body);
  String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
  String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
  String topic = paramsMap.getOrDefault(PARAM_TOPIC, DEFAULT_PARAM_VALUE);
  String owner = paramsMap.getOrDefault(PARAM_OWNER, DEFAULT_PARAM_VALUE);
  String type;
  try {
    checkAuth(sessionId, connectionUrl);
    type = DEFAULT_PARAM_VALUE;
  } catch (Exception e) {
    return ResponseEntity.badRequest().body(e.getMessage());
  }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        // Rows are sorted by to_number(type) descending, and the loop below keeps the last row
        // read, so the result is the type that sorts lowest. If the matching types convert to 3,
        // 10 and 7, they arrive as 10, 7, 3 and the handler returns 3. Topic is matched with LIKE,
        // so '%' and '_' in the request act as wildcards. A row with null notes fails the NOT LIKE
        // test and is also left out.
        String sql = "select type from rtl.topics \n" +
            "where class='UPDATE_STEP' and topic like ? and owner=? and notes not like '%|STATE S%' " +
            "order by to_number(type) desc";
        try (PreparedStatement st = pgConnection.prepareStatement(sql);) {
        st.setString(1, topic);
        st.setString(2, owner);
        ResultSet rs = st.executeQuery();
        while (rs.next()) {
          type = rs.getString(1);
        }
      }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Get step info: " + type);
    return ResponseEntity.ok(type);
  }

  /**
   * Метод для обновления поля notes в записи в таблице класса UPDATE_STEP
   * @param notes
   * @param topic
   * @param owner
   * @param type
   * @return 200 если успешно
   */
  @PutMapping(value = "/step-info")
  public ResponseEntity<String> updateStepInfo(@RequestBody String body) {
    // Sets notes on UPDATE_STEP rows that match topic, owner and type exactly; unlike the GET,
    // topic is compared with '=' rather than LIKE. The update count is ignored, so a request that
    // matches no row still answers 200.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String notes = paramsMap.getOrDefault(PARAM_NOTES, DEFAULT_PARAM_VALUE);
    String topic = paramsMap.getOrDefault(PARAM_TOPIC, DEFAULT_PARAM_VALUE);
    String owner = paramsMap.getOrDefault(PARAM_OWNER, DEFAULT_PARAM_VALUE);
    String type = paramsMap.getOrDefault(PARAM_TYPE, DEFAULT_PARAM_VALUE);
    // The values are logged at debug level before authentication runs, so rejected requests also
    // appear in the debug log.
    LOG.debug("Update step info: notes=" + notes + " topic=" + topic + " owner=" + owner + " type=" + type);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "update rtl.topics\r\n"
            + "set notes=? where class='UPDATE_STEP' and topic=? and owner=? and type=?;";
        try (PreparedStatement updateSt = pgConnection.prepareStatement(sql)) {
          updateSt.setString(1, notes);
          updateSt.setString(2, topic);
          updateSt.setString(3, owner);
          updateSt.setString(4, type);
          updateSt.executeUpdate();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для получения информации по задаче из таблицы класса UPDATE_TASK rtl.TOPICS
   * Возвращаются поля owner, notes, type, id
   * Возвращенный string разбит на элементы ";", то есть может содержать в себе несколько
   * записей.
   * @param topic
   * @return string с owner;notes;type;id
   */
  @GetMapping(value = "/task-info")
  public ResponseEntity<String> getTaskInfo(@RequestBody String body) {
    // Gathers every UPDATE_TASK row for the exact topic into a single text result.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String topic = paramsMap.getOrDefault(PARAM_TOPIC, DEFAULT_PARAM_VALUE);
    String result;
    try {
      checkAuth(sessionId, connectionUrl);
      result = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "select owner, notes, type, id from rtl.topics\r\n"
            + "where class='UPDATE_TASK' and topic = ? order by to_number(owner) desc;";
        try (PreparedStatement st = pgConnection.prepareStatement(sql);) {
          st.setString(1, topic);
          ResultSet rs = st.executeQuery();
          while (rs.next()) {
            // Each row adds owner, notes, type and id as four ';'-separated key=value fields. A
            // ';' is placed before a row only when result is already non-empty, so the first row
            // has no leading separator. For two rows the body reads
            // owner=2;notes=a;type=1;id=7;owner=1;notes=b;type=1;id=8, and the client must group
            // every four fields. A null column appears as the text null, because string
            // concatenation renders null that way.
            result += (result.isEmpty() ? "" : ";") + "owner=" + rs.getString(1) + ";";
            result += "notes=" + rs.getString(2) + ";";
            result += "type=" + rs.getString(3) + ";";
            result += "id=" + rs.getString(4);
          }
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Get task info: " + result);
    return ResponseEntity.ok(result);
  }

  /**
   * Метод для обновления информации по задаче в таблице класса UPDATE_TASK rtl.TOPICS
   * @param notes
   * @param topic
   * @param owner
   */
  @PutMapping(value = "/task-info")
  public ResponseEntity<String> updateTaskInfo(@RequestBody String body) {
    // Replaces notes on every UPDATE_TASK row with the given topic and owner, whatever its type or
    // id. A request that matches nothing still answers 200.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String notes = paramsMap.getOrDefault(PARAM_NOTES, DEFAULT_PARAM_VALUE);
    String topic = paramsMap.getOrDefault(PARAM_TOPIC, DEFAULT_PARAM_VALUE);
    String owner = paramsMap.getOrDefault(PARAM_OWNER, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    // Logged only after authentication succeeds, unlike the step-info update, which logs first.
    LOG.debug("Update task info: notes=" + notes + " topic=" + topic + " owner=" + owner);
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "update rtl.topics\r\n" + "set notes=? where class='UPDATE_TASK' and topic=? and owner=?;";
        try (PreparedStatement updateSt = pgConnection.prepareStatement(sql)) {
          updateSt.setString(1, notes);
          updateSt.setString(2, topic);
          updateSt.setString(3, owner);
          updateSt.executeUpdate();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для записи информации по задаче в таблице класса UPDATE_TASK rtl.TOPICS
   * @param className
   * @param notes
   * @param topic
   * @param owner
   * @param type
   * @param id
   * @return 200 если успешно
   */
  @PostMapping(value = "/task-info")
  public ResponseEntity<String> saveTaskInfo(@RequestBody String body) {
    // Inserts one rtl.topics row whose class comes from the className key, so this handler can
    // write rows of any class, UPDATE_STEP included. All six values are bound as strings, and
    // absent keys are written as empty strings rather than nulls.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String className = paramsMap.getOrDefault(PARAM_CLASS_NAME, DEFAULT_PARAM_VALUE);
    String notes = paramsMap.getOrDefault(PARAM_NOTES, DEFAULT_PARAM_VALUE);
    String topic = paramsMap.getOrDefault(PARAM_TOPIC, DEFAULT_PARAM_VALUE);
    String owner = paramsMap.getOrDefault(PARAM_OWNER, "");
    String type = paramsMap.getOrDefault(PARAM_TYPE, DEFAULT_PARAM_VALUE);
    String id = paramsMap.getOrDefault(PARAM_ID, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    LOG.debug("Save task info: className=" + className + " notes=" + notes + " topic=" + topic + " owner="
        + owner + " type=" + type + " id=" + id);
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "INSERT INTO rtl.topics\r\n" + "(class, topic, owner, notes, type, id)\r\n"
            + "VALUES(?, ?, ?, ?, ?, ?);";
        try (PreparedStatement st = pgConnection.prepareStatement(sql)) {
          st.setString(1, className);
          st.setString(2, topic);
          st.setString(3, owner);
          st.setString(4, notes);
          st.setString(5, type);
          st.setString(6, id);
          // Any constraint or type-conversion error from the database surfaces as SQLException and
          // becomes a 500 carrying the driver's message.
          st.execute();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для получения данных из записи таблицы rtl.lraw
   * @param id
   * @return данные
   */
  @GetMapping(value = "/task-data")
  public ResponseEntity<String> getTaskData(@RequestBody String body) {
    // Reads the data column of rtl.lraw for the given id key. Note that the POST and DELETE
    // handlers name the same value dataId.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String id = paramsMap.getOrDefault(PARAM_ID, DEFAULT_PARAM_VALUE);
    String data;
    try {
      checkAuth(sessionId, connectionUrl);
      data = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "select data from rtl.lraw where id = ?";
        try (PreparedStatement st = pgConnection.prepareStatement(sql)) {
          st.setString(1, id);
          ResultSet rs = st.executeQuery();
          // If several rows share the id, the last one read wins; if none match, the body stays
          // empty.
          while (rs.next()) {
            // Decodes the bytes with the platform default charset. saveTaskData encodes with the
            // same default, so text written and read by one JVM comes back unchanged.
            data = new String(rs.getBytes(1));
          }
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Get task data: " + data);
    return ResponseEntity.ok(data);
  }

  /**
   * Метод для сохранения данных в таблице rtl.lraw
   * @param dataId
   * @param data
   * @return 200 если успешно
   */
  @PostMapping(value = "/task-data")
  public ResponseEntity<String> saveTaskData(@RequestBody String body) {
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String dataId = paramsMap.getOrDefault(PARAM_DATA_ID, DEFAULT_PARAM_VALUE);
    // The body is split on ';' before '=', so a data value containing ';' is cut at that point and
    // the remainder is parsed as further keys. A value containing '=' is kept whole.
    String data = paramsMap.getOrDefault(PARAM_DATA, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    LOG.debug("Save task data: dataId=" + dataId + " data=" + data);
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "insert into rtl.lraw\r\n" + "(id, data)\r\n" + "values(?, ?);";
        try (PreparedStatement insertSt = pgConnection.prepareStatement(sql)) {
          insertSt.setString(1, dataId);
          // Encodes with the platform default charset, matching the decoding in getTaskData.
          insertSt.setBytes(2, data.getBytes());
          insertSt.execute();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для удаления заданной записи из таблицы rtl.lraw
   * @param dataId
   * @return 200 если успешно
   */
  @DeleteMapping(value = "/task-data")
  public ResponseEntity<String> deleteTaskData(@RequestBody String body) {
    // Deletes every rtl.lraw row whose id equals dataId. A dataId that matches nothing still
    // answers 200.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String dataId = paramsMap.getOrDefault(PARAM_DATA_ID, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    LOG.debug("Delete task data: dataId=" + dataId);
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection(); Statement st = pgConnection.createStatement();) {
          String sql = "DELETE FROM rtl.lraw WHERE id = ?;";
          try (PreparedStatement insertSt = pgConnection.prepareStatement(sql)) {
            insertSt.setString(1, dataId);
            insertSt.executeUpdate();
          }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Запись в aud журнал
   * @param user
   * @param code
   * @param text
   * @return 200 если успешно
   */
  @PostMapping(value = "/write-log")
  public ResponseEntity<String> writeLog(@RequestBody String body) {
    // Writes one audit entry into aud.diary2 in three steps, each on its own connection: take the
    // next app.seq_id value as the row id, look up the caller's rtl.rtl_users id by session, then
    // insert. Because the steps are separate, the sequence value is used up even if a later step
    // fails with a 500.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String user = paramsMap.getOrDefault(PARAM_USER, DEFAULT_PARAM_VALUE);
    String code = paramsMap.getOrDefault(PARAM_CODE, DEFAULT_PARAM_VALUE);
    String text = paramsMap.getOrDefault(PARAM_TEXT, DEFAULT_PARAM_VALUE);
    String seqId;
    try {
      checkAuth(sessionId, connectionUrl);
      seqId = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();
          Statement st = pgConnection.createStatement();) {
        // get id
        ResultSet rs = st.executeQuery("select nextval('app.seq_id')");
        while (rs.next()) {
          seqId = rs.getString(1);
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    // This stays "" if no rtl_users row matches the session, and the diary row then gets a null
    // audsid.
    String audSId = DEFAULT_PARAM_VALUE;
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
          String sql = "select id from rtl.rtl_users where host_sid = ?";
          try (PreparedStatement st = pgConnection.prepareStatement(sql)) {
            // Only the text after the first '=' in sessionId is matched against host_sid, so
            // sessionId 'SID=abc' looks up 'abc'. With no '=', indexOf gives -1 and the whole
            // string is used.
            st.setString(1, sessionId.substring(sessionId.indexOf("=") + 1));
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
              // When several users share the host_sid, the last row read supplies the value that
              // is later parsed as a long.
              audSId = new String(rs.getBytes(1));
            }
          }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    LOG.debug("Delete task data: seqId=" + seqId + " audSId=" + audSId + " user=" + user + " code="
        + code + " text=" + text);
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();
          Statement st = pgConnection.createStatement();) {
        // The entry time comes from this server's clock at insert time, not from the database.
        Instant instant = Instant.now();
        long timeStampMillis = instant.toEpochMilli();
        String sql = "INSERT INTO aud.diary2\r\n" + "(id, \"time\", audsid, user_id, topic, code, \"text\")\r\n"
            + "VALUES(?, ?, ?, ?, 'P', ?, ?);";
        try (PreparedStatement insertSt = pgConnection.prepareStatement(sql)) {
          // seqId holds the nextval result as text and is converted back to a long for the numeric
          // id column.
          insertSt.setLong(1, Long.parseLong(seqId));
          insertSt.setTimestamp(2, new Timestamp(timeStampMillis));
          insertSt.setObject(3, audSId.isEmpty() ? null : Long.parseLong(audSId), Types.BIGINT);
          insertSt.setString(4, user);
          insertSt.setString(5, code);
          insertSt.setString(6, text);
          insertSt.execute();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Метод для получения версии postgres
   * @return версия
   */
  @GetMapping(value = "/pg-version")
  public ResponseEntity<String> getPostgresVersion(@RequestBody String body) {
    // Returns part of the text produced by PostgreSQL's version() function.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String pgVersion;
    try {
      checkAuth(sessionId, connectionUrl);
      pgVersion = DEFAULT_PARAM_VALUE;
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();
          Statement st = pgConnection.createStatement();) {
        ResultSet rs = st.executeQuery("select version();");
        if (rs.next()) {
          pgVersion = rs.getString(1);
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    // Keeps the text between the first space and the first comma. For 'PostgreSQL X.Y on host,
    // compiled by cc' this yields 'X.Y on host'.
    pgVersion = pgVersion.substring(pgVersion.indexOf(' ') + 1, pgVersion.indexOf(','));
    LOG.debug("Get CFTUPDATE.INSTALL_ID: " + pgVersion);
    return ResponseEntity.ok(pgVersion);
  }

  /**
   * Метод для получения версии dbi deployment rest
   * @return версия
   */
  @GetMapping(value = "/dbi-rest-version")
  public ResponseEntity<String> getDbiDeploymentRestVersion(@RequestBody String body) {
    // Reports the app.version property from the classpath resource version.properties; no database
    // access is involved.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    Properties properties = new Properties();
    try {
      try (InputStream in = getClass().getResourceAsStream("/version.properties")) {
        properties.load(in);
      }
    } catch (IOException e) {
      LOG.error("Error while reading app version");
    }
    // replace removes every occurrence of '-SNAPSHOT', so 'X.Y-SNAPSHOT' becomes 'X.Y' and a
    // release value passes through unchanged.
    String appVersion = properties.getProperty("app.version").replace("-SNAPSHOT", "");
    LOG.debug("Get CFTUPDATE.INSTALL_ID: " + appVersion);
    return ResponseEntity.ok(appVersion);
  }

  /**
   * Метод для записи версии приложения в настройки
   * @param applicationVersion
   * @return 200 если ок
   */
  @PutMapping(value = "/application-version")
  public ResponseEntity<String> updateApplicationVersion(@RequestBody String body) {
    // Overwrites the value of the APPLICATION.VERSION setting. Unlike the install id, no insert is
    // tried, so if that row does not exist nothing changes and the response is still 200.
    Map<String, String> paramsMap = getMapFromString(body);
    String sessionId = paramsMap.getOrDefault(PARAM_SESSION_ID, DEFAULT_PARAM_VALUE);
    String connectionUrl = paramsMap.getOrDefault(PARAM_CONNECTION_URL, DEFAULT_PARAM_VALUE);
    String applicationVersion = paramsMap.getOrDefault(PARAM_APPLICATION_VERSION, DEFAULT_PARAM_VALUE);
    LOG.debug("Update application version: version=" + applicationVersion);
    try {
      checkAuth(sessionId, connectionUrl);
    } catch (Exception e) {
      return ResponseEntity.badRequest().body(e.getMessage());
    }
    try {
      DataSource dataSource = DbiConnectionUtils.createPgDataSource(cs.getDataSource().getUrl(),
          cs.getDataSource().getUser(), cs.getDataSource().getPwd(), cs.getSchemaName());
      try (Connection pgConnection = dataSource.getConnection();) {
        String sql = "update rtl.settings\r\n"
            + "set value=? where name='APPLICATION.VERSION';";
        try (PreparedStatement updateSt = pgConnection.prepareStatement(sql)) {
          updateSt.setString(1, applicationVersion);
          updateSt.executeUpdate();
        }
      }
    } catch (SQLException | RestException e) {
      LOG.error(e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }
    return ResponseEntity.ok().build();
  }

  /**
   * Parses 'k1=v1;k2=v2' into a map: it splits on ';' first, then splits each piece on its first
   * '=' only. A piece without '=' maps its whole text to the empty string, and a repeated key
   * keeps its last value. Keys are not trimmed, so 'a=1; b=2' yields the keys 'a' and ' b', and '
   * b' then fails to match any lookup. Any exception is logged, and the entries parsed up to that
   * point are returned.
   */
  private static Map<String, String> getMapFromString(String body) {
    Map<String, String> map = new HashMap<>();
    try {
      for (String keyValue : body.split(";")) {
        String[] pairs = keyValue.split("=", 2);
        map.put(pairs[0], pairs.length == 1 ? "" : pairs[1]);
      }
    } catch (Exception e) {
      LOG.error(e.getMessage());
    }
    return map;
  }

}
