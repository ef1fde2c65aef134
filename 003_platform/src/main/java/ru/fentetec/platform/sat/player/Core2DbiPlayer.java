/*
 * Core2 player variant that turns off script locking, action-number context updates and the pre-
 * and post-action hooks by overriding them with empty bodies. Before results are saved, it copies
 * the REPLICATION rows of the current user session into the replication and repl_stack tables.
 * Rows are read through the BusinessDAO connection and written through the JUnitDAO connection.
 * Copied rows get fresh ids from the rep_id sequence, one per distinct source id, and all rows are
 * collected in memory before any insert.
 */
package ru.fentetec.platform.sat.player;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.player.orm.ScActions;
import ru.fentetec.platform.sat.player.orm.Scripts;

public class Core2DbiPlayer extends Core2Player {
    
    public Core2DbiPlayer(String testId) {
        super(testId);
    }

    public Core2DbiPlayer(Scripts script) {
        super(script);
    }
    
    public Core2DbiPlayer(Scripts script, boolean app) {
        super(script, app);
    }
      
    @Override
    protected Varchar2 saveResults(Number testId, Varchar2 errorMessage) {
         // A failed copy is wrapped in CoreRuntimeException, so super.saveResults is not reached
         // and no results are saved.
         try {
             Core2DbiPlayer.saveReplication();
         } catch (SQLException e) {
              throw new CoreRuntimeException(e); 
         }
         return super.saveResults(testId, errorMessage);
    }
    
    /**
     * This override and the three after it have empty bodies, so the Core2Player behaviour behind
     * these hooks does not run for this player.
     */
    @Override
    protected void lockScript(){
    }

    @Override
    protected void setNumActionInDbContext(ScActions action){
    }

    @Override
    protected void preRunAction(){
    }

    @Override
    protected void postRunAction(ScActions action, ActionStatManager mgr){
    }
    
    
    /**
     * One REPLICATION row ready to insert: id is the newly drawn sequence value, not the source
     * row id, and ses is the target session.
     */
    private static class Replication {
        
        long id;
        long ses;
        String objId;
        String classId;
        String event;
        String bType;
        String qual;
        String value;
        String oldValue;
        
        public Replication(long id, long ses, String objId, String classId, String event, String bType, String qual, String value, String oldValue) {
            this.id = id;
            this.ses = ses;
            this.objId = objId;
            this.classId = classId;
            this.event = event;
            this.bType = bType;
            this.qual = qual;
            this.value = value;
            this.oldValue = oldValue;
        }
    }
    
    private static void saveReplication() throws SQLException {
        String sql = "select r.obj_id, r.class_id, r.event, r.btype, r.qual, r.value, r.old_value, r.id " +
                      "\tfrom REPLICATION r  \r\n" +
                      "where r.ses = ? order by r.ID";
         PreparedStatement cs=null;
         try{
             cs = BusinessDAO.get().getCurrentConnection().prepareCall(sql);
             // The source session id comes from BusinessDAO and is bound as Varchar2, while ses
             // for the inserted rows is the JUnitDAO session id.
             Statement.set(cs, 1, new Varchar2(Long.valueOf(SessionContext.get().getUserSessionId(BusinessDAO.get()).longValue())));
             long ses = SessionContext.get().getUserSessionId(JUnitDAO.get()).longValue();
             ResultSet rs = cs.executeQuery();
             Long id = getRepId();
             Long replId = null;
             Long prevId = null;
             List<Replication> replicationList = new ArrayList<>();
             while (rs!=null && rs.next()){
                     replId = rs.getLong(8);
                     // A new rep_id value is drawn whenever the source id changes; prevId starts
                     // null, so the first row always draws one. Example: source ids 5, 5, 7
                     // receive new ids A, A, B.
                     if(!replId.equals(prevId))
                         id = Core2DbiPlayer.getRepId();
                     String objId = rs.getString(1); 
                     String classId = rs.getString(2);
                     String event = rs.getString(3);
                     String bType = rs.getString(4);
                     String qual = rs.getString(5);
                     String value = rs.getString(6);
                     String oldValue = rs.getString(7);
                     replicationList.add(new Replication(id, ses, objId, classId, event, bType, qual, value, oldValue));
                     prevId = rs.getLong(8);
             }
             rs.close();
             // Inserts run only after the whole result set has been read and closed.
             Core2DbiPlayer.insertReplication(replicationList);
         }
         finally{
             Statement.close(cs);
         }
    }
    
    
    /**
     * Batches replication rows, plus one repl_stack row each time the id changes, which yields one
     * row per distinct id only when equal ids are adjacent, as saveReplication produces them.
     */
    private static void insertReplication(List<Replication> replicationList) throws SQLException{
         int countBatch=0;
         int  MAX_BATCH = 1000;
         long  prevReplId=0;
         try(PreparedStatement insertReplication = JUnitDAO.get().getCurrentConnection().prepareCall("insert into replication (id,obj_id,class_id,event,btype,qual,value,old_value,ses) values(?,?,?,?,?,?,?,?,?)");
             PreparedStatement insertReplStack = JUnitDAO.get().getCurrentConnection().prepareCall("insert into repl_stack (id) values(?)")){
            for(Replication replication : replicationList){
                  Statement.set(insertReplication, 1, new Number(replication.id));
                  Statement.set(insertReplication, 2, new Varchar2(replication.objId));
                  Statement.set(insertReplication, 3, new Varchar2(replication.classId));
                  Statement.set(insertReplication, 4, new Varchar2(replication.event));
                  Statement.set(insertReplication, 5, new Varchar2(replication.bType));
                  Statement.set(insertReplication, 6, new Varchar2(replication.qual));
                  Statement.set(insertReplication, 7, new Varchar2(replication.value));
                  Statement.set(insertReplication, 8, new Varchar2(replication.oldValue));
                  Statement.set(insertReplication, 9, new Varchar2(replication.ses));
                  insertReplication.addBatch();
                  countBatch++;
                  // A repl_stack row is added when the id differs from the previous one;
                  // prevReplId starts at 0.
                  if(replication.id != prevReplId){
                       Statement.set(insertReplStack, 1, new Number(replication.id));
                       insertReplStack.addBatch();
                       prevReplId = replication.id;
                       countBatch++;
                  } 
                  // Each row adds 2 to countBatch, or 3 when it starts a new id; with all ids
                  // distinct the batches flush after 334 rows (1002).
                  countBatch++;
                  if(countBatch >= MAX_BATCH){
                       // Both batches flush together, so repl_stack entries reach the database in
                       // the same round as their replication rows.
                       insertReplication.executeBatch();
                       insertReplStack.executeBatch();
                       countBatch =0;
                  }
            }   
            // Sends whatever is left below the threshold; both statements are closed by
            // try-with-resources.
            if(countBatch >0 ){
                insertReplication.executeBatch();
                insertReplStack.executeBatch();
            }
        }
    }
    
     /**
      * Returns the next rep_id sequence value from the JUnitDAO connection, or Long.MIN_VALUE if
      * the query returns no row.
      */
     private static long getRepId() throws SQLException{
         PreparedStatement cs=null;
         long id = Long.MIN_VALUE;
         try{
             cs = JUnitDAO.get().getCurrentConnection().prepareCall("select rep_id.nextval from dual");
             ResultSet rs = cs.executeQuery();
             if (rs!=null && rs.next())
                     id = rs.getLong(1);
             return id; 
         }
         finally{
             Statement.close(cs);
         }
     }
}
