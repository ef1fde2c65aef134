/*
 * Registers with Guice the classes this REST layer is built from, so the injector checks all of
 * them when it is created. Most calls are untargeted bindings: each names a concrete class and
 * lets Guice build it through its own injectable constructor. One linked binding maps IMetaModel
 * to MetaModel, and four named bindings give IAuthentication a different implementation per name.
 * The groups of calls only aid reading and have no effect on resolution. No instance, provider or
 * scope is set anywhere here, so any scope has to come from the bound classes themselves.
 */
package ru.fentetec.platform.web.ui.rest;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.name.Names;

import org.apache.tika.Tika;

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
import ru.fentetec.platform.web.ui.rest.request.EventListenerManager;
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
import ru.fentetec.platform.web.ui.rest.security.NtlmAuthentication;

/**
 * Holds no fields, so one instance can be passed to the injector alongside other modules. If
 * another module binds one of these classes again to a different target, injector creation fails
 * with a duplicate-binding error.
 */
public class RestModule implements Module {

    @Override
    public void configure(Binder binder) {
        // Filters and resource classes come first. Binding them up front brings their whole
        // dependency graph under the creation-time check, so a resource whose constructor needs an
        // unbound type stops startup instead of failing on its first request.
        binder.bind(AuthenticationFilter.class);
        binder.bind(CorsFilter.class);
        binder.bind(MethodResource.class);
        binder.bind(ModelResource.class);
        binder.bind(ReportResource.class);
        binder.bind(SessionResource.class);
        binder.bind(SystemResource.class);
        binder.bind(ViewResource.class);
        binder.bind(FileResource.class);
        binder.bind(ObjectResource.class);

        // Linked binding: an injection point typed IMetaModel receives a MetaModel, which Guice
        // constructs like any untargeted class. Replacing the implementation means changing only
        // this target, and MetaModel can still be injected by its own type.
        binder.bind(IMetaModel.class).to(MetaModel.class);
        binder.bind(MethodRequestRedirector.class);
        // ObjectClassCommand, like the other classes imported from the api.protocol packages,
        // lives outside this module's own packages. Listing it here makes it injectable into this
        // module's classes under the same creation-time check.
        binder.bind(ObjectClassCommand.class);
        binder.bind(ObjectClassGetter.class);
        binder.bind(SessionHelper.class);
        binder.bind(EventListenerManager.class);
        // Tika is the Apache Tika facade and carries no Guice annotations, so Guice uses its
        // public no-argument constructor. With no scope given, every injection point receives a
        // separate Tika object.
        binder.bind(Tika.class);
        binder.bind(ValueFactory.class);

        // The nine link classes from model.link. Like every untargeted binding here, they get no
        // scope from this module, so each injection builds a fresh object unless the class
        // declares a scope annotation itself.
        binder.bind(FileLink.class);
        binder.bind(MethodLink.class);
        binder.bind(ModelLink.class);
        binder.bind(ReportLink.class);
        binder.bind(SessionLink.class);
        binder.bind(SystemLink.class);
        binder.bind(UrlLink.class);
        binder.bind(ViewLink.class);
        binder.bind(ViewQueueLink.class);

        // The six request.session classes. They are distinct types from the IAuthentication
        // implementations bound by name at the end of this method, and binding one does not bind
        // the other.
        binder.bind(BasicLoginRequest.class);
        binder.bind(LogoutRequest.class);
        binder.bind(NtlmLoginRequest.class);
        binder.bind(SessionInfoRequest.class);
        binder.bind(TokenLoginRequest.class);
        binder.bind(AdfsTokenLoginRequest.class);

        // The six PlpCallItem classes, followed by the model and value classes bound alongside
        // them. Each is a distinct concrete type, so no annotation is needed to tell them apart.
        binder.bind(PlpCallItemDateTime.class);
        binder.bind(PlpCallItemBoolean.class);
        binder.bind(PlpCallItemParameter.class);
        binder.bind(PlpCallItemVariable.class);
        binder.bind(PlpCallItemResult.class);
        binder.bind(PlpCallItemConstant.class);
        binder.bind(MetaClass.class);
        binder.bind(CallValueFactory.class);
        binder.bind(CallValues.class);
        binder.bind(MethodFeatureValueGetter.class);
        binder.bind(MethodQualificatorInfoCommand.class);
        binder.bind(MethodQualificatorInfoGetter.class);
        binder.bind(PlpCallParametersConverter.class);
        binder.bind(PlpCallValue.class);

        // View, ViewColumnLinker and OLEValueLinkGetter are bound here, well before the view
        // request classes further down. That placement is harmless because bindings are looked up
        // by type, not by position.
        binder.bind(View.class);
        binder.bind(ViewColumnLinker.class);
        binder.bind(OLEValueLinkGetter.class);

        // The six request.file classes. None needs a target because each is already a concrete
        // class Guice can construct directly.
        binder.bind(DirectoriesListRequest.class);
        binder.bind(FileCopyRequest.class);
        binder.bind(FileDeleteRequest.class);
        binder.bind(FileDownloadRequest.class);
        binder.bind(FilesListRequest.class);
        binder.bind(FileUploadRequest.class);

        // Method group: savepoint, end, execute, validate, reset, prepare and report-queue types,
        // with their processors and builders. Commands from api.protocol and helpers from
        // request.method are mixed freely here; the grouping is only for reading.
        binder.bind(SavePointSetCommand.class);
        binder.bind(SavePointDeleteCommand.class);
        binder.bind(SavePointRollbackCommand.class);
        binder.bind(SavepointHelper.class);
        binder.bind(MethodEndCommand.class);
        binder.bind(ObjectsUnlockCommand.class);
        binder.bind(MethodEnd.class);
        binder.bind(MethodDefaultDestructorCommand.class);
        binder.bind(MethodCancelRequest.class);
        binder.bind(MethodEndProperties.class);
        binder.bind(MethodEndRequest.class);
        binder.bind(MethodFeatureConstraintsBuilder.class);
        binder.bind(MethodBindingsBuilder.class);
        binder.bind(MethodBindingProcessor.class);
        binder.bind(MethodControlProcessor.class);
        binder.bind(MethodExecuteRequest.class);
        binder.bind(MethodExecuteNowRequest.class);
        binder.bind(MethodExecuteCommand.class);
        binder.bind(MethodFeatureProcessor.class);
        binder.bind(MethodBindingView.class);
        binder.bind(MethodQualificatorInfoCommand.class);
        binder.bind(MethodQualificatorValueRequest.class);
        // Response types are bound like any other class, so Guice can build them with their
        // dependencies injected. The same holds for MethodReportQueueResponse above and
        // ViewGetReferenceResponse below.
        binder.bind(MethodQualificatorValueResponse.class);
        binder.bind(MethodPlpCallInfoRequest.class);
        binder.bind(MethodPrepareRequest.class);
        binder.bind(ReportParametersRelationsCommand.class);
        binder.bind(MethodReportParametersProcessor.class);
        binder.bind(MethodReportPropertiesProcessor.class);
        binder.bind(MethodReportQueueRequest.class);
        binder.bind(MethodReportQueueResponse.class);
        binder.bind(ReportQueueCommand.class);
        binder.bind(ChangesRollbackCommand.class);
        binder.bind(MethodResetRequest.class);
        binder.bind(MethodGridStateChangeCommand.class);
        binder.bind(MethodGridProcessor.class);
        binder.bind(MethodValidateProperties.class);
        binder.bind(MethodValidateCommand.class);
        binder.bind(MethodValidateRequest.class);

        // Model metadata: the class, method and view factories with the three request.model
        // requests. MetaViewFactory sits in the view group further down, which changes nothing,
        // since resolution depends on the type and not on where the binding appears.
        binder.bind(MetaClassFactory.class);
        binder.bind(ClassesRequest.class);
        binder.bind(MetaMethods.class);
        binder.bind(MetaMethodFactory.class);
        binder.bind(MetaMethodExtendedFactory.class);
        binder.bind(ClassMethodsRequest.class);
        binder.bind(MetaViews.class);
        binder.bind(MetaViewExtendedFactory.class);
        binder.bind(ClassViewsRequest.class);

        // Report commands, requests and value types. The api.protocol report commands are bound
        // next to the request.report classes, each under its own type key.
        binder.bind(ReportDeleteCommand.class);
        binder.bind(ReportDeleteRequest.class);
        binder.bind(ReportInfo.class);
        binder.bind(ReportListCommand.class);
        binder.bind(ReportListRequest.class);
        binder.bind(ReportQueueValue.class);
        binder.bind(ReportBodyStreamCommand.class);
        binder.bind(ReportRequest.class);

        // Debug text and info requests together with the two server-info model classes. ServerInfo
        // and ServerDbInfo are separate types, so each needs its own binding.
        binder.bind(DebugTextCommand.class);
        binder.bind(DebugTextRequest.class);
        binder.bind(InfoRequest.class);
        binder.bind(ServerInfo.class);
        binder.bind(ServerDbInfo.class);

        // View data group: the reference request and response, the column and row processors, the
        // three filter processors, and the queue cancel and check requests with their job ping and
        // delete commands.
        binder.bind(MetaViewFactory.class);
        binder.bind(ViewGetReferenceRequest.class);
        binder.bind(ViewGetReferenceResponse.class);
        binder.bind(ViewDataColumnsProcessor.class);
        binder.bind(ViewDataRowsProcessor.class);
        binder.bind(ViewGetRequest.class);
        binder.bind(ViewDataCancelableCommand.class);
        binder.bind(ViewFilterProcessor.class);
        binder.bind(ReferencingFilterProcessor.class);
        binder.bind(DependencyFilterProcessor.class);
        binder.bind(ViewQueueCancelRequest.class);
        binder.bind(ViewDataJobPingCommand.class);
        binder.bind(ViewQueueCheckRequest.class);
        binder.bind(ViewDataJobDeleteCommand.class);

        // ObjectTransitionRequest is the only request.object class bound here; the lock,
        // state-change and unlock commands that follow all come from api.protocol.
        binder.bind(ObjectTransitionRequest.class);

        binder.bind(ObjectsLockCommand.class);
        binder.bind(ObjectStateChangeCommand.class);
        binder.bind(ObjectsUnlockCommand.class);

        // Named bindings give the same interface four keys, one per Names.named string. For
        // example, a consumer declaring @Named("NTLM") IAuthentication receives an
        // NtlmAuthentication. Names match exactly and case-sensitively, and this module binds no
        // plain, unannotated IAuthentication key.
        binder.bind(IAuthentication.class).annotatedWith(Names.named("BASIC")).to(BasicAuthentication.class);
        binder.bind(IAuthentication.class).annotatedWith(Names.named("NTLM")).to(NtlmAuthentication.class);
        binder.bind(IAuthentication.class).annotatedWith(Names.named("BEARER")).to(JWTAuthentication.class);
        binder.bind(IAuthentication.class).annotatedWith(Names.named("ADFS")).to(AdfsAuthentication.class);
    }
}
