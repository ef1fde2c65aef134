/*
 * JPA entity for one row of CLASS_PARTITIONS, holding a partition's condition, description and
 * storage settings such as tablespaces, extents, free lists and transaction slots. The row key is
 * the embedded MetaClassPartitionPK of class id and partition position, and the owning MetaClass
 * is joined many-to-one through CLASS_ID. CLASS_ID and PARTITION_POSITION each appear in two
 * mappings, so one mapping of each is marked read-only and only the other writes that column. No
 * setter here changes case.
 */
package ru.fentetec.platform.core.model;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the CLASS_PARTITIONS database table.
 *
 */
@Entity
@Table(name = "CLASS_PARTITIONS")
@NamedQuery(name = "MetaClassPartition.findAll", query = "SELECT c FROM MetaClassPartition c")
public class MetaClassPartition implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private MetaClassPartitionPK id;
	private String condition;
	private String description;
	private String fileName;
	private Integer freelistGroups;
	private Integer freelists;
	private String idxTablespace;
	private Integer iniTrans;
	private BigDecimal initialExtent;
	private Integer maxTrans;
	private String mirror;
	private String mirrorOwner;
	private BigDecimal nextExtent;
	private Integer partitionKey;
	private String partitionName;
	private Integer partitionPosition;
	private Integer pctFree;
	private Integer pctUsed;
	private String status;
	private String tablespaceName;

	private MetaClass metaClass;

	/**
	 * No-argument constructor that JPA uses to instantiate loaded rows.
	 */
	public MetaClassPartition() {
	}

	/**
	 * Annotating the getter makes JPA use property access for every persistent property of this
	 * entity.
	 */
	@EmbeddedId
	public MetaClassPartitionPK getId() {
		return this.id;
	}

	public void setId(MetaClassPartitionPK id) {
		this.id = id;
	}

	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "FILE_NAME")
	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Column(name = "FREELIST_GROUPS")
	public Integer getFreelistGroups() {
		return this.freelistGroups;
	}

	public void setFreelistGroups(Integer freelistGroups) {
		this.freelistGroups = freelistGroups;
	}

	/**
	 * The quoted name reaches the database as a case-exact identifier.
	 */
	@Column(name = "\"FREELISTS\"")
	public Integer getFreelists() {
		return this.freelists;
	}

	public void setFreelists(Integer freelists) {
		this.freelists = freelists;
	}

	@Column(name = "IDX_TABLESPACE")
	public String getIdxTablespace() {
		return this.idxTablespace;
	}

	public void setIdxTablespace(String idxTablespace) {
		this.idxTablespace = idxTablespace;
	}

	@Column(name = "INI_TRANS")
	public Integer getIniTrans() {
		return this.iniTrans;
	}

	public void setIniTrans(Integer iniTrans) {
		this.iniTrans = iniTrans;
	}

	@Column(name = "INITIAL_EXTENT")
	public BigDecimal getInitialExtent() {
		return this.initialExtent;
	}

	public void setInitialExtent(BigDecimal initialExtent) {
		this.initialExtent = initialExtent;
	}

	@Column(name = "MAX_TRANS")
	public Integer getMaxTrans() {
		return this.maxTrans;
	}

	public void setMaxTrans(Integer maxTrans) {
		this.maxTrans = maxTrans;
	}

	public String getMirror() {
		return this.mirror;
	}

	public void setMirror(String mirror) {
		this.mirror = mirror;
	}

	@Column(name = "MIRROR_OWNER")
	public String getMirrorOwner() {
		return this.mirrorOwner;
	}

	public void setMirrorOwner(String mirrorOwner) {
		this.mirrorOwner = mirrorOwner;
	}

	@Column(name = "NEXT_EXTENT")
	public BigDecimal getNextExtent() {
		return this.nextExtent;
	}

	public void setNextExtent(BigDecimal nextExtent) {
		this.nextExtent = nextExtent;
	}

	@Column(name = "PARTITION_KEY")
	public Integer getPartitionKey() {
		return this.partitionKey;
	}

	public void setPartitionKey(Integer partitionKey) {
		this.partitionKey = partitionKey;
	}

	@Column(name = "PARTITION_NAME")
	public String getPartitionName() {
		return this.partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	/**
	 * Read-only mapping of PARTITION_POSITION. The key's position is the value that gets written,
	 * and this one only reflects what was loaded, so setting it alone leaves the stored position
	 * unchanged.
	 */
	@Column(name = "PARTITION_POSITION", insertable = false, updatable = false)
	public Integer getPartitionPosition() {
		return this.partitionPosition;
	}

	public void setPartitionPosition(Integer partitionPosition) {
		this.partitionPosition = partitionPosition;
	}

	@Column(name = "PCT_FREE")
	public Integer getPctFree() {
		return this.pctFree;
	}

	public void setPctFree(Integer pctFree) {
		this.pctFree = pctFree;
	}

	@Column(name = "PCT_USED")
	public Integer getPctUsed() {
		return this.pctUsed;
	}

	public void setPctUsed(Integer pctUsed) {
		this.pctUsed = pctUsed;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "TABLESPACE_NAME")
	public String getTablespaceName() {
		return this.tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	// many-to-one association to MetaClass
	@ManyToOne
	@JoinColumn(name = "CLASS_ID")
	public MetaClass getMetaClass() {
		// No fetch type is given, so the JPA default for many-to-one, eager fetching, applies.
		return this.metaClass;
	}

	/**
	 * Setting this association is what writes CLASS_ID, because the key's class id mapping is
	 * read-only; setting only the key leaves the column unwritten.
	 */
	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
	}

}
