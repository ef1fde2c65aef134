/*
 * Manages MetaFavorite items and their MetaFavoriteFilter rows through MetamodelDataAccess: it
 * creates, deletes and renames items and adds filters to them. Changes to an existing item first
 * run check_access against the item's owner user, while create_item does no check and picks the
 * owner from aIsAdmin. A filter can take its column alias from a position among the visible
 * columns of the item's owner view, and some filter values are encoded when
 * Nvarchar2Utils.isNvarchar2 holds for the item and alias. Shorter overloads of each public method
 * pass typed nulls for the trailing arguments, except delete_item(aItemId), which passes 1.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavoriteFilter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class fvr
  extends Package
{
  private static final long serialVersionUID = 1L;
  
  // Only the schema owner, the item's own user, or an admin for system items may change an item
  private void check_access(Varchar2 aUsr, Number aIsAdmin)
  {
    Varchar2 usr = Context.getPackage(rtl.class).usr();
    // All name comparisons ignore case, and the admin branch needs aIsAdmin above 0. Example: user
    // alice, who is not the owner, editing a "%SYSTEM%" item passes with aIsAdmin 1 but reaches
    // the error with aIsAdmin 0.
    if ((!Packages.inst_info().owner().getValue().equalsIgnoreCase(usr.getValue())) && ((!"%SYSTEM%".equals(aUsr.getValue())) || (!aIsAdmin.gt(0).booleanValue())) && (!usr.getValue().equalsIgnoreCase(aUsr.getValue()))) {
      Context.getPackage(message.class).error("UADMIN", "CANNOT_CHANGE_OTHERS_OPTIONS");
    }
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId, Varchar2 aProperties, Varchar2 aMethId, Varchar2 aParentId, Number aIndex, Number aIsAdmin)
  {
    // A null or zero aIsAdmin (nvl maps null to 0) makes the current user the owner, and any other
    // value, such as 1, assigns the item to the "%SYSTEM%" user.
    User usr = UserDataAccess.getInstance().getUser(
            standard.nvl(aIsAdmin, new Number(0)).eq(0).booleanValue() ? Context.getPackage(rtl.class).usr().getValue() : "%SYSTEM%");
    MetaFavorite f = MetamodelDataAccess.getInstance().createFavorite();
    f.setName(aItemName.getValue());
    f.setOwnerClass(MetamodelDataAccess.getInstance().getClassById(aClassId.getValue()));
    f.setOwnerUser(usr);
    // Each optional link is set only when its id's value is non-null; otherwise it is left unset
    // here.
    if (aCritId.getValue() != null) {
      f.setOwnerView(MetamodelDataAccess.getInstance().getViewById(aCritId.getValue()));
    }
    f.setCollectionId(aCollectionId.getValue());
    f.setProperties(aProperties.getValue());
    if (aMethId.getValue() != null) {
      f.setOwnerMethod(MetamodelDataAccess.getInstance().getMethodById(aMethId.getValue()));
    }
    if (aParentId.getValue() != null) {
      f.setParentFavorite(MetamodelDataAccess.getInstance().getFavoriteById(aParentId.getValue()));
    }
    if (aIndex.getValue() != null) {
        f.setPosition(aIndex.getIntValue());
    }
    MetamodelDataAccess.getInstance().save(f);
    
    // Returned as a Varchar2 so that callers can pass it back as aItemId or aParentId.
    return new Varchar2(f.getId());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId, Varchar2 aProperties, Varchar2 aMethId, Varchar2 aParentId, Number aIndex)
  {
    return create_item(aItemName, aClassId, aCritId, aCollectionId, aProperties, aMethId, aParentId, aIndex, Null.toNumber());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId, Varchar2 aProperties, Varchar2 aMethId, Varchar2 aParentId)
  {
    return create_item(aItemName, aClassId, aCritId, aCollectionId, aProperties, aMethId, aParentId, Null.toNumber());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId, Varchar2 aProperties, Varchar2 aMethId)
  {
    return create_item(aItemName, aClassId, aCritId, aCollectionId, aProperties, aMethId, Null.toVarchar2());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId, Varchar2 aProperties)
  {
    return create_item(aItemName, aClassId, aCritId, aCollectionId, aProperties, Null.toVarchar2());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId, Varchar2 aCollectionId)
  {
    return create_item(aItemName, aClassId, aCritId, aCollectionId, Null.toVarchar2());
  }
  
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId, Varchar2 aCritId)
  {
    return create_item(aItemName, aClassId, aCritId, Null.toVarchar2());
  }
  
  /**
   * The shortest form needs only a name and a class; every other argument is a typed null, so the
   * item gets no view, method, parent or position and belongs to the current user.
   */
  public Varchar2 create_item(Varchar2 aItemName, Varchar2 aClassId)
  {
    return create_item(aItemName, aClassId, Null.toVarchar2());
  }
  
  public void delete_item(Varchar2 aItemId, Number aChildrenSrc, Number aIsAdmin)
  {
    MetaFavorite f = MetamodelDataAccess.getInstance().getFavoriteById(aItemId.getValue());
    // An unknown id is ignored, with no access check and no error.
    if (f != null)
    {
      check_access(new Varchar2(f.getOwnerUser().getUserName()), aIsAdmin);
      // With aChildrenSrc null or 0, the children move up to this item's parent and are saved one
      // by one before the delete; any other value skips that step. A top-level item hands over its
      // own null parent, so its children become top-level.
      if ((standard.nvl(aChildrenSrc, new Number(0))).eq(0).booleanValue()) {
        for (MetaFavorite cf: f.getChildren())
        {
          cf.setParentFavorite(f.getParentFavorite());
          MetamodelDataAccess.getInstance().save(cf);
        }
      }
      MetamodelDataAccess.getInstance().delete(f);
    }
  }
  
  public void delete_item(Varchar2 aItemId, Number aChildrenSrc)
  {
    delete_item(aItemId, aChildrenSrc, Null.toNumber());
  }
  
  public void delete_item(Varchar2 aItemId)
  {
    // This form passes 1, so children are not re-parented, while the two-argument form passes a
    // null aIsAdmin to the full one.
    delete_item(aItemId, new Number(1));
  }
  
  public void rename_item(Varchar2 aItemId, Varchar2 aItemName, Varchar2 aProperties, Number aIsAdmin)
  {
    MetaFavorite f = MetamodelDataAccess.getInstance().getFavoriteById(aItemId.getValue());
    if (f != null)
    {
      check_access(new Varchar2(f.getOwnerUser().getUserName()), aIsAdmin);
      f.setName(aItemName.getValue());
      // Properties are always overwritten, so the two-argument overload replaces them with the
      // typed-null value it passes.
      f.setProperties(aProperties.getValue());
      MetamodelDataAccess.getInstance().save(f);
    }
  }
  
  public void rename_item(Varchar2 aItemId, Varchar2 aItemName, Varchar2 aProperties)
  {
    rename_item(aItemId, aItemName, aProperties, Null.toNumber());
  }
  
  public void rename_item(Varchar2 aItemId, Varchar2 aItemName)
  {
    rename_item(aItemId, aItemName, Null.toVarchar2());
  }
  
  /**
   * Counts aColumnNum down over the view's columns in getColumns order. Columns with position 0 or
   * less are ignored, and the count drops only for visible ones, where unvisible is null or "0".
   * Example: aColumnNum 2 with columns visible, hidden, visible gives i values of 1, 1 and 0, so
   * the third column's alias is returned. A missing view or too few visible columns yields a typed
   * null.
   */
  private Varchar2 Get_Alias_By_Visible_Index$(Varchar2 aCritId, Number aColumnNum)
  {
    Number i = aColumnNum;
    MetaView v = MetamodelDataAccess.getInstance().getViewById(aCritId.getValue());
    if (v != null) {
      for (MetaViewColumn vc: v.getColumns())
      {
        if (vc.getPosition() > 0)
        {
          if ((new Varchar2("0")).eq(standard.nvl(new Varchar2(vc.getUnvisible()), new Varchar2("0"))).booleanValue()) {
            i = i.add(-1);
          }
          // The check follows the decrement, so when counting starts at 1 or more a hidden column
          // is never the one returned.
          if (i.eq(0).booleanValue()) {
            return new Varchar2(vc.getAlias());
          }
        }
      }
    }
    return Null.toVarchar2();
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1, Varchar2 aOperation2, Varchar2 aCriteriaName, Varchar2 aProperties, Number aIsAdmin, Varchar2 pAlias)
  {
    Varchar2 newAlias_ = pAlias;
    MetaFavorite f = MetamodelDataAccess.getInstance().getFavoriteById(aItemId.getValue());
    if (f != null)
    {
      check_access(new Varchar2(f.getOwnerUser().getUserName()), aIsAdmin);
      // An explicit pAlias wins; otherwise a non-negative aIndex picks the alias, and a negative
      // one leaves it null. Only aIndex modulo 1000 matters, plus one for the 1-based count:
      // aIndex 1002 gives 3, which is the third visible column.
      if ((newAlias_.isNull_booleanValue()) && (aIndex.ge(0).booleanValue())) {
        newAlias_ = Get_Alias_By_Visible_Index$(f.getOwnerView() == null ? Null.toVarchar2() : new Varchar2(f.getOwnerView().getId()), standard.mod(aIndex, new Number(1000)).add(1));
      }
      // Decided from the final alias, so a derived alias also affects encoding. When true, only
      // the minimum value and the system name are encoded, and only if they are non-null.
      boolean nVarchar2 = Nvarchar2Utils.isNvarchar2(f, newAlias_.toString());
      MetaFavoriteFilter ff = MetamodelDataAccess.getInstance().createFavoriteFilter();
      ff.setOwnerFavorite(f);
      // The full aIndex is stored, not the modulo-1000 value used to find the alias.
      ff.setIndex(aIndex.getIntValue());
      if((nVarchar2) && (aValue1.getValue() != null))
      ff.setValueMin(Nvarchar2Utils.encodeNationalString(aValue1.getValue()));
      else
      ff.setValueMin(aValue1.getValue());
      ff.setValueMax(aValue2.getValue());
      ff.setCondMin(aOperation1.getValue());
      ff.setCondMax(aOperation2.getValue());
      if((nVarchar2) && (aCriteriaName.getValue() != null))
      ff.setSystName(Nvarchar2Utils.encodeNationalString(aCriteriaName.getValue()));
      else
      ff.setSystName(aCriteriaName.getValue());
      ff.setProperties(aProperties.getValue());
      ff.setAlias(newAlias_.getValue());
      MetamodelDataAccess.getInstance().save(ff);
    }
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1, Varchar2 aOperation2, Varchar2 aCriteriaName, Varchar2 aProperties, Number aIsAdmin)
  {
    // Passing a null alias makes the alias come from aIndex.
    create_filter(aItemId, aIndex, aValue1, aValue2, aOperation1, aOperation2, aCriteriaName, aProperties, aIsAdmin, Null.toVarchar2());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1, Varchar2 aOperation2, Varchar2 aCriteriaName, Varchar2 aProperties)
  {
    create_filter(aItemId, aIndex, aValue1, aValue2, aOperation1, aOperation2, aCriteriaName, aProperties, Null.toNumber());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1, Varchar2 aOperation2, Varchar2 aCriteriaName)
  {
    create_filter(aItemId, aIndex, aValue1, aValue2, aOperation1, aOperation2, aCriteriaName, Null.toVarchar2());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1, Varchar2 aOperation2)
  {
    create_filter(aItemId, aIndex, aValue1, aValue2, aOperation1, aOperation2, Null.toVarchar2());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2, Varchar2 aOperation1)
  {
    create_filter(aItemId, aIndex, aValue1, aValue2, aOperation1, Null.toVarchar2());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1, Varchar2 aValue2)
  {
    create_filter(aItemId, aIndex, aValue1, aValue2, Null.toVarchar2());
  }
  
  public void create_filter(Varchar2 aItemId, Number aIndex, Varchar2 aValue1)
  {
    create_filter(aItemId, aIndex, aValue1, Null.toVarchar2());
  }
  
  /**
   * This form leaves every value, condition and property null and derives the alias from aIndex
   * alone.
   */
  public void create_filter(Varchar2 aItemId, Number aIndex)
  {
    create_filter(aItemId, aIndex, Null.toVarchar2());
  }
  
  @Override
  public void initialize()
  {
  }
}
