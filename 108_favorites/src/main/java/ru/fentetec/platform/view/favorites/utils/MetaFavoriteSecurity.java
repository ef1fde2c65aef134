/*
 * Decides whether a favorite is accessible. It resolves the favorite's optional owner class, view
 * and method ids through the metamodel, then passes each owner that is set to MetamodelSecurity in
 * that order. The first failed check denies access. A favorite with none of the three ids set is
 * allowed.
 */
package ru.fentetec.platform.view.favorites.utils;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;

public class MetaFavoriteSecurity {

    private static final MetaFavoriteSecurity INSTANCE = new MetaFavoriteSecurity();

    public static MetaFavoriteSecurity getInstance() {
        return INSTANCE;
    }

    public boolean checkFavoriteAccessible(MetaFavorite f, boolean onlyInMenu) {
        MetaClass ownerClass = f.getClassId() == null ? null
                : MetamodelDataAccess.getInstance().getClassById(f.getClassId());
        MetaView ownerView = f.getCriterionId() == null ? null
                : MetamodelDataAccess.getInstance().getViewById(f.getCriterionId());
        MetaMethod ownerMethod = f.getMethodId() == null ? null
                : MetamodelDataAccess.getInstance().getMethodById(f.getMethodId());

        if (ownerClass != null) {
            // For menu the class restriction applies only if both method and view are absent
            if (!MetamodelSecurity.getInstance().checkClassAccessible(ownerClass,
                    onlyInMenu && ownerMethod == null && ownerView == null)) {
                return false;
            }
        }
        if (ownerView != null) {
            // The view check receives the resolved owner class, which is null when the favorite
            // has no class id.
            if (!MetamodelSecurity.getInstance().checkViewAccessible(ownerView, ownerClass)) {
                return false;
            }
        }
        if (ownerMethod != null) {
            // User-driven methods get no method check at all, so such a favorite is decided only
            // by its class and view checks.
            if (!ownerMethod.isUserDriven()) {
                /* Прямая проверка доступа для методов, не являющихся user driven */
                if (!MetamodelSecurity.getInstance().checkMethodAccessible(ownerMethod, null)) {
                    return false;
                }
            } // Для user driven проверка не выполняется
        }
        return true;
    }

    /**
     * Non-menu variant: the class check always receives false as its second argument, whatever
     * method or view the favorite has.
     */
    public boolean checkFavoriteAccessible(MetaFavorite f) {
        return checkFavoriteAccessible(f, false);
    }

}
