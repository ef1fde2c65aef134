/*
 * Wraps the answer to one API request in the XML root element "Response", whose child elements are
 * result objects held in a single list. Field access is chosen, so JAXB reads and writes that list
 * directly. The element-reference table on the field tells JAXB which result classes may appear as
 * children and under which element names. Code building a reply calls setResult, which appends,
 * and code reading one calls getResult, which returns the first child. A new result class can
 * travel inside this wrapper only once it is added to that table, because JAXB maps the children
 * of this field through the types listed there.
 */
package ru.fentetec.platform.web.api.protocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetResult;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetResult;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesResult;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.classes.TypesResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingInstallationIDResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingIsGULCheckResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataIDsResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingSystemIDResult;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsResult;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsResult;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoResult;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationKeyResult;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationURLResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.ConnectResult;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameResult;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.DisconnectResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataResult;
import ru.fentetec.platform.web.api.protocol.misc.NCLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.misc.OLELoadResult;
import ru.fentetec.platform.web.api.protocol.misc.OLESaveResult;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeResult;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversResult;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckResult;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextResult;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionResult;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsResult;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedResult;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesResult;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewClassResult;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoResult;
import ru.fentetec.platform.web.util.xml.SpecialSymbolsEnabled;

/**
 * Field access makes the private list the bound member of this class. getResult and setResult
 * carry no JAXB annotation, so they are plain accessors, not XML properties. The root element name
 * fixes the outer tag. A marshalled instance is therefore a Response element holding one or more
 * result elements, each named by its own class's root-element declaration. No wrapper element is
 * declared around the list, so the result elements sit directly under Response.
 */
@SpecialSymbolsEnabled
@XmlRootElement(name = "Response")
@XmlAccessorType(XmlAccessType.FIELD)
public class StandaloneResponse implements Response {
  /**
   * Each XmlElementRef entry names a class whose XML element name comes from that class's own
   * root-element annotation, not from this field. During unmarshalling, JAXB matches each child of
   * Response against these names and creates an instance of the matching class. During
   * marshalling, it writes each list entry under the name of its runtime class. Because this is a
   * collection field, any number of children may appear, in any mix of the listed types. Their
   * document order equals list order. A child whose name matches none of the listed classes has no
   * mapping on this field.
   */
  @XmlElementRefs({
      // Entries are grouped loosely by area, such as method execution, system information, views,
      // objects, users, licensing, electronic documents, reports and server files. Their order
      // here has no effect on the XML, which follows list order. NotFoundResult, ErrorResult and
      // CheckResult belong to this package, which is why they need no import. To add a result
      // type, import it and append an entry here. The type needs its own root-element annotation,
      // and it must be a Result so that getResult can hand it out. Its element name should not
      // repeat one already listed, so that each child element maps to exactly one class.
      @XmlElementRef(type = ChangesRollbackResult.class),
      @XmlElementRef(type = DoneResult.class),
      @XmlElementRef(type = DebugTextResult.class),
      @XmlElementRef(type = NotFoundResult.class),
      @XmlElementRef(type = ErrorResult.class),
      @XmlElementRef(type = BaseClass.class),
      @XmlElementRef(type = ClassAttributesResult.class),
      @XmlElementRef(type = ClassStatesResult.class),
      @XmlElementRef(type = TypeValidatorScriptResult.class),
      @XmlElementRef(type = ClassTransitionsResult.class),
      @XmlElementRef(type = ClassViewsResult.class),
      @XmlElementRef(type = ClassViewsWithReferencesResult.class),
      @XmlElementRef(type = ClassMethodsResult.class),
      @XmlElementRef(type = Method.class),
      @XmlElementRef(type = MethodExecuteResult.class),
      @XmlElementRef(type = MethodShortInfoResult.class),
      @XmlElementRef(type = MethodCommentResult.class),
      @XmlElementRef(type = MethodQualificatorInfoResult.class),
      @XmlElementRef(type = MethodControlsResult.class),
      @XmlElementRef(type = MethodAliasesResult.class),
      @XmlElementRef(type = MethodBindingsCheckResult.class),
      @XmlElementRef(type = MethodActionResult.class),
      @XmlElementRef(type = MethodPLPCallItemValueResult.class),
      @XmlElementRef(type = MethodParametersResult.class),
      @XmlElementRef(type = MethodVariablesResult.class),
      @XmlElementRef(type = MethodClientScriptResult.class),
      @XmlElementRef(type = MethodPrintTemplateResult.class),
      @XmlElementRef(type = ValidateResult.class),
      @XmlElementRef(type = MethodQualificatorContainsReferenceCheckResult.class),
      @XmlElementRef(type = AuthenticationURLResult.class),
      @XmlElementRef(type = AuthenticationKeyResult.class),
      @XmlElementRef(type = ConnectResult.class),
      @XmlElementRef(type = DisconnectResult.class),
      @XmlElementRef(type = PasswordChangeResult.class),
      @XmlElementRef(type = SystemServerVersionResult.class),
      @XmlElementRef(type = SystemContextResult.class),
      @XmlElementRef(type = SystemApplicationNameResult.class),
      @XmlElementRef(type = SystemUserPrivilegedResult.class),
      @XmlElementRef(type = SystemContextInfoResult.class),
      @XmlElementRef(type = SystemSettingsResult.class),
      @XmlElementRef(type = SystemNewIDResult.class),
      @XmlElementRef(type = SystemLogWriteResult.class),
      @XmlElementRef(type = SystemInfoResult.class),
      @XmlElementRef(type = SystemOptionEnabledCheckResult.class),
      @XmlElementRef(type = SystemHelpSystemInfoResult.class),
      @XmlElementRef(type = SystemLegalNoticeResult.class),
      @XmlElementRef(type = SystemLimitResult.class),
      @XmlElementRef(type = SystemMenuResult.class),
      @XmlElementRef(type = SystemCoreInfoResult.class),
      @XmlElementRef(type = SystemNetAddressSetResult.class),
      @XmlElementRef(type = SystemSetting.class),
      @XmlElementRef(type = ViewShortInfoResult.class),
      @XmlElementRef(type = ViewDataResult.class),
      @XmlElementRef(type = ViewDataCountResult.class),
      @XmlElementRef(type = ViewDataCountCancelableResult.class),
      @XmlElementRef(type = ViewDataCancelableResult.class),
      @XmlElementRef(type = ViewDataStatisticsOnColumnResult.class),
      @XmlElementRef(type = ViewDataStatisticsOnColumnCancelableResult.class),
      @XmlElementRef(type = ViewDataRow.class),
      @XmlElementRef(type = ViewColumnsResult.class),
      @XmlElementRef(type = ViewPrintPatternsResult.class),
      @XmlElementRef(type = ViewPrintPatternColumnsResult.class),
      @XmlElementRef(type = ViewClassResult.class),
      @XmlElementRef(type = View.class),
      @XmlElementRef(type = ViewAvailableMethodsResult.class),
      @XmlElementRef(type = ViewCommentResult.class),
      @XmlElementRef(type = ObjectClassResult.class),
      @XmlElementRef(type = ObjectClassAndArchiveKeyResult.class),
      @XmlElementRef(type = ObjectRequisiteValueGetResult.class),
      @XmlElementRef(type = MethodFrame.class),
      @XmlElementRef(type = SubMethodFrame.class),
      @XmlElementRef(type = ProtocolInfoResult.class),
      @XmlElementRef(type = ClassChildrenResult.class),
      @XmlElementRef(type = ClassesResult.class),
      @XmlElementRef(type = TypesResult.class),
      @XmlElementRef(type = CombosDataResult.class),
      @XmlElementRef(type = PipeTextResult.class),
      @XmlElementRef(type = LockResult.class),
      @XmlElementRef(type = LockDoneResult.class),
      @XmlElementRef(type = FormControlsResult.class),
      @XmlElementRef(type = Form.class),
      @XmlElementRef(type = UserInfoResult.class),
      @XmlElementRef(type = UserLoginHistoryResult.class),
      @XmlElementRef(type = UserLastSuccessfulLoginInfoResult.class),
      @XmlElementRef(type = UserMenuResult.class),
      @XmlElementRef(type = UserMenuViewFilterResult.class),
      @XmlElementRef(type = UserMenuViewTextFilterResult.class),
      @XmlElementRef(type = UserMenuViewColumnsResult.class),
      @XmlElementRef(type = UserMenuItemAddResult.class),
      @XmlElementRef(type = UserProfilePropertyResult.class),
      @XmlElementRef(type = ClassMethodsGroupsUserResult.class),
      @XmlElementRef(type = ClassMethodsGroupsSystemResult.class),
      @XmlElementRef(type = ClassMethodsGroupSystemMembersResult.class),
      @XmlElementRef(type = ClassMethodsGroupUserAddResult.class),
      @XmlElementRef(type = GuidesGroupsResult.class),
      @XmlElementRef(type = GuidesResult.class),
      @XmlElementRef(type = LicensingSystemIDResult.class),
      @XmlElementRef(type = LicensingLicenseDataIDsResult.class),
      @XmlElementRef(type = LicensingLicenseDataResult.class),
      @XmlElementRef(type = LicensingInstallationIDResult.class),
      @XmlElementRef(type = LicensingIsGULCheckResult.class),
      @XmlElementRef(type = EdocVersionCheckResult.class),
      @XmlElementRef(type = EdocAttributesGetResult.class),
      @XmlElementRef(type = EdocCertificatesGetResult.class),
      @XmlElementRef(type = EdocAvestSupportCheckResult.class),
      @XmlElementRef(type = EdocPKISupportCheckResult.class),
      @XmlElementRef(type = EdocEnabledCheckResult.class),
      @XmlElementRef(type = EdocUserGetResult.class),
      @XmlElementRef(type = BLOBLoadResult.class),
      @XmlElementRef(type = CLOBLoadResult.class),
      @XmlElementRef(type = NCLOBLoadResult.class),
      @XmlElementRef(type = OLELoadResult.class),
      @XmlElementRef(type = OLESaveResult.class),
      @XmlElementRef(type = ServerDateResult.class),
      @XmlElementRef(type = PrintMacrosInfoResult.class),
      @XmlElementRef(type = DebugPipeNameResult.class),
      @XmlElementRef(type = ReportQueueResult.class),
      @XmlElementRef(type = ReportDeleteResult.class),
      @XmlElementRef(type = PrintMacrosMacrosResult.class),
      @XmlElementRef(type = PrintMacrosPrintersDriversResult.class),
      @XmlElementRef(type = FileOnReportPathGetResult.class),
      @XmlElementRef(type = ReportListResult.class),
      @XmlElementRef(type = ReportBodyResult.class),
      @XmlElementRef(type = ReportBodyStreamResult.class),
      @XmlElementRef(type = ReportHasOutputResult.class),
      @XmlElementRef(type = SavePointResult.class),
      @XmlElementRef(type = SavePointRollbackResult.class),
      @XmlElementRef(type = SavePointDeleteResult.class),
      @XmlElementRef(type = StreamDataResult.class),
      @XmlElementRef(type = ReportParametersRelationsResult.class),
      @XmlElementRef(type = NovoAllowedCheckResult.class),
      @XmlElementRef(type = RemoteServiceCallResult.class),
      @XmlElementRef(type = RemoteProcedureCallResult.class),
      @XmlElementRef(type = ServerFilesCheckResult.class),
      @XmlElementRef(type = ServerFilesListGetResult.class),
      @XmlElementRef(type = ServerDirectoriesListGetResult.class),
      @XmlElementRef(type = ServerErrorMessageCheckResult.class),
      @XmlElementRef(type = ServerFileAttributesGetResult.class),
      @XmlElementRef(type = ServerFileExistsResult.class),
      @XmlElementRef(type = ServerFileDownloadResult.class),
      @XmlElementRef(type = ObjectEditValidateResult.class),
      @XmlElementRef(type = ClassDefaultRequisiteGetResult.class),
      @XmlElementRef(type = ContextInformationDataGetResult.class),
      @XmlElementRef(type = ContextInformationStandardCommentsGetResult.class),
      @XmlElementRef(type = CheckResult.class),
      @XmlElementRef(type = HelpCommentResult.class),
      @XmlElementRef(type = HelpObjectDataResult.class),
      @XmlElementRef(type = ObjectLockInformationResult.class),
      @XmlElementRef(type = DSEResponse.class),
      @XmlElementRef(type = ObjectStatesHistoryResult.class),
      @XmlElementRef(type = ObjectValuesHistoryResult.class),
      @XmlElementRef(type = ObjectBackwardReferencesResult.class),
      @XmlElementRef(type = ObjectDefaultRequisiteValueGetResult.class),
  })

  private List<Result> results = new ArrayList<>();

  /**
   * Returns the first entry of the list. For a reply built through setResult, that is the first
   * result added; for an unmarshalled reply, it is the first child element of Response. Any
   * further entries stay in the list and are still marshalled, but this method does not expose
   * them. The list is empty on a freshly constructed instance, or on an unmarshalled Response with
   * no recognised children. In that case ArrayList.get(0) throws IndexOutOfBoundsException instead
   * of returning null, so callers reading a possibly empty reply must expect that exception.
   */
  public Result getResult() {
    // Example: after setResult(a) and then setResult(b), the list holds [a, b] and this call
    // returns a. The marshalled XML still contains both a and b as children, in that order. If
    // null was passed to setResult first, the list holds null at index zero and this call returns
    // null, even when real results were added later.
    return results.get(0);
  }

  /**
   * Despite its name, this method appends rather than replaces. It never discards a result already
   * present, and getResult keeps returning whichever result was added first. A reply carries a
   * single result only when this is called exactly once per instance; a second call adds a second
   * child element to the marshalled Response. Whatever is passed is added, including null, because
   * ArrayList accepts null entries and no check is made here.
   */
  public void setResult(Result result) {
    // Relies on the list being created when the field is initialised; without that eager
    // ArrayList, this line would throw NullPointerException on a freshly constructed instance. The
    // append also fixes marshalling order, since JAXB writes collection entries in list order. For
    // example, adding an error result after a data result places the error element second under
    // Response.
    results.add(result);
  }
}
