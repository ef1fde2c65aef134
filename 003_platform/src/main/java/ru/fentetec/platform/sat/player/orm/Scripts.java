package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant.ClobTable;
import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Inherited members called here, such as setId, setClassId, setCollectionId, checkRefresh$, save
 * and the collection helpers, supply the id, class, state and persistence side, while this class
 * adds the attribute fields and the conversions to Row and RowTable.
 */
public class Scripts extends Instance {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Attribute fields hold raw Java values and null stands for an empty column. They are public,
	 * so a direct write skips the checkRefresh$ call and the null and length rules that the
	 * setters apply.
	 */
	public java.lang.String name;
    public java.lang.Long recs;
    public java.lang.Long actions;
    public java.lang.Long tests;
    /**
     * Either a loaded CLOB or a temporary one that setScript creates on the current connection;
     * once it exists, setScript rewrites its text in place instead of replacing the object.
     */
    public java.sql.Clob script;
    public java.lang.String user;
    public java.lang.String note;
    public java.lang.String javaTest;
    public java.lang.Long cmp;
    public java.lang.Boolean complex;
    public java.lang.Long units;
    /**
     * The trailing underscore is needed because protected is a Java keyword; Row and RowTable
     * carry this value in C_PROTECTED.
     */
    public java.lang.Long protected_;
    public java.lang.Boolean isCommit;
    public java.lang.Boolean noGroupRun;
    public java.lang.String stateNote;
    public java.lang.String osUser;
    public java.lang.Boolean broken;
    public java.lang.String guid;
    public java.lang.Boolean needProfile;
    /**
     * The only numeric attribute kept as BigDecimal: setTypeGen stores Number.getValue() instead
     * of getLongValue(), and typeGen is not sequence-backed, so seq never skips it.
     */
    public java.math.BigDecimal typeGen;
    public java.lang.Boolean error;
    public java.lang.String request;
    public java.lang.Long cmpE;
    public java.lang.Long lastNum;
    public java.lang.Long keys;
    public java.lang.Long files;
    public java.lang.String sesId;
    public java.lang.Boolean replaceId;
    public java.lang.String runParams;
    public java.lang.String userResp;
    public java.lang.Boolean restore;
    public java.lang.String subsys;
    
	/**
	 * Returns the raw name field, so a record without a name gives a Java null here.
	 */
	public java.lang.String toString() {
		return name;
	}

	/**
	 * Every constructor runs initConstructor$ right after super(), so table name, version column
	 * and class ids are in place before any copying or collection assignment.
	 */
	public Scripts() {
		super();
		initConstructor$();
	}
	
	/**
	 * Sets the table used for rows and for version checks, the version column sn, and both class
	 * ids to SCRIPTS; state ids start null and cached$ is set to 1.
	 */
	private void initConstructor$() {
    version$table = "Z#SCRIPTS";
    version$name = "sn";
    table$name = "Z#SCRIPTS";
	  this.initialStateId = null;
	  this.stateId = null;
	  this.ownClassId ="SCRIPTS"; 
	  this.classId = "SCRIPTS";
	  this.cached$ = 1;
	}

	/**
	 * Copies that into this through that.copy(this), so each value passes through this object's
	 * setters; when that has script text, this object gets its own CLOB holding a copy of it.
	 */
	public Scripts(Scripts that) {
		super();
		initConstructor$();
		that.copy(this);
	}

	/**
	 * Creates an empty record already bound to the given collection id.
	 */
	public Scripts(Number collectionId) {
		super();
		initConstructor$();
		setCollectionId(collectionId);
	}

	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}

	/**
	 * Adds this level's sn version number to the sum returned by the superclass, counting a null
	 * sn as 0: sn 5 with a superclass sum of 7 gives 12.
	 */
	public java.lang.Long getSumSN$() {
		return (this.getSn().isNull_booleanValue() ? 0l : this.getSn().getLongValue()) + super.getSumSN$();
	}	


      ////////////////////////////////////////////////////////////////////---------init---------------/////////////////////////////////

public void init(Scripts.RowTable rt_) {
    // With seq and set both null-valued, the three-argument init treats seq as TRUE and set as the
    // last key of rt_.ID, so this reads the last row with every attribute.
    init(rt_, Null.toBoolean(), Null.toNumber());
}
  public void init(Scripts.RowTable rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber());
  }
  /**
   * Copies row set_ of a column table into this record. A column with no entry at that key yields
   * an empty value of its type, and with seq FALSE the nine sequence-backed numbers keep their
   * current values. A null-valued set_ is overwritten in place with rt_.ID.last(), so the caller's
   * Number object changes.
   */
  public void init(Scripts.RowTable rt_, Boolean seq_, Number set_) {
    // A null or null-valued flag means TRUE.
    if (seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    if (set_ == null) {
      set_ = new Number();
    }
    boolean seq = seq_.booleanValue();
    if (set_.isNull_booleanValue()) {
      set_.assign(rt_.ID.last());
    }
    // Returns before any setter runs, so a key absent from rt_.ID leaves the record exactly as it
    // was.
    if (!rt_.ID.exists(set_).booleanValue()) {
      return;
      }
// Repeats the check above, so at this point the stored id is always the one taken.
setId((rt_.ID.exists(set_).booleanValue()?rt_.ID.get(set_):new Number()));
setClassId((rt_.CLASS_ID.exists(set_).booleanValue()?rt_.CLASS_ID.get(set_):new Varchar2()));
setStateId((rt_.STATE_ID.exists(set_).booleanValue()?rt_.STATE_ID.get(set_):new Varchar2()));
setCollectionId((rt_.COLLECTION_ID.exists(set_).booleanValue()?rt_.COLLECTION_ID.get(set_):new Number()));
setName((rt_.C_NAME.exists(set_).booleanValue()?rt_.C_NAME.get(set_):new Varchar2()));
		// Each if(seq) guard skips a sequence-backed number and leaves the record's current value
		// in place.
		if(seq){
setRecs((rt_.C_RECS.exists(set_).booleanValue()?rt_.C_RECS.get(set_):new Number()));
		}
		if(seq){
setActions((rt_.C_ACTIONS.exists(set_).booleanValue()?rt_.C_ACTIONS.get(set_):new Number()));
		}
		if(seq){
setTests((rt_.C_TESTS.exists(set_).booleanValue()?rt_.C_TESTS.get(set_):new Number()));
		}
// Goes through setScript, which writes the text into this record's own CLOB and does not keep the
// source object.
setScript((rt_.C_SCRIPT.exists(set_).booleanValue()?rt_.C_SCRIPT.get(set_):new Clob()));
setUser((rt_.C_USER.exists(set_).booleanValue()?rt_.C_USER.get(set_):new Varchar2()));
setNote((rt_.C_NOTE.exists(set_).booleanValue()?rt_.C_NOTE.get(set_):new Varchar2()));
setJavaTest((rt_.C_JAVA_TEST.exists(set_).booleanValue()?rt_.C_JAVA_TEST.get(set_):new Varchar2()));
		if(seq){
setCmp((rt_.C_CMP.exists(set_).booleanValue()?rt_.C_CMP.get(set_):new Number()));
		}
// Flag columns hold text in RowTable and pass through rtl.char_bool to become a Boolean; a missing
// entry falls back to new Boolean().
setComplex((rt_.C_COMPLEX.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_COMPLEX.get(set_)) : new Boolean()));
		if(seq){
setUnits((rt_.C_UNITS.exists(set_).booleanValue()?rt_.C_UNITS.get(set_):new Number()));
		}
		if(seq){
setProtected_((rt_.C_PROTECTED.exists(set_).booleanValue()?rt_.C_PROTECTED.get(set_):new Number()));
		}
setIsCommit((rt_.C_IS_COMMIT.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_IS_COMMIT.get(set_)) : new Boolean()));
setNoGroupRun((rt_.C_NO_GROUP_RUN.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_NO_GROUP_RUN.get(set_)) : new Boolean()));
setStateNote((rt_.C_STATE_NOTE.exists(set_).booleanValue()?rt_.C_STATE_NOTE.get(set_):new Varchar2()));
setOsUser((rt_.C_OS_USER.exists(set_).booleanValue()?rt_.C_OS_USER.get(set_):new Varchar2()));
setBroken((rt_.C_BROKEN.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_BROKEN.get(set_)) : new Boolean()));
setGuid((rt_.C_GUID.exists(set_).booleanValue()?rt_.C_GUID.get(set_):new Varchar2()));
setNeedProfile((rt_.C_NEED_PROFILE.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_NEED_PROFILE.get(set_)) : new Boolean()));
setTypeGen((rt_.C_TYPE_GEN.exists(set_).booleanValue()?rt_.C_TYPE_GEN.get(set_):new Number()));
setError((rt_.C_ERROR.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_ERROR.get(set_)) : new Boolean()));
setRequest((rt_.C_REQUEST.exists(set_).booleanValue()?rt_.C_REQUEST.get(set_):new Varchar2()));
		if(seq){
setCmpE((rt_.C_CMP_E.exists(set_).booleanValue()?rt_.C_CMP_E.get(set_):new Number()));
		}
// lastNum is read whatever seq says; it is not one of the sequence-backed attributes.
setLastNum((rt_.C_LAST_NUM.exists(set_).booleanValue()?rt_.C_LAST_NUM.get(set_):new Number()));
		if(seq){
setKeys((rt_.C_KEYS.exists(set_).booleanValue()?rt_.C_KEYS.get(set_):new Number()));
		}
		if(seq){
setFiles((rt_.C_FILES.exists(set_).booleanValue()?rt_.C_FILES.get(set_):new Number()));
		}
setSesId((rt_.C_SES_ID.exists(set_).booleanValue()?rt_.C_SES_ID.get(set_):new Varchar2()));
setReplaceId((rt_.C_REPLACE_ID.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_REPLACE_ID.get(set_)) : new Boolean()));
setRunParams((rt_.C_RUN_PARAMS.exists(set_).booleanValue()?rt_.C_RUN_PARAMS.get(set_):new Varchar2()));
setUserResp((rt_.C_USER_RESP.exists(set_).booleanValue()?rt_.C_USER_RESP.get(set_):new Varchar2()));
setRestore((rt_.C_RESTORE.exists(set_).booleanValue() ? rtl.char_bool(rt_.C_RESTORE.get(set_)) : new Boolean()));
setSubsys((rt_.C_SUBSYS.exists(set_).booleanValue()?rt_.C_SUBSYS.get(set_):new Varchar2()));
		    }
  /**
   * seq is passed null-valued, which the two-argument init turns into TRUE.
   */
  public void init(Row rt_) {
    init(rt_, Null.toBoolean());
  }
  /**
   * Takes every value straight from the Row without existence checks; each Row field starts as an
   * empty value, so a Row that was never filled clears this record's attributes.
   */
  public void init(Row rt_, Boolean seq_) {
    if (seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    boolean seq = seq_.booleanValue();
setId(rt_.ID);
setClassId(rt_.CLASS_ID);
setStateId(rt_.STATE_ID);
setCollectionId(rt_.COLLECTION_ID);
setName(rt_.C_NAME);
		if(seq){
setRecs(rt_.C_RECS);
		}
		if(seq){
setActions(rt_.C_ACTIONS);
		}
		if(seq){
setTests(rt_.C_TESTS);
		}
setScript(rt_.C_SCRIPT);
setUser(rt_.C_USER);
setNote(rt_.C_NOTE);
setJavaTest(rt_.C_JAVA_TEST);
		if(seq){
setCmp(rt_.C_CMP);
		}
// Row keeps flags as Varchar2 text, so they pass through rtl.char_bool before reaching the Boolean
// setters.
setComplex(rtl.char_bool(rt_.C_COMPLEX));
		if(seq){
setUnits(rt_.C_UNITS);
		}
		if(seq){
setProtected_(rt_.C_PROTECTED);
		}
setIsCommit(rtl.char_bool(rt_.C_IS_COMMIT));
setNoGroupRun(rtl.char_bool(rt_.C_NO_GROUP_RUN));
setStateNote(rt_.C_STATE_NOTE);
setOsUser(rt_.C_OS_USER);
setBroken(rtl.char_bool(rt_.C_BROKEN));
setGuid(rt_.C_GUID);
setNeedProfile(rtl.char_bool(rt_.C_NEED_PROFILE));
setTypeGen(rt_.C_TYPE_GEN);
setError(rtl.char_bool(rt_.C_ERROR));
setRequest(rt_.C_REQUEST);
		if(seq){
setCmpE(rt_.C_CMP_E);
		}
setLastNum(rt_.C_LAST_NUM);
		if(seq){
setKeys(rt_.C_KEYS);
		}
		if(seq){
setFiles(rt_.C_FILES);
		}
setSesId(rt_.C_SES_ID);
setReplaceId(rtl.char_bool(rt_.C_REPLACE_ID));
setRunParams(rt_.C_RUN_PARAMS);
setUserResp(rt_.C_USER_RESP);
setRestore(rtl.char_bool(rt_.C_RESTORE));
setSubsys(rt_.C_SUBSYS);
		    }
	public void preModified() {
		super.preModified();
	}

	public void preSave() {
		super.preSave();
	}

	/**
	 * Returns false as soon as any attribute field of this class is non-null and asks the
	 * superclass only when all of them are null; a false flag or an empty CLOB still counts as
	 * present, because the field holds an object.
	 */
	public boolean isEmptyComponent$() {
		if(this.name!=null){
        return false;
    }
		if(this.recs!=null){
        return false;
    }
		if(this.actions!=null){
        return false;
    }
		if(this.tests!=null){
        return false;
    }
		if(this.script!=null){
        return false;
    }
		if(this.user!=null){
        return false;
    }
		if(this.note!=null){
        return false;
    }
		if(this.javaTest!=null){
        return false;
    }
		if(this.cmp!=null){
        return false;
    }
		if(this.complex!=null){
        return false;
    }
		if(this.units!=null){
        return false;
    }
		if(this.protected_!=null){
        return false;
    }
		if(this.isCommit!=null){
        return false;
    }
		if(this.noGroupRun!=null){
        return false;
    }
		if(this.stateNote!=null){
        return false;
    }
		if(this.osUser!=null){
        return false;
    }
		if(this.broken!=null){
        return false;
    }
		if(this.guid!=null){
        return false;
    }
		if(this.needProfile!=null){
        return false;
    }
		if(this.typeGen!=null){
        return false;
    }
		if(this.error!=null){
        return false;
    }
		if(this.request!=null){
        return false;
    }
		if(this.cmpE!=null){
        return false;
    }
		if(this.lastNum!=null){
        return false;
    }
		if(this.keys!=null){
        return false;
    }
		if(this.files!=null){
        return false;
    }
		if(this.sesId!=null){
        return false;
    }
		if(this.replaceId!=null){
        return false;
    }
		if(this.runParams!=null){
        return false;
    }
		if(this.userResp!=null){
        return false;
    }
		if(this.restore!=null){
        return false;
    }
		if(this.subsys!=null){
        return false;
    }
		return super.isEmptyComponent$();
	}
	
	
	   public void updateMappedColumns() {
		  
		  }
	
	
	
	
	


	/**
	 * Calls checkRefresh$ before reading and returns a new Varchar2 built from the field, so a
	 * null field still comes back as an object and never as a Java null.
	 */
	public Varchar2 getName() {
      checkRefresh$();
      return new Varchar2(this.name);
   }
	
	/**
	 * A Java null and a null-valued Varchar2 both clear the field; anything else stores the plain
	 * String, with no length limit, unlike note and stateNote.
	 */
	public void setName(Varchar2 name) {
     checkRefresh$();
	   if(name == null || name.isNull_booleanValue()){
        this.name = null;
		   return;
		 }
	      this.name = name.getValue();
			}
	
	/**
	 * Builds a new Number from the Long field on every call.
	 */
	public Number getRecs() {
      checkRefresh$();
      return new Number(this.recs);
   }
	
	/**
	 * Only the long from getLongValue() is kept, and null or null-valued input clears the field.
	 */
	public void setRecs(Number recs) {
     checkRefresh$();
	   if(recs == null || recs.isNull_booleanValue()){
        this.recs = null;
		   return;
		 }
	      this.recs = recs.getLongValue();
			}
	
	/**
	 * Same wrapping as getRecs; actions is sequence-backed.
	 */
	public Number getActions() {
      checkRefresh$();
      return new Number(this.actions);
   }
	
	/**
	 * Same null handling as setRecs; as a sequence-backed attribute it may later be overwritten by
	 * init(Boolean, Boolean).
	 */
	public void setActions(Number actions) {
     checkRefresh$();
	   if(actions == null || actions.isNull_booleanValue()){
        this.actions = null;
		   return;
		 }
	      this.actions = actions.getLongValue();
			}
	
	/**
	 * Returns a fresh Number built from the Long field.
	 */
	public Number getTests() {
      checkRefresh$();
      return new Number(this.tests);
   }
	
	/**
	 * Sequence-backed like recs and actions; null or null-valued input clears it.
	 */
	public void setTests(Number tests) {
     checkRefresh$();
	   if(tests == null || tests.isNull_booleanValue()){
        this.tests = null;
		   return;
		 }
	      this.tests = tests.getLongValue();
			}
	
	/**
	 * Like the other getters, builds a new Clob wrapper from the field after checkRefresh$.
	 */
	public Clob getScript() {
      checkRefresh$();
      return new Clob(this.script);
   }
	
	/**
	 * Writes the new text into a CLOB owned by this record. An existing CLOB is first shrunk to
	 * the new length and then overwritten from position 1; with none present and non-null input, a
	 * temporary CLOB is created on the current JUnitDAO connection. Null or null-valued input
	 * empties an existing CLOB and then drops it. Driver errors while truncating become
	 * CanNotUpdateReadOnlyLOBException, and other failures become NotImplemented with a label
	 * naming the step.
	 */
	public void setScript(Clob script) {
     checkRefresh$();
	java.sql.Clob oldClob = null;
	boolean isNull = script == null || script.isNull_booleanValue();
   // The length counts Java chars of toString(), and the same count drives both the truncation and
   // the empty-text shortcut below.
   long newLength = isNull ? 0 : script.toString().length();
   if(this.script != null){
     // Length and truncation are applied to the object returned by Clob.unwrapProxy, not to the
     // field's wrapper.
     oldClob = Clob.unwrapProxy(this.script);
		 try {			long oldLength = oldClob.length();
			// Truncating first keeps a shorter text from leaving the old tail behind: old text of
			// 10 chars and new text abc give truncate(3), then setString writes 3 chars and the
			// CLOB holds abc.
			if(newLength <= oldLength){
				oldClob.truncate(newLength);
			}
			else {
				// Truncating to the current length keeps the content; with old 3 chars and new 10
				// chars, setString below then overwrites the 3 and extends the CLOB to 10.
				oldClob.truncate(oldLength);

			}
		 }
		 catch(java.sql.SQLException e){ throw new CanNotUpdateReadOnlyLOBException();
		 }
		 catch(java.lang.Throwable e){
			 throw new NotImplemented("ClobType.setScript check "+e.getMessage());
		 }
		 // Null input reaches here only after the old CLOB was truncated to 0, so its content is
		 // cleared before the field is set to null.
		 if(isNull) {
       this.script = null;
       return;
     }
	 }
	 else {
	   // With no CLOB and null input there is nothing to create, and the field is already null.
	   if(isNull)return;
 	   try {
	  // The temporary CLOB is created on JUnitDAO.get().getCurrentConnection() and wrapped by
	  // Clob.generateProxy, so this path needs a current connection.
	  this.script =Clob.generateProxy(Clob.createTemporary(JUnitDAO.get().getCurrentConnection()));
	   }
		 catch(java.sql.SQLException e) {
			 throw new NotImplemented("ClobType.setScript 1 createTemporary");
		 }
		 catch(java.lang.Throwable e) {
			 throw new NotImplemented("ClobType.setScript 2 createTemporary "+e.getMessage());
		 }
	 }
	 // Empty but non-null text stops here, which leaves an empty CLOB in the field, truncated or
	 // freshly created, instead of null.
	 if(newLength == 0)return; 
	 try {
		 // CLOB positions start at 1, so the text is written from its first character.
		 this.script.setString(1,script.toString());
	 }
		catch(java.sql.SQLException e) {
			 throw new NotImplemented("ClobType.setScript 1 setString");
		 }
		 catch(java.lang.Throwable e) {
			 throw new NotImplemented("ClobType.setScript 2 setString "+e.getMessage());
		 }
				}
	
	/**
	 * Returns a fresh Varchar2 built from the stored String after checkRefresh$.
	 */
	public Varchar2 getUser() {
      checkRefresh$();
      return new Varchar2(this.user);
   }
	
	/**
	 * No length limit is applied to user, unlike note and stateNote.
	 */
	public void setUser(Varchar2 user) {
     checkRefresh$();
	   if(user == null || user.isNull_booleanValue()){
        this.user = null;
		   return;
		 }
	      this.user = user.getValue();
			}
	
	public Varchar2 getNote() {
      checkRefresh$();
      return new Varchar2(this.note);
   }
	
	/**
	 * note is capped at 4000 characters: a 4000-char value is stored, while a 4001-char value
	 * throws ValueErrorException and leaves the old value in place.
	 */
	public void setNote(Varchar2 note) {
     checkRefresh$();
	   if(note == null || note.isNull_booleanValue()){
        this.note = null;
		   return;
		 }
	  // The cap is checked on String.length(), so it counts Java chars.
	  int maxLength = 4000;
    if(!note.isNull_booleanValue() && note.getValue().length() > maxLength){
           throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
		}	 this.note = note.getValue();
			}
	
	public Varchar2 getJavaTest() {
      checkRefresh$();
      return new Varchar2(this.javaTest);
   }
	
	/**
	 * Stores the plain String; null or null-valued input clears it.
	 */
	public void setJavaTest(Varchar2 javaTest) {
     checkRefresh$();
	   if(javaTest == null || javaTest.isNull_booleanValue()){
        this.javaTest = null;
		   return;
		 }
	      this.javaTest = javaTest.getValue();
			}
	
	public Number getCmp() {
      checkRefresh$();
      return new Number(this.cmp);
   }
	
	/**
	 * cmp is sequence-backed, so compareTo with seq FALSE ignores it and init(Boolean, Boolean)
	 * may fill it.
	 */
	public void setCmp(Number cmp) {
     checkRefresh$();
	   if(cmp == null || cmp.isNull_booleanValue()){
        this.cmp = null;
		   return;
		 }
	      this.cmp = cmp.getLongValue();
			}
	
	/**
	 * Flag getters come in pairs: isX does checkRefresh$ and wraps the field, and getX only
	 * delegates to isX.
	 */
	public Boolean isComplex() {
      checkRefresh$();
      return new Boolean(this.complex);
   }
	
        /**
         * Alias that reaches checkRefresh$ through isComplex.
         */
        public Boolean getComplex() {
          return isComplex();
          }
        	
	/**
	 * Stores the Boolean's getValue(); null or null-valued input clears the flag rather than
	 * setting it to false.
	 */
	public void setComplex(Boolean complex) {
     checkRefresh$();
	   if(complex == null || complex.isNull_booleanValue()){
        this.complex = null;
		   return;
		 }
	      this.complex = complex.getValue();
			}
	
	public Number getUnits() {
      checkRefresh$();
      return new Number(this.units);
   }
	
	/**
	 * Sequence-backed; only the long from getLongValue() is kept.
	 */
	public void setUnits(Number units) {
     checkRefresh$();
	   if(units == null || units.isNull_booleanValue()){
        this.units = null;
		   return;
		 }
	      this.units = units.getLongValue();
			}
	
	public Number getProtected_() {
      checkRefresh$();
      return new Number(this.protected_);
   }
	
	/**
	 * Sequence-backed; Row and RowTable carry this value as C_PROTECTED.
	 */
	public void setProtected_(Number protected_) {
     checkRefresh$();
	   if(protected_ == null || protected_.isNull_booleanValue()){
        this.protected_ = null;
		   return;
		 }
	      this.protected_ = protected_.getLongValue();
			}
	
	public Boolean isIsCommit() {
      checkRefresh$();
      return new Boolean(this.isCommit);
   }
	
        public Boolean getIsCommit() {
          return isIsCommit();
          }
        	
	/**
	 * Stores getValue() of the flag; null or null-valued input clears it.
	 */
	public void setIsCommit(Boolean isCommit) {
     checkRefresh$();
	   if(isCommit == null || isCommit.isNull_booleanValue()){
        this.isCommit = null;
		   return;
		 }
	      this.isCommit = isCommit.getValue();
			}
	
	public Boolean isNoGroupRun() {
      checkRefresh$();
      return new Boolean(this.noGroupRun);
   }
	
        public Boolean getNoGroupRun() {
          return isNoGroupRun();
          }
        	
	/**
	 * Same null handling as the other flag setters.
	 */
	public void setNoGroupRun(Boolean noGroupRun) {
     checkRefresh$();
	   if(noGroupRun == null || noGroupRun.isNull_booleanValue()){
        this.noGroupRun = null;
		   return;
		 }
	      this.noGroupRun = noGroupRun.getValue();
			}
	
	public Varchar2 getStateNote() {
      checkRefresh$();
      return new Varchar2(this.stateNote);
   }
	
	/**
	 * Capped at 4000 characters exactly like note; a longer value throws ValueErrorException and
	 * the field keeps its previous value.
	 */
	public void setStateNote(Varchar2 stateNote) {
     checkRefresh$();
	   if(stateNote == null || stateNote.isNull_booleanValue()){
        this.stateNote = null;
		   return;
		 }
	  int maxLength = 4000;
    if(!stateNote.isNull_booleanValue() && stateNote.getValue().length() > maxLength){
           throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
		}	 this.stateNote = stateNote.getValue();
			}
	
	public Varchar2 getOsUser() {
      checkRefresh$();
      return new Varchar2(this.osUser);
   }
	
	/**
	 * Stores the plain String with no length check.
	 */
	public void setOsUser(Varchar2 osUser) {
     checkRefresh$();
	   if(osUser == null || osUser.isNull_booleanValue()){
        this.osUser = null;
		   return;
		 }
	      this.osUser = osUser.getValue();
			}
	
	public Boolean isBroken() {
      checkRefresh$();
      return new Boolean(this.broken);
   }
	
        public Boolean getBroken() {
          return isBroken();
          }
        	
	/**
	 * Null or null-valued input clears the flag.
	 */
	public void setBroken(Boolean broken) {
     checkRefresh$();
	   if(broken == null || broken.isNull_booleanValue()){
        this.broken = null;
		   return;
		 }
	      this.broken = broken.getValue();
			}
	
	public Varchar2 getGuid() {
      checkRefresh$();
      return new Varchar2(this.guid);
   }
	
	/**
	 * Stores the plain String; null or null-valued input clears it.
	 */
	public void setGuid(Varchar2 guid) {
     checkRefresh$();
	   if(guid == null || guid.isNull_booleanValue()){
        this.guid = null;
		   return;
		 }
	      this.guid = guid.getValue();
			}
	
	public Boolean isNeedProfile() {
      checkRefresh$();
      return new Boolean(this.needProfile);
   }
	
        public Boolean getNeedProfile() {
          return isNeedProfile();
          }
        	
	/**
	 * Null or null-valued input clears the flag.
	 */
	public void setNeedProfile(Boolean needProfile) {
     checkRefresh$();
	   if(needProfile == null || needProfile.isNull_booleanValue()){
        this.needProfile = null;
		   return;
		 }
	      this.needProfile = needProfile.getValue();
			}
	
	/**
	 * Returns a Number built from the BigDecimal field.
	 */
	public Number getTypeGen() {
      checkRefresh$();
      return new Number(this.typeGen);
   }
	
	/**
	 * Keeps the value returned by getValue() instead of a long, unlike the sequence-backed
	 * numbers.
	 */
	public void setTypeGen(Number typeGen) {
     checkRefresh$();
	   if(typeGen == null || typeGen.isNull_booleanValue()){
        this.typeGen = null;
		   return;
		 }
	      this.typeGen = typeGen.getValue();
			}
	
	public Boolean isError() {
      checkRefresh$();
      return new Boolean(this.error);
   }
	
        public Boolean getError() {
          return isError();
          }
        	
	/**
	 * Null or null-valued input clears the flag.
	 */
	public void setError(Boolean error) {
     checkRefresh$();
	   if(error == null || error.isNull_booleanValue()){
        this.error = null;
		   return;
		 }
	      this.error = error.getValue();
			}
	
	public Varchar2 getRequest() {
      checkRefresh$();
      return new Varchar2(this.request);
   }
	
	/**
	 * Stores the plain String with no length check.
	 */
	public void setRequest(Varchar2 request) {
     checkRefresh$();
	   if(request == null || request.isNull_booleanValue()){
        this.request = null;
		   return;
		 }
	      this.request = request.getValue();
			}
	
	public Number getCmpE() {
      checkRefresh$();
      return new Number(this.cmpE);
   }
	
	/**
	 * Sequence-backed; seq FALSE in the init and compareTo methods skips it.
	 */
	public void setCmpE(Number cmpE) {
     checkRefresh$();
	   if(cmpE == null || cmpE.isNull_booleanValue()){
        this.cmpE = null;
		   return;
		 }
	      this.cmpE = cmpE.getLongValue();
			}
	
	public Number getLastNum() {
      checkRefresh$();
      return new Number(this.lastNum);
   }
	
	/**
	 * Stored as a long like the sequence numbers, but lastNum is copied and compared whatever seq
	 * says.
	 */
	public void setLastNum(Number lastNum) {
     checkRefresh$();
	   if(lastNum == null || lastNum.isNull_booleanValue()){
        this.lastNum = null;
		   return;
		 }
	      this.lastNum = lastNum.getLongValue();
			}
	
	public Number getKeys() {
      checkRefresh$();
      return new Number(this.keys);
   }
	
	/**
	 * Sequence-backed; only the long from getLongValue() is kept.
	 */
	public void setKeys(Number keys) {
     checkRefresh$();
	   if(keys == null || keys.isNull_booleanValue()){
        this.keys = null;
		   return;
		 }
	      this.keys = keys.getLongValue();
			}
	
	public Number getFiles() {
      checkRefresh$();
      return new Number(this.files);
   }
	
	/**
	 * Sequence-backed, the last of the nine in the order init(Boolean, Boolean) uses.
	 */
	public void setFiles(Number files) {
     checkRefresh$();
	   if(files == null || files.isNull_booleanValue()){
        this.files = null;
		   return;
		 }
	      this.files = files.getLongValue();
			}
	
	public Varchar2 getSesId() {
      checkRefresh$();
      return new Varchar2(this.sesId);
   }
	
	/**
	 * Stores the plain String with no length check.
	 */
	public void setSesId(Varchar2 sesId) {
     checkRefresh$();
	   if(sesId == null || sesId.isNull_booleanValue()){
        this.sesId = null;
		   return;
		 }
	      this.sesId = sesId.getValue();
			}
	
	public Boolean isReplaceId() {
      checkRefresh$();
      return new Boolean(this.replaceId);
   }
	
        public Boolean getReplaceId() {
          return isReplaceId();
          }
        	
	/**
	 * Null or null-valued input clears the flag.
	 */
	public void setReplaceId(Boolean replaceId) {
     checkRefresh$();
	   if(replaceId == null || replaceId.isNull_booleanValue()){
        this.replaceId = null;
		   return;
		 }
	      this.replaceId = replaceId.getValue();
			}
	
	public Varchar2 getRunParams() {
      checkRefresh$();
      return new Varchar2(this.runParams);
   }
	
	/**
	 * Stores the plain String with no length check.
	 */
	public void setRunParams(Varchar2 runParams) {
     checkRefresh$();
	   if(runParams == null || runParams.isNull_booleanValue()){
        this.runParams = null;
		   return;
		 }
	      this.runParams = runParams.getValue();
			}
	
	public Varchar2 getUserResp() {
      checkRefresh$();
      return new Varchar2(this.userResp);
   }
	
	/**
	 * Stores the plain String with no length check.
	 */
	public void setUserResp(Varchar2 userResp) {
     checkRefresh$();
	   if(userResp == null || userResp.isNull_booleanValue()){
        this.userResp = null;
		   return;
		 }
	      this.userResp = userResp.getValue();
			}
	
	public Boolean isRestore() {
      checkRefresh$();
      return new Boolean(this.restore);
   }
	
        public Boolean getRestore() {
          return isRestore();
          }
        	
	/**
	 * Null or null-valued input clears the flag.
	 */
	public void setRestore(Boolean restore) {
     checkRefresh$();
	   if(restore == null || restore.isNull_booleanValue()){
        this.restore = null;
		   return;
		 }
	      this.restore = restore.getValue();
			}
	
	public Varchar2 getSubsys() {
      checkRefresh$();
      return new Varchar2(this.subsys);
   }
	
	/**
	 * Null or null-valued input clears the field; otherwise the plain String is kept.
	 */
	public void setSubsys(Varchar2 subsys) {
     checkRefresh$();
	   if(subsys == null || subsys.isNull().booleanValue()){
        this.subsys = null;
		   return;
		 }
	      this.subsys = subsys.getValue();
			}
	
	

	
		/**
		 * Delegates locking of this record to JUnitDAO with the given mode.
		 */
		public void lock$(LockMode lockMode){
  
    JUnitDAO.get().lock(this,lockMode);
  
  
}
	
		public void lock$(LockMode lockMode, boolean force){
  
    JUnitDAO.get().lock(this,lockMode);
  
  
}
	
		/**
		 * Delegates to JUnitDAO to reload this record.
		 */
		public void refresh$(){
  
    JUnitDAO.get().refresh(this);
  
  
}
	
		public void lock$(){
  
    JUnitDAO.get().lock(this);
  
  
}
	
	////////////////////////////////////////////////////////////////////---------init---------------/////////////////////////////////

  public void init(Scripts that) {
    // A null that leaves this record unchanged; otherwise that.copy(this) pushes that's values
    // into this record.
    if(that == null)return;
    that.copy(this);
  }
  ///////////////////////////////////////////////////////////////////----------copy--------------/////////////////////////////////
  
  public Scripts copy() {
    // Returns a new Scripts filled by copy(Scripts).
    Scripts cls = new Scripts();
	return copy(cls);
  }

  /**
   * Writes this record's attributes into cls through cls's setters, so cls gets its own CLOB and
   * the note and stateNote length checks apply; subsys alone is assigned to the field directly,
   * skipping setSubsys and its checkRefresh$. super.copy then copies the inherited part and cls is
   * returned.
   */
  public Scripts copy(Scripts cls) {
    cls.setName(getName());
    cls.setRecs(getRecs());
    cls.setActions(getActions());
    cls.setTests(getTests());
    cls.setScript(getScript());
    cls.setUser(getUser());
    cls.setNote(getNote());
    cls.setJavaTest(getJavaTest());
    cls.setCmp(getCmp());
    cls.setComplex(isComplex());
    cls.setUnits(getUnits());
    cls.setProtected_(getProtected_());
    cls.setIsCommit(isIsCommit());
    cls.setNoGroupRun(isNoGroupRun());
    cls.setStateNote(getStateNote());
    cls.setOsUser(getOsUser());
    cls.setBroken(isBroken());
    cls.setGuid(getGuid());
    cls.setNeedProfile(isNeedProfile());
    cls.setTypeGen(getTypeGen());
    cls.setError(isError());
    cls.setRequest(getRequest());
    cls.setCmpE(getCmpE());
    cls.setLastNum(getLastNum());
    cls.setKeys(getKeys());
    cls.setFiles(getFiles());
    cls.setSesId(getSesId());
    cls.setReplaceId(isReplaceId());
    cls.setRunParams(getRunParams());
    cls.setUserResp(getUserResp());
    cls.setRestore(isRestore());
    		cls.subsys=subsys;

	super.copy(cls);
    return cls;
  }
	

  ///////////////////////////////////////////////////////////////////----------compareTo--------------/////////////////////////////////



	public Number compareTo(Scripts that) {
		// seq TRUE and a null cascade_, which the three-argument form treats as TRUE.
		return compareTo(that, Boolean.TRUE, null);
	}

	public Number compareTo(Scripts that, Boolean seq_) {
		// A null cascade_ makes the superclass comparison run.
		return compareTo(that, seq_, null);
	}


  /**
   * Returns 0 when the records match and 1 otherwise, so it tests equality and gives no ordering;
   * a null that counts as different. Attributes are checked in declaration order and the first
   * mismatch returns. seq FALSE skips the nine sequence-backed numbers and cascade FALSE skips the
   * superclass comparison: records differing only in recs give 0 with seq FALSE and 1 with seq
   * TRUE.
   */
  public Number compareTo(Scripts that,
                          Boolean seq_,
													Boolean cascade_) {
  	Number different = new Number(1l);
    if(that == null) return different;

    // The flags are copied into new Booleans starting at TRUE, and a Java null argument leaves
    // that default.
    Boolean seq = new Boolean(true);
    if(seq_ != null) seq.assign(seq_);
    Boolean cascade = new Boolean(true);
    if(cascade_ != null) cascade.assign(cascade_);

    if(this.getName().compareTo(that.getName()) != 0)return different;
    if(seq.booleanValue() && this.getRecs().compareTo(that.getRecs()) != 0)return different;
    if(seq.booleanValue() && this.getActions().compareTo(that.getActions()) != 0)return different;
    if(seq.booleanValue() && this.getTests().compareTo(that.getTests()) != 0)return different;
    if(this.getScript().compareTo(that.getScript()) != 0)return different;
    if(this.getUser().compareTo(that.getUser()) != 0)return different;
    if(this.getNote().compareTo(that.getNote()) != 0)return different;
    if(this.getJavaTest().compareTo(that.getJavaTest()) != 0)return different;
    if(seq.booleanValue() && this.getCmp().compareTo(that.getCmp()) != 0)return different;
    if(this.isComplex().compareTo(that.isComplex()) != 0)return different;
    if(seq.booleanValue() && this.getUnits().compareTo(that.getUnits()) != 0)return different;
    if(seq.booleanValue() && this.getProtected_().compareTo(that.getProtected_()) != 0)return different;
    if(this.isIsCommit().compareTo(that.isIsCommit()) != 0)return different;
    if(this.isNoGroupRun().compareTo(that.isNoGroupRun()) != 0)return different;
    if(this.getStateNote().compareTo(that.getStateNote()) != 0)return different;
    if(this.getOsUser().compareTo(that.getOsUser()) != 0)return different;
    if(this.isBroken().compareTo(that.isBroken()) != 0)return different;
    if(this.getGuid().compareTo(that.getGuid()) != 0)return different;
    if(this.isNeedProfile().compareTo(that.isNeedProfile()) != 0)return different;
    if(this.getTypeGen().compareTo(that.getTypeGen()) != 0)return different;
    if(this.isError().compareTo(that.isError()) != 0)return different;
    if(this.getRequest().compareTo(that.getRequest()) != 0)return different;
    if(seq.booleanValue() && this.getCmpE().compareTo(that.getCmpE()) != 0)return different;
    if(this.getLastNum().compareTo(that.getLastNum()) != 0)return different;
    if(seq.booleanValue() && this.getKeys().compareTo(that.getKeys()) != 0)return different;
    if(seq.booleanValue() && this.getFiles().compareTo(that.getFiles()) != 0)return different;
    if(this.getSesId().compareTo(that.getSesId()) != 0)return different;
    if(this.isReplaceId().compareTo(that.isReplaceId()) != 0)return different;
    if(this.getRunParams().compareTo(that.getRunParams()) != 0)return different;
    if(this.getUserResp().compareTo(that.getUserResp()) != 0)return different;
    if(this.isRestore().compareTo(that.isRestore()) != 0)return different;
    if(this.getSubsys().compareTo(that.getSubsys()) != 0)return different;
    
     // Only a superclass result equal to 0 counts as a match.
     if(cascade.booleanValue() && !super.compareTo(that).eq(0).booleanValue())return different;	
		return new Number(0l);
	}

  /////////////////////////////////////////////////////////////////////----------init-------------------/////////////////////////////

  public void init() {
    // stat TRUE and seq FALSE, so only sequence-backed attributes that are still null get new
    // values.
    init(new Boolean(true));
  }

  /**
   * seq stays FALSE, so set sequence numbers are kept.
   */
  public void init(Boolean stat_) {
    init(stat_, new Boolean(false));
  }

  /**
   * Prepares a record: enables static attributes when stat is TRUE, runs the superclass init, then
   * fills the sequence-backed numbers in two passes over the same nine conditions. The first pass
   * reserves numbered slots 1, 2, ... in the seq_id collection, fillCollections computes them, and
   * the second pass reads them back by the same numbers, so both passes must keep the same order
   * and conditions. With seq FALSE and only recs already set, actions takes slot 1 and files slot
   * 8; with seq TRUE all nine are overwritten from slots 1 to 9.
   */
  public void init(Boolean stat_, Boolean seq_) {
    // Null flags count as false for the local checks, while super.init still receives the original
    // objects.
    boolean seq = seq_ != null && seq_.booleanValue();
    boolean stat = stat_ != null && stat_.booleanValue();
    setAllowStaticAttrs$(stat);
    checkRefresh$();
    super.init(stat_, seq_);
    
    // Runs before any putInCollections call.
    initCollections();
    // sequence-backed attributes get their values from the "seq_id" collection
    int col_id = 1;
      if (getRecs().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getActions().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getTests().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getCmp().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getUnits().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getProtected_().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getCmpE().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getKeys().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }
      if (getFiles().isNull_booleanValue() || seq) {
        putInCollections("seq_id", col_id++);
  }

// classId is set back to ownClassId after super.init and before fillCollections computes the
// values.
this.classId=ownClassId;
      fillCollections();
    // Restarting at 1 lines each read up with the slot reserved for it in the first pass.
    col_id = 1;
      if (getRecs().isNull_booleanValue() || seq) {
      // Assigned to the field directly, skipping setRecs and its checkRefresh$.
      recs = collectionValue(col_id++);
      }
      if (getActions().isNull_booleanValue() || seq) {
      actions = collectionValue(col_id++);
      }
      if (getTests().isNull_booleanValue() || seq) {
      tests = collectionValue(col_id++);
      }
      if (getCmp().isNull_booleanValue() || seq) {
      cmp = collectionValue(col_id++);
      }
      if (getUnits().isNull_booleanValue() || seq) {
      units = collectionValue(col_id++);
      }
      if (getProtected_().isNull_booleanValue() || seq) {
      protected_ = collectionValue(col_id++);
      }
      if (getCmpE().isNull_booleanValue() || seq) {
      cmpE = collectionValue(col_id++);
      }
      if (getKeys().isNull_booleanValue() || seq) {
      keys = collectionValue(col_id++);
      }
      if (getFiles().isNull_booleanValue() || seq) {
      files = collectionValue(col_id++);
      }

    // The collections are cleared once every reserved value has been read back.
    clearCollections();
  }

  ///////////////////////////////////////////////////////////////////----------assign--------------///////////////////////////////// 
  public void assign(Scripts that) {
    // funcAttrs defaults to true.
    assign(that, true);
  }
  
   /**
    * Overwrites each attribute with that's value through this record's setters, then the inherited
    * part through super.assign. A null that is replaced by a fresh Scripts, so every attribute
    * takes the value a new record holds. funcAttrs is a java.lang.Boolean unboxed by the if below,
    * so it must not be null.
    */
   public void assign(Scripts that, java.lang.Boolean funcAttrs) {
    Scripts obj = that;
    if(obj == null) obj = new Scripts();
    this.setName(obj.getName());
    this.setRecs(obj.getRecs());
    this.setActions(obj.getActions());
    this.setTests(obj.getTests());
    this.setScript(obj.getScript());
    this.setUser(obj.getUser());
    this.setNote(obj.getNote());
    this.setJavaTest(obj.getJavaTest());
    this.setCmp(obj.getCmp());
    this.setComplex(obj.isComplex());
    this.setUnits(obj.getUnits());
    this.setProtected_(obj.getProtected_());
    this.setIsCommit(obj.isIsCommit());
    this.setNoGroupRun(obj.isNoGroupRun());
    this.setStateNote(obj.getStateNote());
    this.setOsUser(obj.getOsUser());
    this.setBroken(obj.isBroken());
    this.setGuid(obj.getGuid());
    this.setNeedProfile(obj.isNeedProfile());
    this.setTypeGen(obj.getTypeGen());
    this.setError(obj.isError());
    this.setRequest(obj.getRequest());
    this.setCmpE(obj.getCmpE());
    this.setLastNum(obj.getLastNum());
    this.setKeys(obj.getKeys());
    this.setFiles(obj.getFiles());
    this.setSesId(obj.getSesId());
    this.setReplaceId(obj.isReplaceId());
    this.setRunParams(obj.getRunParams());
    this.setUserResp(obj.getUserResp());
    this.setRestore(obj.isRestore());
    this.setSubsys(obj.getSubsys());
    super.assign(obj, funcAttrs);
    
    if(funcAttrs){
      // The structure flag is forced on only while the attribute call runs and is restored in
      // finally, so an exception there cannot leave it changed.
      boolean wasStructure = isStructure$();
      try {
        if(!wasStructure)setStructure$(!wasStructure);
      // The write branch applies when this record was not a structure; the read branch only when
      // it already was one and obj is not.
      if(funcAttrs && !wasStructure) {
                                writeAttrs$(Boolean.FALSE);
        }
        else if(funcAttrs && !obj.isStructure$()) {
                                readAttrs$(Boolean.FALSE);
        }
      }
      finally {
        if(!wasStructure)setStructure$(wasStructure);
      }
    }
  }
  
  
  
  ///////////////////////////////////////////////////////////////////----------arch--------------///////////////////////////////// 

  private static void arch_error() {
    // Reports error -20999 with key NO_ARCHIVING for SCRIPTS through the message package.
    Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SCRIPTS");
  }
    
  
  ////////////////////////////////////////////////////////////////////------------------table---------------------////////////////////

public static final class Table extends IndexByTable<Number, Scripts> {
	private static final long serialVersionUID = 1L;
    
	/**
	 * Index-by table of Scripts records keyed by Number.
	 */
	public Table() {
		super(new IndexByTable.TableTraits(Null.toNumber(), Scripts.class));
	}

	/**
	 * Supplies a new Scripts when the base table has to create an element.
	 */
	protected Scripts createValue() {
		return new Scripts();
	}
    
    /**
     * Builds a table with the same traits and fills it from tbl through assign.
     */
    public Table(Table tbl){
        super(new IndexByTable.TableTraits(Null.toNumber(), Scripts.class));
        assign(tbl);
    }


        
    public Table copy(){
        return new Table(this);
    }



     
  public void save(Number collection_id) {
  // Saves with a null-valued state id and seq TRUE.
  save(collection_id, Null.toVarchar2(), Boolean.TRUE);
}

  public void save(Number collection_id, Varchar2 state_id) {
  save(collection_id, state_id, Boolean.TRUE);
}

  /**
   * Saves every element into collection_id under the given state id. A collection id of 0 is
   * reported as error -20999 NO_STATIC before the loop, and an empty table returns without saving.
   */
  public void save(Number collection_id, Varchar2 state_id, Boolean seq_) {
    Number k1 = new Number();
    Number k2 = new Number();
    k1.assign(first());
    k2.assign(last());
    if(collection_id != null && collection_id.eq(0).booleanValue())
      ((message) (Object) Context.getPackage(message.class)).err(
          -20999, "CLS", "NO_STATIC", "[" +"SCRIPTS" + "]");
    if(k1.isNull_booleanValue()) return;
    // Every integer key between first and last is visited; gaps are skipped, so with keys 1 and 3
    // key 2 is not created.
    for(Long i = k1.getLongValue(); i <= k2.getLongValue(); i++) {
      if(!exists(new Number(i)).booleanValue()) continue;
      // The element is fetched with create set, but the exists check above means only keys already
      // present reach this point.
      Scripts rec = get(new Number(i), true);
      // Each element's collection id is overwritten with the target before its own save.
      rec.setCollectionId(collection_id);
      rec.save(Null.toNumber(), Null.toBoolean(), state_id, seq_);
    }
  }
   
     
  public void init(Scripts.RowTable rt_) {
  // seq TRUE with first, last and set all null-valued, so the whole of rt_ is appended after this
  // table's last key.
  init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Scripts.RowTable rt_, Boolean seq_) {
  init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_) {
  init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_) {
  init(rt_, seq_, first_, last_, Null.toNumber());
}

  /**
   * Copies rows first..last of a column table into consecutive elements starting at set. first and
   * last default to the first and last keys of rt_.ID, and nothing is copied if either is not a
   * key there. With this table holding keys 1 to 3 and rt_ rows 5 and 6, the rows go to elements 4
   * and 5.
   */
  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    // The default start is one past this table's last key; the second check gives 1 when that sum
    // is null.
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.ID.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.ID.last());
    // Both ends must exist in rt_.ID; a range reaching past the data copies nothing at all.
    if(!rt_.ID.exists(first).booleanValue()) return;
    if(!rt_.ID.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      // A key between first and last that is missing from rt_.ID still gets an element here,
      // because Scripts.init returns early and leaves it as created.
      Scripts rec = get(set, true);
      rec.init(rt_, seq_, new Number(i));
          // set is advanced per visited key, so target keys stay consecutive even where source
          // keys have gaps.
          set.assign(set.add(+1l));
    }
  }
   
     
  public void init(Row.Table rt_) {
  // seq TRUE with full range and append position.
  init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Row.Table rt_, Boolean seq_) {
  init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Row.Table rt_, Boolean seq_, Number first_) {
  init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}

  public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_) {
  init(rt_, seq_, first_, last_, Null.toNumber());
}

  /**
   * Same key mapping as the RowTable variant, but a null-valued rt_ stops at once, the range ends
   * are checked against rt_ itself, and each target element comes from set(set, null) before
   * Scripts.init(Row, seq_) fills it.
   */
  public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
if(rt_.isNull_booleanValue()) return;
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.last());
    if(!rt_.exists(first).booleanValue()) return;
    if(!rt_.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      Scripts rec = set(set, null);
      rec.init(rt_.get(new Number(i)), seq_);
          set.assign(set.add(+1l));
    }
  }
   
     
  public void init(Row.NestedTable rt_) {
  // seq TRUE with full range and append position.
  init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Row.NestedTable rt_, Boolean seq_) {
  init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}

  public void init(Row.NestedTable rt_, Boolean seq_, Number first_) {
  init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}

  public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
  init(rt_, seq_, first_, last_, Null.toNumber());
}

  /**
   * Same as the Row.Table variant, reading from a nested table of Rows; a null-valued rt_ returns
   * at once.
   */
  public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
if(rt_.isNull_booleanValue()) return;
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.last());
    if(!rt_.exists(first).booleanValue()) return;
    if(!rt_.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      Scripts rec = set(set, null);
      rec.init(rt_.get(new Number(i)), seq_);
          set.assign(set.add(+1l));
    }
  }
   
     
  public void init() {
  // stat TRUE and seq FALSE over the whole table.
  init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
}

  public void init(Boolean stat_) {
  init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
}

  public void init(Boolean stat_, Boolean seq_) {
  init(stat_, seq_, Null.toNumber(), Null.toNumber());
}

  public void init(Boolean stat_, Boolean seq_, Number first_) {
  init(stat_, seq_, first_, Null.toNumber());
}

  /**
   * Runs init(stat_, seq_) on the element at each key number from first to last, defaulting to
   * this table's own first and last keys; an empty table gives a null-valued first and returns.
   */
  public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(first.isNull_booleanValue())
      first.assign(first());
    if(last.isNull_booleanValue())
      last.assign(last());
    if(first.isNull_booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      // Each element is obtained through set(new Number(i), null) and then initialised in place.
      Scripts rec = set(new Number(i), null);
      rec.init(stat_, seq_);
    }
  }
  
}
   
      
      
public void writeAttrs() {
	// cascade TRUE, ref FALSE and an empty attribute list.
	writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
}


public void writeAttrs(Boolean cascade_) {
	writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}


public void writeAttrs(Boolean cascade_, Boolean ref_) {
	writeAttrs$(cascade_, ref_, new Varchar2());
}


private void writeAttrs$(Boolean cascade_) {
	writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}

public void writeAttrs(Boolean cascade_,
                        Boolean ref_, Varchar2 attrs_) {
	writeAttrs$(cascade_, ref_, attrs_);
}




/**
 * Forwards to the superclass only when cascade is TRUE, and a null cascade_ counts as TRUE; ref_
 * and attrs_ are passed on as given.
 */
private void writeAttrs$(Boolean cascade_,
                        Boolean ref_, Varchar2 attrs_) {
	Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
	if(cascade.getValue())super.writeAttrs(cascade_,ref_,attrs_);
}




public void readAttrs() {
	// Unlike writeAttrs(), the no-argument read passes ref TRUE.
	readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
}


public void readAttrs(Boolean cascade_) {
	readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}


public void readAttrs(Boolean cascade_, Boolean ref_) {
	readAttrs$(cascade_, ref_, new Varchar2());
}


private void readAttrs$(Boolean cascade_) {
	readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}

public void readAttrs(Boolean cascade_,
                        Boolean ref_, Varchar2 attrs_) {
	readAttrs$(cascade_, ref_, attrs_);
}




/**
 * Forwards to the superclass only when cascade is TRUE, with a null cascade_ counting as TRUE.
 */
private void readAttrs$(Boolean cascade_,
                        Boolean ref_, Varchar2 attrs_) {
	Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
	if(cascade.getValue())super.readAttrs(cascade_,ref_,attrs_);
}





  // ************************************************************* СТРОКОВЫЙ ТИП****************************// 
  public static class Row implements Serializable, Clonable<Row> {
    private static final long serialVersionUID = 1L;

/**
 * Columns are named as in the table: ID, CLASS_ID, STATE_ID and COLLECTION_ID mirror the inherited
 * record, and the C_ columns mirror the attributes, with flags kept as Varchar2 text. Every field
 * starts as an empty value, so init and assign can call assign on them without null checks.
 */
public Number ID = new Number();
public Varchar2 CLASS_ID = new Varchar2();
public Varchar2 STATE_ID = new Varchar2();
public Number COLLECTION_ID = new Number();
public Varchar2 C_NAME = new Varchar2();
public Number C_RECS = new Number();
public Number C_ACTIONS = new Number();
public Number C_TESTS = new Number();
public Clob C_SCRIPT = new Clob();
public Varchar2 C_USER = new Varchar2();
public Varchar2 C_NOTE = new Varchar2();
public Varchar2 C_JAVA_TEST = new Varchar2();
public Number C_CMP = new Number();
public Varchar2 C_COMPLEX = new Varchar2();
public Number C_UNITS = new Number();
public Number C_PROTECTED = new Number();
public Varchar2 C_IS_COMMIT = new Varchar2();
public Varchar2 C_NO_GROUP_RUN = new Varchar2();
public Varchar2 C_STATE_NOTE = new Varchar2();
public Varchar2 C_OS_USER = new Varchar2();
public Varchar2 C_BROKEN = new Varchar2();
public Varchar2 C_GUID = new Varchar2();
public Varchar2 C_NEED_PROFILE = new Varchar2();
public Number C_TYPE_GEN = new Number();
public Varchar2 C_ERROR = new Varchar2();
public Varchar2 C_REQUEST = new Varchar2();
public Number C_CMP_E = new Number();
public Number C_LAST_NUM = new Number();
public Number C_KEYS = new Number();
public Number C_FILES = new Number();
public Varchar2 C_SES_ID = new Varchar2();
public Varchar2 C_REPLACE_ID = new Varchar2();
public Varchar2 C_RUN_PARAMS = new Varchar2();
public Varchar2 C_USER_RESP = new Varchar2();
public Varchar2 C_RESTORE = new Varchar2();
public Varchar2 C_SUBSYS = new Varchar2();
/**
 * These protect and history columns have no Scripts attribute: they are filled only from a
 * RowTable or another Row, and init(Scripts) leaves them as they are.
 */
public Varchar2 C_PROTECT$UPD = new Varchar2();
public Varchar2 C_PROTECT$UPD_REF = new Varchar2();
public Varchar2 C_PROTECT$REC = new Varchar2();
public Varchar2 C_PROTECT$ARR = new Varchar2();
public Clob C_HISTORY$TEXT = new Clob();
public Varchar2 C_HISTORY$ORD_ASC = new Varchar2();
public Number C_HISTORY$ARR = new Number();


    /**
     * Index-by table of Row values keyed by Number; createValue supplies a new Row when an element
     * has to be created.
     */
    public static final class Table extends IndexByTable<Number, Row>{

      private static final long serialVersionUID = 1L;

      public Table() {
        super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
      }

      protected Row createValue() {
        return new Row();
      }

      public Table(Table tbl){
        super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
        assign(tbl);
      }

      public Table copy(){
        return new Table(this);
      }

          public void init(Scripts.RowTable rt_) {
    // seq TRUE with full range and append position.
    init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_) {
    init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_) {
    init(rt_, seq_, first_, last_, Null.toNumber());
  }

  /**
   * Copies RowTable rows first..last into consecutive Row elements starting at set. set defaults
   * to one past this table's last key, or 1 when that sum is null, and first and last default to
   * rt_.ID's range; if either end is not a key of rt_.ID nothing is copied.
   */
  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.ID.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.ID.last());
    if(!rt_.ID.exists(first).booleanValue()) return;
    if(!rt_.ID.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      Row rec = get(set, true);
      rec.init( rt_, seq_, new Number(i));
      set.assign(set.add(+1l));
    }
  }

        
  public void init(Scripts.Table rt_) {
    // seq TRUE with full range and append position.
    init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_, Number first_) {
    init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_, Number first_, Number last_) {
    init(rt_, seq_, first_, last_, Null.toNumber());
  }

  /**
   * Converts Scripts elements into Rows through Row.init(Scripts, seq_), so flags become text and
   * the protect and history columns of each target Row keep their previous values.
   */
  public void init(Scripts.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.last());
    if(!rt_.exists(first).booleanValue()) return;
    if(!rt_.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      Scripts rec = rt_.get(new Number(i), true);
      Row row = get(set, true);
      row.init(rec, seq_);
          set.assign(set.add(+1l));
    }
  }

    }

    /**
     * Nested-table form of Row; each init below adds a slot with extend() before writing into it.
     */
    public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row>{

      private static final long serialVersionUID = 1L;

      public NestedTable() {
        // The base table is given a Row instance at construction.
        super(new Row());
      }

      public NestedTable(NestedTable tbl){
        this();
        assign(tbl);
      }

          public void init(Scripts.RowTable rt_) {
    init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_) {
    init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_) {
    init(rt_, seq_, first_, last_, Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    // Emptying happens before set is computed, so the default start does not depend on earlier
    // contents and every call rebuilds the table.
    super.init(new Row[0]);
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.ID.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.ID.last());
    if(!rt_.ID.exists(first).booleanValue()) return;
    if(!rt_.ID.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      // extend() grows the table by one slot for the element written next.
      extend();
      Row rec = get(set, true);
      rec.init( rt_, seq_, new Number(i));
      set.assign(set.add(+1l));
    }
  }

        
  public void init(Scripts.Table rt_) {
    init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_, Number first_) {
    init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_, Number first_, Number last_) {
    init(rt_, seq_, first_, last_, Null.toNumber());
  }

  public void init(Scripts.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    // Emptied first, like the RowTable variant, so the result holds only the copied records.
    super.init(new Row[0]);
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(last().add(1l));
    if(set.isNull_booleanValue())
        set.assign(Number.ONE());
    if(first.isNull_booleanValue())
      first.assign(rt_.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.last());
    if(!rt_.exists(first).booleanValue()) return;
    if(!rt_.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      Scripts rec = rt_.get(new Number(i), true);
      extend();
      Row row = get(set, true);
      row.init(rec, seq_);
          set.assign(set.add(+1l));
    }
  }

    }
          
  public void init(Scripts.RowTable rt_) {
    // seq TRUE, reading the last row of rt_.
    init(rt_, Boolean.TRUE, Null.toNumber());
  }

  public void init(Scripts.RowTable rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber());
  }

  /**
   * Reads row set of the column table into this Row; set defaults to the last key of rt_.ID, and a
   * key absent from rt_.ID leaves the Row unchanged. Unlike Scripts.init it also copies the
   * protect and history columns, and seq FALSE skips C_HISTORY$ARR as well as the nine
   * sequence-backed numbers.
   */
  public void init(Scripts.RowTable rt_, Boolean seq_, Number set_) {
    if(seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    Number set = set_;
    if(set == null) {
      set = new Number();
    }
    boolean seq = seq_.booleanValue();
    if(set.isNull_booleanValue()) {
      // set is the caller's set_ object, so a null-valued argument is overwritten with the chosen
      // key.
      set.assign(rt_.ID.last());
    }
    if(!rt_.ID.exists(set).booleanValue()) {
      return;
    }
ID.assign(rt_.ID.get(set));
CLASS_ID.assign(rt_.CLASS_ID.exists(set).booleanValue()?rt_.CLASS_ID.get(set):new Varchar2());
STATE_ID.assign(rt_.STATE_ID.exists(set).booleanValue()?rt_.STATE_ID.get(set):new Varchar2());
COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(set).booleanValue()?rt_.COLLECTION_ID.get(set):new Number());
C_NAME.assign(rt_.C_NAME.exists(set).booleanValue()?rt_.C_NAME.get(set):new Varchar2());
  if(seq){
C_RECS.assign(rt_.C_RECS.exists(set).booleanValue()?rt_.C_RECS.get(set):new Number());
  }
  if(seq){
C_ACTIONS.assign(rt_.C_ACTIONS.exists(set).booleanValue()?rt_.C_ACTIONS.get(set):new Number());
  }
  if(seq){
C_TESTS.assign(rt_.C_TESTS.exists(set).booleanValue()?rt_.C_TESTS.get(set):new Number());
  }
// The CLOB entry is cast to AbstractClob, and missing flag or protect entries fall back to an
// empty Boolean passed as Object, which selects assign's Object overload.
C_SCRIPT.assign(rt_.C_SCRIPT.exists(set).booleanValue()?(AbstractClob) rt_.C_SCRIPT.get(set):new Clob());
C_USER.assign(rt_.C_USER.exists(set).booleanValue()?rt_.C_USER.get(set):new Varchar2());
C_NOTE.assign(rt_.C_NOTE.exists(set).booleanValue()?rt_.C_NOTE.get(set):new Varchar2());
C_JAVA_TEST.assign(rt_.C_JAVA_TEST.exists(set).booleanValue()?rt_.C_JAVA_TEST.get(set):new Varchar2());
  if(seq){
C_CMP.assign(rt_.C_CMP.exists(set).booleanValue()?rt_.C_CMP.get(set):new Number());
  }
C_COMPLEX.assign(rt_.C_COMPLEX.exists(set).booleanValue()?(Object) rt_.C_COMPLEX.get(set):(Object) new Boolean());
  if(seq){
C_UNITS.assign(rt_.C_UNITS.exists(set).booleanValue()?rt_.C_UNITS.get(set):new Number());
  }
  if(seq){
C_PROTECTED.assign(rt_.C_PROTECTED.exists(set).booleanValue()?rt_.C_PROTECTED.get(set):new Number());
  }
C_IS_COMMIT.assign(rt_.C_IS_COMMIT.exists(set).booleanValue()?(Object) rt_.C_IS_COMMIT.get(set):(Object) new Boolean());
C_NO_GROUP_RUN.assign(rt_.C_NO_GROUP_RUN.exists(set).booleanValue()?(Object) rt_.C_NO_GROUP_RUN.get(set):(Object) new Boolean());
C_STATE_NOTE.assign(rt_.C_STATE_NOTE.exists(set).booleanValue()?rt_.C_STATE_NOTE.get(set):new Varchar2());
C_OS_USER.assign(rt_.C_OS_USER.exists(set).booleanValue()?rt_.C_OS_USER.get(set):new Varchar2());
C_BROKEN.assign(rt_.C_BROKEN.exists(set).booleanValue()?(Object) rt_.C_BROKEN.get(set):(Object) new Boolean());
C_GUID.assign(rt_.C_GUID.exists(set).booleanValue()?rt_.C_GUID.get(set):new Varchar2());
C_NEED_PROFILE.assign(rt_.C_NEED_PROFILE.exists(set).booleanValue()?(Object) rt_.C_NEED_PROFILE.get(set):(Object) new Boolean());
C_TYPE_GEN.assign(rt_.C_TYPE_GEN.exists(set).booleanValue()?rt_.C_TYPE_GEN.get(set):new Number());
C_ERROR.assign(rt_.C_ERROR.exists(set).booleanValue()?(Object) rt_.C_ERROR.get(set):(Object) new Boolean());
C_REQUEST.assign(rt_.C_REQUEST.exists(set).booleanValue()?rt_.C_REQUEST.get(set):new Varchar2());
  if(seq){
C_CMP_E.assign(rt_.C_CMP_E.exists(set).booleanValue()?rt_.C_CMP_E.get(set):new Number());
  }
C_LAST_NUM.assign(rt_.C_LAST_NUM.exists(set).booleanValue()?rt_.C_LAST_NUM.get(set):new Number());
  if(seq){
C_KEYS.assign(rt_.C_KEYS.exists(set).booleanValue()?rt_.C_KEYS.get(set):new Number());
  }
  if(seq){
C_FILES.assign(rt_.C_FILES.exists(set).booleanValue()?rt_.C_FILES.get(set):new Number());
  }
C_SES_ID.assign(rt_.C_SES_ID.exists(set).booleanValue()?rt_.C_SES_ID.get(set):new Varchar2());
C_REPLACE_ID.assign(rt_.C_REPLACE_ID.exists(set).booleanValue()?(Object) rt_.C_REPLACE_ID.get(set):(Object) new Boolean());
C_RUN_PARAMS.assign(rt_.C_RUN_PARAMS.exists(set).booleanValue()?rt_.C_RUN_PARAMS.get(set):new Varchar2());
C_USER_RESP.assign(rt_.C_USER_RESP.exists(set).booleanValue()?rt_.C_USER_RESP.get(set):new Varchar2());
C_RESTORE.assign(rt_.C_RESTORE.exists(set).booleanValue()?(Object) rt_.C_RESTORE.get(set):(Object) new Boolean());
C_SUBSYS.assign(rt_.C_SUBSYS.exists(set).booleanValue()?rt_.C_SUBSYS.get(set):new Varchar2());
C_PROTECT$UPD.assign(rt_.C_PROTECT$UPD.exists(set).booleanValue()?(Object) rt_.C_PROTECT$UPD.get(set):(Object) new Boolean());
C_PROTECT$UPD_REF.assign(rt_.C_PROTECT$UPD_REF.exists(set).booleanValue()?(Object) rt_.C_PROTECT$UPD_REF.get(set):(Object) new Boolean());
C_PROTECT$REC.assign(rt_.C_PROTECT$REC.exists(set).booleanValue()?(Object) rt_.C_PROTECT$REC.get(set):(Object) new Boolean());
C_PROTECT$ARR.assign(rt_.C_PROTECT$ARR.exists(set).booleanValue()?(Object) rt_.C_PROTECT$ARR.get(set):(Object) new Boolean());
C_HISTORY$TEXT.assign(rt_.C_HISTORY$TEXT.exists(set).booleanValue()?(AbstractClob) rt_.C_HISTORY$TEXT.get(set):new Clob());
C_HISTORY$ORD_ASC.assign(rt_.C_HISTORY$ORD_ASC.exists(set).booleanValue()?(Object) rt_.C_HISTORY$ORD_ASC.get(set):(Object) new Boolean());
  if(seq){
C_HISTORY$ARR.assign(rt_.C_HISTORY$ARR.exists(set).booleanValue()?rt_.C_HISTORY$ARR.get(set):new Number());
  }
  }

  public void init(Scripts rec_) {
    // seq defaults to TRUE.
    init(rec_, Boolean.TRUE);
  }

  /**
   * Fills this Row from a record: flags pass through rtl.bool_char to become text, and the protect
   * and history columns are not written, so they keep whatever this Row held.
   */
  public void init(Scripts rec_, Boolean seq_) {
    if(seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    boolean seq = seq_.booleanValue();
ID.assign(rec_.getId());
CLASS_ID.assign(rec_.getClassId());
STATE_ID.assign(rec_.getStateId());
COLLECTION_ID.assign(rec_.getCollectionId());
C_NAME.assign(rec_.getName());
  if(seq){
C_RECS.assign(rec_.getRecs());
  }
  if(seq){
C_ACTIONS.assign(rec_.getActions());
  }
  if(seq){
C_TESTS.assign(rec_.getTests());
  }
C_SCRIPT.assign(rec_.getScript());
C_USER.assign(rec_.getUser());
C_NOTE.assign(rec_.getNote());
C_JAVA_TEST.assign(rec_.getJavaTest());
  if(seq){
C_CMP.assign(rec_.getCmp());
  }
      C_COMPLEX.assign(rtl.bool_char(rec_.isComplex()));
  if(seq){
C_UNITS.assign(rec_.getUnits());
  }
  if(seq){
C_PROTECTED.assign(rec_.getProtected_());
  }
      C_IS_COMMIT.assign(rtl.bool_char(rec_.isIsCommit()));
      C_NO_GROUP_RUN.assign(rtl.bool_char(rec_.isNoGroupRun()));
C_STATE_NOTE.assign(rec_.getStateNote());
C_OS_USER.assign(rec_.getOsUser());
      C_BROKEN.assign(rtl.bool_char(rec_.isBroken()));
C_GUID.assign(rec_.getGuid());
      C_NEED_PROFILE.assign(rtl.bool_char(rec_.isNeedProfile()));
C_TYPE_GEN.assign(rec_.getTypeGen());
      C_ERROR.assign(rtl.bool_char(rec_.isError()));
C_REQUEST.assign(rec_.getRequest());
  if(seq){
C_CMP_E.assign(rec_.getCmpE());
  }
C_LAST_NUM.assign(rec_.getLastNum());
  if(seq){
C_KEYS.assign(rec_.getKeys());
  }
  if(seq){
C_FILES.assign(rec_.getFiles());
  }
C_SES_ID.assign(rec_.getSesId());
      C_REPLACE_ID.assign(rtl.bool_char(rec_.isReplaceId()));
C_RUN_PARAMS.assign(rec_.getRunParams());
C_USER_RESP.assign(rec_.getUserResp());
      C_RESTORE.assign(rtl.bool_char(rec_.isRestore()));
C_SUBSYS.assign(rec_.getSubsys());
  }

  /**
   * Full copy including the sequence columns and C_HISTORY$ARR, via init(rt_, TRUE).
   */
  public void assign(Row rt_) {
    init(rt_, Boolean.TRUE);
  }

  /**
   * Copies every column of rt_ with no conversion; seq FALSE keeps this Row's own sequence numbers
   * and C_HISTORY$ARR.
   */
  public void init(Row rt_, Boolean seq_) {
    if(seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    boolean seq = seq_.booleanValue();
ID.assign(rt_.ID);
CLASS_ID.assign(rt_.CLASS_ID);
STATE_ID.assign(rt_.STATE_ID);
COLLECTION_ID.assign(rt_.COLLECTION_ID);
C_NAME.assign(rt_.C_NAME);
  if(seq){
C_RECS.assign(rt_.C_RECS);
  }
  if(seq){
C_ACTIONS.assign(rt_.C_ACTIONS);
  }
  if(seq){
C_TESTS.assign(rt_.C_TESTS);
  }
C_SCRIPT.assign(rt_.C_SCRIPT);
C_USER.assign(rt_.C_USER);
C_NOTE.assign(rt_.C_NOTE);
C_JAVA_TEST.assign(rt_.C_JAVA_TEST);
  if(seq){
C_CMP.assign(rt_.C_CMP);
  }
C_COMPLEX.assign(rt_.C_COMPLEX);
  if(seq){
C_UNITS.assign(rt_.C_UNITS);
  }
  if(seq){
C_PROTECTED.assign(rt_.C_PROTECTED);
  }
C_IS_COMMIT.assign(rt_.C_IS_COMMIT);
C_NO_GROUP_RUN.assign(rt_.C_NO_GROUP_RUN);
C_STATE_NOTE.assign(rt_.C_STATE_NOTE);
C_OS_USER.assign(rt_.C_OS_USER);
C_BROKEN.assign(rt_.C_BROKEN);
C_GUID.assign(rt_.C_GUID);
C_NEED_PROFILE.assign(rt_.C_NEED_PROFILE);
C_TYPE_GEN.assign(rt_.C_TYPE_GEN);
C_ERROR.assign(rt_.C_ERROR);
C_REQUEST.assign(rt_.C_REQUEST);
  if(seq){
C_CMP_E.assign(rt_.C_CMP_E);
  }
C_LAST_NUM.assign(rt_.C_LAST_NUM);
  if(seq){
C_KEYS.assign(rt_.C_KEYS);
  }
  if(seq){
C_FILES.assign(rt_.C_FILES);
  }
C_SES_ID.assign(rt_.C_SES_ID);
C_REPLACE_ID.assign(rt_.C_REPLACE_ID);
C_RUN_PARAMS.assign(rt_.C_RUN_PARAMS);
C_USER_RESP.assign(rt_.C_USER_RESP);
C_RESTORE.assign(rt_.C_RESTORE);
C_SUBSYS.assign(rt_.C_SUBSYS);
C_PROTECT$UPD.assign(rt_.C_PROTECT$UPD);
C_PROTECT$UPD_REF.assign(rt_.C_PROTECT$UPD_REF);
C_PROTECT$REC.assign(rt_.C_PROTECT$REC);
C_PROTECT$ARR.assign(rt_.C_PROTECT$ARR);
C_HISTORY$TEXT.assign(rt_.C_HISTORY$TEXT);
C_HISTORY$ORD_ASC.assign(rt_.C_HISTORY$ORD_ASC);
  if(seq){
C_HISTORY$ARR.assign(rt_.C_HISTORY$ARR);
  }
  }
 
    /**
     * Returns a new Row filled by assign, so every column is copied.
     */
    public Row copy() {
      Row rt = new Row();
      rt.assign(this);
      return rt;
    }



		/**
		 * Two Rows are equal only if they have exactly the same class and every column matches by
		 * its own equals; the first mismatch returns false.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Row other = (Row) obj;
			if (!ID.equals(other.ID))
				return false;
			if (!CLASS_ID.equals(other.CLASS_ID))
				return false;
			if (!STATE_ID.equals(other.STATE_ID))
				return false;
			if (!COLLECTION_ID.equals(other.COLLECTION_ID))
				return false;
			if (!C_NAME.equals(other.C_NAME))
				return false;
			if (!C_RECS.equals(other.C_RECS))
				return false;
			if (!C_ACTIONS.equals(other.C_ACTIONS))
				return false;
			if (!C_TESTS.equals(other.C_TESTS))
				return false;
			if (!C_SCRIPT.equals(other.C_SCRIPT))
				return false;
			if (!C_USER.equals(other.C_USER))
				return false;
			if (!C_NOTE.equals(other.C_NOTE))
				return false;
			if (!C_JAVA_TEST.equals(other.C_JAVA_TEST))
				return false;
			if (!C_CMP.equals(other.C_CMP))
				return false;
			if (!C_COMPLEX.equals(other.C_COMPLEX))
				return false;
			if (!C_UNITS.equals(other.C_UNITS))
				return false;
			if (!C_PROTECTED.equals(other.C_PROTECTED))
				return false;
			if (!C_IS_COMMIT.equals(other.C_IS_COMMIT))
				return false;
			if (!C_NO_GROUP_RUN.equals(other.C_NO_GROUP_RUN))
				return false;
			if (!C_STATE_NOTE.equals(other.C_STATE_NOTE))
				return false;
			if (!C_OS_USER.equals(other.C_OS_USER))
				return false;
			if (!C_BROKEN.equals(other.C_BROKEN))
				return false;
			if (!C_GUID.equals(other.C_GUID))
				return false;
			if (!C_NEED_PROFILE.equals(other.C_NEED_PROFILE))
				return false;
			if (!C_TYPE_GEN.equals(other.C_TYPE_GEN))
				return false;
			if (!C_ERROR.equals(other.C_ERROR))
				return false;
			if (!C_REQUEST.equals(other.C_REQUEST))
				return false;
			if (!C_CMP_E.equals(other.C_CMP_E))
				return false;
			if (!C_LAST_NUM.equals(other.C_LAST_NUM))
				return false;
			if (!C_KEYS.equals(other.C_KEYS))
				return false;
			if (!C_FILES.equals(other.C_FILES))
				return false;
			if (!C_SES_ID.equals(other.C_SES_ID))
				return false;
			if (!C_REPLACE_ID.equals(other.C_REPLACE_ID))
				return false;
			if (!C_RUN_PARAMS.equals(other.C_RUN_PARAMS))
				return false;
			if (!C_USER_RESP.equals(other.C_USER_RESP))
				return false;
			if (!C_RESTORE.equals(other.C_RESTORE))
				return false;
			if (!C_SUBSYS.equals(other.C_SUBSYS))
				return false;
			if (!C_PROTECT$UPD.equals(other.C_PROTECT$UPD))
				return false;
			if (!C_PROTECT$UPD_REF.equals(other.C_PROTECT$UPD_REF))
				return false;
			if (!C_PROTECT$REC.equals(other.C_PROTECT$REC))
				return false;
			if (!C_PROTECT$ARR.equals(other.C_PROTECT$ARR))
				return false;
			if (!C_HISTORY$TEXT.equals(other.C_HISTORY$TEXT))
				return false;
			if (!C_HISTORY$ORD_ASC.equals(other.C_HISTORY$ORD_ASC))
				return false;
			if (!C_HISTORY$ARR.equals(other.C_HISTORY$ARR))
				return false;
			return true;
		}

}

  // ************************************************************* ИНДЕКС-БАЙ КОЛЛЕКЦИЯ****************************// 
  public static class RowTable implements Serializable, Clonable<RowTable> {
    private static final long serialVersionUID = 1L;

/**
 * Column-oriented storage: each column is its own table, and a row is the set of entries sharing
 * one key across them. The constructor calls clear(), so no column is null after construction.
 */
public NumberTable ID;
public StringTable CLASS_ID;
public StringTable STATE_ID;
public NumberTable COLLECTION_ID;
public StringTable C_NAME;
public NumberTable C_RECS;
public NumberTable C_ACTIONS;
public NumberTable C_TESTS;
public ClobTable C_SCRIPT;
public StringTable C_USER;
public StringTable C_NOTE;
public StringTable C_JAVA_TEST;
public NumberTable C_CMP;
public StringTable C_COMPLEX;
public NumberTable C_UNITS;
public NumberTable C_PROTECTED;
public StringTable C_IS_COMMIT;
public StringTable C_NO_GROUP_RUN;
public StringTable C_STATE_NOTE;
public StringTable C_OS_USER;
public StringTable C_BROKEN;
public StringTable C_GUID;
public StringTable C_NEED_PROFILE;
public NumberTable C_TYPE_GEN;
public StringTable C_ERROR;
public StringTable C_REQUEST;
public NumberTable C_CMP_E;
public NumberTable C_LAST_NUM;
public NumberTable C_KEYS;
public NumberTable C_FILES;
public StringTable C_SES_ID;
public StringTable C_REPLACE_ID;
public StringTable C_RUN_PARAMS;
public StringTable C_USER_RESP;
public StringTable C_RESTORE;
public StringTable C_SUBSYS;
public StringTable C_PROTECT$UPD;
public StringTable C_PROTECT$UPD_REF;
public StringTable C_PROTECT$REC;
public StringTable C_PROTECT$ARR;
public ClobTable C_HISTORY$TEXT;
public StringTable C_HISTORY$ORD_ASC;
public NumberTable C_HISTORY$ARR;


          public void init(Scripts rec_) {
    // seq TRUE, writing into the last row.
    init(rec_, Boolean.TRUE, Null.toNumber());
  }

  public void init(Scripts rec_, Boolean seq_) {
    init(rec_, seq_, Null.toNumber());
  }

  /**
   * Writes a record into row set, creating entries with get(set, true). set defaults to the last
   * key of ID, or 0 if that is null, so without set_ this overwrites the last row rather than
   * appending: with keys 1 to 3 the record lands on 3. seq FALSE leaves that row's sequence
   * columns as they were, and the protect and history columns are never written here.
   */
  public void init(Scripts rec_, Boolean seq_, Number set_) {
    if(seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    Number set = set_;
    if(set == null) {
      set = new Number();
    }
    boolean seq = seq_.booleanValue();
    if(set.isNull_booleanValue()) {
      set.assign(ID.last());
    }
    if(set.isNull_booleanValue()) {
      set.assign(Number.ZERO());
    }
ID.get(set, true).assign(rec_.getId());
CLASS_ID.get(set, true).assign(rec_.getClassId());
STATE_ID.get(set, true).assign(rec_.getStateId());
COLLECTION_ID.get(set, true).assign(rec_.getCollectionId());
C_NAME.get(set, true).assign(rec_.getName());
  if(seq){
C_RECS.get(set, true).assign(rec_.getRecs());
  }
  if(seq){
C_ACTIONS.get(set, true).assign(rec_.getActions());
  }
  if(seq){
C_TESTS.get(set, true).assign(rec_.getTests());
  }
C_SCRIPT.get(set, true).assign(rec_.getScript());
C_USER.get(set, true).assign(rec_.getUser());
C_NOTE.get(set, true).assign(rec_.getNote());
C_JAVA_TEST.get(set, true).assign(rec_.getJavaTest());
  if(seq){
C_CMP.get(set, true).assign(rec_.getCmp());
  }
    // Flags are stored as text via rtl.bool_char.
    C_COMPLEX.get(set, true).assign(rtl.bool_char(rec_.isComplex()));
  if(seq){
C_UNITS.get(set, true).assign(rec_.getUnits());
  }
  if(seq){
C_PROTECTED.get(set, true).assign(rec_.getProtected_());
  }
    C_IS_COMMIT.get(set, true).assign(rtl.bool_char(rec_.isIsCommit()));
    C_NO_GROUP_RUN.get(set, true).assign(rtl.bool_char(rec_.isNoGroupRun()));
C_STATE_NOTE.get(set, true).assign(rec_.getStateNote());
C_OS_USER.get(set, true).assign(rec_.getOsUser());
    C_BROKEN.get(set, true).assign(rtl.bool_char(rec_.isBroken()));
C_GUID.get(set, true).assign(rec_.getGuid());
    C_NEED_PROFILE.get(set, true).assign(rtl.bool_char(rec_.isNeedProfile()));
C_TYPE_GEN.get(set, true).assign(rec_.getTypeGen());
    C_ERROR.get(set, true).assign(rtl.bool_char(rec_.isError()));
C_REQUEST.get(set, true).assign(rec_.getRequest());
  if(seq){
C_CMP_E.get(set, true).assign(rec_.getCmpE());
  }
C_LAST_NUM.get(set, true).assign(rec_.getLastNum());
  if(seq){
C_KEYS.get(set, true).assign(rec_.getKeys());
  }
  if(seq){
C_FILES.get(set, true).assign(rec_.getFiles());
  }
C_SES_ID.get(set, true).assign(rec_.getSesId());
    C_REPLACE_ID.get(set, true).assign(rtl.bool_char(rec_.isReplaceId()));
C_RUN_PARAMS.get(set, true).assign(rec_.getRunParams());
C_USER_RESP.get(set, true).assign(rec_.getUserResp());
    C_RESTORE.get(set, true).assign(rtl.bool_char(rec_.isRestore()));
C_SUBSYS.get(set, true).assign(rec_.getSubsys());
  }
          public void init(Row rec_) {
    // seq TRUE, writing into the last row.
    init(rec_, Boolean.TRUE, Null.toNumber());
  }

  public void init(Row rec_, Boolean seq_) {
    init(rec_, seq_, Null.toNumber());
  }

  /**
   * Same row choice as init(Scripts, ...), but copies raw Row values including the protect and
   * history columns; seq FALSE also skips C_HISTORY$ARR.
   */
  public void init(Row rec_, Boolean seq_, Number set_) {
    if(seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    Number set = set_;
    if(set == null) {
      set = new Number();
    }
    boolean seq = seq_.booleanValue();
    if(set.isNull_booleanValue()) {
      set.assign(ID.last());
    }
    if(set.isNull_booleanValue()) {
      set.assign(Number.ZERO());
    }
ID.get(set, true).assign(rec_.ID);
CLASS_ID.get(set, true).assign(rec_.CLASS_ID);
STATE_ID.get(set, true).assign(rec_.STATE_ID);
COLLECTION_ID.get(set, true).assign(rec_.COLLECTION_ID);
C_NAME.get(set, true).assign(rec_.C_NAME);
  if(seq){
C_RECS.get(set, true).assign(rec_.C_RECS);
  }
  if(seq){
C_ACTIONS.get(set, true).assign(rec_.C_ACTIONS);
  }
  if(seq){
C_TESTS.get(set, true).assign(rec_.C_TESTS);
  }
C_SCRIPT.get(set, true).assign(rec_.C_SCRIPT);
C_USER.get(set, true).assign(rec_.C_USER);
C_NOTE.get(set, true).assign(rec_.C_NOTE);
C_JAVA_TEST.get(set, true).assign(rec_.C_JAVA_TEST);
  if(seq){
C_CMP.get(set, true).assign(rec_.C_CMP);
  }
C_COMPLEX.get(set, true).assign(rec_.C_COMPLEX);
  if(seq){
C_UNITS.get(set, true).assign(rec_.C_UNITS);
  }
  if(seq){
C_PROTECTED.get(set, true).assign(rec_.C_PROTECTED);
  }
C_IS_COMMIT.get(set, true).assign(rec_.C_IS_COMMIT);
C_NO_GROUP_RUN.get(set, true).assign(rec_.C_NO_GROUP_RUN);
C_STATE_NOTE.get(set, true).assign(rec_.C_STATE_NOTE);
C_OS_USER.get(set, true).assign(rec_.C_OS_USER);
C_BROKEN.get(set, true).assign(rec_.C_BROKEN);
C_GUID.get(set, true).assign(rec_.C_GUID);
C_NEED_PROFILE.get(set, true).assign(rec_.C_NEED_PROFILE);
C_TYPE_GEN.get(set, true).assign(rec_.C_TYPE_GEN);
C_ERROR.get(set, true).assign(rec_.C_ERROR);
C_REQUEST.get(set, true).assign(rec_.C_REQUEST);
  if(seq){
C_CMP_E.get(set, true).assign(rec_.C_CMP_E);
  }
C_LAST_NUM.get(set, true).assign(rec_.C_LAST_NUM);
  if(seq){
C_KEYS.get(set, true).assign(rec_.C_KEYS);
  }
  if(seq){
C_FILES.get(set, true).assign(rec_.C_FILES);
  }
C_SES_ID.get(set, true).assign(rec_.C_SES_ID);
C_REPLACE_ID.get(set, true).assign(rec_.C_REPLACE_ID);
C_RUN_PARAMS.get(set, true).assign(rec_.C_RUN_PARAMS);
C_USER_RESP.get(set, true).assign(rec_.C_USER_RESP);
C_RESTORE.get(set, true).assign(rec_.C_RESTORE);
C_SUBSYS.get(set, true).assign(rec_.C_SUBSYS);
C_PROTECT$UPD.get(set, true).assign(rec_.C_PROTECT$UPD);
C_PROTECT$UPD_REF.get(set, true).assign(rec_.C_PROTECT$UPD_REF);
C_PROTECT$REC.get(set, true).assign(rec_.C_PROTECT$REC);
C_PROTECT$ARR.get(set, true).assign(rec_.C_PROTECT$ARR);
C_HISTORY$TEXT.get(set, true).assign(rec_.C_HISTORY$TEXT);
C_HISTORY$ORD_ASC.get(set, true).assign(rec_.C_HISTORY$ORD_ASC);
  if(seq){
C_HISTORY$ARR.get(set, true).assign(rec_.C_HISTORY$ARR);
  }
  }

          public void init(Table rt_) {
    // seq TRUE with full range, appending after the current last row.
    init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Table rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  }

  public void init(Table rt_, Boolean seq_, Number first_) {
    init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  }

  public void init(Table rt_, Boolean seq_, Number first_, Number last_) {
    init(rt_, seq_, first_, last_, Null.toNumber());
  }

  /**
   * Appends Scripts elements first..last after the current last row: set is advanced before each
   * write, so with an empty RowTable (set 0) rows land on 1, 2, ... and with last key 5 they land
   * on 6, 7, .... A caller's non-null set_ is advanced in place. A null rt_ returns after set is
   * computed, and nothing is written if first or last is not a key of rt_.
   */
  public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
    Number set = set_;
    if(set == null) set = new Number();
    Number first = first_;
    if(first == null) first = new Number();
    Number last = last_;
    if(last == null) last = new Number();
    if(set.isNull_booleanValue())
      set.assign(ID.last());
    if(set.isNull_booleanValue())
      set.assign(Number.ZERO());
    if(rt_ == null)return;
    if(first.isNull_booleanValue())
      first.assign(rt_.first());
    if(last.isNull_booleanValue())
      last.assign(rt_.last());
    if(!rt_.exists(first).booleanValue()) return;
    if(!rt_.exists(last).booleanValue()) return;
    for(Long i = first.getLongValue();
        i <= last.getLongValue(); i++) {
      set.assign(set.add(1l));
      init(rt_.get(new Number(i), true), seq_, set);
    }
  }
      /**
       * Copies each column table from that through IndexByTable.assign; a null that is replaced by
       * a fresh RowTable, so every column takes the contents of an empty table.
       */
      public void assign(RowTable that) {
    RowTable obj = that;
    if(obj == null) {
      obj = new RowTable();
    }
    this.ID.assign((IndexByTable) obj.ID);
    this.CLASS_ID.assign((IndexByTable) obj.CLASS_ID);
    this.STATE_ID.assign((IndexByTable) obj.STATE_ID);
    this.COLLECTION_ID.assign((IndexByTable) obj.COLLECTION_ID);
    this.C_NAME.assign((IndexByTable) obj.C_NAME);
    this.C_RECS.assign((IndexByTable) obj.C_RECS);
    this.C_ACTIONS.assign((IndexByTable) obj.C_ACTIONS);
    this.C_TESTS.assign((IndexByTable) obj.C_TESTS);
    this.C_SCRIPT.assign((IndexByTable) obj.C_SCRIPT);
    this.C_USER.assign((IndexByTable) obj.C_USER);
    this.C_NOTE.assign((IndexByTable) obj.C_NOTE);
    this.C_JAVA_TEST.assign((IndexByTable) obj.C_JAVA_TEST);
    this.C_CMP.assign((IndexByTable) obj.C_CMP);
    this.C_COMPLEX.assign((IndexByTable) obj.C_COMPLEX);
    this.C_UNITS.assign((IndexByTable) obj.C_UNITS);
    this.C_PROTECTED.assign((IndexByTable) obj.C_PROTECTED);
    this.C_IS_COMMIT.assign((IndexByTable) obj.C_IS_COMMIT);
    this.C_NO_GROUP_RUN.assign((IndexByTable) obj.C_NO_GROUP_RUN);
    this.C_STATE_NOTE.assign((IndexByTable) obj.C_STATE_NOTE);
    this.C_OS_USER.assign((IndexByTable) obj.C_OS_USER);
    this.C_BROKEN.assign((IndexByTable) obj.C_BROKEN);
    this.C_GUID.assign((IndexByTable) obj.C_GUID);
    this.C_NEED_PROFILE.assign((IndexByTable) obj.C_NEED_PROFILE);
    this.C_TYPE_GEN.assign((IndexByTable) obj.C_TYPE_GEN);
    this.C_ERROR.assign((IndexByTable) obj.C_ERROR);
    this.C_REQUEST.assign((IndexByTable) obj.C_REQUEST);
    this.C_CMP_E.assign((IndexByTable) obj.C_CMP_E);
    this.C_LAST_NUM.assign((IndexByTable) obj.C_LAST_NUM);
    this.C_KEYS.assign((IndexByTable) obj.C_KEYS);
    this.C_FILES.assign((IndexByTable) obj.C_FILES);
    this.C_SES_ID.assign((IndexByTable) obj.C_SES_ID);
    this.C_REPLACE_ID.assign((IndexByTable) obj.C_REPLACE_ID);
    this.C_RUN_PARAMS.assign((IndexByTable) obj.C_RUN_PARAMS);
    this.C_USER_RESP.assign((IndexByTable) obj.C_USER_RESP);
    this.C_RESTORE.assign((IndexByTable) obj.C_RESTORE);
    this.C_SUBSYS.assign((IndexByTable) obj.C_SUBSYS);
    this.C_PROTECT$UPD.assign((IndexByTable) obj.C_PROTECT$UPD);
    this.C_PROTECT$UPD_REF.assign((IndexByTable) obj.C_PROTECT$UPD_REF);
    this.C_PROTECT$REC.assign((IndexByTable) obj.C_PROTECT$REC);
    this.C_PROTECT$ARR.assign((IndexByTable) obj.C_PROTECT$ARR);
    this.C_HISTORY$TEXT.assign((IndexByTable) obj.C_HISTORY$TEXT);
    this.C_HISTORY$ORD_ASC.assign((IndexByTable) obj.C_HISTORY$ORD_ASC);
    this.C_HISTORY$ARR.assign((IndexByTable) obj.C_HISTORY$ARR);
  }
    /**
     * Returns a new RowTable filled by assign.
     */
    public RowTable copy() {
      RowTable rt = new RowTable();
      rt.assign(this);
      return rt;
    }

  public Number load(Number collection_id) {
    return Number.ZERO();
  }
    
    

/**
 * Saves each row with an ID entry as its own Scripts record and writes the record back into the
 * same row afterwards, so the values it holds after save replace that row's columns. Rows are
 * visited from the first to the last ID key with gaps skipped: keys 1, 2 and 4 give three saves
 * and a result of 3. An empty ID table returns new Number() without saving, and collection id 0 is
 * reported as error -20999 NO_STATIC before the loop.
 */
public Number save(Number collection_id, Varchar2 state_id, Boolean seq) {
    Number from = ID.first();
    if(from.isNull_booleanValue())
      return new Number();
    Number to = ID.last();
    // state_id is copied into a new Varchar2 before the loop.
    Varchar2 stateId = new Varchar2(state_id);
    if(collection_id != null && collection_id.eq(0).booleanValue())
      ((message) (Object) Context.getPackage(message.class)).err(
          -20999, "CLS", "NO_STATIC", "[" +"SCRIPTS" + "]");
    int saved = 0;
    for(Long i = from.getLongValue(); i <= to.getLongValue(); i++) {
      if(!ID.exists(new Number(i)).booleanValue()) continue;
      Scripts rec = new Scripts();
      rec.init(this, seq, new Number(i));
      rec.setCollectionId(collection_id);
      // classId is set to SCRIPTS whatever the row's CLASS_ID column held.
      rec.setClassId(new Varchar2("SCRIPTS"));
      rec.save(Null.toNumber(), Null.toBoolean(), stateId, seq);
      // The write-back uses the same seq, so with seq FALSE the row's sequence columns keep their
      // old values, and the protect and history columns are not touched.
      init(rec, seq, new Number(i));
      saved++;
      }
    return new Number(saved);
  }

  public Number save(Number collection_id, Varchar2 state_id) {
    // seq TRUE.
    return save(collection_id, state_id, Boolean.TRUE);
  }

  public Number save(Number collection_id) {
    // Saves with an empty state id and seq TRUE.
    return save(collection_id, new Varchar2(), Boolean.TRUE);
  }

  public void save() {
    // Saves into a null-valued collection id with an empty state id and seq TRUE.
    save(new Number(), new Varchar2(), Boolean.TRUE);
  }


/**
 * Starts with every column set to a new empty table.
 */
public RowTable() {
        super();
        clear();
      }

  /**
   * Replaces every column with a new empty table rather than emptying the old ones, so references
   * taken earlier still see the old data.
   */
  public void clear() {
    ID = new NumberTable();
CLASS_ID = new StringTable();
STATE_ID = new StringTable();
COLLECTION_ID = new NumberTable();
C_NAME = new StringTable();
C_RECS = new NumberTable();
C_ACTIONS = new NumberTable();
C_TESTS = new NumberTable();
C_SCRIPT = new ClobTable();
C_USER = new StringTable();
C_NOTE = new StringTable();
C_JAVA_TEST = new StringTable();
C_CMP = new NumberTable();
C_COMPLEX = new StringTable();
C_UNITS = new NumberTable();
C_PROTECTED = new NumberTable();
C_IS_COMMIT = new StringTable();
C_NO_GROUP_RUN = new StringTable();
C_STATE_NOTE = new StringTable();
C_OS_USER = new StringTable();
C_BROKEN = new StringTable();
C_GUID = new StringTable();
C_NEED_PROFILE = new StringTable();
C_TYPE_GEN = new NumberTable();
C_ERROR = new StringTable();
C_REQUEST = new StringTable();
C_CMP_E = new NumberTable();
C_LAST_NUM = new NumberTable();
C_KEYS = new NumberTable();
C_FILES = new NumberTable();
C_SES_ID = new StringTable();
C_REPLACE_ID = new StringTable();
C_RUN_PARAMS = new StringTable();
C_USER_RESP = new StringTable();
C_RESTORE = new StringTable();
C_SUBSYS = new StringTable();
C_PROTECT$UPD = new StringTable();
C_PROTECT$UPD_REF = new StringTable();
C_PROTECT$REC = new StringTable();
C_PROTECT$ARR = new StringTable();
C_HISTORY$TEXT = new ClobTable();
C_HISTORY$ORD_ASC = new StringTable();
C_HISTORY$ARR = new NumberTable();
  }
      }

}
