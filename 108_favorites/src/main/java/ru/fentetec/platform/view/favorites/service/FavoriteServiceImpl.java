/*
 * Creates, renames and deletes favorites and their filter rows through FavoriteDAO on behalf of
 * the authenticated session user. Each operation on an existing favorite first loads it by id,
 * does nothing if it is absent, and runs the ownership check before changing it. Filter creation
 * fills in a missing alias from the favorite's criteria view. When that alias denotes an nvarchar2
 * column, valueMin and systName are stored in national encoding, which AbstractFavoriteApi decodes
 * on reading.
 */
package ru.fentetec.platform.view.favorites.service;

import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.view.favorites.dao.FavoriteDAO;
import ru.fentetec.platform.view.favorites.dao.model.MetaFavoriteFilter;
import ru.fentetec.platform.view.favorites.utils.FavoriteNvarchar2Utils;

public class FavoriteServiceImpl implements FavoriteService {

	/**
	 * Проверка доступа к избранному.
	 * Доступ имеют владелец избранного и владелец БД; избранные пользователя %SYSTEM% доступны всем.
	 * <p>
	 * @param userName - имя владельца избранного.
	 * @throws ApplicationException UADMIN.CANNOT_CHANGE_OTHERS_OPTIONS - Нельзя изменять чужие настройки
	 */
	private void check_access(String userName) {
		String userNameAuth = SessionContext.get().getAuthenticatedUser().getUserName();
		String dbOwnerName = GlobalSettings.get().getDbOwnerName();
		// Access is allowed when the authenticated user is the database owner or the favorite's
		// owner, both compared ignoring case, or when the owner is exactly "%SYSTEM%". Otherwise
		// the UADMIN CANNOT_CHANGE_OTHERS_OPTIONS error is reported through the message package.
		if ( !dbOwnerName.equalsIgnoreCase(userNameAuth) && !"%SYSTEM%".equals(userName) && !userNameAuth.equalsIgnoreCase(userName) ) {
			((message) (Object) Context.getPackage(message.class)).error( "UADMIN", "CANNOT_CHANGE_OTHERS_OPTIONS" );
		}
	}

	/**
	 * Returns the alias of the visibleIndex-th visible column of the criteria view, counting in
	 * the order getColumns yields. Columns with position 0 or less are skipped, and a null
	 * unvisible counts as visible. Example: positioned columns A visible, B unvisible "1", C
	 * visible, with visibleIndex 2: A takes the count to 1, B is skipped, C takes it to 0, so C's
	 * alias is returned. A missing view, or too few visible columns, yields the null varchar.
	 */
	private Varchar2 Get_Alias_By_Visible_Index$( MetaFavorite f, Number visibleIndex ) {
		Number i = visibleIndex;
		MetaView criteria = MetamodelDataAccess.getInstance().getViewById(f.getCriterionId());
		if (criteria != null) {
			for (MetaViewColumn vc: criteria.getColumns()) {
				if (vc.getPosition() > 0) {
					if (new Varchar2("0").eq(standard.nvl( new Varchar2(vc.getUnvisible()), new Varchar2("0")) ).booleanValue() ) {
						i =  i.add( -1 );
					}
					if (i.eq(0).booleanValue()) {
						return new Varchar2(vc.getAlias());
                    }
				}
			}
		}
		return Null.toVarchar2();
	}

	@Override
	public void fvr_create_filter(String favoriteId, int index, String properties) {
		// Column-setting entry: only properties is kept, with no values and no alias.
		fvr_create_filter(favoriteId, index, null, null, null, null, null, properties, null);
	}

	@Override
	public void fvr_create_filter(String favoriteId, int index, String valueMin, String valueMax, String condMin, String condMax, String systName, String alias) {
		fvr_create_filter(favoriteId, index, valueMin, valueMax, condMin, condMax, systName, null, alias);
	}

	/**
	 * Full form behind the public overloads, where both properties and alias are available.
	 */
	public void fvr_create_filter(String favoriteId, int index, String valueMin, String valueMax, String condMin, String condMax, String systName, String properties, String alias) {
		String newAlias_ = alias;
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(favoriteId);
		// An unknown favorite id makes the call a silent no-op.
		if (f != null) {
			check_access(f.getUserName());
			// An alias is derived only for a positive index with no alias given. The remainder of
			// index by 1000, plus one, is the visible column number, so index 3 and index 5003
			// both look up the fourth visible column.
			if ( newAlias_ == null && index > 0 )
				newAlias_ = Get_Alias_By_Visible_Index$( f, standard.mod( new Number(index), new Number(1000) ).add( 1 ) ).toString();
			// The nvarchar2 test uses the final alias, so a derived alias also decides the
			// encoding.
			boolean nVarchar2 = FavoriteNvarchar2Utils.isNvarchar2(f, newAlias_);
			MetaFavoriteFilter ff = new MetaFavoriteFilter();
			ff.setOwnerFavorite(f);
			ff.setIndex(index);
			if (nVarchar2 && valueMin != null) {
				ff.setValueMin(Nvarchar2Utils.encodeNationalString(valueMin));
			} else {
				ff.setValueMin(valueMin);
			}
			ff.setValueMax(valueMax);
			ff.setCondMin(condMin);
			ff.setCondMax(condMax);
			if (nVarchar2 && systName != null) {
				ff.setSystName(Nvarchar2Utils.encodeNationalString(systName));
			} else {
				ff.setSystName(systName);
			}
			ff.setProperties(properties);
			ff.setAlias(newAlias_);
			FavoriteDAO.get().save(ff);
		}
	}

	@Override
	public void fvr_create_filter(String favoriteId, String systName) {
		// Stores a text filter at index -1, the slot userMenuViewTextFilterGet reads back.
		fvr_create_filter(favoriteId, -1, null, null, null, null, systName, null, null);
	}

	@Override
	public String fvr_create_item(String name, String classId, String viewId, String collectionId, String properties) {
		// There is no access check here: the new favorite belongs to the authenticated user, and
		// parentId is left unset.
		User user = SessionContext.get().getAuthenticatedUser();
		MetaFavorite f = new MetaFavorite();
		f.setName(name);
		f.setClassId(classId);
		f.setUserName(user.getUserName());
		f.setCriterionId(viewId);
		f.setCollectionId(collectionId);
		f.setProperties(properties);
		FavoriteDAO.get().save(f);
		// The id is read after save, so it reflects whatever save assigned.
		return f.getId();
	}

	@Override
	public void fvr_delete_item(String favoriteId) {
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(favoriteId);
		if (f != null) {
			check_access(f.getUserName());
			if ( standard.nvl( Null.toNumber(), new Number(0) ).eq(0).booleanValue() ) {
				// Direct children move to the deleted favorite's parent before it is removed, so
				// none is left pointing at a deleted id.
				for (MetaFavorite cf: getChildren(f)){
					cf.setParentId(f.getParentId());
					FavoriteDAO.get().save(cf);
				}
			}
			FavoriteDAO.get().delete(f);
		}
	}

	@Override
	public void fvr_rename_item(String favoriteId, String newFavoriteName, String newProperties) {
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(favoriteId);
		if (f != null) {
			check_access(f.getUserName());
			// Both name and properties are overwritten, null values included.
			f.setName(newFavoriteName);
			f.setProperties(newProperties);
			FavoriteDAO.get().save(f);
		}
	}

	private List<MetaFavorite> getChildren(final MetaFavorite f) {
		return FavoriteDataAccess.getInstance().getFavoriteChildrensById(f.getId());
	}

}
