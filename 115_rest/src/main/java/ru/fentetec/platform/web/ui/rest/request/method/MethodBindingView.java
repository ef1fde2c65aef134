/*
 * Builds view links that tell the client which class view supplies items or data for a method
 * control or a method feature. For a control, the view is resolved through fallbacks: first the
 * control's own view or view class, then the class reached through a dotted qualifier path, then
 * the matching parameter or variable, and last the control's attribute class. For an items link of
 * a COMBO control, a column alias is also chosen. The injected viewLink is replaced by a new
 * instance on each control link, and metaMethod must be set for the qualifier and feature lookups.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Comparator;
import java.util.Optional;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.model.MetaView;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.model.value.MethodControlEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodQualificatorInfoGetter;

public class MethodBindingView {
	
	/**
	 * Used for qualifier reference lookup and for parameter and variable lookup. While it is null,
	 * feature lookup gives an empty view.
	 */
	private MetaMethod metaMethod;

	@Inject
	private ViewLink viewLink;
	
	@Inject
	private MethodQualificatorInfoGetter methodQualificatorInfoGetter;

	/**
	 * Builds the ITEMS-relation link for the control and returns its redirect form.
	 */
	public ObjectLink createItemsLink(MetaMethodControl control) {
		return createLink(control, ObjectLink.Relations.ITEMS).buildRedirect();
	}
	
	public ViewLink createLink(MetaMethodControl control, ObjectLink.Relations relation) {
		// A fresh instance per call keeps state from an earlier link out of this one. A null
		// control gets this bare link.
		viewLink=viewLink.newInstance();
		if (control == null) return viewLink;
		
		// An alias is needed only for items links of COMBO controls. The control type here must
		// equal the enum name exactly, with case mattering.
		boolean needAlias = (ObjectLink.Relations.ITEMS.equals(relation) && MethodControlEnum.COMBO.name().equals(control.getControl()));
		
		MetaView view = getViewFromControl(control, needAlias);	
		if(isViewEmpty(view)){
			view=getViewFromControlFeature(control,needAlias);
		}
		// Last fallback: the attribute class id, replaced by its target class id when a target
		// class exists. The link then carries a class id without a short name.
		if(isViewEmpty(view)&&control.getAttributeClass()!=null){
			view.setClassId(control.getAttributeClass().getId());
			if(control.getAttributeClass().getTargetClass()!=null){
				view.setClassId(control.getAttributeClass().getTargetClass().getId());
			}
		}
		
		// When every fallback leaves the view empty, the link stays bare, without class, short
		// name or relation.
		if(!isViewEmpty(view)){
			viewLink=viewLink.classId(view.getClassId())
					.shortName(view.getShortName())
					.setRel(relation)
					.defaultAlias(needAlias && Strings.isNullOrEmpty(view.getName()));
			if(needAlias && !Strings.isNullOrEmpty(view.getName())){
				viewLink=viewLink.columns(Lists.newArrayList(view.getName()));
			}
		}
		return viewLink;
	}
	
	/**
	 * Returns null for a null feature. Unlike the control variant, it sets no relation or alias,
	 * and it reuses newInstance on the injected link without replacing the field.
	 */
	public ViewLink createLink(MetaMethodFeature methodFeature){
		if(methodFeature==null)return null;
		MetaView view=getViewFromMethodFeature(methodFeature,false);
		return viewLink.newInstance()
				.classId(view.getClassId())
				.shortName(view.getShortName());
	}
	
	/**
	 * Returns the alias of the first visible column in position order, or null when the view is
	 * null or every column is invisible.
	 */
	public String getViewColumnDefaultAlias(ru.fentetec.platform.core.container.orm.metamodel.MetaView view){
		if(view==null)return null;
		Optional<ViewColumn> viewColumn=view.getColumns()
				.stream()
				.sorted(Comparator.comparing(MetaViewColumn::getPosition))
				.map(ViewColumn::new)
				.filter(c->!c.isInvisible())
				.findFirst();
		if(viewColumn.isPresent()){
			return viewColumn.get().getAlias();
		}
		return null;
	}
	
	/**
	 * The view's owner class and short name take priority. The view class is used only when no
	 * class id came from the view.
	 */
	private MetaView getViewFromControl(MetaMethodControl control, boolean needAlias){
		MetaView controlView=new MetaView();
		if(control.getView()!=null){
			controlView.setClassId(control.getView().getOwnerClass().getId());
			controlView.setShortName(control.getView().getShortName());
		}
		if(Strings.isNullOrEmpty(controlView.getClassId())
				&& control.getViewClass()!=null){
				controlView.setClassId(getMetaClassId(control.getViewClass()));
		}
		
		//если контрол без view
		// и квалификатор - это полный путь до ссылки
		//найдём эту ссылку по значению квалификатора и получим её класс
		if(isViewEmpty(controlView)
				&&isControlQualifierComplex(control.getQualifier())){
			// The getter is shared state, so the method and qualificator are set just before each
			// lookup. A target class id, when present, overrides the reference class id.
			methodQualificatorInfoGetter.setMetaMethod(metaMethod);
			methodQualificatorInfoGetter.setQualificator(control.getQualifier());
			MetaClass qualClass = methodQualificatorInfoGetter.getInfoForReference();
			if (qualClass != null) {
				controlView.setClassId(qualClass.getClassId());
				if(!Strings.isNullOrEmpty(qualClass.getTargetClassId())){
					controlView.setClassId(qualClass.getTargetClassId());
				}
			}
		}

		if(needAlias){
			controlView.setName(control.getViewAlias());
			//если нет алиаса контрола
				// то возьмём алиас от метовью колонки
			if(Strings.isNullOrEmpty(controlView.getName())){
				controlView.setName(getViewColumnDefaultAlias(control.getView()));
			}
		}
		return controlView;
	}
	
	/**
	 * A qualifier is complex when it has more than two dot-separated parts. "a.b.c" splits into 3
	 * and counts, while "a.b" does not.
	 */
	private boolean isControlQualifierComplex(String qualifier){
		if(Strings.isNullOrEmpty(qualifier)) return false;
		String[] qualifierParts=qualifier.split("\\.");
		return qualifierParts.length>2;
	}
	
	/**
	 * The control type decides whether the feature name is looked up among parameters or
	 * variables. Any other type, or a null metaMethod, leaves the feature null and yields an empty
	 * view.
	 */
	private MetaView getViewFromControlFeature(MetaMethodControl control, boolean needAlias){
		String featureName=MethodBindingUtils.getControlFeatureName(control);
		if(Strings.isNullOrEmpty(featureName)){
			return new MetaView();
		}

		MethodBindingTypeEnum controlType=MethodBindingUtils.getControlType(control);
		MetaMethodFeature metaMethodFeature=null;
		if(metaMethod!=null){			
			if(MethodBindingTypeEnum.PARAMETER.equals(controlType)){
				metaMethodFeature=metaMethod.getParameterByShortName(featureName);
			}else if (MethodBindingTypeEnum.VARIABLE.equals(controlType)) {
				metaMethodFeature=metaMethod.getVariableByShortName(featureName);
			}
		}
		return getViewFromMethodFeature(metaMethodFeature, needAlias); 
	}
	
	/**
	 * Fallback order: the feature's view (with its first visible column as alias when needed),
	 * then its view class, then its type class.
	 */
	private MetaView getViewFromMethodFeature(MetaMethodFeature methodFeature, boolean needAlias){
		MetaView featureView=new MetaView();
		if(methodFeature==null) return featureView;
		
		if(methodFeature.getView()!=null){
			featureView.setClassId(methodFeature.getView().getOwnerClass().getId());
			featureView.setShortName(methodFeature.getView().getShortName());
			if(needAlias){
				featureView.setName(getViewColumnDefaultAlias(methodFeature.getView()));
			}
		}
		
		if(isViewEmpty(featureView)&&methodFeature.getViewClass()!=null){
			featureView.setClassId(getMetaClassId(methodFeature.getViewClass()));
		}
		
		if(isViewEmpty(featureView)&&methodFeature.getTypeClass()!=null){
			featureView.setClassId(getMetaClassId(methodFeature.getTypeClass()));
		}		
		return featureView;
	}
	
	/**
	 * Prefers a non-empty target class id over the class's own id.
	 */
	private String getMetaClassId(ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass){
		if(metaClass==null)return null;
		if (!Strings.isNullOrEmpty(metaClass.getTargetClassId())) {
			return metaClass.getTargetClassId();
		}
		return metaClass.getId();
	}
	
	/**
	 * A view counts as empty only when both the class id and the short name are null or empty. A
	 * name alone does not make it non-empty.
	 */
	private boolean isViewEmpty(MetaView view){
		return Strings.isNullOrEmpty(view.getClassId())
				&&Strings.isNullOrEmpty(view.getShortName());
	}
	
	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}
}
