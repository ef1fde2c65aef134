/*
 * Data for one help comment, marshalled as a HelpComment element with nine attributes that are all
 * declared required and all pass through StringRequiredAdapter. HelpCommentResult holds a list of
 * these as child elements. The nine-argument constructor fills every field in declaration order,
 * and each value, whatever it describes, is held as a String.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "HelpComment")
public class HelpComment
{

 // required = true marks the attribute mandatory in a generated schema; how each value is
 // converted is decided by StringRequiredAdapter, which every field here shares.
 @XmlAttribute (name="ID",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String id;

 @XmlAttribute (name="CollectionID",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String collectionID;

 // Created and edited values are plain strings; this class enforces no date or other format on
 // them.
 @XmlAttribute (name="HelpCommentCreated",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentCreated;

 @XmlAttribute (name="HelpCommentEdited",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentEdited;

 @XmlAttribute (name="HelpCommentORG",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentORG;

 @XmlAttribute (name="HelpCommentFIO",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentFIO;

 @XmlAttribute (name="HelpCommentBody",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentBody;

 @XmlAttribute (name="HelpCommentInDoc",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentInDoc;
	
 // Stored as a String rather than a boolean, so any text passes through unchanged.
 @XmlAttribute (name="HelpCommentUserCanEdit",required = true)
 @XmlJavaTypeAdapter(StringRequiredAdapter.class)
 private String helpCommentUserCanEdit;

 // Leaves every field null; JAXB needs a no-argument constructor to create the object before
 // filling its attributes.
 public HelpComment() {};

 // All nine arguments are Strings passed by position, so swapping two still compiles; the order
 // matches HelpCommentCommand's SELECT list, where the second column is the help row value joined
 // to C.COLLECTION_ID.
 public HelpComment(String id, String collectionID, String helpCommentCreated, String helpCommentEdited, String helpCommentORG, String helpCommentFIO, String helpCommentBody, String helpCommentInDoc, String helpCommentUserCanEdit)
 {
  this.id = id;
  this.collectionID = collectionID;
  this.helpCommentCreated = helpCommentCreated;
  this.helpCommentEdited = helpCommentEdited;
  this.helpCommentORG = helpCommentORG;
  this.helpCommentFIO = helpCommentFIO;
  this.helpCommentBody = helpCommentBody;
  this.helpCommentInDoc = helpCommentInDoc;
  this.helpCommentUserCanEdit = helpCommentUserCanEdit;
 }
	
 // The getters and setters below are plain field access with no checks, and every setter accepts
 // null.
 public String getId()
 {
  return id;
 }
	
 public void setId(String id)
 {
  this.id = id;
 }

 public String getCollectionID()
 {
  return collectionID;
 }

 public void setCollectionID(String collectionID)
 {
  this.collectionID = collectionID;
 }

 public String getHelpCommentCreated()
 {
  return helpCommentCreated;
 }

 public void setHelpCommentCreated(String helpCommentCreated)
 {
  this.helpCommentCreated = helpCommentCreated;
 }

 public String getHelpCommentEdited()
 {
  return helpCommentEdited;
 }

 public void setHelpCommentEdited(String helpCommentEdited)
 {
  this.helpCommentEdited = helpCommentEdited;
 }

 public String getHelpCommentORG()
 {
  return helpCommentORG;
 }

 public void setHelpCommentORG(String helpCommentORG)
 {
  this.helpCommentORG = helpCommentORG;
 }

 public String getHelpCommentFIO()
 {
  return helpCommentFIO;
 }

 public void setHelpCommentFIO(String helpCommentFIO)
 {
  this.helpCommentFIO = helpCommentFIO;
 }

 public String getHelpCommentBody()
 {
  return helpCommentBody;
 }
 
 public void setHelpCommentBody(String helpCommentBody)
 {
  this.helpCommentBody = helpCommentBody;
 }

 public String getHelpCommentInDoc()
 {
  return helpCommentInDoc;
 }
 
 public void setHelpCommentInDoc(String helpCommentInDoc)
 {
  this.helpCommentInDoc = helpCommentInDoc;
 }

 public String getHelpCommentUserCanEdit()
 {
  return helpCommentUserCanEdit;
 }
 
 public void setHelpCommentUserCanEdit(String helpCommentUserCanEdit)
 {
  this.helpCommentUserCanEdit = helpCommentUserCanEdit;
 }
}
