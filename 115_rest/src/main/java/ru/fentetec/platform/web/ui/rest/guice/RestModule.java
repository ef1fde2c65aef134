/*
 * Guice module that wires the REST layer: servlet filters, resource classes, request handlers,
 * protocol commands, model factories, value helpers and link builders. Nearly every entry is an
 * untargetted binding of a concrete class. Guice builds each of these by constructor injection and
 * checks its dependencies when the injector is created, not on first use. IMetaModel is linked to
 * MetaModel, and IAuthentication gets five implementations told apart only by a name string.
 * WebAPI and SessionLockManager are never constructed by Guice; bindProviders routes them to
 * provider classes that read servlet-context attributes. The order of bind calls inside configure
 * does not change the resulting bindings.
 */
package ru.fentetec.platform.web.ui.rest.guice;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.apache.tika.Tika;

import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.DependencyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterBind;
import ru.fentetec.platform.web.ui.rest.model.IMetaModel;
import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.model.MetaClassFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaMethodExtendedFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaMethodFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaMethods;
import ru.fentetec.platform.web.ui.rest.model.MetaModel;
import ru.fentetec.platform.web.ui.rest.model.MetaViewExtendedFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaViewFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaViews;
import ru.fentetec.platform.web.ui.rest.model.MethodQualificatorValueResponse;
import ru.fentetec.platform.web.ui.rest.model.ServerDbInfo;
import ru.fentetec.platform.web.ui.rest.model.ServerInfo;
import ru.fentetec.platform.web.ui.rest.model.View;
import ru.fentetec.platform.web.ui.rest.model.ViewColumnLinker;
import ru.fentetec.platform.web.ui.rest.model.ViewGetReferenceResponse;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.model.link.ReportLink;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.model.link.SystemLink;
import ru.fentetec.platform.web.ui.rest.model.link.UrlLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewQueueLink;
import ru.fentetec.platform.web.ui.rest.model.report.MethodReportQueueResponse;
import ru.fentetec.platform.web.ui.rest.model.report.ReportInfo;
import ru.fentetec.platform.web.ui.rest.model.value.CallValueFactory;
import ru.fentetec.platform.web.ui.rest.model.value.CallValues;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;
import ru.fentetec.platform.web.ui.rest.model.value.MethodQualificatorInfoGetter;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValueLinkGetter;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallValue;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;
import ru.fentetec.platform.web.ui.rest.request.DebugTextRequest;
import ru.fentetec.platform.web.ui.rest.request.InfoRequest;
import ru.fentetec.platform.web.ui.rest.request.ObjectClassGetter;
import ru.fentetec.platform.web.ui.rest.request.SessionHelper;
import ru.fentetec.platform.web.ui.rest.request.file.DirectoriesListRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileCopyRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileDeleteRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileDownloadRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileUploadRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FilesListRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodBindingProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.MethodBindingView;
import ru.fentetec.platform.web.ui.rest.request.method.MethodBindingsBuilder;
import ru.fentetec.platform.web.ui.rest.request.method.MethodCancelRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodControlProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.MethodEnd;
import ru.fentetec.platform.web.ui.rest.request.method.MethodEndProperties;
import ru.fentetec.platform.web.ui.rest.request.method.MethodEndRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteNowRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodFeatureConstraintsBuilder;
import ru.fentetec.platform.web.ui.rest.request.method.MethodFeatureProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.MethodGridProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.MethodPlpCallInfoRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodPrepareRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodQualificatorValueRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodRequestExecuteChecker;
import ru.fentetec.platform.web.ui.rest.request.method.MethodRequestRedirector;
import ru.fentetec.platform.web.ui.rest.request.method.MethodResetRequest;
import ru.fentetec.platform.web.ui.rest.request.method.MethodValidateProperties;
import ru.fentetec.platform.web.ui.rest.request.method.MethodValidateRequest;
import ru.fentetec.platform.web.ui.rest.request.method.SavepointHelper;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemBoolean;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemConstant;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemDateTime;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemParameter;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemResult;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallItemVariable;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallParametersConverter;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportParametersProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportPropertiesProcessor;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportQueueRequest;
import ru.fentetec.platform.web.ui.rest.request.model.ClassMethodsRequest;
import ru.fentetec.platform.web.ui.rest.request.model.ClassViewsRequest;
import ru.fentetec.platform.web.ui.rest.request.model.ClassesRequest;
import ru.fentetec.platform.web.ui.rest.request.object.ObjectTransitionRequest;
import ru.fentetec.platform.web.ui.rest.request.report.ReportDeleteRequest;
import ru.fentetec.platform.web.ui.rest.request.report.ReportListRequest;
import ru.fentetec.platform.web.ui.rest.request.report.ReportRequest;
import ru.fentetec.platform.web.ui.rest.request.session.AdfsTokenLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.BasicLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.KeyCloakTokenLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.LogoutRequest;
import ru.fentetec.platform.web.ui.rest.request.session.NtlmLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.session.SessionInfoRequest;
import ru.fentetec.platform.web.ui.rest.request.session.TokenLoginRequest;
import ru.fentetec.platform.web.ui.rest.request.view.DependencyFilterProcessor;
import ru.fentetec.platform.web.ui.rest.request.view.ReferencingFilterProcessor;
import ru.fentetec.platform.web.ui.rest.request.view.ViewDataColumnsProcessor;
import ru.fentetec.platform.web.ui.rest.request.view.ViewDataRowsProcessor;
import ru.fentetec.platform.web.ui.rest.request.view.ViewFilterProcessor;
import ru.fentetec.platform.web.ui.rest.request.view.ViewGetReferenceRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewGetRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewQueueCancelRequest;
import ru.fentetec.platform.web.ui.rest.request.view.ViewQueueCheckRequest;
import ru.fentetec.platform.web.ui.rest.resource.FileResource;
import ru.fentetec.platform.web.ui.rest.resource.MethodResource;
import ru.fentetec.platform.web.ui.rest.resource.ModelResource;
import ru.fentetec.platform.web.ui.rest.resource.ObjectResource;
import ru.fentetec.platform.web.ui.rest.resource.ReportResource;
import ru.fentetec.platform.web.ui.rest.resource.SessionResource;
import ru.fentetec.platform.web.ui.rest.resource.SystemResource;
import ru.fentetec.platform.web.ui.rest.resource.ViewResource;
import ru.fentetec.platform.web.ui.rest.security.AdfsAuthentication;
import ru.fentetec.platform.web.ui.rest.security.AuthenticationFilter;
import ru.fentetec.platform.web.ui.rest.security.BasicAuthentication;
import ru.fentetec.platform.web.ui.rest.security.CorsFilter;
import ru.fentetec.platform.web.ui.rest.security.IAuthentication;
import ru.fentetec.platform.web.ui.rest.security.JWTAuthentication;
import ru.fentetec.platform.web.ui.rest.security.KeyCloakAuthentication;
import ru.fentetec.platform.web.ui.rest.security.NtlmAuthentication;

/**
 * Extending AbstractModule lets configure() call bind() directly; Guice runs configure() while the
 * injector is being created and only then resolves the collected bindings.
 */
public class RestModule extends AbstractModule {

    /**
     * A bind call that names only a class sets no scope. Unless the class declares its own scope
     * annotation, Guice builds a new instance for every injection point that asks for it.
     */
    @Override
    public void configure() {
        // Both filters are bound like any other class, so Guice builds them and fills their
        // injected constructors and fields.
        bind(AuthenticationFilter.class);
        bind(CorsFilter.class);

        //resources
        bind(MethodResource.class);
        // If a resource's constructor needs a type that has no binding and no usable constructor,
        // injector creation fails, so the problem surfaces at startup rather than on a request.
        bind(ModelResource.class);
        bind(ReportResource.class);
        bind(SessionResource.class);
        bind(SystemResource.class);
        bind(ViewResource.class);
        bind(FileResource.class);
        bind(ObjectResource.class);

        // Linked binding: any injection point typed IMetaModel receives a MetaModel, built and
        // scoped as MetaModel's own binding says. Swapping the implementation means changing only
        // this line.
        bind(IMetaModel.class).to(MetaModel.class);

        bind(MethodRequestRedirector.class);
        bind(ObjectClassCommand.class);
        bind(ObjectClassGetter.class);
        bind(SessionHelper.class);

        // Tika comes from Apache Tika and has no @Inject constructor, so Guice uses its public
        // no-argument constructor, which applies Tika's default configuration.
        bind(Tika.class);
        bind(ValueFactory.class);

        // Each link class is bound by its concrete type only, so a field declared with any
        // supertype of these classes is not served by these lines.
        bind(FileLink.class);
        bind(MethodLink.class);
        bind(ModelLink.class);
        bind(ReportLink.class);
        bind(SessionLink.class);
        bind(SystemLink.class);
        bind(UrlLink.class);
        bind(ViewLink.class);
        bind(ViewQueueLink.class);

        //SessionResource
        bind(BasicLoginRequest.class);
        // Every class Guice builds needs either an @Inject constructor or a non-private
        // no-argument one. A session request class without either makes the whole injector fail to
        // start.
        bind(LogoutRequest.class);
        bind(NtlmLoginRequest.class);
        bind(SessionInfoRequest.class);
        bind(TokenLoginRequest.class);
        bind(AdfsTokenLoginRequest.class);
        bind(KeyCloakTokenLoginRequest.class);


        //method
        bind(PlpCallItemDateTime.class);
        bind(PlpCallItemBoolean.class);
        bind(PlpCallItemParameter.class);
        bind(PlpCallItemVariable.class);
        bind(PlpCallItemResult.class);
        bind(PlpCallItemConstant.class);

        bind(MetaClass.class);

        // CallValues, PlpCallValue and the related getters are bound by exact class. An injection
        // point typed with an interface they implement would need its own linked binding, as
        // IMetaModel has.
        bind(CallValueFactory.class);
        bind(CallValues.class);
        bind(MethodFeatureValueGetter.class);
        bind(MethodQualificatorInfoCommand.class);
        bind(MethodQualificatorInfoGetter.class);
        bind(PlpCallParametersConverter.class);
        bind(PlpCallValue.class);
        bind(View.class);

        bind(ViewColumnLinker.class);
        bind(OLEValueLinkGetter.class);
        bind(DirectoriesListRequest.class);
        bind(FileCopyRequest.class);
        bind(FileDeleteRequest.class);
        bind(FileDownloadRequest.class);
        bind(FilesListRequest.class);
        bind(FileUploadRequest.class);
        // The savepoint commands and SavepointHelper are separate bindings. Guice resolves each on
        // demand, so nothing requires one to be bound or created before another.
        bind(SavePointSetCommand.class);
        bind(SavePointDeleteCommand.class);
        bind(SavePointRollbackCommand.class);
        bind(SavepointHelper.class);
        bind(MethodEndCommand.class);
        bind(ObjectsUnlockCommand.class);
        bind(MethodEnd.class);
        bind(MethodDefaultDestructorCommand.class);
        bind(MethodCancelRequest.class);
        bind(MethodEndProperties.class);
        bind(MethodEndRequest.class);
        bind(MethodFeatureConstraintsBuilder.class);
        bind(MethodBindingsBuilder.class);
        bind(MethodBindingProcessor.class);
        bind(MethodControlProcessor.class);
        // MethodExecuteRequest and MethodExecuteNowRequest are distinct keys. Injecting one always
        // gives exactly that class, never the other, whatever their inheritance.
        bind(MethodExecuteRequest.class);
        bind(MethodExecuteNowRequest.class);
        bind(MethodExecuteCommand.class);
        bind(MethodFeatureProcessor.class);
        bind(MethodBindingView.class);
        bind(MethodQualificatorInfoCommand.class);
        bind(MethodQualificatorValueRequest.class);
        bind(MethodQualificatorValueResponse.class);
        bind(MethodPlpCallInfoRequest.class);
        bind(MethodPrepareRequest.class);
        bind(ReportParametersRelationsCommand.class);
        // None of these report processor bindings is eager, so each one's dependency graph is
        // built only when something injects it.
        bind(MethodReportParametersProcessor.class);
        bind(MethodReportPropertiesProcessor.class);
        bind(MethodReportQueueRequest.class);
        bind(MethodReportQueueResponse.class);
        bind(MethodRequestExecuteChecker.class);
        bind(ReportQueueCommand.class);
        bind(ChangesRollbackCommand.class);
        bind(MethodResetRequest.class);
        bind(MethodGridStateChangeCommand.class);
        bind(MethodGridProcessor.class);
        bind(MethodValidateProperties.class);
        bind(MethodValidateCommand.class);
        bind(MethodValidateRequest.class);

        //session
        bind(SessionHelper.class);

        //model
        bind(MetaClassFactory.class);
        // The classes named Factory here are ordinary bound classes. No FactoryModuleBuilder is
        // installed in this module, so Guice does not generate their implementations.
        bind(ClassesRequest.class);
        bind(MetaMethods.class);
        bind(MetaMethodFactory.class);
        bind(MetaMethodExtendedFactory.class);
        bind(ClassMethodsRequest.class);
        bind(MetaViews.class);
        bind(MetaViewExtendedFactory.class);
        bind(ClassViewsRequest.class);

        //report
        bind(ReportDeleteCommand.class);
        bind(ReportDeleteRequest.class);
        bind(ReportInfo.class);
        bind(ReportListCommand.class);
        bind(ReportListRequest.class);
        bind(ReportQueueValue.class);
        bind(ReportBodyStreamCommand.class);
        bind(ReportRequest.class);

        //system
        bind(DebugTextCommand.class);
        bind(DebugTextRequest.class);
        bind(InfoRequest.class);
        bind(ServerInfo.class);
        bind(ServerDbInfo.class);

        //view
        bind(MetaViewFactory.class);
        bind(ViewGetReferenceRequest.class);
        bind(ViewGetReferenceResponse.class);
        bind(ViewDataColumnsProcessor.class);
        bind(ViewDataRowsProcessor.class);
        bind(ViewGetRequest.class);
        bind(ViewDataCancelableCommand.class);
        bind(ViewFilterProcessor.class);
        bind(ReferencingFilterProcessor.class);
        bind(DependencyFilterProcessor.class);
        bind(ViewQueueCancelRequest.class);
        bind(ViewDataJobPingCommand.class);
        bind(ViewQueueCheckRequest.class);
        bind(ViewDataJobDeleteCommand.class);

        //object
        bind(ObjectTransitionRequest.class);
        bind(ObjectsLockCommand.class);
        bind(ObjectStateChangeCommand.class);
        bind(ObjectsUnlockCommand.class);

        // Guice gathers all bindings before resolving any, so the position of this call among the
        // binds does not matter. A subclass overriding bindProviders must still bind WebAPI and
        // SessionLockManager, or everything injecting them fails at injector creation.
        bindProviders();

        //auth
        bind(IAuthentication.class).annotatedWith(Names.named("BASIC")).to(BasicAuthentication.class);
        bind(IAuthentication.class).annotatedWith(Names.named("NTLM")).to(NtlmAuthentication.class);
        bind(IAuthentication.class).annotatedWith(Names.named("BEARER")).to(JWTAuthentication.class);
        bind(IAuthentication.class).annotatedWith(Names.named("ADFS")).to(AdfsAuthentication.class);
        bind(IAuthentication.class).annotatedWith(Names.named("KEYCLOAK")).to(KeyCloakAuthentication.class);

        // These filter helpers come from the web.api protocol package; like every untargetted
        // binding, their constructors are checked when the injector is built.
        bind(DynamicFilterBind.class);
        bind(DependencyFilter.class);
    }

    /**
     * Protected, so a subclass can change how WebAPI and SessionLockManager are obtained without
     * touching configure(), which calls this once.
     */
    protected void bindProviders() {
        // Each injection of WebAPI calls get() on a WebApiProvider that Guice creates and injects
        // with an HttpServletRequest. Because WebApiProvider carries @RequestScoped, how long its
        // cached WebAPI is reused follows that scope.
        bind(WebAPI.class).toProvider(WebApiProvider.class);
        // SessionLockManagerProvider has no scope annotation, so the provider instance, and with
        // it its cache, is not kept between provisions. Each injection then reads the
        // servlet-context attribute again.
        bind(SessionLockManager.class).toProvider(SessionLockManagerProvider.class);
    }
}
