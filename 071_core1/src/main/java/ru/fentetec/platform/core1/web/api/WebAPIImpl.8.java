package ru.fentetec.platform.core1.web.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStream;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginInfo;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.LobUtil;

/**
 * Web API implementation: handlers for file, stream, BLOB/CLOB,
 * report, user and access requests.
 */
public class WebAPIImpl extends AbstractWebApi {

	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	
	public UserLoginHistoryResult handle(UserLoginHistoryCommand request) throws ApplicationException {
		checkSession(request);
		UserLoginHistoryResult result = new UserLoginHistoryResult();
		List<UserLoginHistoryEntry> history = SessionContext.get().getUserLoginHistory();
	    if (history != null) {
	    	for (UserLoginHistoryEntry o: history){
	    		result.getInfos().add(new UserLoginInfo(o));
	    	}
	    }
		return result;
	}

	public FileOnReportPathGetResult handle(FileOnReportPathGetCommand request) throws ApplicationException {
		checkSession(request);
		return new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	}

	@SuppressWarnings("unused")
	public DSEResponse handle(DSEExchange request) throws ApplicationException {
		return null;
	}

	public StreamDataResult handle(ServerFileDownloadStreamCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		String file_name = request.getFileName();
		Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> r = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, file_name);
        int h_file = Integer.parseInt(r.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
	
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("StreamType", "file_fio");
			parameters.put("FileName", file_name);
			parameters.put("Offset", request.getOffset());
    	    parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
	
			StreamDataResult result = new StreamDataResult();
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
			return result;
		} else {
			throw new ApplicationException(ru.fentetec.platform.web.util.Queries2DB.Oxch.ErrorOpenningFile(c, h_file));
		}
	}

	public StreamDataResult handle(ServerFileUploadStreamCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		String file_name = request.getFileName();
		String append = request.getAppend()==null ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE.toString():request.getAppend();
		boolean isAppend = ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString().equalsIgnoreCase(append);
		Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> r = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, file_name,isAppend?"a":"w");
        int h_file = Integer.parseInt(r.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
	
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("FileName", file_name);
			parameters.put("Append", append);
    	    parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
	
 			StreamDataResult result = new StreamDataResult();
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
			return result;
		} else {
			throw new ApplicationException(ru.fentetec.platform.web.util.Queries2DB.Oxch.ErrorOpenningFile(c, h_file));
		}
	}

	public ReportBodyStreamResult handle(ReportBodyStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutputStream(
				request.getJobID(),
				request.getPosition(),
				request.getOutType(),
				SessionContext.get().getAuthenticatedUserName());
		ReportBodyStreamResult result = new ReportBodyStreamResult();
		for (ReportOutput o : outputs){
			ReportBodyStream body = new ReportBodyStream();
				String clientPath = o.getClientPath();
				
    			final HashMap<String, String> parameters = new HashMap<>();
				parameters.put("jobid", o.getJobID().toString());
				parameters.put("pos", o.getPos().toString());
				parameters.put("outtype", o.getOutType());
				parameters.put("StreamType", "report");
				parameters.put("clientpath", clientPath);
                if (StringUtils.isNotEmpty(request.getContentType())){
                    parameters.put("contenttype", request.getContentType());
                }
                if (StringUtils.isNotEmpty(request.getFilename())){
                    parameters.put("filename", request.getFilename());
                }
				
				body.setClientPath(clientPath);
				body.setBody(StreamDataExchangeServlet.createSdeGetUrl(parameters));
				result.getReports().add(body);
		}
		return result;
	}

	public StreamDataResult handle(FileOnReportPathGetStreamCommand request) throws ApplicationException {
		checkSession(request);
		FileOnReportPathGetResult file_result = new FileOnReportPathGetResult(
				request.getRemotePath(), request.getMD5Hash());
		StreamDataResult result = new StreamDataResult();
		
		if (!file_result.isequalMD5()) {
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("StreamType", "file_report_path");
			parameters.put("FileName", file_result.getFileName());
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
		}

		return result;
	}

	public StreamDataResult handle(BLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeBlobGetUrl(getLOBDownloadStreamParameters(request)));

		return result;
	}

	public StreamDataResult handle(CLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeClobGetUrl(getLOBDownloadStreamParameters(request)));

		return result;
	}

	
	private static HashMap<String, String> getLOBDownloadStreamParameters(BLOBDownloadStreamCommand request) {
		final HashMap<String, String> parameters = new HashMap<>();
		parameters.put("classId", request.getClassID());
		parameters.put("requisiteName", request.getQualificator());
		parameters.put("objectId", request.getObjectID());
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
		parameters.put("errorResponseType", request.getErrorResponseType());
		return parameters;
	}
	
	public StreamDataResult handle(BLOBUploadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		final HashMap<String, String> parameters = new HashMap<>();
		parameters.put("classId", request.getClassID());
		parameters.put("requisiteName", request.getQualificator());
		parameters.put("objectId", request.getObjectID());
		parameters.put("uploadFieldname", request.getUploadFieldName());
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
		String errorResponseType = StreamDataExchangeServlet.ErrorResponseType.JSON.toString();
		parameters.put("errorResponseType", errorResponseType);

		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));

		return result;
	}

	public BLOBLoadResult handle(BLOBLoadCommand request) throws ApplicationException {
		
		checkSession(request);

		BLOBLoadResult result = new BLOBLoadResult();
		
		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				0);
		
		if (handle!=null && handle.intValue()==0) return result;
		
		if (!LobUtil.isBlob(objType.getValue()))
			throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// read in chunks until a short chunk marks the end of the data
		int offset = 1;
		Integer amount = 32512;
		try {
			while (amount!=null && amount.equals(32512)) {

				IBusinessAPI.Container<byte[]> buf = new IBusinessAPI.Container<>();
				
				amount = BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
		
				if (amount!=null && !amount.equals(0))
					out.write(buf.getValue());
					
				offset+=amount;
			}
		} catch (IOException e) {
			LOG.error("BLOBLoad.IOException",e);
		}

		BusinessAPI.get().nav_close_ole(handle);
		
		byte[] data = out.toByteArray();
		
		if (data!=null && data.length>0)
			result.setBLOBContent(Base64.encode(data));
		
		return result;
	}

	public CLOBLoadResult handle(CLOBLoadCommand request) throws ApplicationException {
		
		checkSession(request);
		
		CLOBLoadResult result = new CLOBLoadResult();
		
		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				0);
		
		if (handle!=null && handle.intValue()==0) return result;
		
		if (!LobUtil.isClob(objType.getValue()))
			throw new ApplicationException("Тип CLOB-контрола отличен от CLOB. Содержимое контрола загружено не будет.");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		int offset = 1;
		Integer amount = 32512;
		try {
			while (amount!=null && amount.equals(32512)) {

				IBusinessAPI.Container<String> buf = new IBusinessAPI.Container<>();
				
				amount = BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
		
				if (amount!=null && !amount.equals(0))
					out.write(buf.getValue().getBytes());
					
				offset+=amount;
			}
		} catch (IOException e) {
			LOG.error("CLOBLoad.IOException",e);
		}
		
		BusinessAPI.get().nav_close_ole(handle);
		
		byte[] data = out.toByteArray();
		
		if (data!=null && data.length>0)
			result.setCLOBContent(new String(data));
		
		return result;
	}

	public DoneResult handle(BLOBSaveCommand request) throws ApplicationException {
		
		checkSession(request);

		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				1);
		
		if (handle!=null && handle.intValue()==0) return new DoneResult();
		
		if (!LobUtil.isBlob(objType.getValue()))
			throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
		
		Boolean isBlob = (LobUtil.isBlob(objType.getValue())) ? Boolean.TRUE 
				:(LobUtil.isClob(objType.getValue())) ? Boolean.FALSE : null;
				
		if (isBlob==null) return new DoneResult();
		
		InputStream in = new ByteArrayInputStream(Base64.decode(request.getData()));
		
		// CLOB data is written with half the chunk size and a doubled length
		byte[] buf = new byte[isBlob?32512:16256];
		int offset = 1,size;
		try {
			while ( (size = in.read(buf))!=-1 ){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(buf,0,size);
				if (isBlob)
					BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(),offset, size);
				else
					BusinessAPI.get().nav_set_ole_datac(handle, out.toByteArray(),offset, size+size);
				
				offset+=isBlob?size:size+size;
			}
		} catch (IOException e) {
			LOG.error("BLOBSave.IOException",e);
		}
		
		BusinessAPI.get().nav_close_ole(handle);
		BusinessAPI.get().cache_mgr_cache_commit(false, true);
		
		return new DoneResult();
	}

	@SuppressWarnings("unused")
	public RemoteProcedureCallResult handle(RemoteProcedureCallCommand request) throws ApplicationException {
		return null;
	}

	public ServerFileAttributesGetResult handle(ServerFileAttributesGetCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ArrayList<String> attributes = ru.fentetec.platform.web.util.Queries2DB.Oxch.GetFileAttributes(OperationContext.get().getDAO().getCurrentConnection(), request.getFileName());
		if (attributes.get(6).startsWith("-")){
			throw new ApplicationException(attributes.get(5));
		}
		return new ServerFileAttributesGetResult(attributes.get(4),attributes.get(0).startsWith("d")?"true":"false");

	}

	public DoneResult handle(ServerFileMoveCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ru.fentetec.platform.web.util.Queries2DB.Oxch.MoveFile(OperationContext.get().getDAO().getCurrentConnection(), request.getOldFileName(), request.getNewFileName());
		return new DoneResult();
	}

	public DoneResult handle(ServerFileCopyCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ru.fentetec.platform.web.util.Queries2DB.Oxch.CopyFile(OperationContext.get().getDAO().getCurrentConnection(), request.getOldFileName(), request.getNewFileName());
		return new DoneResult();
	}

	public DoneResult handle(ServerFileAppendCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ArrayList<String> error = ru.fentetec.platform.web.util.Queries2DB.Oxch.AppendFile(OperationContext.get().getDAO().getCurrentConnection(),request.getSourceFileName(), request.getDestFileName());
		if (error.get(0).startsWith("-")){
			throw new ApplicationException(error.get(1));
		}
		return new DoneResult();
	}

	public ServerFileExistsResult handle(ServerFileExistsCommand request) throws ApplicationException, SQLException  {
		checkSession(request, true);
		final Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> result = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, request.getFileName());
		int h_file = Integer.parseInt(result.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
			return new ServerFileExistsResult("true");
		}
		return new ServerFileExistsResult("false");
	}

	public NovoAllowedCheckResult handle(NovoAllowedCheckCommand request) throws ApplicationException, SQLException  {
		checkSession(request);
		NovoAllowedCheckResult result = new NovoAllowedCheckResult();
		try {
		if (IAccessService.INSTANCE.checkNovoAllowed()){
			result.setValue("1");
		}else{
			result.setValue("0");
		}
		} catch (Exception e){
			
		}
		return result;
	}

	public CheckResult handle(UserBelongsGroupCheckCommand request) throws ApplicationException {
		checkSession(request);
		boolean isUserInGroup = MetamodelSecurity.getInstance().checkUserBelongsGroup(request.getGroupId());
		return new CheckResult(isUserInGroup ? "1" : "0");
	}
	
}
