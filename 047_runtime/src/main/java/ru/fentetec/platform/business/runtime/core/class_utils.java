/*
 * Holds record and table types describing classes, columns, owners and SQL types, plus routines
 * that turn a base type into SQL or PL/SQL type text, read column metadata and generate dispatch
 * code for transition methods. A class list kept in the instance field ctab, keyed by
 * utils.hash_value of each id, is filled by add_class_id, add_class_list or add_class_cursor.
 * process_classes orders it by dependency through sort_scan and arrange_id_list, then updates
 * storage or interfaces class by class and reports errors gathered from dba_errors by
 * class_errors. ctab must be filled before it is processed or read.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Package object that inherits the core class_utils. Apart from the nested value types and
 * constants, its instance carries the class list ctab between calls, so the fill, process and read
 * methods must run on the same instance to see one list.
 */
public class class_utils extends ru.fentetec.platform.core.packages.class_utils
{

private static final long serialVersionUID = -6375545707860488418L;

/**
 * One row of the attribute cursor returned by get_class_cursor. The fields follow that query's
 * select list in order: position, attribute id, owning class, required flag, attribute type class,
 * sequenced flag, name and relation distance.
 */
public static class attrs_rec_t implements Clonable<attrs_rec_t>
{
public final ru.fentetec.platform.core.runtime.type.Number position;
public final Varchar2 attr_id;
public final Varchar2 class_id;
public final Varchar2 required;
public final Varchar2 self_class_id;
public final Varchar2 sequenced;
public final Varchar2 name;
public final ru.fentetec.platform.core.runtime.type.Number distance;
/**
 * Every field starts as its own empty runtime value. The fields are final, so later changes go
 * through each value's assign and the field objects themselves are never swapped.
 */
public attrs_rec_t()
{
position = new ru.fentetec.platform.core.runtime.type.Number();
attr_id = new Varchar2();
class_id = new Varchar2();
required = new Varchar2();
self_class_id = new Varchar2();
sequenced = new Varchar2();
name = new Varchar2();
distance = new ru.fentetec.platform.core.runtime.type.Number();
}
/**
 * Copy constructor: builds the empty fields first, then takes the values of other, or stays empty
 * when other is null.
 */
public attrs_rec_t(attrs_rec_t other)
{
this();
assign(other);
}
/**
 * A null source resets this record by assigning from a freshly built empty one. Otherwise each
 * field's assign is called with the matching field of other, and this record keeps its own field
 * objects.
 */
public void assign(attrs_rec_t other)
{
if(other == null)
{
assign(new attrs_rec_t());
}
else
{
this.position.assign(other.position);
this.attr_id.assign(other.attr_id);
this.class_id.assign(other.class_id);
this.required.assign(other.required);
this.self_class_id.assign(other.self_class_id);
this.sequenced.assign(other.sequenced);
this.name.assign(other.name);
this.distance.assign(other.distance);
}
}
/**
 * Returns a new record holding this record's values, built with the constructor and assign.
 */
public attrs_rec_t copy()
{
attrs_rec_t tmp = new attrs_rec_t();
tmp.assign(this);
return tmp;
}
}

/**
 * Cursor type filled by get_class_cursor; its rows follow the attrs_rec_t layout.
 */
public static class attrs_cursor_t extends RefCursor
{
}

/**
 * Describes one class column. get_column_info fills qual through not_null from class_tab_columns,
 * and update_object_columns fills distance, owner, qual, name, table_name and not_cached.
 * check_type reads base, self, kernel, target and targ_kernel while rewriting len, prec, prev_base
 * and targ_kernel.
 */
public static class column_definition implements Clonable<column_definition>
{
public final Varchar2 qual;
public final Varchar2 name;
public final Varchar2 owner;
public final Varchar2 base;
public final Varchar2 self;
public final Varchar2 target;
public final Varchar2 sqltyp;
public final Varchar2 seq;
public final Varchar2 flags;
public final ru.fentetec.platform.core.runtime.type.Number len;
public final ru.fentetec.platform.core.runtime.type.Number prec;
public final ru.fentetec.platform.core.runtime.type.Number logging;
public final ru.fentetec.platform.core.runtime.type.Number mapped;
public final Varchar2 mapped_from;
public final Varchar2 _static;
public final Varchar2 checked;
public final Varchar2 kernel;
public final Varchar2 indexed;
public final Varchar2 deleted;
public final Varchar2 table_name;

public final Varchar2 prev_base;
public final Varchar2 prev_self;
public final Varchar2 prev_target;
public final Varchar2 targ_kernel;
public final Varchar2 targ_temp;
public final Varchar2 not_cached;
public final Varchar2 nullable;
public final Varchar2 prev_kernel;
public final Varchar2 not_null;
public final Varchar2 func_id;
public final Varchar2 func_class;
public final Varchar2 qual_name;
public final ru.fentetec.platform.core.runtime.type.Number distance;
public final ru.fentetec.platform.core.runtime.type.Number has_num;
public final ru.fentetec.platform.core.runtime.type.Boolean hard_coll;
/**
 * Each of the 35 fields starts as an empty value, so a new table element has no base, len or prec
 * until something fills them.
 */
public column_definition()
{
qual = new Varchar2();
name = new Varchar2();
owner = new Varchar2();
base = new Varchar2();
self = new Varchar2();
target = new Varchar2();
sqltyp = new Varchar2();
seq = new Varchar2();
flags = new Varchar2();
len = new ru.fentetec.platform.core.runtime.type.Number();
prec = new ru.fentetec.platform.core.runtime.type.Number();
logging = new ru.fentetec.platform.core.runtime.type.Number();
mapped = new ru.fentetec.platform.core.runtime.type.Number();
mapped_from = new Varchar2();
_static = new Varchar2();
checked = new Varchar2();
kernel = new Varchar2();
indexed = new Varchar2();
deleted = new Varchar2();
table_name = new Varchar2();

prev_base = new Varchar2();
prev_self = new Varchar2();
prev_target = new Varchar2();
targ_kernel = new Varchar2();
targ_temp = new Varchar2();
not_cached = new Varchar2();
nullable = new Varchar2();
prev_kernel = new Varchar2();
not_null = new Varchar2();
func_id = new Varchar2();
func_class = new Varchar2();
qual_name = new Varchar2();
distance = new ru.fentetec.platform.core.runtime.type.Number();
has_num = new ru.fentetec.platform.core.runtime.type.Number();
hard_coll = new ru.fentetec.platform.core.runtime.type.Boolean();
}
public column_definition(column_definition other)
{
this();
assign(other);
}
/**
 * Field-by-field assignment in declaration order; a null argument resets every field through a new
 * empty column_definition. A field added to the class must also be added here and in the
 * constructor, or copies will not carry it.
 */
public void assign(column_definition other)
{
if(other == null)
{
assign(new column_definition());
}
else
{
this.qual.assign(other.qual);
this.name.assign(other.name);
this.owner.assign(other.owner);
this.base.assign(other.base);
this.self.assign(other.self);
this.target.assign(other.target);
this.sqltyp.assign(other.sqltyp);
this.seq.assign(other.seq);
this.flags.assign(other.flags);
this.len.assign(other.len);
this.prec.assign(other.prec);
this.logging.assign(other.logging);
this.mapped.assign(other.mapped);
this.mapped_from.assign(other.mapped_from);
this._static.assign(other._static);
this.checked.assign(other.checked);
this.kernel.assign(other.kernel);
this.indexed.assign(other.indexed);
this.deleted.assign(other.deleted);
this.table_name.assign(other.table_name);

this.prev_base.assign(other.prev_base);
this.prev_self.assign(other.prev_self);
this.prev_target.assign(other.prev_target);
this.targ_kernel.assign(other.targ_kernel);
this.targ_temp.assign(other.targ_temp);
this.not_cached.assign(other.not_cached);
this.nullable.assign(other.nullable);
this.prev_kernel.assign(other.prev_kernel);
this.not_null.assign(other.not_null);
this.func_id.assign(other.func_id);
this.func_class.assign(other.func_class);
this.qual_name.assign(other.qual_name);
this.distance.assign(other.distance);
this.has_num.assign(other.has_num);
this.hard_coll.assign(other.hard_coll);
}
}
public column_definition copy()
{
column_definition tmp = new column_definition();
tmp.assign(this);
return tmp;
}
}

/**
 * Record of owner, qualifier, class and prefix text; like the other records, it takes values only
 * through assign, and a null source resets it to empty.
 */
public static class struct_info implements Clonable<struct_info>
{
public final Varchar2 owner;
public final Varchar2 qual;
public final Varchar2 _class;
public final Varchar2 pref;
public struct_info()
{
owner = new Varchar2();
qual = new Varchar2();
_class = new Varchar2();
pref = new Varchar2();
}
public struct_info(struct_info other)
{
this();
assign(other);
}
public void assign(struct_info other)
{
if(other == null)
{
assign(new struct_info());
}
else
{
this.owner.assign(other.owner);
this.qual.assign(other.qual);
this._class.assign(other._class);
this.pref.assign(other.pref);
}
}
public struct_info copy()
{
struct_info tmp = new struct_info();
tmp.assign(this);
return tmp;
}
}

/**
 * Record of class, type name, precision and suffix text; a null source resets it to empty, as in
 * the other records.
 */
public static class type_info implements Clonable<type_info>
{
public final Varchar2 _class;
public final Varchar2 stype;
public final Varchar2 prec;
public final Varchar2 suff;
public type_info()
{
_class = new Varchar2();
stype = new Varchar2();
prec = new Varchar2();
suff = new Varchar2();
}
public type_info(type_info other)
{
this();
assign(other);
}
public void assign(type_info other)
{
if(other == null)
{
assign(new type_info());
}
else
{
this._class.assign(other._class);
this.stype.assign(other.stype);
this.prec.assign(other.prec);
this.suff.assign(other.suff);
}
}
public type_info copy()
{
type_info tmp = new type_info();
tmp.assign(this);
return tmp;
}
}

/**
 * Per-owner flags. update_object_columns keys owners_table by relation distance and sets state,
 * coll or _class to mark which owner holds the column it places.
 */
public static class owner_info implements Clonable<owner_info>
{
public final Varchar2 owner;
public final Varchar2 tname;
public final Varchar2 town;
public final Varchar2 tkey;
public final ru.fentetec.platform.core.runtime.type.Boolean tprt;
public final ru.fentetec.platform.core.runtime.type.Boolean _class;
public final ru.fentetec.platform.core.runtime.type.Boolean state;
public final ru.fentetec.platform.core.runtime.type.Boolean coll;
public final ru.fentetec.platform.core.runtime.type.Boolean scn;
public owner_info()
{
owner = new Varchar2();
tname = new Varchar2();
town = new Varchar2();
tkey = new Varchar2();
tprt = new ru.fentetec.platform.core.runtime.type.Boolean();
_class = new ru.fentetec.platform.core.runtime.type.Boolean();
state = new ru.fentetec.platform.core.runtime.type.Boolean();
coll = new ru.fentetec.platform.core.runtime.type.Boolean();
scn = new ru.fentetec.platform.core.runtime.type.Boolean();
}
public owner_info(owner_info other)
{
this();
assign(other);
}
public void assign(owner_info other)
{
if(other == null)
{
assign(new owner_info());
}
else
{
this.owner.assign(other.owner);
this.tname.assign(other.tname);
this.town.assign(other.town);
this.tkey.assign(other.tkey);
this.tprt.assign(other.tprt);
this._class.assign(other._class);
this.state.assign(other.state);
this.coll.assign(other.coll);
this.scn.assign(other.scn);
}
}
public owner_info copy()
{
owner_info tmp = new owner_info();
tmp.assign(this);
return tmp;
}
}

/**
 * Element table for columns keyed by a Number index; update_object_columns uses keys just above
 * class_definition.cnt. createValue supplies a fresh empty column_definition as the table's
 * element value.
 */
public static class column_info_table
extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, column_definition>
{
private static final long serialVersionUID = 3319607498865796711L;
public column_info_table()
{
// The traits pass a null Number and the element class to the base table.
super(new TableTraits(Null.toNumber(), column_definition.class));
}
/**
 * Returns a new table of the same kind, with this table's contents assigned into it.
 */
public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, column_definition> copy()
{
column_info_table tmp = new column_info_table();
tmp.assign(this);
return tmp;
}
protected column_definition createValue() {
return new column_definition();
}
}

/**
 * Number-keyed table of struct_info records, built the same way as column_info_table.
 */
public static class struct_info_table
extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, struct_info>
{
private static final long serialVersionUID = 8007358609941133245L;
public struct_info_table()
{
super(new TableTraits(Null.toNumber(), struct_info.class));
}
public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, struct_info> copy()
{
struct_info_table tmp = new struct_info_table();
tmp.assign(this);
return tmp;
}
protected struct_info createValue() {
return new struct_info();
}
}

/**
 * Number-keyed table of type_info records, built the same way as column_info_table.
 */
public static class types_table
extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, type_info>
{
private static final long serialVersionUID = 4680141516061100223L;
public types_table()
{
super(new TableTraits(Null.toNumber(), type_info.class));
}
public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, type_info> copy()
{
types_table tmp = new types_table();
tmp.assign(this);
return tmp;
}
protected type_info createValue() {
return new type_info();
}
}

/**
 * Number-keyed table of owner_info. update_object_columns uses the relation distance plus one as
 * the key, so key 1 stands for the class's own table.
 */
public static class owners_table
extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, owner_info>
{
private static final long serialVersionUID = -4020640252125725737L;
public owners_table()
{
super(new TableTraits(Null.toNumber(), owner_info.class));
}
public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, owner_info> copy()
{
owners_table tmp = new owners_table();
tmp.assign(this);
return tmp;
}
protected owner_info createValue() {
return new owner_info();
}
}

/**
 * Seven tables of field data grouped in one record: positions, qualifiers, names, self, base and
 * target class ids, and flags.
 */
public static class fields_info implements Clonable<fields_info>
{
public final ru.fentetec.platform.core.packages.constant.integer_table pos;
public final ru.fentetec.platform.core.packages.constant.varchar2_table qual;
public final rtl.string40_table name;
public final rtl.string40_table self;
public final rtl.string40_table base;
public final rtl.string40_table targ;
public final rtl.string40_table flags;
public fields_info()
{
pos = new ru.fentetec.platform.core.packages.constant.integer_table();
qual = new ru.fentetec.platform.core.packages.constant.varchar2_table();
name = new rtl.string40_table();
self = new rtl.string40_table();
base = new rtl.string40_table();
targ = new rtl.string40_table();
flags = new rtl.string40_table();
}
public fields_info(fields_info other)
{
this();
assign(other);
}
public void assign(fields_info other)
{
if(other == null)
{
assign(new fields_info());
}
else
{
// The casts to raw IndexByTable make these two calls use the base table's assign, while the
// string40 tables use their own typed assign.
this.pos.assign((IndexByTable) other.pos);
this.qual.assign((IndexByTable) other.qual);
this.name.assign(other.name);
this.self.assign(other.self);
this.base.assign(other.base);
this.targ.assign(other.targ);
this.flags.assign(other.flags);
}
}
public fields_info copy()
{
fields_info tmp = new fields_info();
tmp.assign(this);
return tmp;
}
}

/**
 * Flat description of one class: counts and distances as Numbers, names and ids as text, and
 * feature switches as runtime Booleans. Here, update_object_columns reads cnt, class_id and
 * table_name, and writes state_dst, coll_dst and class_dst.
 */
public static class class_definition implements Clonable<class_definition>
{
public final ru.fentetec.platform.core.runtime.type.Number cnt;
public final ru.fentetec.platform.core.runtime.type.Number self;
public final ru.fentetec.platform.core.runtime.type.Number struct;
public final ru.fentetec.platform.core.runtime.type.Number stypes;
public final ru.fentetec.platform.core.runtime.type.Number btypes;
public final ru.fentetec.platform.core.runtime.type.Number coll_dst;
public final ru.fentetec.platform.core.runtime.type.Number state_dst;
public final ru.fentetec.platform.core.runtime.type.Number class_dst;
public final ru.fentetec.platform.core.runtime.type.Number id_dst;
public final ru.fentetec.platform.core.runtime.type.Number cached;
public final ru.fentetec.platform.core.runtime.type.Number key_idx;
public final ru.fentetec.platform.core.runtime.type.Number part_key;
public final ru.fentetec.platform.core.runtime.type.Number insert_dist;
public final ru.fentetec.platform.core.runtime.type.Number len;
public final ru.fentetec.platform.core.runtime.type.Number prec;
public final Varchar2 class_id;
public final Varchar2 parent;
public final Varchar2 target;
public final Varchar2 base_type;
public final Varchar2 entity;
public final Varchar2 state;
public final Varchar2 name;
public final Varchar2 key_attr;
public final Varchar2 key_field;
public final Varchar2 host_type;
public final Varchar2 len_spec;
public final Varchar2 instances;
public final Varchar2 temp_type;
public final Varchar2 iface;
public final Varchar2 trig;
public final Varchar2 trig_event;
public final Varchar2 pass_state;
public final Varchar2 s_type_tbl;
public final Varchar2 s_tbl;
public final Varchar2 s_ref;
public final Varchar2 s_prec;
public final Varchar2 table_name;
public final Varchar2 log_table;
public final Varchar2 table_owner;
public final Varchar2 log_owner;
public final Varchar2 parent_iface;
public final Varchar2 storage_group;
public final Varchar2 lob_storage;
public final Varchar2 old_flags;
public final Varchar2 tbl_flags;
public final Varchar2 old_has_type;
public final Varchar2 old_key_attr;
public final Varchar2 old_iface;
public final Varchar2 class_rowname;
public final Varchar2 table_rowname;
public final Varchar2 record_tables;
public final Varchar2 plsql_table;
public final ru.fentetec.platform.core.runtime.type.Boolean kernel;
public final ru.fentetec.platform.core.runtime.type.Boolean is_struct;
public final ru.fentetec.platform.core.runtime.type.Boolean has_type;
public final ru.fentetec.platform.core.runtime.type.Boolean no_table;
public final ru.fentetec.platform.core.runtime.type.Boolean notable;
public final ru.fentetec.platform.core.runtime.type.Boolean is_temp;
public final ru.fentetec.platform.core.runtime.type.Boolean has_check;
public final ru.fentetec.platform.core.runtime.type.Boolean has_self_ole;
public final ru.fentetec.platform.core.runtime.type.Boolean has_collect;
public final ru.fentetec.platform.core.runtime.type.Boolean has_self_colls;
public final ru.fentetec.platform.core.runtime.type.Boolean has_self_state;
public final ru.fentetec.platform.core.runtime.type.Boolean has_self_seq;
public final ru.fentetec.platform.core.runtime.type.Boolean has_rights;
public final ru.fentetec.platform.core.runtime.type.Boolean has_ref_rights;
public final ru.fentetec.platform.core.runtime.type.Boolean notobj;
public final ru.fentetec.platform.core.runtime.type.Boolean has_insert;
public final ru.fentetec.platform.core.runtime.type.Boolean has_update;
public final ru.fentetec.platform.core.runtime.type.Boolean has_delete;
public final ru.fentetec.platform.core.runtime.type.Boolean has_ins_all;
public final ru.fentetec.platform.core.runtime.type.Boolean has_del_all;
public final ru.fentetec.platform.core.runtime.type.Boolean has_parent;
public final ru.fentetec.platform.core.runtime.type.Boolean has_no_childs;
public final ru.fentetec.platform.core.runtime.type.Boolean has_logging;
public final ru.fentetec.platform.core.runtime.type.Boolean has_archiving;
public final ru.fentetec.platform.core.runtime.type.Boolean has_static;
public final ru.fentetec.platform.core.runtime.type.Boolean has_partitions;
public final ru.fentetec.platform.core.runtime.type.Boolean has_part_view;
public final ru.fentetec.platform.core.runtime.type.Boolean has_part_profile;
public final ru.fentetec.platform.core.runtime.type.Boolean has_plsql_table;
public final ru.fentetec.platform.core.runtime.type.Boolean has_obj_cache;
public final ru.fentetec.platform.core.runtime.type.Boolean has_cache;
public final ru.fentetec.platform.core.runtime.type.Boolean has_instances;
public final ru.fentetec.platform.core.runtime.type.Boolean has_func_attr;
public final ru.fentetec.platform.core.runtime.type.Boolean static_cached;
public final ru.fentetec.platform.core.runtime.type.Boolean object_cached;
public final ru.fentetec.platform.core.runtime.type.Boolean parents_cached;
public final ru.fentetec.platform.core.runtime.type.Boolean put_colls_logging;
public final ru.fentetec.platform.core.runtime.type.Boolean has_colls_logging;
public final ru.fentetec.platform.core.runtime.type.Boolean has_state_logging;
public final ru.fentetec.platform.core.runtime.type.Boolean has_self_static;
public final ru.fentetec.platform.core.runtime.type.Boolean has_delete_stmt;
public final ru.fentetec.platform.core.runtime.type.Boolean has_row_id;
public final Varchar2 col_id;
public final ru.fentetec.platform.core.runtime.type.Boolean plp_ignore_read_only;
public class_definition()
{
cnt = new ru.fentetec.platform.core.runtime.type.Number();
self = new ru.fentetec.platform.core.runtime.type.Number();
struct = new ru.fentetec.platform.core.runtime.type.Number();
stypes = new ru.fentetec.platform.core.runtime.type.Number();
btypes = new ru.fentetec.platform.core.runtime.type.Number();
coll_dst = new ru.fentetec.platform.core.runtime.type.Number();
state_dst = new ru.fentetec.platform.core.runtime.type.Number();
class_dst = new ru.fentetec.platform.core.runtime.type.Number();
id_dst = new ru.fentetec.platform.core.runtime.type.Number();
cached = new ru.fentetec.platform.core.runtime.type.Number();
key_idx = new ru.fentetec.platform.core.runtime.type.Number();
part_key = new ru.fentetec.platform.core.runtime.type.Number();
insert_dist = new ru.fentetec.platform.core.runtime.type.Number();
len = new ru.fentetec.platform.core.runtime.type.Number();
prec = new ru.fentetec.platform.core.runtime.type.Number();
class_id = new Varchar2();
parent = new Varchar2();
target = new Varchar2();
base_type = new Varchar2();
entity = new Varchar2();
state = new Varchar2();
name = new Varchar2();
key_attr = new Varchar2();
key_field = new Varchar2();
host_type = new Varchar2();
len_spec = new Varchar2();
instances = new Varchar2();
temp_type = new Varchar2();
iface = new Varchar2();
trig = new Varchar2();
trig_event = new Varchar2();
pass_state = new Varchar2();
s_type_tbl = new Varchar2();
s_tbl = new Varchar2();
s_ref = new Varchar2();
s_prec = new Varchar2();
table_name = new Varchar2();
log_table = new Varchar2();
table_owner = new Varchar2();
log_owner = new Varchar2();
parent_iface = new Varchar2();
storage_group = new Varchar2();
lob_storage = new Varchar2();
old_flags = new Varchar2();
tbl_flags = new Varchar2();
old_has_type = new Varchar2();
old_key_attr = new Varchar2();
old_iface = new Varchar2();
class_rowname = new Varchar2();
table_rowname = new Varchar2();
record_tables = new Varchar2();
plsql_table = new Varchar2();
kernel = new ru.fentetec.platform.core.runtime.type.Boolean();
is_struct = new ru.fentetec.platform.core.runtime.type.Boolean();
has_type = new ru.fentetec.platform.core.runtime.type.Boolean();
no_table = new ru.fentetec.platform.core.runtime.type.Boolean();
notable = new ru.fentetec.platform.core.runtime.type.Boolean();
is_temp = new ru.fentetec.platform.core.runtime.type.Boolean();
has_check = new ru.fentetec.platform.core.runtime.type.Boolean();
has_self_ole = new ru.fentetec.platform.core.runtime.type.Boolean();
has_collect = new ru.fentetec.platform.core.runtime.type.Boolean();
has_self_colls = new ru.fentetec.platform.core.runtime.type.Boolean();
has_self_state = new ru.fentetec.platform.core.runtime.type.Boolean();
has_self_seq = new ru.fentetec.platform.core.runtime.type.Boolean();
has_rights = new ru.fentetec.platform.core.runtime.type.Boolean();
has_ref_rights = new ru.fentetec.platform.core.runtime.type.Boolean();
notobj = new ru.fentetec.platform.core.runtime.type.Boolean();
has_insert = new ru.fentetec.platform.core.runtime.type.Boolean();
has_update = new ru.fentetec.platform.core.runtime.type.Boolean();
has_delete = new ru.fentetec.platform.core.runtime.type.Boolean();
has_ins_all = new ru.fentetec.platform.core.runtime.type.Boolean();
has_del_all = new ru.fentetec.platform.core.runtime.type.Boolean();
has_parent = new ru.fentetec.platform.core.runtime.type.Boolean();
has_no_childs = new ru.fentetec.platform.core.runtime.type.Boolean();
has_logging = new ru.fentetec.platform.core.runtime.type.Boolean();
has_archiving = new ru.fentetec.platform.core.runtime.type.Boolean();
has_static = new ru.fentetec.platform.core.runtime.type.Boolean();
has_partitions = new ru.fentetec.platform.core.runtime.type.Boolean();
has_part_view = new ru.fentetec.platform.core.runtime.type.Boolean();
has_part_profile = new ru.fentetec.platform.core.runtime.type.Boolean();
has_plsql_table = new ru.fentetec.platform.core.runtime.type.Boolean();
has_obj_cache = new ru.fentetec.platform.core.runtime.type.Boolean();
has_cache = new ru.fentetec.platform.core.runtime.type.Boolean();
has_instances = new ru.fentetec.platform.core.runtime.type.Boolean();
has_func_attr = new ru.fentetec.platform.core.runtime.type.Boolean();
static_cached = new ru.fentetec.platform.core.runtime.type.Boolean();
object_cached = new ru.fentetec.platform.core.runtime.type.Boolean();
parents_cached = new ru.fentetec.platform.core.runtime.type.Boolean();
put_colls_logging = new ru.fentetec.platform.core.runtime.type.Boolean();
has_colls_logging = new ru.fentetec.platform.core.runtime.type.Boolean();
has_state_logging = new ru.fentetec.platform.core.runtime.type.Boolean();
has_self_static = new ru.fentetec.platform.core.runtime.type.Boolean();
has_delete_stmt = new ru.fentetec.platform.core.runtime.type.Boolean();
has_row_id = new ru.fentetec.platform.core.runtime.type.Boolean();
col_id = new Varchar2();
plp_ignore_read_only = new ru.fentetec.platform.core.runtime.type.Boolean();
}
public class_definition(class_definition other)
{
this();
assign(other);
}
/**
 * Copies every field in declaration order; a null source resets the record. A field added to the
 * class must be added here and in the constructor, or copies will not carry it.
 */
public void assign(class_definition other)
{
if(other == null)
{
assign(new class_definition());
}
else
{
this.cnt.assign(other.cnt);
this.self.assign(other.self);
this.struct.assign(other.struct);
this.stypes.assign(other.stypes);
this.btypes.assign(other.btypes);
this.coll_dst.assign(other.coll_dst);
this.state_dst.assign(other.state_dst);
this.class_dst.assign(other.class_dst);
this.id_dst.assign(other.id_dst);
this.cached.assign(other.cached);
this.key_idx.assign(other.key_idx);
this.part_key.assign(other.part_key);
this.insert_dist.assign(other.insert_dist);
this.len.assign(other.len);
this.prec.assign(other.prec);
this.class_id.assign(other.class_id);
this.parent.assign(other.parent);
this.target.assign(other.target);
this.base_type.assign(other.base_type);
this.entity.assign(other.entity);
this.state.assign(other.state);
this.name.assign(other.name);
this.key_attr.assign(other.key_attr);
this.key_field.assign(other.key_field);
this.host_type.assign(other.host_type);
this.len_spec.assign(other.len_spec);
this.instances.assign(other.instances);
this.temp_type.assign(other.temp_type);
this.iface.assign(other.iface);
this.trig.assign(other.trig);
this.trig_event.assign(other.trig_event);
this.pass_state.assign(other.pass_state);
this.s_type_tbl.assign(other.s_type_tbl);
this.s_tbl.assign(other.s_tbl);
this.s_ref.assign(other.s_ref);
this.s_prec.assign(other.s_prec);
this.table_name.assign(other.table_name);
this.log_table.assign(other.log_table);
this.table_owner.assign(other.table_owner);
this.log_owner.assign(other.log_owner);
this.parent_iface.assign(other.parent_iface);
this.storage_group.assign(other.storage_group);
this.lob_storage.assign(other.lob_storage);
this.old_flags.assign(other.old_flags);
this.tbl_flags.assign(other.tbl_flags);
this.old_has_type.assign(other.old_has_type);
this.old_key_attr.assign(other.old_key_attr);
this.old_iface.assign(other.old_iface);
this.class_rowname.assign(other.class_rowname);
this.table_rowname.assign(other.table_rowname);
this.record_tables.assign(other.record_tables);
this.plsql_table.assign(other.plsql_table);
this.kernel.assign(other.kernel);
this.is_struct.assign(other.is_struct);
this.has_type.assign(other.has_type);
this.no_table.assign(other.no_table);
this.notable.assign(other.notable);
this.is_temp.assign(other.is_temp);
this.has_check.assign(other.has_check);
this.has_self_ole.assign(other.has_self_ole);
this.has_collect.assign(other.has_collect);
this.has_self_colls.assign(other.has_self_colls);
this.has_self_state.assign(other.has_self_state);
this.has_self_seq.assign(other.has_self_seq);
this.has_rights.assign(other.has_rights);
this.has_ref_rights.assign(other.has_ref_rights);
this.notobj.assign(other.notobj);
this.has_insert.assign(other.has_insert);
this.has_update.assign(other.has_update);
this.has_delete.assign(other.has_delete);
this.has_ins_all.assign(other.has_ins_all);
this.has_del_all.assign(other.has_del_all);
this.has_parent.assign(other.has_parent);
this.has_no_childs.assign(other.has_no_childs);
this.has_logging.assign(other.has_logging);
this.has_archiving.assign(other.has_archiving);
this.has_static.assign(other.has_static);
this.has_partitions.assign(other.has_partitions);
this.has_part_view.assign(other.has_part_view);
this.has_part_profile.assign(other.has_part_profile);
this.has_plsql_table.assign(other.has_plsql_table);
this.has_obj_cache.assign(other.has_obj_cache);
this.has_cache.assign(other.has_cache);
this.has_instances.assign(other.has_instances);
this.has_func_attr.assign(other.has_func_attr);
this.static_cached.assign(other.static_cached);
this.object_cached.assign(other.object_cached);
this.parents_cached.assign(other.parents_cached);
this.put_colls_logging.assign(other.put_colls_logging);
this.has_colls_logging.assign(other.has_colls_logging);
this.has_state_logging.assign(other.has_state_logging);
this.has_self_static.assign(other.has_self_static);
this.has_delete_stmt.assign(other.has_delete_stmt);
this.has_row_id.assign(other.has_row_id);
this.col_id.assign(other.col_id);
this.plp_ignore_read_only.assign(other.plp_ignore_read_only);
}
}
public class_definition copy()
{
class_definition tmp = new class_definition();
tmp.assign(this);
return tmp;
}
}

/**
 * One row of class_cursor_t as add_class_cursor reads it. Positions 0 to 4 of each fetched row go
 * to id, name, base, target and parent, in that order.
 */
public static class class_ref_t implements Clonable<class_ref_t>
{
public final Varchar2 id;
public final Varchar2 name;
public final Varchar2 base;
public final Varchar2 target;
public final Varchar2 parent;
public class_ref_t()
{
id = new Varchar2();
name = new Varchar2();
base = new Varchar2();
target = new Varchar2();
parent = new Varchar2();
}
public class_ref_t(class_ref_t other)
{
this();
assign(other);
}
public void assign(class_ref_t other)
{
if(other == null)
{
assign(new class_ref_t());
}
else
{
this.id.assign(other.id);
this.name.assign(other.name);
this.base.assign(other.base);
this.target.assign(other.target);
this.parent.assign(other.parent);
}
}
public class_ref_t copy()
{
class_ref_t tmp = new class_ref_t();
tmp.assign(this);
return tmp;
}
}

/**
 * Cursor whose rows add_class_cursor reads by position into class_ref_t; each row must therefore
 * supply at least five columns.
 */
public static class class_cursor_t extends RefCursor
{
}

/**
 * Maps a ctab key to a text list of the ctab keys that class depends on, each followed by a comma,
 * for example '17,42,'. process_classes builds it, and sort_scan consumes and shrinks it.
 */
public static class ref_tab extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2>
{
private static final long serialVersionUID = 1L;
public ref_tab()
{
// Element values are Varchar2 lists; the keys are the same hash keys ctab uses.
super(new TableTraits(Null.toNumber(), Varchar2.class));
}
public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy()
{
ref_tab tmp = new ref_tab();
tmp.assign(this);
return tmp;
}
protected Varchar2 createValue() {
return new Varchar2();
}
}

//
// constant definitions
//
private static final Varchar2 char1;

/**
 * Line feed (chr(10)). It separates ids in the lists read by add_class_list and written by
 * get_id_list, and ends every line of generated code and error text.
 */
private static final Varchar2 lf;

/**
 * Tab (chr(9)). build_calls indents generated code with it, and tb2 to tb4 hold two to four tabs.
 */
private static final Varchar2 tb;

private static final Varchar2 tb2;

private static final Varchar2 tb3;

private static final Varchar2 tb4;

private static final Varchar2 lf2;

/**
 * Prefix of the names built by log_trigger_name, which class_errors also uses to look up errors.
 */
private static final Varchar2 log_prefix;

/**
 * Prefix used by arc_trigger_name.
 */
private static final Varchar2 upd_prefix;

//
// package variables
//
private final ru.fentetec.platform.core.runtime.type.Boolean v_cache;

private final ru.fentetec.platform.core.packages.constant.index_table_s idxs;

/**
 * The shared class list. The key is utils.hash_value(class id), and each entry holds id, name,
 * clevel and refs. clevel first records insertion order; process_classes then replaces it with a
 * dependency level before arrange_id_list rekeys the entries 1..n.
 */
private final ru.fentetec.platform.core.packages.class_utils.id_tab ctab;

/**
 * Each instance starts with its own empty cache flag, index table and class list; the provider
 * object goes to the core base class.
 */
public class_utils()
{
super(new CorePackageProviderImpl());
this.v_cache = new ru.fentetec.platform.core.runtime.type.Boolean();
this.idxs = new ru.fentetec.platform.core.packages.constant.index_table_s();
this.ctab = new ru.fentetec.platform.core.packages.class_utils.id_tab();
}
//
// local functions and procedures
//
public void get_class_cursor(attrs_cursor_t attrs, Varchar2 p_class_id)
{
// The first branch returns every attribute of every class listed as a parent of p_class_id in
// class_relations, with that relation's distance. The second adds one placeholder row for the
// class itself (attribute id ' ', position 1, distance 0) unless its base class is STRUCTURE.
// union drops duplicate rows, and the result is ordered by position, then attribute id.
final String sql = 
"select ca.position position, ca.attr_id, ca.class_id, ca.required, " +
"ca.self_class_id, ca.sequenced, ca.name, cr.distance " +
"from class_attributes ca, class_relations cr " +
"where ca.class_id = cr.parent_id and " +
"cr.child_id = :child_id " +
"union " +
"select 1 position, ' ' attr_id, id class_id, '' required, " +
"id self_class_id, '' sequenced, '' name, 0 distance " +
"from classes " +
"where base_class_id <> 'STRUCTURE' and " +
"id = :class_id " +
"order by 1, 2";

// Both bind variables receive the same id. The scrollable result from QueryHelper.scroll is
// assigned into the caller's cursor object rather than returned.
attrs.assign(QueryHelper.scroll(OperationContext.get().getDAO().createSQLQuery( sql ).setString( "child_id",
p_class_id.getValue() ).setString( "class_id", p_class_id.getValue() )));
}
/**
 * Converts a runtime Boolean to one-character flag text: '1' when booleanValue is true, '0'
 * otherwise.
 */
private Varchar2 bchar(ru.fentetec.platform.core.runtime.type.Boolean bool_)
{
if(bool_.booleanValue())
{
return new Varchar2("1");
}
else
{
return new Varchar2("0");
}
}
/**
 * Finds the nearest class in p_class_id's parent chain that has an undeleted mapped column with
 * qualifier p_qual. On success it writes that column's table, column name and owning class into
 * p_table, p_column and p_owner, and returns the relation distance. When no row matches, it
 * returns a null Number and leaves the three out parameters unchanged.
 */
public ru.fentetec.platform.core.runtime.type.Number mapped(Varchar2 p_table,
Varchar2 p_column, Varchar2 p_owner,
Varchar2 p_class_id, Varchar2 p_qual)
{
// Holds the four values of the fetched row before they are copied out.
class t_rowtype
{
public final Varchar2 table_name;
public final Varchar2 column_name;
public final Varchar2 parent_id;
public final ru.fentetec.platform.core.runtime.type.Number distance;
public t_rowtype()
{
table_name = new Varchar2();
column_name = new Varchar2();
parent_id = new Varchar2();
distance = new ru.fentetec.platform.core.runtime.type.Number();
}
public void assign(t_rowtype other)
{
this.table_name.assign(other.table_name);
this.column_name.assign(other.column_name);
this.parent_id.assign(other.parent_id);
this.distance.assign(other.distance);
}
}
t_rowtype t = new t_rowtype();
Cursor _sql;
_sql = new Cursor();
// Only columns with deleted = '0' and a map_style count. order by distance puts the closest parent
// first, and that is the only row read.
_sql.prepare("select table_name, column_name, parent_id, " + 
 "distance from class_tab_columns, class_relations " + 
 "where class_id = parent_id and qual = ? and " + 
 "deleted = '0' and map_style is not null  and " + 
 "child_id = ? order by distance");
_sql.setVarchar2(1, p_qual);
_sql.setVarchar2(2, p_class_id);
_sql.open(true);
try
{
// A single fetch, so farther parents with the same qualifier are ignored.
if (_sql.fetch())
{
_sql.getVarchar2(1, t.table_name);
_sql.getVarchar2(2, t.column_name);
_sql.getVarchar2(3, t.parent_id);
_sql.getNumber(4, t.distance);
p_table.assign(t.table_name);
p_column.assign(t.column_name);
p_owner.assign(t.parent_id);

// Returning inside try still runs the finally block, so the cursor is closed on both the found and
// the not-found path.
return t.distance;
}
}
finally
{
_sql.close();
}
return Null.toNumber();
}
/**
 * Translates a base type into type text (sql_type), a size clause (data_size, such as '(n)', or
 * null) and a lowercase suffix. p_sql picks forms valid for table columns; when false, PL/SQL
 * forms such as boolean and the unconstrained timestamp and interval subtypes are produced. When
 * p_kernel is null, DATE and OLE look the flag up through storage_mgr.is_kernel.
 */
public void base2sql(Varchar2 base_type,
Varchar2 sql_type, Varchar2 data_size, Varchar2 suffix,
Varchar2 p_class, Varchar2 p_target,
ru.fentetec.platform.core.runtime.type.Boolean p_sql, Varchar2 p_kernel)
{
// v_kernel holds the kernel flag for DATE and OLE, and is reused in the TABLE branch to hold the
// target class id.
Varchar2 v_kernel = new Varchar2();
// STRUCTURE is handled only when a class is given. With a null p_class no other branch matches
// 'STRUCTURE', so it falls to the final default of varchar2(256) with suffix 'str'.
if(base_type.eq("STRUCTURE").booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(p_class.isNull()).booleanValue())
{
// The type text comes from class_mgr.make_class_name, and the suffix is
// class_mgr.make_valid_literal of the class id, lowercased.
sql_type.assign(Context.getPackage(class_mgr.class).make_class_name(p_class));
data_size.assign(Null.toVarchar2());
suffix.assign(standard.lower(Context.getPackage(class_mgr.class).make_valid_literal(p_class)));
}
else if(base_type.eq("STRING").booleanValue())
{
sql_type.assign("varchar2");
suffix.assign("str");
// The size clause wraps storage_mgr.max_string in parentheses; if max_string were 2000, the text
// would be '(2000)'.
data_size.assign(new Varchar2("(").concat(Context.getPackage(storage_mgr.class).max_string.toVarchar2()).concat(")"));
}
else if(base_type.eq("NSTRING").booleanValue())
{
sql_type.assign("nvarchar2");
suffix.assign("nstr");
data_size.assign(new Varchar2("(").concat(Context.getPackage(storage_mgr.class).max_nstring.toVarchar2()).concat(")"));
}
else if(base_type.eq("NUMBER").booleanValue())
{
sql_type.assign("number");
suffix.assign("num");
data_size.assign(Null.toVarchar2());
}
else if(base_type.eq("DATE").booleanValue())
{
// Only kernel date classes ('1') get timestamp or interval types, chosen by the exact class id.
// Any other kernel date class, and every non-kernel one, maps to plain date.
v_kernel.assign(p_kernel);
if(v_kernel.isNull().booleanValue())
{
v_kernel.assign(Context.getPackage(storage_mgr.class).is_kernel(p_class));
}
if(v_kernel.eq("1").booleanValue())
{
if(p_class.eq("TIMESTAMP").booleanValue())
{
// Columns get an explicit precision of 9, while PL/SQL declarations use the unconstrained subtype.
if(p_sql.booleanValue())
{
sql_type.assign("TIMESTAMP(9)");
}
else
{
sql_type.assign("TIMESTAMP_UNCONSTRAINED");
}
suffix.assign("ts");
data_size.assign(Null.toVarchar2());
}
else if(p_class.eq("TIMESTAMP_TZ").booleanValue())
{
if(p_sql.booleanValue())
{
sql_type.assign("TIMESTAMP(9) WITH TIME ZONE");
}
else
{
sql_type.assign("TIMESTAMP_TZ_UNCONSTRAINED");
}
suffix.assign("tstz");
data_size.assign(Null.toVarchar2());
}
else if(p_class.eq("TIMESTAMP_LTZ").booleanValue())
{
if(p_sql.booleanValue())
{
sql_type.assign("TIMESTAMP(9) WITH LOCAL TIME ZONE");
}
else
{
sql_type.assign("TIMESTAMP_LTZ_UNCONSTRAINED");
}
suffix.assign("tsltz");
data_size.assign(Null.toVarchar2());
}
else if(p_class.eq("INTERVAL").booleanValue())
{
if(p_sql.booleanValue())
{
sql_type.assign("INTERVAL DAY(9) TO SECOND(9)");
}
else
{
sql_type.assign("DSINTERVAL_UNCONSTRAINED");
}
suffix.assign("dsi");
data_size.assign(Null.toVarchar2());
}
else if(p_class.eq("INTERVAL_YM").booleanValue())
{
if(p_sql.booleanValue())
{
sql_type.assign("INTERVAL YEAR(9) TO MONTH");
}
else
{
sql_type.assign("YMINTERVAL_UNCONSTRAINED");
}
suffix.assign("ymi");
data_size.assign(Null.toVarchar2());
}
else
{
sql_type.assign("date");
suffix.assign("date");
data_size.assign(Null.toVarchar2());
}
}
else
{
sql_type.assign("date");
suffix.assign("date");
data_size.assign(Null.toVarchar2());
}
}
else if(base_type.eq("MEMO").booleanValue())
{
sql_type.assign("varchar2");
suffix.assign("memo");
data_size.assign(new Varchar2("(").concat(Context.getPackage(storage_mgr.class).max_string.toVarchar2()).concat(")"));
}
else if(base_type.eq("NMEMO").booleanValue())
{
sql_type.assign("nvarchar2");
suffix.assign("nmemo");
data_size.assign(new Varchar2("(").concat(Context.getPackage(storage_mgr.class).max_nstring.toVarchar2()).concat(")"));
}
else if(base_type.eq("BOOLEAN").booleanValue())
{
// SQL columns store booleans as varchar2 sized by constant.bool_prec, with suffix bool_char;
// PL/SQL code keeps the native boolean type.
if(p_sql.booleanValue())
{
sql_type.assign("varchar2");
suffix.assign("bool_char");
data_size.assign(new Varchar2("(").concat(constant.bool_prec.toVarchar2()).concat(")"));
}
else
{
sql_type.assign("boolean");
suffix.assign("bool");
data_size.assign(Null.toVarchar2());
}
}
else if(base_type.eq("REFERENCE").booleanValue())
{
// The type is chosen through rtl.bool_char from lib.pk_is_rowid(p_target): 'ROWID' or 'number'.
sql_type.assign(rtl.bool_char(Context.getPackage(lib.class).pk_is_rowid(p_target), new Varchar2("ROWID"),
new Varchar2("number"), null));
suffix.assign("ref");
data_size.assign(Null.toVarchar2());
}
else if(base_type.eq("COLLECTION").booleanValue())
{
// Collections are stored as a number column with suffix coll.
sql_type.assign("number");
suffix.assign("coll");
data_size.assign(Null.toVarchar2());
}
else if(base_type.eq("OLE").booleanValue())
{
v_kernel.assign(p_kernel);
if(v_kernel.isNull().booleanValue())
{
v_kernel.assign(Context.getPackage(storage_mgr.class).is_kernel(p_class));
}
// For a kernel OLE class, the class id itself is the type, and the suffix is that id lowercased
// with spaces removed, so 'LONG RAW' gives 'longraw'. Only RAW gets a size, taken from max_string.
// Non-kernel OLE values are numbers.
if(v_kernel.eq("1").booleanValue())
{
sql_type.assign(p_class);
suffix.assign(standard.lower(standard.replace(p_class, new Varchar2(" "))));
if(p_class.eq("RAW").booleanValue())
{
data_size.assign(new Varchar2("(").concat(Context.getPackage(storage_mgr.class).max_string.toVarchar2()).concat(")"));
}
else
{
data_size.assign(Null.toVarchar2());
}
}
else
{
sql_type.assign("number");
suffix.assign("ole");
data_size.assign(Null.toVarchar2());
}
}
else if(base_type.eq("TABLE").booleanValue())
{
// The element class comes from p_target or, when that is null, from target_class_id of p_class in
// classes. A failing lookup is not caught here and ends the call with its exception.
v_kernel.assign(p_target);
if(v_kernel.isNull().booleanValue())
{
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select target_class_id from classes " + 
 "where id = ?");
_sql.setVarchar2(1, p_class);
_sql.open(true);
try
{
_sql.fetchExactlyOne();
_sql.getVarchar2(1, v_kernel);
}
finally
{
_sql.close();
}
}
// The type is the name from class_mgr.make_otype_table, qualified by inst_info().gowner(). The
// suffix is 'tbl_' plus the lowercased literal of the element class.
sql_type.assign(Packages.inst_info().gowner().concat(".").concat(Context.getPackage(class_mgr.class).make_otype_table(v_kernel)));
suffix.assign(new Varchar2("tbl_").concat(standard.lower(Context.getPackage(class_mgr.class).make_valid_literal(v_kernel))));
data_size.assign(Null.toVarchar2());
}
else
{
// Any unlisted base type, including STRUCTURE without a class, falls back to varchar2(256) with
// suffix 'str'.
sql_type.assign("varchar2");
suffix.assign("str");
data_size.assign("(256)");
}
}
/**
 * Loads one column's metadata for class p_class_id and qualifier p_qual into col, and returns
 * TRUE. Only the sixteen selected fields are written; the rest of col keeps its previous values.
 * When the lookup raises error code 100, the method returns FALSE instead; every other
 * CoreRuntimeException propagates.
 */
public ru.fentetec.platform.core.runtime.type.Boolean get_column_info(Varchar2 p_class_id,
Varchar2 p_qual, column_definition col)
{
try
{
Cursor _sql;
_sql = new Cursor();
// logging is stored as text and converted with the mask 'FMXX', which reads up to two hexadecimal
// digits, so '1F' becomes 31.
_sql.prepare("select t.qual, t.column_name, t.base_class_id, " + 
 "t.self_class_id, t.target_class_id, t.sequenced, " + 
 "t.flags, to_number(t.logging, 'FMXX'), t.mapped_from, t.static, " + 
 "t.indexed, t.deleted, t.table_name, t.not_cached, t.nullable, " + 
 "t.not_null from class_tab_columns t where t.class_id = ? " + 
 "and t.qual = ?");
_sql.setVarchar2(1, p_class_id);
_sql.setVarchar2(2, p_qual);
_sql.open(true);
try
{
// The select list order fixes the column indexes below; changing one side without the other shifts
// values into the wrong fields.
_sql.fetchExactlyOne();
_sql.getVarchar2(1, col.qual);
_sql.getVarchar2(2, col.name);
_sql.getVarchar2(3, col.base);
_sql.getVarchar2(4, col.self);
_sql.getVarchar2(5, col.target);
_sql.getVarchar2(6, col.seq);
_sql.getVarchar2(7, col.flags);
_sql.getNumber(8, col.logging);
_sql.getVarchar2(9, col.mapped_from);
_sql.getVarchar2(10, col._static);
_sql.getVarchar2(11, col.indexed);
_sql.getVarchar2(12, col.deleted);
_sql.getVarchar2(13, col.table_name);
_sql.getVarchar2(14, col.not_cached);
_sql.getVarchar2(15, col.nullable);
_sql.getVarchar2(16, col.not_null);
}
finally
{
_sql.close();
}
return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
}
catch(CoreRuntimeException _e)
{
// The exception is pushed for the duration of the handler and popped in finally, so the pop
// happens whether the handler returns FALSE or rethrows.
Context.pushException(_e);
try
{
if(!_e.equalsTo(100))
{
throw _e;
}
return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
}
finally
{
Context.popException(_e);}
}
}
/**
 * Places the column named by p_col in col at index cs.cnt + c, where c is 3 for STATE_ID, 2 for
 * COLLECTION_ID and 1 for anything else. With p_add, the class's own table holds the column at
 * distance 1; otherwise mapped finds the nearest parent that maps it. The matching *_dst field of
 * cs receives that distance, and the owners entry with the same key is flagged.
 */
public void update_object_columns(Varchar2 p_col,
ru.fentetec.platform.core.runtime.type.Boolean p_add, class_definition cs, column_info_table col,
owners_table owners)
{
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number c = new ru.fentetec.platform.core.runtime.type.Number();
Varchar2 v_owner = new Varchar2();
Varchar2 v_table = new Varchar2();
Varchar2 v_col = new Varchar2();
if(p_col.eq("STATE_ID").booleanValue())
{
c.assign(3);
}
else if(p_col.eq("COLLECTION_ID").booleanValue())
{
c.assign(2);
}
else
{
c.assign(1);
}
// Adding: owner and table are the class itself, and the distance is 1, which is also the owners
// key for the class's own table.
if(p_add.booleanValue())
{
v_owner.assign(cs.class_id);
v_table.assign(cs.table_name);
j.assign(1);
}
else
{
// mapped fills v_table, v_col and v_owner and returns the parent distance. One is added, so a
// column on the class itself (distance 0) gets 1. When nothing is mapped, the null result becomes
// 0 through nvl, which leaves the slot empty below.
j.assign(standard.nvl(mapped(v_table, v_col, v_owner, cs.class_id, p_col).add(1),
new ru.fentetec.platform.core.runtime.type.Number(0)));
}
// Worked case: cs.cnt = 10 and p_col = 'COLLECTION_ID' give c = 2 and slot 12.
i.assign(cs.cnt.add(c));
// The old slot is deleted first, so an unmapped column (j = 0) leaves no entry at all rather than
// stale values.
col.delete(i);
if(j.gt(0).booleanValue())
{
(col.get(i, true)).distance.assign(j);
(col.get(i, true)).owner.assign(v_owner);
(col.get(i, true)).qual.assign(p_col);
(col.get(i, true)).name.assign(p_col);
(col.get(i, true)).table_name.assign(v_table);
(col.get(i, true)).not_cached.assign("0");
}
// When removing, the flag on owners key 1 is cleared after the mapped owner is flagged. So when
// mapped returned distance 0 (j = 1), the clear wins and the flag ends false.
if(c.eq(3).booleanValue())
{
cs.state_dst.assign(j);
if(j.gt(0).booleanValue())
{
(owners.get(j, true)).state.assign(true);
}
if(ru.fentetec.platform.core.runtime.type.Boolean.not(p_add).booleanValue())
{
(owners.get(new ru.fentetec.platform.core.runtime.type.Number(1), true)).state.assign(false);
}
}
else if(c.eq(2).booleanValue())
{
cs.coll_dst.assign(j);
if(j.gt(0).booleanValue())
{
(owners.get(j, true)).coll.assign(true);
}
if(ru.fentetec.platform.core.runtime.type.Boolean.not(p_add).booleanValue())
{
(owners.get(new ru.fentetec.platform.core.runtime.type.Number(1), true)).coll.assign(false);
}
}
else
{
cs.class_dst.assign(j);
if(j.gt(0).booleanValue())
{
(owners.get(j, true))._class.assign(true);
}
if(ru.fentetec.platform.core.runtime.type.Boolean.not(p_add).booleanValue())
{
(owners.get(new ru.fentetec.platform.core.runtime.type.Number(1), true))._class.assign(false);
}
}
}
/**
 * Derives, for a base id, a short type tag in func and the text to wrap around a value expression
 * to turn it into text in generated code: prefix || expr || suffix. All three outputs are reset to
 * null first, so an unknown base id returns nulls. self_class matters only for kernel dates, and
 * kernel OLE classes get no tag.
 */
public void get_props(Varchar2 self_class, Varchar2 base_id,
Varchar2 target_id, ru.fentetec.platform.core.runtime.type.Boolean kernel, Varchar2 func,
Varchar2 prefix, Varchar2 suffix)
{
func.assign(Null.toVarchar2());
prefix.assign(Null.toVarchar2());
suffix.assign(Null.toVarchar2());
if(base_id.eq(constant.generic_string).booleanValue())
{
func.assign("str");
}
else if(base_id.eq(constant2.generic_nstring).booleanValue())
{
func.assign("nstr");
}
else if(base_id.eq(constant.generic_number).booleanValue())
{
func.assign("num");
}
else if(base_id.eq(constant.generic_date).booleanValue())
{
// Dates become to_char(expr,constant.DATE_FORMAT). A kernel class named TIMESTAMP% switches to
// CONSTANT.TIMESTAMP_FORMAT with tag ts, tstz or tsltz, and INTERVAL% gives plain to_char(expr)
// with tag ymi or dsi.
func.assign("date");
prefix.assign("to_char(");
suffix.assign(",constant.DATE_FORMAT)");
if(kernel.booleanValue())
{
if(self_class.like("TIMESTAMP%").booleanValue())
{
suffix.assign(",CONSTANT.TIMESTAMP_FORMAT)");
if(self_class.eq("TIMESTAMP_TZ").booleanValue())
{
func.assign("tstz");
}
else if(self_class.eq("TIMESTAMP_LTZ").booleanValue())
{
func.assign("tsltz");
}
else
{
func.assign("ts");
}
}
else if(self_class.like("INTERVAL%").booleanValue())
{
suffix.assign(")");
if(self_class.eq("INTERVAL_YM").booleanValue())
{
func.assign("ymi");
}
else
{
func.assign("dsi");
}
}
}
}
else if(base_id.eq(constant.generic_boolean).booleanValue())
{
// Booleans are wrapped as valmgr.bool2char(expr) in the generated text.
prefix.assign("valmgr.bool2char(");
suffix.assign(")");
func.assign("bool");
}
else if(base_id.eq(constant.memo).booleanValue())
{
func.assign("memo");
}
else if(base_id.eq(constant2.nmemo).booleanValue())
{
func.assign("nmemo");
}
else if(base_id.eq(constant.reference).booleanValue())
{
func.assign("ref");
}
else if(base_id.eq(constant.collection).booleanValue())
{
func.assign("coll");
}
else if(base_id.eq(constant.ole).booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(kernel).booleanValue())
{
func.assign("ole");
}
}
/**
 * Works out the SQL type a class column needs (new_type) and normalizes col.len and col.prec for
 * it. It then compares these with the existing column described by col_type, col_len, col_prec and
 * col_scale, and returns TRUE when the column must be created or altered. col is both input and
 * output: len, prec, prev_base and, for references to p_target, targ_kernel may be rewritten.
 */
public ru.fentetec.platform.core.runtime.type.Boolean check_type(column_definition col,
Varchar2 new_type, Varchar2 col_type, ru.fentetec.platform.core.runtime.type.Number col_len,
ru.fentetec.platform.core.runtime.type.Number col_prec, ru.fentetec.platform.core.runtime.type.Number col_scale, Varchar2 p_target,
ru.fentetec.platform.core.runtime.type.Boolean p_num, ru.fentetec.platform.core.runtime.type.Boolean p_chk_targ)
{
ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number len = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number prc = new ru.fentetec.platform.core.runtime.type.Number();
// The current size to compare against. For NUMBER and BINARY* columns it is the precision, and prc
// records whether one was set; for other types it is the length.
if(col_type.eq("NUMBER").booleanValue() || col_type.like("BINARY%").booleanValue())
{
len.assign(col_prec);
prc.assign(len);
}
else
{
len.assign(col_len);
}
if(col.base.eq("DATE").booleanValue())
{
if(col.kernel.eq("1").booleanValue())
{
// TIMESTAMP
if(col.self.eq("TIMESTAMP").booleanValue())
{
new_type.assign("TIMESTAMP(9)");
}
// TSTZ
else if(col.self.eq("TIMESTAMP_TZ").booleanValue())
{
new_type.assign("TIMESTAMP(9) WITH TIME ZONE");
}
// TSLTZ
else if(col.self.eq("TIMESTAMP_LTZ").booleanValue())
{
new_type.assign("TIMESTAMP(9) WITH LOCAL TIME ZONE");
}
// DSI
else if(col.self.eq("INTERVAL").booleanValue())
{
new_type.assign("INTERVAL DAY(9) TO SECOND(9)");
}
// YMI
else if(col.self.eq("INTERVAL_YM").booleanValue())
{
new_type.assign("INTERVAL YEAR(9) TO MONTH");
}
else
{
new_type.assign("DATE");
}
}
else
{
new_type.assign("DATE");
}
// Dates, timestamps and intervals carry neither length nor precision, so both are cleared.
col.len.assign(Null.toNumber());
col.prec.assign(Null.toNumber());
}
else if(col.base.eq("MEMO").booleanValue())
{
new_type.assign("VARCHAR2");
col.prec.assign(Null.toNumber());
// Length defaults to constant.memo_prec when zero or null, and is capped at
// storage_mgr.max_string.
if(col.len.eq(0).booleanValue() || col.len.isNull().booleanValue())
{
col.len.assign(constant.memo_prec);
}
else if(col.len.gt(Context.getPackage(storage_mgr.class).max_string).booleanValue())
{
col.len.assign(Context.getPackage(storage_mgr.class).max_string);
}
// An existing column of the same type is never shrunk: with col.len 100 and an existing
// VARCHAR2(200), len becomes 200.
if(new_type.eq(col_type).booleanValue() && col.len.lt(len).booleanValue())
{
col.len.assign(len);
}
// STRING and MEMO share VARCHAR2, so a switch between them is recorded in prev_base and does not
// by itself count as a base change in the final test.
if(col.prev_base.eq("STRING").booleanValue())
{
col.prev_base.assign("MEMO");
}
}
else if(col.base.eq("NMEMO").booleanValue())
{
// National memo follows the MEMO rules, with constant2.nmemo_prec and max_nstring, and pairs with
// NSTRING in prev_base.
new_type.assign("NVARCHAR2");
col.prec.assign(Null.toNumber());
if(col.len.eq(0).booleanValue() || col.len.isNull().booleanValue())
{
col.len.assign(constant2.nmemo_prec);
}
else if(col.len.gt(Context.getPackage(storage_mgr.class).max_nstring).booleanValue())
{
col.len.assign(Context.getPackage(storage_mgr.class).max_nstring);
}
if(new_type.eq(col_type).booleanValue() && col.len.lt(len).booleanValue())
{
col.len.assign(len);
}
if(col.prev_base.eq("NSTRING").booleanValue())
{
col.prev_base.assign("NMEMO");
}
}
else if(col.base.eq("NUMBER").booleanValue())
{
new_type.assign("NUMBER");
// Precision outside 1..38 becomes 38. Scale is kept only when it lies strictly between -85 and
// 128, that is -84 to 127, and is dropped otherwise.
if(col.len.lt(1).booleanValue() || col.len.gt(38).booleanValue())
{
col.len.assign(38);
}
if(ru.fentetec.platform.core.runtime.type.Boolean.not(col.prec.isNull()).booleanValue() && !(col.prec.gt(ru.fentetec.platform.core.runtime.type.Number.minus(85)).booleanValue() && col.prec.lt(128).booleanValue()))
{
col.prec.assign(Null.toNumber());
}
// Kernel numeric classes other than INTEGER use their own class id as the type, and kernel numbers
// never carry length or scale.
if(col.kernel.eq("1").booleanValue())
{
if(col.self.ne("INTEGER").booleanValue())
{
new_type.assign(col.self);
}
col.len.assign(Null.toNumber());
col.prec.assign(Null.toNumber());
}
// The same type is already in place. An existing unconstrained NUMBER stays unconstrained;
// otherwise precision only grows. cnt is the wanted scale minus the existing one. A smaller wanted
// scale keeps the existing scale; a larger one adds cnt digits of precision, unless that passes
// 38, in which case the column becomes unconstrained.
if(new_type.eq(col_type).booleanValue())
{
if(col_prec.isNull().booleanValue())
{
col.len.assign(Null.toNumber());
col.prec.assign(Null.toNumber());
}
else if(ru.fentetec.platform.core.runtime.type.Boolean.not(col.len.isNull()).booleanValue())
{
if(col.len.lt(col_prec).booleanValue())
{
col.len.assign(col_prec);
}
// Worked case: existing NUMBER(10,2), wanted len 8 and prec 4. len rises to 10 and cnt = 2; 10 + 2
// = 12 fits in 38, so len = greatest(10, 12) = 12 and the result is NUMBER(12,4).
cnt.assign(col.prec.subtract(col_scale));
if(cnt.lt(0).booleanValue())
{
col.prec.assign(col_scale);
}
else if(cnt.gt(0).booleanValue())
{
if(col_prec.add(cnt).le(38).booleanValue())
{
col.len.assign(standard.greatest(new ru.fentetec.platform.core.runtime.type.Number[]{col.len, col_prec.add(cnt)}));
}
else
{
col.len.assign(Null.toNumber());
col.prec.assign(Null.toNumber());
}
}
}
}
}
else if(col.base.eq("STRING").booleanValue())
{
// Same rules as MEMO, with constant.str_prec as the default length; a MEMO-to-STRING switch is
// recorded in prev_base.
new_type.assign("VARCHAR2");
col.prec.assign(Null.toNumber());
if(col.len.eq(0).booleanValue() || col.len.isNull().booleanValue())
{
col.len.assign(constant.str_prec);
}
else if(col.len.gt(Context.getPackage(storage_mgr.class).max_string).booleanValue())
{
col.len.assign(Context.getPackage(storage_mgr.class).max_string);
}
if(new_type.eq(col_type).booleanValue() && col.len.lt(len).booleanValue())
{
col.len.assign(len);
}
if(col.prev_base.eq("MEMO").booleanValue())
{
col.prev_base.assign("STRING");
}
}
else if(col.base.eq("NSTRING").booleanValue())
{
// National strings follow the STRING rules, with constant2.nstr_prec and max_nstring, and pair
// with NMEMO in prev_base.
new_type.assign("NVARCHAR2");
col.prec.assign(Null.toNumber());
if(col.len.eq(0).booleanValue() || col.len.isNull().booleanValue())
{
col.len.assign(constant2.nstr_prec);
}
else if(col.len.gt(Context.getPackage(storage_mgr.class).max_nstring).booleanValue())
{
col.len.assign(Context.getPackage(storage_mgr.class).max_nstring);
}
if(new_type.eq(col_type).booleanValue() && col.len.lt(len).booleanValue())
{
col.len.assign(len);
}
if(col.prev_base.eq("NMEMO").booleanValue())
{
col.prev_base.assign("NSTRING");
}
}
else if(col.base.eq("BOOLEAN").booleanValue())
{
// Boolean columns are always VARCHAR2 of constant.bool_prec, whatever length col held.
new_type.assign("VARCHAR2");
col.len.assign(constant.bool_prec);
col.prec.assign(Null.toNumber());
}
else if(col.base.eq("TABLE").booleanValue())
{
// Table-typed columns use the make_otype_table name of the target, qualified by gowner, with no
// length or precision.
new_type.assign(Packages.inst_info().gowner().concat(".").concat(Context.getPackage(class_mgr.class).make_otype_table(col.target)));
col.len.assign(Null.toNumber());
col.prec.assign(Null.toNumber());
}
else
{
// When p_chk_targ is true and a REFERENCE column targets p_target with targ_kernel other than '1',
// targ_kernel is set to '0' if p_num is true and to '2' otherwise; this decides the branch below.
if(p_chk_targ.booleanValue() && col.base.eq("REFERENCE").booleanValue() &&
col.target.eq(p_target).booleanValue() && col.targ_kernel.ne("1").booleanValue())
{
if(p_num.booleanValue())
{
col.targ_kernel.assign("0");
}
else
{
col.targ_kernel.assign("2");
}
}
// References whose targ_kernel differs from '0' are stored as VARCHAR2(constant.ref_prec); a
// reference with targ_kernel '0' reaches the NUMBER branch.
if(col.base.eq("REFERENCE").booleanValue() && col.targ_kernel.ne("0").booleanValue())
{
new_type.assign("VARCHAR2");
col.len.assign(constant.ref_prec);
}
//OLE
else if(col.base.eq("OLE").booleanValue() && col.kernel.eq("1").booleanValue())
{
new_type.assign(col.self);
// RAW length defaults to constant.raw_prec when null or below 1, and is capped at 2000.
if(new_type.eq("RAW").booleanValue())
{
if(standard.nvl(col.len, new ru.fentetec.platform.core.runtime.type.Number(0)).lt(1).booleanValue())
{
col.len.assign(constant.raw_prec);
}
else if(col.len.gt(2000).booleanValue())
{
col.len.assign(2000);
}
}
}
else
{
// Everything else, including collections and non-kernel OLE, is an unsized NUMBER.
new_type.assign("NUMBER");
col.len.assign(Null.toNumber());
}
col.prec.assign(Null.toNumber());
}
// A change is needed when there is no existing column, the base differs from prev_base, the type
// differs, the length became null while the existing column had a precision, or the length or
// scale differs from the existing one.
if(col_type.isNull().or(col.base.ne(col.prev_base)).or(new_type.ne(col_type)).or(col.len.isNull().and(
ru.fentetec.platform.core.runtime.type.Boolean.not(prc.isNull()))).or(col.len.ne(len)).or(col.prec.ne(col_scale)).booleanValue())
{
return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
}
else
{
return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
}
}
/**
 * Maps a base id to the one generated code should use. Kernel dates become generic_timestamp when
 * the self class starts with TIMESTAMP, and generic_interval for any other self class. Kernel OLE
 * classes use the self class id itself. Everything else, including non-kernel dates, keeps p_base.
 */
private Varchar2 correct_base(Varchar2 p_base, Varchar2 p_self,
Varchar2 p_krn)
{
if(p_base.eq(constant.generic_date).booleanValue())
{
if(p_krn.eq("1").booleanValue())
{
if(p_self.like("TIMESTAMP%").booleanValue())
{
return constant.generic_timestamp;
}
else
{
return constant.generic_interval;
}
}
}
else if(p_base.eq(constant.ole).booleanValue() && p_krn.eq("1").booleanValue())
{
return p_self;
}
return p_base;
}
/**
 * Name of the log trigger for a table: 'LOG_' followed by p_table, so 'T1' gives 'LOG_T1'.
 */
public Varchar2 log_trigger_name(Varchar2 p_table)
{
return log_prefix.concat(p_table);
}
/**
 * Name built as 'UPD_' followed by p_table; class_errors checks both this and the log trigger
 * name.
 */
public Varchar2 arc_trigger_name(Varchar2 p_table)
{
return upd_prefix.concat(p_table);
}
/**
 * Appends p_ref after the highest key, starting at 1 for an empty table. A table filled only
 * through this method therefore stays keyed 1..n in insertion order.
 */
private void add_ref(ru.fentetec.platform.core.packages.constant.refstring_table p_refs,
Varchar2 p_ref)
{
if(p_refs.count().eq(0).booleanValue())
{
p_refs.get(new ru.fentetec.platform.core.runtime.type.Number(1), true).assign(p_ref);
}
else
{
p_refs.get(p_refs.last().add(1), true).assign(p_ref);
}
}
/**
 * Appends to p_refs each distinct check method of the class's transitions and validate method of
 * its states, most used first. The count is read only to drive that order.
 */
private void get_checks(ru.fentetec.platform.core.packages.constant.refstring_table p_refs,
Varchar2 p_class_id)
{
class c_rowtype
{
public final Varchar2 chk;
public final ru.fentetec.platform.core.runtime.type.Number count;
public c_rowtype()
{
chk = new Varchar2();
count = new ru.fentetec.platform.core.runtime.type.Number();
}
public void assign(c_rowtype other)
{
this.chk.assign(other.chk);
this.count.assign(other.count);
}
}
c_rowtype c = new c_rowtype();
Cursor _sql;
_sql = new Cursor();
// union all keeps duplicates across the two sources, so group by counts every use of a method.
_sql.prepare("select chk, count(1) from " + 
 "(select check_method_sn chk from transitions where " + 
 "class_id = ? and check_method_sn is not null  " + 
 "union all select validate_method_sn chk from " + 
 "states where class_id = ? and " + 
 "validate_method_sn is not null ) group by " + 
 "chk order by 2 desc");
_sql.setVarchar2(1, p_class_id);
_sql.setVarchar2(2, p_class_id);
_sql.open(true);
try
{
while (_sql.fetch())
{
_sql.getVarchar2(1, c.chk);
_sql.getNumber(2, c.count);
add_ref(p_refs, c.chk);
}
}
finally
{
_sql.close();
}
}
/**
 * Appends each distinct transition method short name of the class through add_ref, most used
 * first.
 */
private void get_methods(ru.fentetec.platform.core.packages.constant.refstring_table p_refs,
Varchar2 p_class_id)
{
class c_rowtype
{
public final Varchar2 trans_method_sn;
public final ru.fentetec.platform.core.runtime.type.Number count;
public c_rowtype()
{
trans_method_sn = new Varchar2();
count = new ru.fentetec.platform.core.runtime.type.Number();
}
public void assign(c_rowtype other)
{
this.trans_method_sn.assign(other.trans_method_sn);
this.count.assign(other.count);
}
}
c_rowtype c = new c_rowtype();
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select trans_method_sn, count(1) from transitions where " + 
 "class_id = ? and trans_method_sn is not null  " + 
 "group by trans_method_sn order by 2 desc");
_sql.setVarchar2(1, p_class_id);
_sql.open(true);
try
{
while (_sql.fetch())
{
_sql.getVarchar2(1, c.trans_method_sn);
_sql.getNumber(2, c.count);
add_ref(p_refs, c.trans_method_sn);
}
}
finally
{
_sql.close();
}
}
/**
 * Generates PL/SQL text that dispatches on the method name in ctx to matching static methods,
 * indented by level tabs. Each ref with a call adds "if ctx.<name> = '<ref>' then", the call and
 * "els". The next ref's "if" turns "els" into "elsif", and the final "e" makes "else", followed by
 * a fallback "return rtl.call_check(ctx,<true|false>);" and "end if;". With no resolvable refs,
 * only the fallback line is returned. p_chk selects meth_sname with true over method with false.
 */
private Varchar2 build_calls(ru.fentetec.platform.core.runtime.type.Number level,
Varchar2 p_class_id, ru.fentetec.platform.core.packages.constant.refstring_table p_refs,
ru.fentetec.platform.core.runtime.type.Boolean p_chk)
{
// rpad pads tb to length level with tabs, so level 2 gives two tab characters.
Varchar2 tabs = new Varchar2(standard.rpad(tb, level, tb));
Varchar2 calls = new Varchar2();
Varchar2 call = new Varchar2();
Varchar2 v_chk = new Varchar2();
Varchar2 v_nam = new Varchar2();
// Local helper sharing call, tabs, p_class_id and p_chk with build_calls. build_static leaves its
// result in call, which is null when no method or package was found.
class build_static_class
{
public void build_static( Varchar2 p_short_name)
{
Varchar2 pack_name = new Varchar2();
Varchar2 short_name = new Varchar2();
// call is reset first, so a ref that resolves to nothing leaves it null and the caller skips that
// ref.
call.assign(Null.toVarchar2());
class c_rowtype
{
public final Varchar2 id;
public final Varchar2 package_name;
public final Varchar2 ext_id;
public final Varchar2 belong_group;
public c_rowtype()
{
id = new Varchar2();
package_name = new Varchar2();
ext_id = new Varchar2();
belong_group = new Varchar2();
}
public void assign(c_rowtype other)
{
this.id.assign(other.id);
this.package_name.assign(other.package_name);
this.ext_id.assign(other.ext_id);
this.belong_group.assign(other.belong_group);
}
}
c_rowtype c = new c_rowtype();
Cursor _sql;
_sql = new Cursor();
// The method with this short name on the class or its closest parent wins, since rows are ordered
// by relation distance and only the first is read.
_sql.prepare("select id, package_name, ext_id, " + 
 "belong_group from methods, class_relations where " + 
 "short_name = ? and class_id = parent_id and " + 
 "child_id = ? order by distance");
_sql.setVarchar2(1, p_short_name);
_sql.setVarchar2(2, p_class_id);
_sql.open(true);
try
{
if (_sql.fetch())
{
_sql.getVarchar2(1, c.id);
_sql.getVarchar2(2, c.package_name);
_sql.getVarchar2(3, c.ext_id);
_sql.getVarchar2(4, c.belong_group);
// Records the resolved method in transition_methods. Error code -1 from the insert is ignored and
// generation goes on; any other error propagates.
try
{
Cursor _sql2;
_sql2 = new Cursor();
_sql2.prepare("insert into transition_methods " + 
 "(class_id, method_short, method_id, " + 
 "ext_id, belong_group) values(?, ?, ?, " + 
 "?, ?)");
_sql2.setVarchar2(1, p_class_id);
_sql2.setVarchar2(2, p_short_name);
_sql2.setVarchar2(3, c.id);
_sql2.setVarchar2(4, c.ext_id);
_sql2.setVarchar2(5, c.belong_group);
try
{
_sql2.open(false);
}
finally
{
_sql2.close();
}
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
if(!_e.equalsTo(-1))
{
throw _e;
}
}
finally
{
Context.popException(_e);}
}
// Without ext_id, the method is called by its own short name in its own package. With ext_id, both
// names come from the referenced method row, and the original package is kept if that row has
// none.
pack_name.assign(c.package_name);
if(c.ext_id.isNull().booleanValue())
{
short_name.assign(p_short_name);
}
else
{
Cursor _sql2;
_sql2 = new Cursor();
_sql2.prepare("select package_name, short_name from " + 
 "methods where id = ?");
_sql2.setVarchar2(1, c.ext_id);
_sql2.open(true);
try
{
_sql2.fetchExactlyOne();
_sql2.getVarchar2(1, pack_name);
_sql2.getVarchar2(2, short_name);
}
finally
{
_sql2.close();
}
if(pack_name.isNull().booleanValue())
{
pack_name.assign(c.package_name);
}
}
// With no package there is nothing to call, so call stays null.
if(ru.fentetec.platform.core.runtime.type.Boolean.not(pack_name.isNull()).booleanValue())
{
// A belong_group wraps the call in an access check. When ctx.chk_access is set and
// security.check_belonggroup returns '0', the check variant returns TRUE, and the execute variant
// unwinds the state change and raises LOCKED_BELONG_GROUP.
if(ru.fentetec.platform.core.runtime.type.Boolean.not(c.belong_group.isNull()).booleanValue())
{
call.assign(tabs.concat(tb).concat("if ctx.chk_access and security.check_belonggroup('")
.concat(c.belong_group).concat("')='0' then").concat(lf).concat(tabs).concat(tb2));
if(p_chk.booleanValue())
{
call.assign(call.concat("return TRUE;"));
}
else
{
call.assign(call.concat("rtl.unwind_change_state_error(ctx.stack_idx);")
.concat(lf).concat(tabs).concat(tb2).concat("message.error('EXEC','LOCKED_BELONG_GROUP','")
.concat(c.belong_group).concat("');"));
}
call.assign(call.concat(lf).concat(tabs).concat(tb).concat("end if;").concat(lf));
}
// The call line itself, such as "<tabs><tab>PKG.NAME_EXECUTE(ctx.obj_id,ctx.class_id);", followed
// by a line feed.
call.assign(call.concat(tabs).concat(tb).concat(pack_name).concat(".").concat(short_name)
.concat("_EXECUTE(ctx.obj_id,ctx.class_id);").concat(lf));
}
}
}
finally
{
_sql.close();
}
}
}
build_static_class build_static = new build_static_class();
if(p_chk.booleanValue())
{
v_chk.assign("true");
v_nam.assign("meth_sname");
}
else
{
v_chk.assign("false");
v_nam.assign("method");
}
if(p_refs.count().gt(0).booleanValue())
{
// Keys are walked from first to last one by one, which matches tables filled by add_ref with keys
// 1..n.
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(p_refs.first());
while (i.le(p_refs.last()).booleanValue())
{
build_static.build_static(p_refs.get(i));
// Refs that produced no call are left out of the chain entirely.
if(ru.fentetec.platform.core.runtime.type.Boolean.not(call.isNull()).booleanValue())
{
calls.assign(calls.concat("if ctx.").concat(v_nam).concat(" = '").concat(p_refs.get(i))
.concat("' then").concat(lf).concat(call).concat(tabs).concat("els"));
}
i.inc();
}
}
if(calls.isNull().booleanValue())
{
return tabs.concat("return rtl.call_check(ctx,").concat(v_chk).concat(");").concat(lf);
}
else
{
return tabs.concat(calls).concat("e").concat(lf).concat(tabs).concat(tb).concat("return rtl.call_check(ctx,")
.concat(v_chk).concat(");").concat(lf).concat(tabs).concat("end if;").concat(lf);
}
}
/**
 * Empties the shared class list.
 */
public void clear_class_list()
{
ctab.delete();
}
/**
 * Rekeys p_tbl so its entries sit at 1..n in level order, moving records in place. It returns at
 * once for an empty table or one already keyed exactly 1..count. A max_level of 0 or null first
 * tries clevel + 1 as each entry's position, which works when the levels are a permutation of
 * 0..n-1, such as add_class_id's insertion order. Otherwise, or for a positive max_level, entries
 * are ordered by level, then by traversal order. A negative max_level counts as 1.
 */
public void arrange_id_list(ru.fentetec.platform.core.packages.class_utils.id_tab p_tbl,
ru.fentetec.platform.core.runtime.type.Number max_level_)
{
ru.fentetec.platform.core.runtime.type.Number max_level = max_level_!=null?max_level_:new ru.fentetec.platform.core.runtime.type.Number(Null.toNumber());
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number lvl = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.packages.class_utils.id_rec rec = new ru.fentetec.platform.core.packages.class_utils.id_rec();
ru.fentetec.platform.core.packages.constant.integer_table ids = new ru.fentetec.platform.core.packages.constant.integer_table();
ru.fentetec.platform.core.packages.constant.integer_table vls = new ru.fentetec.platform.core.packages.constant.integer_table();
cnt.assign(p_tbl.count());
if(cnt.eq(0).booleanValue())
{
return;
}
// Keys starting at 1 and ending at count leave no gap, so the table is already in its final form.
if(p_tbl.first().eq(1).booleanValue() && p_tbl.last().eq(cnt).booleanValue())
{
return;
}
lvl.assign(standard.nvl(max_level, new ru.fentetec.platform.core.runtime.type.Number(0)));
if(lvl.lt(0).booleanValue())
{
lvl.assign(1);
}
if(lvl.eq(0).booleanValue())
{
j.assign(p_tbl.first());
while (!(j.isNull()).booleanValue())
{
// Direct placement: position = clevel + 1, accepted only when it falls in 1..cnt and is still
// free. ids maps position to key, and vls maps key to position.
lvl.assign((p_tbl.get(j)).clevel.add(1));
if(lvl.between(1L, cnt.getLongValue()).booleanValue() && 
ru.fentetec.platform.core.runtime.type.Boolean.not(ids.exists(lvl)).booleanValue())
{
ids.get(lvl, true).assign(j);
vls.get(j, true).assign(lvl);
}
j.assign(p_tbl.next(j));
}
// Filling all cnt positions means every clevel was distinct and in range, so no sort is needed.
// Otherwise the partial maps are discarded and the sorted path runs.
if(ids.count().eq(cnt).booleanValue())
{
idx.assign(cnt);
lvl.assign(0);
}
else
{
lvl.assign(1);
ids.delete();
vls.delete();
}
}
if(lvl.gt(0).booleanValue())
{
idx.assign(0);
j.assign(p_tbl.first());
while (!(j.isNull()).booleanValue())
{
// Sort key = clevel * cnt + idx, where idx counts entries in traversal order and never exceeds
// cnt. Ordering by this key therefore puts lower levels first and keeps traversal order within a
// level. With cnt 3 and keys 70, 500, 900 at levels 1, 2, 1, the sort keys are 4, 8 and 6.
idx.assign(idx.add(1));
(ids.get(idx, true)).assign(j);
vls.get(j, true).assign(
(p_tbl.get(j)).clevel.multiply(cnt).add(idx));
j.assign(p_tbl.next(j));
}
// lib.sorting receives ids and their sort keys for positions 1..idx; the renumbering below reads
// ids in the order it leaves them.
Context.getPackage(lib.class).sorting(ids, vls, new ru.fentetec.platform.core.runtime.type.Number(1), idx);
}
{
// Renumber the lists sequentially
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(1);
// After this loop, vls maps each original key to its final position: the record found at ids(i)
// belongs at i.
while (i.le(idx).booleanValue())
{
(vls.get(ids.get(i), true)).assign(i);
i.inc();
}
}
{
// Move the records into their new positions
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(1);
while (i.le(idx).booleanValue())
{
// j is the current key of the record that belongs at position i; positions already correct are
// skipped.
j.assign(ids.get(i));
if(i.ne(j).booleanValue())
{
rec.assign(p_tbl.get(j));
// When slot i is occupied, its record moves to the freed key j, and ids and vls are updated so the
// position that record belongs to now points at j. Otherwise key j simply becomes empty. The saved
// record then lands at i, so each cycle of the permutation is followed without a second table.
if(p_tbl.exists(i).booleanValue())
{
(ids.get(vls.get(i), true)).assign(j);
vls.get(j, true).assign(vls.get(i));
p_tbl.get(j, true).assign(p_tbl.get(i));
}
else
{
p_tbl.delete(j);
}
(p_tbl.get(i, true)).assign(rec);
}
i.inc();
}
}
}
/**
 * Assigns dependency levels in ctab by repeatedly removing from rtab the classes whose remaining
 * references all point to classes already removed. Each pass gives the classes it removes the
 * current scan number as clevel. When a pass removes nothing, a cycle is broken by forcing the
 * most referenced candidate out. Returns the final scan value, which process_classes passes to
 * arrange_id_list as the level bound.
 */
public ru.fentetec.platform.core.runtime.type.Number sort_scan(
ru.fentetec.platform.core.packages.class_utils.id_tab ctab, ref_tab rtab,
ru.fentetec.platform.core.runtime.type.Boolean pipe_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_pipe = pipe_!=null?pipe_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ru.fentetec.platform.core.runtime.type.Number scan = new ru.fentetec.platform.core.runtime.type.Number(1);
ru.fentetec.platform.core.runtime.type.Number cnt1 = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number chk = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number ii = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number i1 = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number ij = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number jj = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Boolean no_ref = new ru.fentetec.platform.core.runtime.type.Boolean();
Varchar2 s = new Varchar2();
Varchar2 s1 = new Varchar2();
Varchar2 ss = new Varchar2();
// Writes msg to the pipe prefixed with the current time, as in ' - 14:03:07 > msg', but only when
// p_pipe is true.
class put_pipe_class
{
public void put_pipe( Varchar2 msg)
{
if(p_pipe.booleanValue())
{
Packages.stdio();
stdio.put_line_pipe(standard.to_char(standard.sysdate(), new Varchar2(" - HH24:MI:SS > ")).concat(msg), null, null, null, null);
}
}
}
put_pipe_class put_pipe = new put_pipe_class();
// Cycle-breaking state: i1 and s1 remember the last class forced out and its list so it can be put
// back, and ij counts attempts in the current series. ss lists the keys already tried, as
// ',k1,k2,'. no_ref true means the next pass recounts references.
i1.assign(Null.toNumber());
ij.assign(0);
ss.assign(",");
cnt1.assign(rtab.count());
no_ref.assign(true);
while (cnt1.gt(0).booleanValue())
{
// A new level starts only when no cycle-break attempt is pending, so attempts within one series
// share a scan number.
if(ij.eq(0).booleanValue())
{
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("REFERENCING_LEVEL"),
scan.toVarchar2(), cnt1.toVarchar2(), null, null, null, null, null, null, null));
scan.assign(scan.add(1));
}
// jj is advanced before the body runs, because the body may delete key j from rtab.
jj.assign(rtab.first());
while (!(jj.isNull()).booleanValue())
{
j.assign(jj);
jj.assign(rtab.next(jj));
i.assign(1);
s.assign(rtab.get(j));
while (true)
{
// Parses the comma-terminated list from position i. A reference to a class still in rtab is kept
// and, on counting passes, raises that class's refs by one. A reference to a class already removed
// is cut out of s, and i stays put. Example: s = '17,42,' with 42 gone becomes '17,'; the next
// instr then finds no comma past 4, and the loop ends.
ii.assign(standard.instr(s, new Varchar2(","), i));
// Stops when no further comma exists (instr gives 0) or the item at i would be empty.
if(!ii.gt(i).booleanValue())
{
break;
}
idx.assign(standard.substr(s, i, ii.subtract(i)).toNumber());
if(rtab.exists(idx).booleanValue())
{
i.assign(ii.add(1));
if(no_ref.booleanValue())
{
ctab.get(idx, true).refs.assign((ctab.get(idx)).refs.add(1));
}
}
else if(i.gt(1).booleanValue())
{
s.assign(standard.substr(s, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))).concat(standard.substr(s, ii.add(1))));
}
else
{
s.assign(standard.substr(s, ii.add(1)));
}
}
// An emptied list means every dependency is placed, so the class leaves rtab and takes the current
// scan as its level.
if(s.isNull().booleanValue())
{
rtab.delete(j);
ctab.get(j, true).clevel.assign(scan);
}
else
{
rtab.get(j, true).assign(s);
}
}
no_ref.assign(false);
// chk is the number of classes still waiting after this pass.
chk.assign(rtab.count());
// No progress on this pass: pick the most referenced class to break a cycle
if(cnt1.eq(chk).booleanValue() && ij.lt(chk).booleanValue())
{
// Picks the class with the highest refs that is not already in ss, defaulting to the first
// remaining key. Every refs counter is reset, so the next pass counts afresh.
j.assign(rtab.first());
ii.assign(0);
jj.assign(j);
while (!(j.isNull()).booleanValue())
{
i.assign((ctab.get(j)).refs);
if(i.gt(ii).booleanValue() && standard.instr(ss, new Varchar2(",").concat(j.toVarchar2()).concat(",")).eq(0).booleanValue())
{
ii.assign(i);
jj.assign(j);
}
ctab.get(j, true).refs.assign(0);
j.assign(rtab.next(j));
}
(ctab.get(jj, true)).clevel.assign(scan);
// On the first attempt of a series (i1 null), or the same candidate again, the removal is
// accepted: the try list resets and a new scan number is used. Otherwise the previously forced
// class is put back with its saved list before the new candidate is removed.
if(standard.nvl(i1, jj).eq(jj).booleanValue())
{
ij.assign(0);
ss.assign(",");
chk.assign(chk.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
scan.assign(scan.add(1));
}
else
{
rtab.get(i1, true).assign(s1);
}
ij.assign(ij.add(1));
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("TRYING_TO_RESOLVE"), ij.toVarchar2(),
chk.add(1).toVarchar2(), scan.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)).toVarchar2(), null, null, null, null, null, null));
// The candidate's list is saved before it leaves rtab, so a later attempt can restore it.
i1.assign(jj);
s1.assign(rtab.get(jj));
ss.assign(ss.concat(jj.toVarchar2()).concat(","));
rtab.delete(jj);
no_ref.assign(true);
}
else
{
// Progress was made, so any forced removal stands and the attempt series ends.
i1.assign(Null.toNumber());
ij.assign(0);
}
cnt1.assign(chk);
}
return scan;
}
/**
 * Same leveling as sort_scan, but each rtab entry is a table of referenced keys as text instead of
 * a comma list. References to classes no longer in rtab are deleted from the entry, and an entry
 * left empty marks its class as placed at the current scan. refs1 keeps the list of the last
 * forced class for restoring.
 */
public ru.fentetec.platform.core.runtime.type.Number sort_scan_ex(
ru.fentetec.platform.core.packages.class_utils.id_tab ctab,
ru.fentetec.platform.core.packages.class_utils.ref_tab_ex rtab,
ru.fentetec.platform.core.runtime.type.Boolean pipe_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_pipe = pipe_!=null?pipe_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ru.fentetec.platform.core.runtime.type.Number scan = new ru.fentetec.platform.core.runtime.type.Number(1);
ru.fentetec.platform.core.runtime.type.Number cnt1 = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number chk = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number ii = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number i1 = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number ij = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number jj = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Boolean no_ref = new ru.fentetec.platform.core.runtime.type.Boolean();
Varchar2 ss = new Varchar2();
ru.fentetec.platform.core.packages.constant.refstring_table refs = new ru.fentetec.platform.core.packages.constant.refstring_table();
ru.fentetec.platform.core.packages.constant.refstring_table refs1 = new ru.fentetec.platform.core.packages.constant.refstring_table();
class put_pipe_class
{
public void put_pipe( Varchar2 msg)
{
if(p_pipe.booleanValue())
{
Packages.stdio();
stdio.put_line_pipe(standard.to_char(standard.sysdate(), new Varchar2(" - HH24:MI:SS > ")).concat(msg), null, null, null, null);
}
}
}
put_pipe_class put_pipe = new put_pipe_class();
i1.assign(Null.toNumber());
ij.assign(0);
ss.assign(",");
cnt1.assign(rtab.count());
no_ref.assign(true);
while (cnt1.gt(0).booleanValue())
{
if(ij.eq(0).booleanValue())
{
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("REFERENCING_LEVEL"),
scan.toVarchar2(), cnt1.toVarchar2(), null, null, null, null, null, null, null));
scan.assign(scan.add(1));
}
jj.assign(rtab.first());
while (!(jj.isNull()).booleanValue())
{
j.assign(jj);
jj.assign(rtab.next(jj));
i.assign(1);
// refs is a working table for the entry. The pruned result is written back, or the entry is
// deleted when nothing is left.
refs.assign((IndexByTable) rtab.get(j));
idx.assign(refs.first());
while (!(idx.isNull()).booleanValue())
{
if(rtab.exists((refs.get(idx)).toNumber()).booleanValue())
{
if(no_ref.booleanValue())
{
// The referenced key is parsed from the stored text, and its ctab refs counter is raised by one on
// counting passes.
ru.fentetec.platform.core.runtime.type.Number value = 
(ctab.get(new ru.fentetec.platform.core.runtime.type.Number(
(refs.get(idx)).getValue())
)).refs.add(1);
ctab.get(new ru.fentetec.platform.core.runtime.type.Number(
(refs.get(idx)).getValue()), true).refs.assign(value);
}
}
else
{
refs.delete(idx);
}
idx.assign(refs.next(idx));
}
if(refs.count().eq(0).booleanValue())
{
rtab.delete(j);
ctab.get(j, true).clevel.assign(scan);
}
else
{
rtab.get(j, true).assign((IndexByTable) refs);
}
}
no_ref.assign(false);
chk.assign(rtab.count());
// No progress on this pass: pick the most referenced class to break a cycle
if(cnt1.eq(chk).booleanValue() && ij.lt(chk).booleanValue())
{
j.assign(rtab.first());
ii.assign(0);
jj.assign(j);
while (!(j.isNull()).booleanValue())
{
i.assign((ctab.get(j)).refs);
if(i.gt(ii).booleanValue() && standard.instr(ss, new Varchar2(",").concat(j.toVarchar2()).concat(",")).eq(0).booleanValue())
{
ii.assign(i);
jj.assign(j);
}
ctab.get(j, true).refs.assign(0);
j.assign(rtab.next(j));
}
(ctab.get(jj, true)).clevel.assign(scan);
if(standard.nvl(i1, jj).eq(jj).booleanValue())
{
ij.assign(0);
ss.assign(",");
chk.assign(chk.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
scan.assign(scan.add(1));
}
else
{
rtab.get(i1, true).assign((IndexByTable) refs1);
}
ij.assign(ij.add(1));
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("TRYING_TO_RESOLVE"), ij.toVarchar2(),
chk.add(1).toVarchar2(), scan.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)).toVarchar2(), null, null, null, null, null, null));
i1.assign(jj);
refs1.assign((IndexByTable) rtab.get(jj));
ss.assign(ss.concat(jj.toVarchar2()).concat(","));
rtab.delete(jj);
no_ref.assign(true);
}
else
{
i1.assign(Null.toNumber());
ij.assign(0);
}
cnt1.assign(chk);
}
return scan;
}
/**
 * Adds a class id to ctab and returns its key, utils.hash_value(p_id). The name is read from
 * classes; error code 100 on that lookup is caught, so the method returns a null Number and adds
 * nothing. An id already present keeps its entry unchanged, and its key is returned.
 */
public ru.fentetec.platform.core.runtime.type.Number add_class_id(Varchar2 p_id)
{
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
Varchar2 v_name = new Varchar2();
try
{
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select name from classes where id = ?");
_sql.setVarchar2(1, p_id);
_sql.open(true);
try
{
_sql.fetchExactlyOne();
_sql.getVarchar2(1, v_name);
}
finally
{
_sql.close();
}
j.assign(utils.hash_value(p_id));
if(ru.fentetec.platform.core.runtime.type.Boolean.not(ctab.exists(j)).booleanValue())
{
ctab.get(j, true).id.assign(p_id);
ctab.get(j, true).name.assign(v_name);
// count already includes the new entry, so the first class gets clevel 0, the second 1, and so on;
// clevel records insertion order until process_classes sorts.
ru.fentetec.platform.core.runtime.type.Number lvl = ctab.count().subtract(new ru.fentetec.platform.core.runtime.type.Number(1));
ctab.get(j, true).clevel.assign(lvl);
}
return j;
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
if(!_e.equalsTo(100))
{
throw _e;
}
return Null.toNumber();
}
finally
{
Context.popException(_e);}
}
}
/**
 * Splits p_list on the first character of p_char (a line feed when p_char is null) and adds each
 * trimmed, uppercased id through add_class_id. Empty items are skipped. p_clear, true by default,
 * empties ctab first. For 'ab, cd' with ',', the ids AB and CD are added; a trailing delimiter
 * adds nothing.
 */
public void add_class_list(Varchar2 p_list,
ru.fentetec.platform.core.runtime.type.Boolean clear_, Varchar2 char_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_clear = clear_!=null?clear_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
Varchar2 p_char = char_!=null?char_:new Varchar2(Null.toVarchar2());
Varchar2 v_char = new Varchar2(standard.nvl(standard.substr(p_char, new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)), lf));
Varchar2 v_id = new Varchar2();
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number ii = new ru.fentetec.platform.core.runtime.type.Number(1);
ru.fentetec.platform.core.runtime.type.Number l = new ru.fentetec.platform.core.runtime.type.Number(standard.length(p_list));
if(p_clear.booleanValue())
{
ctab.delete();
}
while (ii.le(l).booleanValue())
{
// i is the next delimiter position. With none left, the rest of the string is the last item, and i
// is set to its end so the loop stops.
i.assign(standard.instr(p_list, v_char, ii));
if(i.gt(0).booleanValue())
{
v_id.assign(standard.substr(p_list, ii, i.subtract(ii)));
}
else
{
i.assign(l);
v_id.assign(standard.substr(p_list, ii));
}
v_id.assign(standard.upper(standard.ltrim(standard.rtrim(v_id))));
if(ru.fentetec.platform.core.runtime.type.Boolean.not(v_id.isNull()).booleanValue())
{
j.assign(add_class_id(v_id));
}
ii.assign(i.add(1));
}
}
/**
 * Reads every row of p_cursor into ctab, keyed like add_class_id but without any lookup. Only id
 * and name are kept, duplicates keep their first entry, and clevel records insertion order. The
 * cursor is closed after the last row; p_clear, true by default, empties ctab first.
 */
public void add_class_cursor(class_cursor_t p_cursor,
ru.fentetec.platform.core.runtime.type.Boolean clear_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_clear = clear_!=null?clear_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
class_ref_t c = new class_ref_t();
if(p_clear.booleanValue())
{
ctab.delete();
}
for (;;)
{
if(p_cursor.next())
{
Object[] r = p_cursor.get();
RefCursor.CastJavaDataTypeToRTDataType( r[0], c.id );
RefCursor.CastJavaDataTypeToRTDataType( r[1], c.name );
RefCursor.CastJavaDataTypeToRTDataType( r[2], c.base );
RefCursor.CastJavaDataTypeToRTDataType( r[3], c.target );
RefCursor.CastJavaDataTypeToRTDataType( r[4], c.parent );
}
// The not-found test comes after the fetch, so the loop ends without storing anything once the
// cursor is exhausted.
if(p_cursor.isNotFound().booleanValue())
{
break;
}
j.assign(utils.hash_value(c.id));
if(ru.fentetec.platform.core.runtime.type.Boolean.not(ctab.exists(j)).booleanValue())
{
ctab.get(j, true).id.assign(c.id);
ctab.get(j, true).name.assign(c.name);
ru.fentetec.platform.core.runtime.type.Number lvl = ctab.count().subtract(new ru.fentetec.platform.core.runtime.type.Number(1));
ctab.get(j, true).clevel.assign(lvl);
}
}
p_cursor.close();
}
/**
 * Sorts ctab by dependency, then handles each class in that order, reporting progress to a pipe.
 * With p_sort, dependency pairs are read from the metadata, turned into rtab lists and leveled by
 * sort_scan; arrange_id_list then rekeys ctab to 1..n. If p_compile holds a value, ctab is moved
 * to a local table and emptied, and each class goes through update_class_storage (true) or
 * create_class_interface (false), with its errors written to the output buffer. A null-valued
 * p_compile only sorts.
 */
public void process_classes(Varchar2 pipe_,
ru.fentetec.platform.core.runtime.type.Boolean compile_, ru.fentetec.platform.core.runtime.type.Boolean sort_,
ru.fentetec.platform.core.runtime.type.Boolean mode_, ru.fentetec.platform.core.runtime.type.Boolean delayed_actions_mode_)
{
Varchar2 p_pipe = pipe_!=null?pipe_:new Varchar2(Null.toVarchar2());
ru.fentetec.platform.core.runtime.type.Boolean p_compile = compile_!=null?compile_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ru.fentetec.platform.core.runtime.type.Boolean p_sort = sort_!=null?sort_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
ru.fentetec.platform.core.runtime.type.Boolean p_mode = mode_!=null?mode_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ru.fentetec.platform.core.runtime.type.Boolean p_delayed_actions_mode = delayed_actions_mode_!=null?delayed_actions_mode_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ref_tab rtab = new ref_tab();
ru.fentetec.platform.core.packages.class_utils.id_tab ctbl = new ru.fentetec.platform.core.packages.class_utils.id_tab();
ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number(0);
ru.fentetec.platform.core.runtime.type.Number cnt1 = new ru.fentetec.platform.core.runtime.type.Number(0);
ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(0);
ru.fentetec.platform.core.runtime.type.Number scan = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number jj = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Boolean no_ref = new ru.fentetec.platform.core.runtime.type.Boolean();
ru.fentetec.platform.core.runtime.type.Boolean to_pipe = new ru.fentetec.platform.core.runtime.type.Boolean(false);
Varchar2 v_id = new Varchar2();
Varchar2 s1 = new Varchar2();
Varchar2 v_pipe = new Varchar2();
ru.fentetec.platform.core.runtime.type.Boolean v_delayed_actions_mode = new ru.fentetec.platform.core.runtime.type.Boolean();
class put_pipe_class
{
public void put_pipe( Varchar2 msg)
{
if(to_pipe.booleanValue())
{
Packages.stdio();
stdio.put_line_pipe(standard.to_char(standard.sysdate(), new Varchar2(" - HH24:MI:SS > ")).concat(msg), null, null, null, null);
}
}
}
put_pipe_class put_pipe = new put_pipe_class();
class c_exists_class
{
public ru.fentetec.platform.core.runtime.type.Boolean c_exists( Varchar2 p_id,
ru.fentetec.platform.core.runtime.type.Number i)
{
// Stores the ctab key of p_id in i even when the class is absent, so callers get the key as a side
// effect of the test.
i.assign(utils.hash_value(p_id));
if(ctab.exists(i).booleanValue())
{
return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
}
else
{
return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
}
}
}
c_exists_class c_exists = new c_exists_class();
v_delayed_actions_mode.assign(standard.nvl(p_delayed_actions_mode, ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
// The stop-pipe name comes from Context.sys_context, namespace '<owner>_USER', attribute
// PIPE.STOP_COMPILE, and defaults to '<owner>.PROCESS_CLASSES'.
v_pipe.assign(Context.sys_context(Packages.inst_info().owner().concat("_USER"), new Varchar2("PIPE.STOP_COMPILE")));
if(v_pipe.isNull().booleanValue())
{
v_pipe.assign(Packages.inst_info().owner().concat(".PROCESS_CLASSES"));
}
Packages.stdio();
stdio.setup_pipes(v_pipe, p_pipe, ru.fentetec.platform.core.runtime.type.Number.minus(1), new ru.fentetec.platform.core.runtime.type.Number(100000));
to_pipe.assign(Context.getPackage(method.class).check_stop_flag(v_pipe));
// The second assignment decides to_pipe: progress messages are sent only when a pipe name was
// passed in p_pipe.
to_pipe.assign(ru.fentetec.platform.core.runtime.type.Boolean.not(p_pipe.isNull()));
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("COMPILATION_STARTED"), null, null, null, null, null, null, null, null, null));
cnt.assign(ctab.count());
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("CLASSES_WERE_FOUND"), cnt.toVarchar2(),
null, null, null, null, null, null, null, null));
if(p_sort.booleanValue())
{
// Levels and reference counts are reset, so values from earlier runs do not affect sort_scan.
j.assign(ctab.first());
while (!(j.isNull()).booleanValue())
{
ctab.get(j, true).clevel.assign(0);
ctab.get(j, true).refs.assign(0);
j.assign(ctab.next(j));
}
j.assign(0);
no_ref.assign(false);
// chr(1) acts as the previous referencing id, so the first fetched row always starts a new group.
v_id.assign(char1);
class d_rowtype
{
public final Varchar2 referencing_id;
public final Varchar2 referenced_id;
public d_rowtype()
{
referencing_id = new Varchar2();
referenced_id = new Varchar2();
}
public void assign(d_rowtype other)
{
this.referencing_id.assign(other.referencing_id);
this.referenced_id.assign(other.referenced_id);
}
}
d_rowtype d = new d_rowtype();
Cursor _sql;
_sql = new Cursor();
// Each row is a (referencing, referenced) pair. A class's STRUCTURE attributes point to the
// structure class, and its REFERENCE attributes point to the target when the class or a descendant
// has has_instances = '1'. Every child points to each parent, and reference classes with instances
// point to their target. Rows come grouped by referencing id.
_sql.prepare("select distinct ca.class_id referencing_id, " + 
 "decode(cl.base_class_id, 'REFERENCE', " + 
 "cl.target_class_id, cl.id) referenced_id from " + 
 "classes cl, class_attributes ca where " + 
 "cl.id = ca.self_class_id and (cl.base_class_id " + 
 "= 'STRUCTURE' or cl.base_class_id = 'REFERENCE' " + 
 "and exists (select 1 from classes c1, class_relations " + 
 "cr where cr.parent_id = ca.class_id and " + 
 "cr.child_id = c1.id and c1.has_instances = '1')) " + 
 "union select child_id referencing_id, parent_id " + 
 "referenced_id from class_relations where " + 
 "distance > 0 union select id referencing_id, " + 
 "target_class_id referenced_id from classes " + 
 "c1 where base_class_id = 'REFERENCE' and has_instances " + 
 "= '1' order by 1");
_sql.open(true);
try
{
while (_sql.fetch())
{
_sql.getVarchar2(1, d.referencing_id);
_sql.getVarchar2(2, d.referenced_id);
// On a new referencing id, the previous class gets level 1 if it is in ctab but collected no
// in-list references. no_ref now means the current class is in ctab, and j holds its key.
if(v_id.ne(d.referencing_id).booleanValue())
{
if(no_ref.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(rtab.exists(j)).booleanValue())
{
ctab.get(j, true).clevel.assign(1);
}
v_id.assign(d.referencing_id);
no_ref.assign(c_exists.c_exists(v_id, j));
}
// Only pairs with both classes in ctab count. The referenced key is appended to the referencing
// class's list, e.g. '17,' then '17,42,'. idx counts classes with lists, and cnt1 counts pairs.
if(no_ref.booleanValue() && c_exists.c_exists( d.referenced_id, jj).booleanValue())
{
cnt1.assign(cnt1.add(1));
if(rtab.exists(j).booleanValue())
{
(rtab.get(j, true)).assign((rtab.get(j)).concat(jj.toVarchar2()).concat(","));
}
else
{
idx.assign(idx.add(1));
rtab.get(j, true).assign(jj.toVarchar2().concat(","));
}
}
}
}
finally
{
_sql.close();
}
// The last group is not closed by a following row, so it gets the same level-1 check here.
if(no_ref.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(rtab.exists(j)).booleanValue())
{
ctab.get(j, true).clevel.assign(1);
}
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("CLASS_CROSS_REFS_WERE_FOUND"),
idx.toVarchar2(), cnt1.toVarchar2(), null, null, null, null, null, null, null));
// Classes never seen as referencing keep level 0, and classes with only outside references get 1.
// sort_scan gives the rest 2 and higher, since its first pass raises scan to 2 before placing
// anything.
scan.assign(sort_scan(ctab, rtab, to_pipe));
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("REFERENCES_WERE_RESOLVED"),
scan.toVarchar2(), null, null, null, null, null, null, null, null));
rtab.delete();
}
else
{
// Without sorting, scan 0 makes arrange_id_list try the insertion-order levels directly.
scan.assign(0);
}
arrange_id_list(ctab, scan);
// Is compiling necessary
if(ru.fentetec.platform.core.runtime.type.Boolean.not(p_compile.isNull()).booleanValue())
{
idx.assign(0);
// ctab is moved into ctbl and emptied before processing, so the shared list is empty after the
// run, even when an error ends it.
ctbl.assign((IndexByTable) ctab);
ctab.delete();
j.assign(ctbl.first());
while (!(j.isNull()).booleanValue())
{
idx.assign(idx.add(1));
// The stop flag on v_pipe is checked before each class; when it is set, a message with the current
// number is sent and the loop ends.
if(Context.getPackage(method.class).check_stop_flag( v_pipe).booleanValue())
{
put_pipe.put_pipe(new Varchar2("*** ").concat(idx.toVarchar2()).concat(".").concat(Context.SQLERRM(ru.fentetec.platform.core.runtime.type.Number.minus(1013))));
break;
}
// Process the class
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("PROCESSING"), idx.toVarchar2(),
cnt.toVarchar2(), (ctbl.get(j)).clevel.toVarchar2(), (ctbl.get(j)).id,
(ctbl.get(j)).name, null, null, null, null));
try
{
// p_compile true rebuilds storage through storage_mgr.update_class_storage; false only recreates
// the class interface.
if(p_compile.booleanValue())
{
Context.getPackage(storage_mgr.class).update_class_storage((ctbl.get(j)).id, to_pipe, p_pipe, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, p_mode,
v_delayed_actions_mode, null);
}
else
{
Context.getPackage(class_mgr.class).create_class_interface((ctbl.get(j)).id, p_mode);
}
// get errors
s1.assign(class_errors((ctbl.get(j)).id));
if(ru.fentetec.platform.core.runtime.type.Boolean.not(s1.isNull()).booleanValue())
{
put_pipe.put_pipe(new Varchar2(">> ").concat(idx.toVarchar2()).concat(". ").concat(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("ERRORS_WERE_DETECTED"),
null, null, null, null, null, null, null, null, null)));
Context.getPackage(stdio.class).put_line_buf(new Varchar2("----"), null);
Context.getPackage(stdio.class).put_line_buf(new Varchar2("*** ").concat(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("ERRORS_FOR_CLASS"),
(ctbl.get(j)).id, (ctbl.get(j)).name, null, null, null, null, null, null, null)), null);
Context.getPackage(stdio.class).put_line_buf(s1, null);
}
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
// Error codes -6508 and -4061 abort the whole run; any other failure is reported for this class,
// and the loop moves on.
if(Context.SQLCODE().in(
new ru.fentetec.platform.core.runtime.type.Number[]{ru.fentetec.platform.core.runtime.type.Number.minus(6508), ru.fentetec.platform.core.runtime.type.Number.minus(4061)}).booleanValue())
{
throw _e;
}
else
{
s1.assign(utils.error_stack());
put_pipe.put_pipe(new Varchar2(">> ").concat(idx.toVarchar2()).concat(". ").concat(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("EXCEPTION"),
s1, null, null, null, null, null, null, null, null)));
Context.getPackage(stdio.class).put_line_buf(new Varchar2("----"), null);
Context.getPackage(stdio.class).put_line_buf(new Varchar2("*** ").concat(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("ERROR_WHILE_PROCESSING"),
(ctbl.get(j)).id, (ctbl.get(j)).name, null, null, null, null, null, null, null)), null);
Context.getPackage(stdio.class).put_line_buf(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("EXCEPTION"),
s1, null, null, null, null, null, null, null, null), null);
}
}
finally
{
Context.popException(_e);
}
}
j.assign(ctbl.next(j));
}
// All classes are processed
put_pipe.put_pipe(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("COMPILATION_FINISHED"), null, null, null, null, null, null, null, null, null));
// ctbl is emptied once the loop finishes or stops.
ctbl.delete();
}
}
/**
 * Replaces ctab with the classes from p_cursor, always clearing it first, then runs
 * process_classes with the given options and the default delayed-actions mode.
 */
public void compile_classes(class_cursor_t p_cursor,
Varchar2 pipe_, ru.fentetec.platform.core.runtime.type.Boolean compile_, ru.fentetec.platform.core.runtime.type.Boolean sort_,
ru.fentetec.platform.core.runtime.type.Boolean mode_)
{
Varchar2 p_pipe = pipe_!=null?pipe_:new Varchar2(Null.toVarchar2());
ru.fentetec.platform.core.runtime.type.Boolean p_compile = compile_!=null?compile_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
ru.fentetec.platform.core.runtime.type.Boolean p_sort = sort_!=null?sort_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
ru.fentetec.platform.core.runtime.type.Boolean p_mode = mode_!=null?mode_:new ru.fentetec.platform.core.runtime.type.Boolean(false);
add_class_cursor( p_cursor, null);
process_classes(p_pipe, p_compile, p_sort, p_mode, null);
}
/**
 * Returns the ids of p_tbl in level order, each followed by a line feed, starting at position
 * p_idx. p_idx is in/out: null counts as 0, and on return it is 0 when the whole list fit. If
 * appending raises error code -6502, the text built so far is returned and p_idx holds the
 * position of the id that did not fit, so passing it back resumes there.
 */
public Varchar2 get_id_list(ru.fentetec.platform.core.runtime.type.Number p_idx,
ru.fentetec.platform.core.packages.class_utils.id_tab p_tbl)
{
Varchar2 str = new Varchar2();
ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number();
ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number(p_tbl.count());
try
{
p_idx.assign(standard.nvl(p_idx, new ru.fentetec.platform.core.runtime.type.Number(0)));
if(cnt.gt(0).booleanValue())
{
// A table already keyed 1..count is read directly, starting from max(p_idx, 1).
if(p_tbl.first().eq(1).booleanValue() && p_tbl.last().eq(cnt).booleanValue())
{
j.assign(p_idx);
if(j.le(0).booleanValue())
{
j.assign(1);
}
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(j);
while (i.le(cnt).booleanValue())
{
idx.assign(i);
str.assign(str.concat((p_tbl.get(i)).id).concat(lf));
i.inc();
}
}
else
{
// Otherwise levels 0 to 100000 are scanned in turn, each through the whole table, and entries are
// numbered in level order. Ids are added once the running number reaches p_idx, and the scan ends
// when all count entries are numbered.
idx.assign(0);
ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(0);
l1:
while (i.le(100000).booleanValue())
{
j.assign(p_tbl.first());
while (!(j.isNull()).booleanValue())
{
if((p_tbl.get(j)).clevel.eq(i).booleanValue())
{
idx.assign(idx.add(1));
if(idx.ge(p_idx).booleanValue())
{
str.assign(str.concat((p_tbl.get(j)).id).concat(lf));
}
if(idx.ge(cnt).booleanValue())
{
break l1;
}
}
j.assign(p_tbl.next(j));
}
i.inc();
}
}
}
// Reached only when no exception occurred; 0 tells the caller the list is complete.
p_idx.assign(0);
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
if(!_e.equalsTo(-6502))
{
throw _e;
}
p_idx.assign(idx);
}
finally
{
Context.popException(_e);}
}
return str;
}
/**
 * Returns the class list text of ctab from position p_idx. With p_clear, true by default, ctab is
 * emptied only once the whole list has been returned (p_idx back at 0).
 */
public Varchar2 get_class_list(ru.fentetec.platform.core.runtime.type.Number p_idx,
ru.fentetec.platform.core.runtime.type.Boolean clear_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_clear = clear_!=null?clear_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
Varchar2 v_list = new Varchar2();
v_list.assign(get_id_list(p_idx, ctab));
if(p_clear.booleanValue() && p_idx.eq(0).booleanValue())
{
ctab.delete();
}
return v_list;
}
/**
 * Empties p_tbl and assigns ctab's entries into it; ctab itself is left as it is.
 */
public void get_class_buf(ru.fentetec.platform.core.packages.class_utils.id_tab p_tbl)
{
p_tbl.delete();
p_tbl.assign((IndexByTable) ctab);
}
/**
 * Walks outward from achk_target through each class's COLLECTION columns. It returns TRUE as soon
 * as a class on the way relates to achk_class through has_part_ref or has_colls_of, or the walk
 * comes back to achk_class. checked holds visited ids as '|id|id|', starting with achk_class, so
 * each class is expanded at most once.
 */
public ru.fentetec.platform.core.runtime.type.Boolean check_hard_coll(Varchar2 achk_class,
Varchar2 achk_target)
{
Varchar2 checked = new Varchar2();
// Returns TRUE if the class aclass_id has a REFERENCE attribute to a
// partitioned class that is a parent or a child of ar_class_id
class has_part_ref_class
{
public ru.fentetec.platform.core.runtime.type.Boolean has_part_ref( Varchar2 aclass_id,
Varchar2 ar_class_id)
{
ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
Cursor _sql;
_sql = new Cursor();
// rownum < 2 stops after one matching row, so the count is 0 or 1.
_sql.prepare("select count(1) from class_tables ct, " + 
 "class_tab_columns ctc where ctc.class_id = ? " + 
 "and ct.class_id = ctc.target_class_id and " + 
 "ctc.base_class_id = 'REFERENCE' and ctc.deleted = " + 
 "'0' and param_group = 'PARTITION' and (exists " + 
 "(select 1 from class_relations where parent_id = " + 
 "? and child_id = ctc.target_class_id) or " + 
 "exists (select 1 from class_relations where " + 
 "child_id = ? and parent_id = ctc.target_class_id)) " + 
 "and rownum < 2");
// The second and third binds are the same id, used for the parent test and the child test.
_sql.setVarchar2(1, aclass_id);
_sql.setVarchar2(2, ar_class_id);
_sql.setVarchar2(3, ar_class_id);
_sql.open(true);
try
{
_sql.fetchExactlyOne();
_sql.getNumber(1, n);
}
finally
{
_sql.close();
}
return n.gt(0);
}
}
has_part_ref_class has_part_ref = new has_part_ref_class();
// Returns TRUE if a parent or a child of aclass_id has a COLLECTION attribute
// whose target is a parent or a child of acoll_class_id
class has_colls_of_class
{
public ru.fentetec.platform.core.runtime.type.Boolean has_colls_of( Varchar2 aclass_id,
Varchar2 acoll_class_id)
{
ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
Cursor _sql;
_sql = new Cursor();
// As above, at most one row is counted. Binds 1 and 2 are acoll_class_id, and binds 3 and 4 are
// aclass_id.
_sql.prepare("select count(1) from class_tab_columns, " + 
 "class_relations where (child_id = ? and " + 
 "parent_id = target_class_id or parent_id = " + 
 "? and child_id = target_class_id) and (exists " + 
 "(select 1 from class_relations where child_id = " + 
 "? and parent_id = class_id) or exists (select " + 
 "1 from class_relations where parent_id = ? and " + 
 "child_id = class_id)) and base_class_id = 'COLLECTION' " + 
 "and rownum < 2");
_sql.setVarchar2(1, acoll_class_id);
_sql.setVarchar2(2, acoll_class_id);
_sql.setVarchar2(3, aclass_id);
_sql.setVarchar2(4, aclass_id);
_sql.open(true);
try
{
_sql.fetchExactlyOne();
_sql.getNumber(1, n);
}
finally
{
_sql.close();
}
return n.gt(0);
}
}
has_colls_of_class has_colls_of = new has_colls_of_class();
class check$_class
{
public ru.fentetec.platform.core.runtime.type.Boolean check$(Varchar2 achk)
{
// An id already visited yields TRUE only when it is achk_class, meaning the collection chain leads
// back to the start; other revisits end that branch with FALSE.
if(standard.instr(checked, new Varchar2("|").concat(achk).concat("|")).gt(0).booleanValue())
{
return achk.eq(achk_class);
}
// The id is marked before recursing, so cycles among other classes end.
checked.assign(checked.concat(achk).concat("|"));
if(has_part_ref.has_part_ref( achk_class, achk).booleanValue() || has_colls_of.has_colls_of( achk, achk_class).booleanValue())
{
return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
}
class r_rowtype
{
public final Varchar2 target_class_id;
public r_rowtype()
{
target_class_id = new Varchar2();
}
public void assign(r_rowtype other)
{
this.target_class_id.assign(other.target_class_id);
}
}
r_rowtype r = new r_rowtype();
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select distinct target_class_id from " + 
 "class_tab_columns where class_id = ? and base_class_id " + 
 "= 'COLLECTION' and deleted = '0'");
_sql.setVarchar2(1, achk);
_sql.open(true);
try
{
while (_sql.fetch())
{
_sql.getVarchar2(1, r.target_class_id);
// Each recursion level uses a new helper instance, but all of them share the same checked text.
check$_class check$ = new check$_class();
if(check$.check$(r.target_class_id).booleanValue())
{
return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
}
}
}
finally
{
_sql.close();
}
return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
}
}
check$_class check$ = new check$_class();
// With achk_class 'A' and target 'B', checked is '|A|', then becomes '|A|B|' once B is expanded.
checked.assign(new Varchar2("|").concat(achk_class).concat("|"));
return check$.check$(achk_target);
}
/**
 * Collects the compile errors in dba_errors for objects whose name matches v_pack with LIKE, owned
 * by p_owner or, by default, inst_info().owner(). Each error becomes 'P(line,position): text' plus
 * a line feed. With p_title, true by default, a header line precedes each new type and name pair.
 * Because LIKE is used, '_' and '%' in the name act as wildcards.
 */
public Varchar2 package_errors(Varchar2 p_package,
ru.fentetec.platform.core.runtime.type.Boolean title_, Varchar2 owner_)
{
ru.fentetec.platform.core.runtime.type.Boolean p_title = title_!=null?title_:new ru.fentetec.platform.core.runtime.type.Boolean(true);
Varchar2 p_owner = owner_!=null?owner_:new Varchar2(Null.toVarchar2());
Varchar2 v_text = new Varchar2();
// v_type and v_name start as chr(1), so the first row always produces a header.
Varchar2 v_type = new Varchar2(char1);
Varchar2 v_name = new Varchar2(char1);
// The name is trimmed and uppercased before matching.
Varchar2 v_pack = new Varchar2(standard.upper(standard.rtrim(standard.ltrim(p_package))));
Varchar2 v_owner = new Varchar2(standard.nvl(p_owner, Packages.inst_info().owner()));
class c_rowtype
{
public final Varchar2 name;
public final ru.fentetec.platform.core.runtime.type.Number line;
public final ru.fentetec.platform.core.runtime.type.Number position;
public final Varchar2 text;
public final Varchar2 type;
public c_rowtype()
{
name = new Varchar2();
line = new ru.fentetec.platform.core.runtime.type.Number();
position = new ru.fentetec.platform.core.runtime.type.Number();
text = new Varchar2();
type = new Varchar2();
}
public void assign(c_rowtype other)
{
this.name.assign(other.name);
this.line.assign(other.line);
this.position.assign(other.position);
this.text.assign(other.text);
this.type.assign(other.type);
}
}
c_rowtype c = new c_rowtype();
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select name, line, position, text, type " + 
 "from dba_errors where name like ? and owner " + 
 "= ? order by name, type, sequence");
_sql.setVarchar2(1, v_pack);
_sql.setVarchar2(2, v_owner);
_sql.open(true);
try
{
while (_sql.fetch())
{
_sql.getVarchar2(1, c.name);
_sql.getNumber(2, c.line);
_sql.getNumber(3, c.position);
_sql.getVarchar2(4, c.text);
_sql.getVarchar2(5, c.type);
try
{
if(p_title.booleanValue() && (v_type.ne(c.type).booleanValue() || v_name.ne(c.name).booleanValue()))
{
v_type.assign(c.type);
v_name.assign(c.name);
v_text.assign(v_text.concat(Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("ERRORS_FOR"), v_type,
v_name, null, null, null, null, null, null, null)).concat(lf));
}
v_text.assign(v_text.concat("P(").concat(standard.to_char(c.line)).concat(",").concat(standard.to_char(c.position))
.concat("): ").concat(c.text).concat(lf));
}
catch(CoreRuntimeException _e)
{
// Error code -6502 while appending ends the loop and returns the text gathered so far, without the
// line that failed; other errors propagate.
Context.pushException(_e);
try
{
if(!_e.equalsTo(-6502))
{
throw _e;
}
}
finally
{
Context.popException(_e);
}
return v_text;
}
}
}
finally
{
_sql.close();
}
return v_text;
}
/**
 * Gathers in one text the errors of every object checked for a class. These are its interface
 * package and, for a class with a table, the log, UPD_ and map triggers and the DEL_, Z#REF_,
 * Z#DEL_ and SDEL_ objects, plus Z#SREF_ and Z#SDEL_ when param_group is PARTITION. When
 * class_mgr.needs_oracle_type returns '1', they also include the object type and its table type
 * under gowner, with titles.
 */
public Varchar2 class_errors(Varchar2 p_class_id)
{
Varchar2 v_str = new Varchar2();
Varchar2 v_tbl = new Varchar2();
Varchar2 v_grp = new Varchar2();
try
{
// package_errors is called with null title and owner, so its defaults apply: titles on and the
// inst_info().owner() owner.
v_str.assign(package_errors(Context.getPackage(class_mgr.class).interface_package(p_class_id), null, null));
try
{
Cursor _sql;
_sql = new Cursor();
_sql.prepare("select table_name, param_group from " + 
 "class_tables where class_id = ?");
_sql.setVarchar2(1, p_class_id);
_sql.open(true);
try
{
// Any failure to read the class's table row is treated as having no table, and the table-based
// part is then skipped.
_sql.fetchExactlyOne();
_sql.getVarchar2(1, v_tbl);
_sql.getVarchar2(2, v_grp);
}
finally
{
_sql.close();
}
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
v_tbl.assign(Null.toVarchar2());
}
finally
{
Context.popException(_e);
}
}
if(ru.fentetec.platform.core.runtime.type.Boolean.not(v_tbl.isNull()).booleanValue())
{
// TRIGGER
v_str.assign(v_str.concat(package_errors(log_trigger_name(v_tbl), null, null))
.concat(package_errors(arc_trigger_name(v_tbl), null, null)).concat(
package_errors(Packages.mapex_mgr().map_trigger_name(v_tbl), null, null)).concat(
// PROCEDURE
package_errors(new Varchar2("DEL_").concat(v_tbl), null, null)).concat(
package_errors(new Varchar2("Z#REF_").concat(v_tbl), null, null)).concat(
package_errors(new Varchar2("Z#DEL_").concat(v_tbl), null, null)).concat(
package_errors(new Varchar2("SDEL_").concat(v_tbl), null, null)));
if(v_grp.eq("PARTITION").booleanValue())
{
// PROCEDURE
v_str.assign(v_str.concat(package_errors(new Varchar2("Z#SREF_").concat(v_tbl), null, null)).concat(
package_errors(new Varchar2("Z#SDEL_").concat(v_tbl), null, null)));
}
}
if(Context.getPackage(class_mgr.class).needs_oracle_type(p_class_id).eq("1").booleanValue())
{
// TYPE
v_str.assign(v_str.concat(package_errors(Context.getPackage(class_mgr.class).make_otype_name(p_class_id),
ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Packages.inst_info().gowner())).concat(
package_errors(Context.getPackage(class_mgr.class).make_otype_table(p_class_id), ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
Packages.inst_info().gowner())));
}
}
catch(CoreRuntimeException _e)
{
Context.pushException(_e);
try
{
// On error code -6502, the text built so far is returned with the TOO_MANY_ERRORS message
// appended. Each v_str.assign runs only after its whole concatenation is built, so the group being
// added when the error occurred is lost.
if(!_e.equalsTo(-6502))
{
throw _e;
}
return v_str.concat(
Context.getPackage(message.class).gettext(new Varchar2("EXEC"), new Varchar2("TOO_MANY_ERRORS"), null,
null, null, null, null, null, null, null, null)
);
}
finally
{
Context.popException(_e);}
}
return v_str;
}

/**
 * Initializes the constants once per class load: control characters from chr, and the two trigger
 * name prefixes.
 */
static
{
// chr(1) serves as the starting 'previous value' in process_classes and package_errors, so the
// first fetched row is treated as new.
char1 = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(1));

lf = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(10));

tb = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(9));

// tb2 to tb4 are built by repeated concatenation and hold two, three and four tabs.
tb2 = tb.concat(tb);

tb3 = tb2.concat(tb);

tb4 = tb3.concat(tb);

lf2 = lf.concat(lf);

log_prefix = new Varchar2("LOG_");

upd_prefix = new Varchar2("UPD_");
}
}
