/*
 * Command bound to HelpCommentGet that carries a help file name and topic ID plus the names of the
 * columns to read, and builds SQL text from those names in getSQLClause. Each column name used
 * goes through column(), which throws IllegalArgumentException for anything but a plain or
 * double-quoted identifier, so one bad or absent name fails the whole call. The file name and
 * topic ID never enter the text; the query instead has two ? placeholders, compared with the
 * file-name column and then the topic-ID column.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HelpCommentGet")
public class HelpCommentCommand extends CommandBase
{
 @XmlAttribute (name="HelpFileName")
 private String helpFileName;

 @XmlAttribute (name="HelpTopicID")
 private String helpTopicID;

 /**
  * This name and the next two are qualified with H, the VW_CRIT_HELPSYSTEM view, in getSQLClause.
  */
 @XmlAttribute (name="HelpFileNameColumn")
 private String helpFileNameColumn;

 @XmlAttribute (name="HelpTopicIDColumn")
 private String helpTopicIDColumn;

 /**
  * Selected as the second column and used as the join key against C.COLLECTION_ID.
  */
 @XmlAttribute (name="HelpCommentsColumn")
 private String helpCommentsColumn;

 /**
  * This and every later column name are qualified with C, the VW_CRIT_HS_COMMENTS view.
  */
 @XmlAttribute (name="HelpCommentORGColumn")
 private String helpCommentORGColumn;

 @XmlAttribute (name="HelpCommentCreatedColumn")
 private String helpCommentCreatedColumn;

 @XmlAttribute (name="HelpCommentEditedColumn")
 private String helpCommentEditedColumn;

 @XmlAttribute (name="HelpCommentFIOColumn")
 private String helpCommentFIOColumn;

 @XmlAttribute (name="HelpCommentBodyColumn")
 private String helpCommentBodyColumn;

 @XmlAttribute (name="HelpCommentInDocColumn")
 private String helpCommentInDocColumn;
	
 @XmlAttribute (name="HelpCommentUserCanEditColumn")
 private String helpCommentUserCanEditColumn;

 /**
  * Read and validated only when showCommentsOfOtherCompanies is true, so it may stay null
  * otherwise.
  */
 @XmlAttribute (name="HelpCommentUserNameColumn")
 private String helpCommentUserNameColumn;

 /**
  * Defaults to false, so an absent attribute adds no filter; the setter takes a primitive and
  * cannot store null.
  */
 @XmlAttribute (name = "ShowCommentsOfOtherCompanies")
 private Boolean showCommentsOfOtherCompanies = false;

 /**
  * Concatenates in a fixed order: C.ID, eight selected columns, the two views, the join and the
  * two ? comparisons. With comment column COLL, file column FNAME and topic column TOPIC the WHERE
  * part reads H.COLL = C.COLLECTION_ID(+) and UPPER(H.FNAME) = ? and UPPER(H.TOPIC) = ?; the $$$
  * prefix stays literally in the result.
  */
 public String getSQLClause()
 {
  String sql = "SELECT C.ID";
  sql += ", H." + column(helpCommentsColumn);
  sql += ", C." + column(helpCommentCreatedColumn);
  sql += ", C." + column(helpCommentEditedColumn);
  sql += ", C." + column(helpCommentORGColumn);
  sql += ", C." + column(helpCommentFIOColumn);
  sql += ", C." + column(helpCommentBodyColumn);
  sql += ", C." + column(helpCommentInDocColumn);
  sql += ", C." + column(helpCommentUserCanEditColumn);
  sql += " FROM $$$.\"VW_CRIT_HELPSYSTEM\" H, $$$.\"VW_CRIT_HS_COMMENTS\" C";
  sql += " WHERE";
  // The Oracle (+) marker makes C the optional side, so a help row with no comments still returns
  // one row with its C columns null.
  sql += " H." + column(helpCommentsColumn) + " = C.COLLECTION_ID(+) and";
  // UPPER applies to the column only, so a bound value containing lowercase letters can never
  // match.
  sql += " UPPER(H." + column(helpFileNameColumn) + ") = ? and";
  sql += " UPPER(H." + column(helpTopicIDColumn) + ") = ?";
  // Keeps rows with no comment plus comment rows whose user-name column is non-null; when the flag
  // is false no such condition is added.
  if (isShowCommentsOfOtherCompanies()) sql += " and ((C.ID is null) or (C.ID is not null and C." + column(helpCommentUserNameColumn) + " is not null))";
  return sql;
 }

 /**
  * Accepts a name starting with a letter or underscore followed by letters, digits, _, $ or #, or
  * any double-quoted text without inner quotes. HELP_FILE and "Help File" in quotes pass; H.X, 1A,
  * the empty string and null throw.
  */
 private static String column(String name)
 {
  if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#]*|\"[^\"]+\""))
   throw new IllegalArgumentException("Invalid column name");
  return name;
 }

 public String getHelpFileName()
 {
  return helpFileName;
 }

 public void setHelpFileName(String helpFileName)
 {
  this.helpFileName = helpFileName;
 }

 public String getHelpTopicID()
 {
  return helpTopicID;
 }

 public void setHelpTopicID(String helpTopicID)
 {
  this.helpTopicID = helpTopicID;
 }

 public String getHelpFileNameColumn()
 {
  return helpFileNameColumn;
 }

 public void setHelpFileNameColumn(String helpFileNameColumn)
 {
  this.helpFileNameColumn = helpFileNameColumn;
 }

 public String getHelpTopicIDColumn()
 {
  return helpTopicIDColumn;
 }

 public void setHelpTopicIDColumn(String helpTopicIDColumn)
 {
  this.helpTopicIDColumn = helpTopicIDColumn;
 }

 public String getHelpCommentsColumn()
 {
  return helpCommentsColumn;
 }

 public void setHelpCommentsColumn(String helpCommentsColumn)
 {
  this.helpCommentsColumn = helpCommentsColumn;
 }

 public String getHelpCommentORGColumn()
 {
  return helpCommentORGColumn;
 }

 public void setHelpCommentORGColumn(String helpCommentORGColumn)
 {
  this.helpCommentORGColumn = helpCommentORGColumn;
 }

 public String getHelpCommentCreatedColumn()
 {
  return helpCommentCreatedColumn;
 }

 public void setHelpCommentCreatedColumn(String helpCommentCreatedColumn)
 {
  this.helpCommentCreatedColumn = helpCommentCreatedColumn;
 }

 public String getHelpCommentEditedColumn()
 {
  return helpCommentEditedColumn;
 }

 public void setHelpCommentEditedColumn(String helpCommentEditedColumn)
 {
  this.helpCommentEditedColumn = helpCommentEditedColumn;
 }

 public String getHelpCommentFIOColumn()
 {
  return helpCommentFIOColumn;
 }

 public void setHelpCommentFIOColumn(String helpCommentFIOColumn)
 {
  this.helpCommentFIOColumn = helpCommentFIOColumn;
 }

 public String getHelpCommentBodyColumn()
 {
  return helpCommentBodyColumn;
 }
 
 public void setHelpCommentBodyColumn(String helpCommentBodyColumn)
 {
  this.helpCommentBodyColumn = helpCommentBodyColumn;
 }

 public String getHelpCommentInDocColumn()
 {
  return helpCommentInDocColumn;
 }
 
 public void setHelpCommentInDocColumn(String helpCommentInDocColumn)
 {
  this.helpCommentInDocColumn = helpCommentInDocColumn;
 }

 public String getHelpCommentUserCanEditColumn()
 {
  return helpCommentUserCanEditColumn;
 }
 
 public void setHelpCommentUserCanEditColumn(String helpCommentUserCanEditColumn)
 {
  this.helpCommentUserCanEditColumn = helpCommentUserCanEditColumn;
 }

 public String getHelpCommentUserNameColumn()
 {
  return helpCommentUserNameColumn;
 }
 
 public void setHelpCommentUserNameColumn(String helpCommentUserNameColumn)
 {
  this.helpCommentUserNameColumn = helpCommentUserNameColumn;
 }

 public boolean isShowCommentsOfOtherCompanies()
 {
  return showCommentsOfOtherCompanies;
 }

 public void setShowCommentsOfOtherCompanies(boolean showCommentsOfOtherCompanies)
 {
  this.showCommentsOfOtherCompanies = showCommentsOfOtherCompanies;
 }
}
