package ru.fentetec.platform.compiler.core;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public final   class lib extends ru.fentetec.platform.core.packages.lib
{
  private static final ru.fentetec.platform.core.runtime.type.Number NUMBER_NULL=Null.toNumber();

  private static final Varchar2     nl   = standard.chr(new Number(10));



  /**
   * Parent lists by class id, filled on first request by get_parents. Entries are never removed,
   * so later hierarchy changes are not seen by this instance.
   */
  private final constant.defstring_table_s classparent = new constant.defstring_table_s()  ;


  @Override
  public Number get_buf(Varchar2  p_text,constant.StringTable p_buf,Boolean p_end,Boolean p_del,Number p_idx) {
    Number i= new Number(p_idx);

    try{
      // Forward copy appends to p_text from p_idx, or from the first element if p_idx is null.
      // Backward copy prepends from p_idx, or from the last element.
      if (p_end.booleanValue()){
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.first():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(p_text.concat((Varchar2)p_buf.get(i)));
          i.assign((Number)p_buf.next(i));
        }
      }
      else{
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.last():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(((Varchar2)p_buf.get(i)).concat(p_text));
          i.assign((Number)p_buf.prior(i));
        }
      }
      // The whole buffer is deleted only after every element was copied. On success the returned
      // index is null.
      if (p_del.booleanValue()) p_buf.delete();
      return i;
    } catch (Exception e){
      // on failure drop only the parts already copied
      if (p_del.booleanValue() && !i.isNull_booleanValue()) {
        if (p_end.booleanValue()) p_buf.delete((Number)p_buf.first(),i.subtract(1));
        else p_buf.delete(i.add(1),(Number)p_buf.last());
      }
      // Returns the index of the element that failed, so the caller can resume there.
      return i;
    }
   }
  @Override
  public Number get_buf(Varchar2  p_text,constant.DefstringTable p_buf,Boolean p_end,Boolean p_del,Number p_idx){
    Number i= new Number(p_idx);

    try{
      if (p_end.booleanValue()){
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.first():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(p_text.concat((Varchar2)p_buf.get(i)));
          i.assign((Number)p_buf.next(i));
        }
      }
      else{
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.last():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(((Varchar2)p_buf.get(i)).concat(p_text));
          i.assign((Number)p_buf.prior(i));
        }
      }
      if (p_del.booleanValue() ) p_buf.delete();
      return i;
    } catch (Exception e){
      // on failure drop only the parts already copied
      if (p_del.booleanValue() && !i.isNull_booleanValue()) {
        if (p_end.booleanValue()) p_buf.delete((Number)p_buf.first(),i.subtract(1));
        else p_buf.delete(i.add(1),(Number)p_buf.last());
      }
      return i;
    }
  }
  public Varchar2 get_parents(Varchar2 p_class,Boolean _p_check_class) {
    final Boolean p_check_class=_p_check_class!=null ? _p_check_class:new Boolean(true);

    final CLASS_INFO_T v_class= new CLASS_INFO_T();
    final Varchar2     lst= new Varchar2();

    if(p_check_class.booleanValue()){
      if (Boolean.not(class_exist(p_class,v_class)).booleanValue()) return Null.toVarchar2();
    }
    else{
      v_class.CLASS_ID.assign(p_class);
    }
    // With p_check_class false the id is used unchecked and cached as given.
    if (classparent.exists(v_class.CLASS_ID).booleanValue())
      return (Varchar2)classparent.get(v_class.CLASS_ID);

    fill_parents(lst,v_class.CLASS_ID);
    ((Varchar2)classparent.get(v_class.CLASS_ID,true)).assign(lst);
    return lst;
  }




  @Override
   public Varchar2 top_parent(Varchar2 p_class) {
    final Varchar2 lst=get_parents(p_class,Boolean.TRUE);
    // Takes the text between position 2 and the first "." at or after it. For ".A.B." idx=3,
    // giving "A". Without such a dot the result is null.
    final Number   idx=standard.instr(lst,new Varchar2("."),new Number(2)) ;
    return idx.gt(0).booleanValue() ? standard.substr(lst,new Number(2),idx.subtract(2)):Null.toVarchar2();
  }





  public  Varchar2 class_flags(Varchar2 p_class_id){
    final CLASS_INFO_T v_class= new CLASS_INFO_T();
    if(class_exist(p_class_id,v_class).booleanValue())
	  return v_class.FLAGS;
    else
      return Null.toVarchar2();
  }

  public void class_table(Varchar2 p_class_id, Varchar2 p_table, Varchar2 p_group, Varchar2 p_self) {
    // A null class id leaves p_table and p_group unchanged.
    if (p_class_id.isNull_booleanValue()) return;
    final TABLE_INFO_T v_info= new TABLE_INFO_T();
    if(table_exist(p_class_id,v_info).booleanValue()){
        // With p_self=1 a table inherited from an ancestor (nonzero DISTANCE) is ignored. The
        // outputs are then left as they were.
        if (v_info.DISTANCE.ne(0).booleanValue() && p_self.eq(1L).booleanValue()) return;
        p_table.assign(v_info.TABLE_NAME);
        p_group.assign(v_info.PARAM_GROUP);
    }
  }
  @Override
  public Varchar2 class_table(Varchar2 p_class_id,Varchar2 p_self) {
    final Varchar2 v_table= new Varchar2();
    class_table(p_class_id,v_table,new Varchar2(),p_self);
    return v_table;
  }
  @Override
  public Boolean pk_is_rowid(Varchar2 p_class) {
    final CLASS_INFO_T v_info= getClassInfo(p_class);
    if(v_info!=null)
      return standard.nvl(v_info.HAS_ROW_ID,Boolean.FALSE);
    else
      return Boolean.FALSE;
  }
  @Override
  public Boolean pk_is_composite(Varchar2 p_class) {
    final CLASS_INFO_T v_info= getClassInfo(p_class);
    if(v_info!=null)
      return standard.nvl(v_info.HAS_COMPOSITE_ID,Boolean.FALSE);
    else
      return Boolean.FALSE;
  }
  @Override
  public Boolean pk_is_id(Varchar2 p_class_id) {
    // True only when neither flag is set; a null flag counts as false.
    return Boolean.not(pk_is_rowid(p_class_id)).and(Boolean.not(pk_is_composite(p_class_id)));
  }

  @Override
  public void put_buf(Varchar2 p_text,constant.StringTable p_buf,Boolean _p_end){
    final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:Boolean.TRUE);
    final Number j=new Number();

    final Number l=p_text.length();
    if (l.gt(0).booleanValue()) {
      if (p_end.booleanValue()) {
        j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
        // Text joins the last element only while the combined length stays within 20000. On an
        // empty buffer j=0 does not exist, so a new element 1 is made.
        if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
          ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_buf.get(j)).concat(p_text));
        else if (l.le(20000).booleanValue()){
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(p_text);
        }
        else{
          // Text over 20000 is split into two elements, cut at the first line break at or after
          // 16000, or at 16000 if there is none.
          l.assign(standard.instr(p_text,nl,new Number(16000)));
          if (l.eq(0).booleanValue()) l.assign(16000);
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,new Number(1),l));
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,l.add(1)));
        }
      }
      else{
        // On an empty buffer j=1 does not exist, so the first element created is 0.
        j.assign(standard.nvl((Number)p_buf.first(),new Number(1)));
        if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
          ((Varchar2)p_buf.get(j,true)).assign(p_text.concat((Varchar2)p_buf.get(j)));
        else if (l.le(20000).booleanValue()){
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(p_text);
        }
        else{
          l.assign(standard.instr(p_text,nl,new Number(16000)));
          if (l.eq(0).booleanValue()) l.assign(16000);
          // Stored right to left, tail first, so that ascending indices still read head then tail.
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,l.add(1)));
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,new Number(1),l));
        }
      }
    }
  }

  // splits long text into pieces of at most 256 characters, preferring line breaks
  @Override
  public void put_buf(Varchar2 p_text,constant.DefstringTable p_buf,Boolean _p_end){
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:Boolean.TRUE);
     Number        len=standard.nvl(standard.length(p_text),new Number(0))  ;
     final Number  len1= new Number();
     Number        pos0=new Number();
     Number        pos1=new Number();
     final Number  pos=new Number();
     final Number  inc=new Number();
    // New pieces go after the last index, or before the first. On an empty buffer the first index
    // used is 1 or -1.
    if (p_end.booleanValue()){
      pos.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
      inc.assign(1);
    }
    else{
      pos.assign(standard.nvl((Number)p_buf.first(),new Number(0)));
      inc.assign(Number.minus(1));
    }
    if (len.le(256).booleanValue()){
      pos.assign(pos.add(inc));
      ((Varchar2)p_buf.get(pos,true)).assign(p_text);
      return;
    }
    pos0.assign(inc);
    for(;;){
      pos1.assign(standard.instr(p_text,nl,pos0));
      if (p_end.booleanValue()){
        // Forward pass: a piece ends at the next line break, kept in the piece, or after 256
        // characters. With len=600 and no breaks, the pieces are 1..256, 257..512 and 513..600.
        if (pos1.eq(0 ).booleanValue()|| pos1.gt(pos0.add(255)).booleanValue()){
          len1.assign(256);
          pos1.assign(pos0.add(255));
        }
        else
          len1.assign(pos1.subtract(pos0).add(1));
        pos.assign(pos.add(1));
        ((Varchar2)p_buf.get(pos,true)).assign(standard.substr(p_text,pos0,len1));
        pos0.assign(pos1.add(1));
        if (!pos0.gt(len).booleanValue()) continue;
      }
      else{
        // Backward pass: a negative pos0 makes instr search leftwards, and the current piece ends
        // at len+pos0+1. A piece starts at the last line break found, but at most 255 characters
        // before that end. With len=600, pos0=-1 and no break, pos1=345, giving characters
        // 345..600 (256 characters).
        if (pos1.eq(0).booleanValue() || pos1.lt(len.add(pos0).subtract(new Number(254))).booleanValue()){
          pos1.assign(len.add(pos0).subtract(new Number(254)));
          // Clamps the first (leftmost) piece so it starts at the first character.
          if (pos1.le(0).booleanValue()) pos1.assign(1);
        }
        pos.assign(pos.subtract(new Number(1)));
        ((Varchar2)p_buf.get(pos,true)).assign(standard.substr(p_text,pos1,len.add(pos0).subtract(pos1).add(2)));
        // The next piece ends at pos1-1. The loop stops once that end falls below 1, i.e. pos0 <
        // -len.
        pos0.assign(pos1.subtract(len).subtract(new Number(2)));
        if (!pos0.lt(Number.minus(len)).booleanValue()) continue;
      }
      break;
    }
  }
  public void instr_buf(Number p_idx,Number p_pos,constant.StringTable p_buf,Varchar2 p_search){
    final Number  i=new Number((Number)p_buf.first());
    final Number  j=new Number();
    p_idx.assign(NUMBER_NULL);
    p_pos.assign(NUMBER_NULL);
    while(Boolean.not(i.isNull()).booleanValue()){
      // Matches are looked for inside single elements, in index order. Both outputs stay null when
      // nothing matches.
      j.assign(standard.instr(((Varchar2)p_buf.get(i)),p_search));
      if (j.gt(0).booleanValue()){ p_idx.assign(i); p_pos.assign(j); break; }
      i.assign((Number)p_buf.next(i));
    }
  }
  @Override
  public void instr_buf(Number p_idx,Number p_pos,constant.DefstringTable p_buf,Varchar2 p_search){
    final Number  i=new Number((Number)p_buf.first());
    final Number  j=new Number();
    p_idx.assign(NUMBER_NULL);
    p_pos.assign(NUMBER_NULL);
    while(Boolean.not(i.isNull()).booleanValue()){
      j.assign(standard.instr(((Varchar2)p_buf.get(i)),p_search));
      if (j.gt(0).booleanValue()){ p_idx.assign(i); p_pos.assign(j); break; }
      i.assign((Number)p_buf.next(i));
    }
  }
  @Override
  public void add_buf(constant.StringTable p_text,constant.StringTable p_buf,Boolean _p_end,Boolean _p_del){
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:new Boolean(true)) ;
     final Boolean p_del=(_p_del !=(Boolean) null ? _p_del:new Boolean(false)) ;
     final Number  i= new Number();
     final Number  j= new Number();
     final Number  l= new Number();

     if (p_end.booleanValue()){
       i.assign((Number)p_text.first());
       j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
       while(Boolean.not(i.isNull()).booleanValue()){
         l.assign(standard.length((Varchar2)p_text.get(i)));
         // Elements without a positive length are skipped. The rest are packed into existing
         // elements up to 20000 characters.
         if (l.gt(0).booleanValue()){
           if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
             ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_buf.get(j)).concat((Varchar2)p_text.get(i)));
           else{
             j.assign(j.add(1));
             ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
           }
         }
         i.assign((Number)p_text.next(i));
      }
     }
     else{
       i.assign((Number)p_text.last());
       // On an empty buffer, starting at count+1 lets the elements fill indices downward from
       // count.
       j.assign(standard.nvl((Number)p_buf.first(),p_text.count().add(1)));
       while(Boolean.not(i.isNull()).booleanValue()){
         l.assign(standard.length((Varchar2)p_text.get(i)));
         if (l.gt(0).booleanValue()){
           if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
             ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_text.get(i)).concat((Varchar2)p_buf.get(j)));
           else{
            j.assign(j.subtract(new Number(1)));
             ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
          }
         }
         i.assign((Number)p_text.prior(i));
      }
     }
     if (p_del.booleanValue()) p_text.delete();
  }
  @Override
  public void add_buf(constant.DefstringTable p_text,constant.DefstringTable p_buf,Boolean _p_end,Boolean _p_del){
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:new Boolean(true)) ;
     final Boolean p_del=(_p_del !=(Boolean) null ? _p_del:new Boolean(false)) ;
     final Number  i= new Number();
     final Number  j= new Number();

     if (p_end.booleanValue()){
       i.assign((Number)p_text.first());
       j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
       while(Boolean.not(i.isNull()).booleanValue()){
         j.assign(j.add(1));
         ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
         i.assign((Number)p_text.next(i));
       }
     }
     else{
       i.assign((Number)p_text.last());
       // Each element is copied unmerged. On an empty buffer, 3 elements land at indices 3, 2, 1.
       j.assign(standard.nvl((Number)p_buf.first(),p_text.count().add(1)));
       while(Boolean.not(i.isNull()).booleanValue()){
         j.assign(j.subtract(new Number(1)));
         ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
         i.assign((Number)p_text.prior(i));
      }
    }
    // Source is cleared only after all elements were copied.
    if (p_del.booleanValue()) p_text.delete();
  }
}
